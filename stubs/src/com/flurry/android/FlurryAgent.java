// Stand-in for the Flurry analytics SDK: no service is contacted; every call is logged under the tag
// "Flurry" with what it was given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "Flurry";

	public static void setContinueSessionMillis(long millis) {
		Log.i(TAG, "setContinueSessionMillis " + millis);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession apiKey=" + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.i(TAG, "onError " + errorId + " class=" + errorClass + " message=" + message);
	}
}
