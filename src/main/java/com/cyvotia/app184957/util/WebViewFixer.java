/*
 * Picks one IWebViewFix when the class loads, based on SDK level, and sends every fix call to it.
 */
package com.cyvotia.app184957.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {

	static IWebViewFix fixer;

	static {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fixer = new Api11WebViewFix();
		} else {
			fixer = new Api7WebViewFix();
		}
	}

	public static void fix(WebView webView) {
		fixer.fix(webView);
	}
}
