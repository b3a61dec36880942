/*
 * Reacts to a feed-load failure. It shows a readable description of the result code in the error
 * text view and a fixed headline in the slider text. It then hides the progress indicator, shows
 * the refresh control, and switches to the error view for the list and section in the message.
 */
package com.cyvotia.app184957.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.message.IMessageHandler;

public class FeedErrorMessageHandler implements IMessageHandler {

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);
        // getInt returns 0 when "result" is absent, and that 0 is then described like any other
        // code.
        int errorId = message.getData().getInt("result");
        int viewId = message.getData().getInt("view"); //view id
        String section = message.getData().getString("section");

        String resultDescription = Result.getResultDescription(activity, errorId);
        error.setText(resultDescription);
        // The slider always gets the same headline; only the error view shows the code-specific
        // text.
        txt.setText("Aw Snap!");

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View sliderProgress = activity.findViewById(R.id.slider_progress);
        sliderProgress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
