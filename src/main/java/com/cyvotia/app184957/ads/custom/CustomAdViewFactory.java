/*
 * Builds JavaScript-enabled WebViews and loads a fixed HTML ad page bundled in the app's assets.
 * Outcomes reach the caller through a CustomAdViewClient attached before the load.
 */
package com.cyvotia.app184957.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app184957.ads.IAdUpdateCallback;
import com.cyvotia.app184957.ads.IAdViewFactory;
import com.cyvotia.app184957.util.WebViewFixer;

import java.security.InvalidParameterException;

/**
 * A factory for creating Custom Ad views.
 *
 */
public class CustomAdViewFactory implements IAdViewFactory<Object, WebView> {

	/**
	 * Points at a page in the app's bundled assets folder.
	 */
	public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";

	@Override
	public WebView createAdView(Activity activity, View rootView) {
		if (activity == null) {
			throw new InvalidParameterException();
		}

		WebView view = new WebView(activity);
		WebViewFixer.fix(view);
		view.getSettings().setJavaScriptEnabled(true);
		return view;
	}

	@Override
	public void triggerAdUpdate(WebView view, IAdUpdateCallback callback) {
		if (view == null) {
			// A null view is rejected with an exception rather than ignored.
			throw new InvalidParameterException();
		}

		// Attaching the client before loadUrl lets this load's finish or error event reach the
		// callback. With no callback, the view's previous client stays.
		if (callback != null) {
			WebViewClient client = new CustomAdViewClient(callback, view.getContext());
			view.setWebViewClient(client);
		}

		view.loadUrl(CUSTOM_AD_URL);
	}

	@Override
	public boolean isSupported() {
		return true;
	}

}
