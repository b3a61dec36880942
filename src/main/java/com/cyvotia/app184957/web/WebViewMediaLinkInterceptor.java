/*
 * Sends each URL the WebView tries to load to one of four handlers, chosen by scheme prefix and
 * supplied at construction, and keeps the WebView from loading it itself.
 */
package com.cyvotia.app184957.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMediaLinkInterceptor extends WebViewClient
{

	private MediaLinkInterceptorHandler audioHandler;
	private MediaLinkInterceptorHandler videoHandler;
	private MediaLinkInterceptorHandler mapHandler;
	private MediaLinkInterceptorHandler linkHandler;

	public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler audioHandler, MediaLinkInterceptorHandler videoHandler, MediaLinkInterceptorHandler mapHandler, MediaLinkInterceptorHandler linkHandler)
	{
		this.audioHandler = audioHandler;
		this.videoHandler = videoHandler;
		this.mapHandler = mapHandler;
		this.linkHandler = linkHandler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		final String testUrl = url.toLowerCase().trim();

		if (testUrl.startsWith("playaudio://"))
			audioHandler.handleUrl(url);
		else if (testUrl.startsWith("playvideo://"))
			videoHandler.handleUrl(url);
		else if (testUrl.startsWith("showmap://"))
			mapHandler.handleUrl(url);
		else
			linkHandler.handleUrl(url);
		// Returning true for every URL means even ordinary http links never load in the WebView;
		// linkHandler alone decides what happens to them.
		return true;
	}
	
	public static interface MediaLinkInterceptorHandler
	{
		public void handleUrl(String url);
	}
	
	

}
