// Stand-in for the Socialize SDK's lifecycle entry points: no social service is contacted; each
// activity lifecycle call is logged under the tag "Socialize".
package com.socialize;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Socialize {

	private static final String TAG = "Socialize";

	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy " + activity.getClass().getSimpleName());
	}
}
