package com.cyvotia.app184957.util;

import android.view.View;
import android.webkit.WebView;

/**
 * WebViewFixer picks this only on API 11 (Honeycomb) or later, because setLayerType does not exist
 * before that.
 */
public class Api11WebViewFix implements IWebViewFix {

	@Override
	public void fix(WebView webView) {
		// render the web view in software
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
}
