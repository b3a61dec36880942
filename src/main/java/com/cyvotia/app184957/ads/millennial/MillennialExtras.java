package com.cyvotia.app184957.ads.millennial;

import java.util.Hashtable;

/**
 * In order to create a banner ad, we need an MMAdView object as well as the set of parameters being passed in. This class contains all the parameters.
 *
 */
public class MillennialExtras {

	private String appId;
	private String adType;
	/**
	 * Remains -1 unless it is set, and getExtras never sets it, so MMAdView always receives -1.
	 */
	private int refreshInterval = -1;
	private boolean testMode = false;
	/**
	 * Holds "width" and "height" in DIPs as strings, and stays null until it is set.
	 */
	private Hashtable<String, String> metaData;

	public final String getAppId() {
		return appId;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getAdType() {
		return adType;
	}

	public final void setAdType(String adType) {
		this.adType = adType;
	}

	public final int getRefreshInterval() {
		return refreshInterval;
	}

	public final void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	/**
	 * Returns the stored table itself, so changes to it show up in this object.
	 */
	public final Hashtable<String, String> getMetaData() {
		return metaData;
	}

	public final void setMetaData(Hashtable<String, String> metaData) {
		this.metaData = metaData;
	}

	public final boolean isTestMode() {
		return testMode;
	}

	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
