// Stand-in for the Crittercism crash reporting SDK: no service is contacted; every call is logged
// under the tag "Crittercism" with what it was given.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class Crittercism {

	private static final String TAG = "Crittercism";

	/**
	 * Starts crash reporting for the given app id, key and secret.
	 */
	public static void init(Context context, String appId, String key, String secret) {
		Log.i(TAG, "init appId=" + appId + " key=" + key + " secret=" + secret + " package=" + context.getPackageName());
	}

	/**
	 * Attaches metadata to the crash reports that follow.
	 */
	public static void setMetadata(JSONObject metadata) {
		Log.i(TAG, "setMetadata " + metadata);
	}
}
