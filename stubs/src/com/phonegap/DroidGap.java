// Stand-in for the PhoneGap web-app container (DroidGap): an Activity whose content is a WebView
// that loads the page it is given, without the PhoneGap JavaScript bridge. Calls are logged under
// the tag "DroidGap".
package com.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

public class DroidGap extends Activity {

	private static final String TAG = "DroidGap";

	protected WebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		setContentView(appView);
		Log.i(TAG, "onCreate");
	}

	/**
	 * Loads the page into the container's WebView.
	 */
	public void loadUrl(String url) {
		Log.i(TAG, "loadUrl " + url);
		appView.loadUrl(url);
	}
}
