/*
 * Bridges WebView events to an IAdUpdateCallback and sends link taps to an external activity.
 * Whichever of page-finished or error arrives first is reported, and later events are ignored, so
 * each client reports at most one outcome.
 */
package com.cyvotia.app184957.ads.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app184957.ads.IAdUpdateCallback;

/**
 * Listener to catch ad click and error events.
 *
 */
public class CustomAdViewClient extends WebViewClient {

	private final IAdUpdateCallback callback;
	private final Context activityContext;
	/**
	 * Set by the first reported event. A fresh client is needed to report again.
	 */
	boolean isBasicDataLoaded = false;

	public CustomAdViewClient(IAdUpdateCallback callback, Context activityContext) {
		this.callback = callback;
		this.activityContext = activityContext;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links opened inside the ad go to a browsable ACTION_VIEW intent instead of loading in
		// the ad view.
		Intent intentToPass = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intentToPass.addCategory(Intent.CATEGORY_BROWSABLE);
		intentToPass.setComponent(null);

		activityContext.startActivity(intentToPass);

		// The click is handled by the external activity
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!isBasicDataLoaded) {
			isBasicDataLoaded = true;
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// An error arriving after onPageFinished already reported success goes unreported.
		if (!isBasicDataLoaded) {
			isBasicDataLoaded = true;
			callback.onAdUpdateFailed(errorCode, description);
		}
	}
}
