package com.cyvotia.app184957.error;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.activity.BaseActivity;

/**
 * Click handler for the error page button. It steps back in history, or if there is none, leaves
 * the error page for a stored target view.
 */
public class ErrorPageButtonClickListener implements OnClickListener {

	private BaseActivity context;

	public ErrorPageButtonClickListener(BaseActivity context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// if there is no previous history entry, go to the view stored on the error page
		if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
			int targetViewId = R.id.feedview; // by default, go to the feed view
			View errorPage = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);
			if (errorPage != null && errorPage.getTag() != null) {
				// The tag must be an Object array: element 0 an Integer view id, element 1 an
				// optional String. Any other tag type throws ClassCastException.
				Object[] inputData = (Object[]) errorPage.getTag();
				targetViewId = (Integer)inputData[0];
				// optional second element is the slider text to show
				if (inputData.length > 1) {
					String tabTitle = (String) inputData[1];
					TextView txt = (TextView) context.findViewById(R.id.slider_text);
					txt.setText(tabTitle);
				}
			}
			SystemManager.getInstance().getViewSystem().showView(targetViewId);
		}
	}
}
