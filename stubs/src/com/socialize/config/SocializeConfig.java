// Stand-in for the Socialize SDK's configuration: keeps the properties it is given (under the SDK's
// property names) and logs each setting under the tag "Socialize".
package com.socialize.config;

import android.util.Log;

import java.util.Properties;

public class SocializeConfig {

	private static final String TAG = "Socialize";

	private final Properties properties = new Properties();

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
		Log.i(TAG, "config " + key + "=" + value);
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		setProperty("socialize.consumer.key", consumerKey);
		setProperty("socialize.consumer.secret", consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		setProperty("facebook.app.id", appId);
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
