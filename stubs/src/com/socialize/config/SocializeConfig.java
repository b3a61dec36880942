// Stand-in for the Socialize SDK's configuration: logs each setting it is given (under the SDK's
// property names) under the tag "Socialize".
package com.socialize.config;

import android.util.Log;

public class SocializeConfig {

	private static final String TAG = "Socialize";

	/**
	 * Only logs the pair, unlike the SDK's config, which stores it.
	 */
	public void setProperty(String key, String value) {
		Log.i(TAG, "config " + key + "=" + value);
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		setProperty("socialize.consumer.key", consumerKey);
		setProperty("socialize.consumer.secret", consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		setProperty("facebook.app.id", appId);
	}
}
