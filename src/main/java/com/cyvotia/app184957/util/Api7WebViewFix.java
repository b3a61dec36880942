package com.cyvotia.app184957.util;

import android.webkit.WebView;

/**
 * WebViewFixer picks this below API 11; the web view is left unchanged.
 */
public class Api7WebViewFix implements IWebViewFix {

	@Override
	public void fix(WebView webView) {
		//nothing to do here with API<11
	}

}
