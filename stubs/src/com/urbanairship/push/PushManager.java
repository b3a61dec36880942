// Stand-in for the Urban Airship SDK's PushManager: enabling push after UAirship.takeOff assigns a
// random push id instead of registering with the push service. Calls are logged under the tag "UrbanAirship".
package com.urbanairship.push;

import android.util.Log;

import com.urbanairship.UAirship;

import java.util.UUID;

public class PushManager {

	private static final String TAG = "UrbanAirship";

	private static final PushManager instance = new PushManager();

	private final PushPreferences preferences = new PushPreferences();

	public static PushManager shared() {
		return instance;
	}

	/**
	 * Registers for push; does nothing but log before takeOff.
	 */
	public static void enablePush() {
		if (!UAirship.shared().isFlying()) {
			Log.w(TAG, "enablePush called before takeOff; push not enabled");
			return;
		}
		if (instance.preferences.getPushId() == null) {
			instance.preferences.setPushId(UUID.randomUUID().toString());
		}
		Log.i(TAG, "enablePush pushId=" + instance.preferences.getPushId());
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
