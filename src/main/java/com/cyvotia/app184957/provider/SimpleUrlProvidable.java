/*
 * Minimal request wrapping a fixed URL given at construction.
 */
package com.cyvotia.app184957.provider;

public class SimpleUrlProvidable implements IProvidable {
	private String url;

	public SimpleUrlProvidable(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}
}
