/*
 * Reacts to the connection-failure message. It puts a fixed "No Internet Connection" text in both
 * the slider and error text views, swaps the progress indicator for the refresh control, and
 * switches the view system to the error view for the list and section named in the message.
 */
package com.cyvotia.app184957.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.message.IMessageHandler;

public class FeedConnectionErrorMessageHandler implements IMessageHandler {

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        // The activity's layout must contain these ids; a missing view gives null and the setText
        // calls below throw.
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);
        // Uses the same "view" and "section" keys FeedLoadCallBack puts; the "result" code is not
        // read here.
        int viewId = message.getData().getInt("view"); //view id
        String section = message.getData().getString("section");

        String resultDescription = "No Internet Connection";
        error.setText(resultDescription);
        txt.setText(resultDescription);

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View sliderProgress = activity.findViewById(R.id.slider_progress);
        sliderProgress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
