/*
 * Creates JavaScript-enabled WebViews and fills them with an ad whose address comes from
 * AdUponUrlBuilder. Each triggerAdUpdate builds a fresh URL and attaches a CustomAdViewClient when
 * a callback is given. It then either embeds the URL as a script tag in generated HTML or loads it
 * directly, depending on the configured display type. The builder reads the same display type to
 * choose its path segment.
 */
package com.cyvotia.app184957.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.ads.IAdUpdateCallback;
import com.cyvotia.app184957.ads.IAdViewFactory;
import com.cyvotia.app184957.ads.custom.CustomAdViewClient;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.WebViewFixer;
import com.cyvotia.app184957.util.StringUtils;

import java.security.InvalidParameterException;

/**
 * A factory for creating AdUpon ad views.
 */
public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {
	private final AdUponUrlBuilder builder = new AdUponUrlBuilder();
	/**
	 * Overwritten on every triggerAdUpdate call that gets past the null-view check, including with
	 * null when the builder returns null.
	 */
	String url = null;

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
			// A null view is ignored without notifying the callback.
			return;
		}

		this.url = builder.buildUrl(view.getContext());

		if (url == null) {
			// Returns before any client is attached, so the callback is never called for this
			// request.
			return;
		}

		if (LogSystem.getLogger().isDebugEnabled()) {
			LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
		}

		// With a callback, a new client replaces any earlier one, so only the latest callback
		// hears load results; without one, the view keeps its previous client.
		if (callback != null) {
			WebViewClient client = new CustomAdViewClient(callback, view.getContext());
			view.setWebViewClient(client);
		}

		String displayType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdUponDisplayType();
		// An empty display type counts as JS, matching the builder's choice of the j/ path; any
		// other value loads the URL as a full page.
		if (StringUtils.isEmpty(displayType) || displayType.equalsIgnoreCase("JS")) {
			String htmlData = "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\"" + url + "\"></script></div></body></html>";
			// The generated page pulls the ad URL in as a script inside a centered, margin-free
			// div, with an empty base URL.
			view.loadDataWithBaseURL("", htmlData, "text/html", "utf-8", null);
		} else {
			view.loadUrl(url);
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
