/*
 * Reacts to a failed reload. It hides the progress indicator, shows the refresh control again, and
 * opens an error dialog with the message's "text" extra, keeping the current view instead of
 * switching to the error view.
 */
package com.cyvotia.app184957.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.message.IMessageHandler;
import com.cyvotia.app184957.util.DialogUtils;

public class FeedReloadErrorMessageHandler implements IMessageHandler {
    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View sliderProgress = activity.findViewById(R.id.slider_progress);
        sliderProgress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);
        // getString returns null when the message has no "text" extra, and that null is passed to
        // the dialog as is.
        String msg = message.getData().getString("text");
        DialogUtils.errorDialog(activity, msg);
    }
}
