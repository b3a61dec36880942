// Stand-in for the Flurry analytics SDK: no service is contacted; every call is logged under the tag
// "Flurry" with what it was given. Like the SDK, a session started within the continue-session time of
// the last end continues that session instead of opening a new one.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "Flurry";

	private static long continueSessionMillis = 10000;
	private static long sessionEndedAt = 0;

	public static void setContinueSessionMillis(long millis) {
		continueSessionMillis = millis;
		Log.i(TAG, "setContinueSessionMillis " + millis);
	}

	public static void onStartSession(Context context, String apiKey) {
		boolean continued = sessionEndedAt > 0 && System.currentTimeMillis() - sessionEndedAt < continueSessionMillis;
		Log.i(TAG, "onStartSession apiKey=" + apiKey + (continued ? " (continued session)" : " (new session)"));
	}

	public static void onEndSession(Context context) {
		sessionEndedAt = System.currentTimeMillis();
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.i(TAG, "onError " + errorId + " class=" + errorClass + " message=" + message);
	}
}
