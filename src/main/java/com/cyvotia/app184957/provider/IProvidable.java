/*
 * A request that only needs to name the URL to fetch.
 */
package com.cyvotia.app184957.provider;

public interface IProvidable {
	public String getUrl();
}
