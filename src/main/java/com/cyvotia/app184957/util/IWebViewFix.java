/*
 * One strategy for adjusting a WebView's rendering to the platform level.
 */
package com.cyvotia.app184957.util;

import android.webkit.WebView;

public interface IWebViewFix {

	void fix(WebView webView);
}
