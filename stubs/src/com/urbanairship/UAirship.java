// Stand-in for the Urban Airship SDK's UAirship: takeOff remembers the options so the
// push stand-in can register; no push service is contacted. Calls are logged under the tag "UrbanAirship".
package com.urbanairship;

import android.app.Application;
import android.util.Log;

public class UAirship {

	private static final UAirship instance = new UAirship();

	private AirshipConfigOptions options;

	public static UAirship shared() {
		return instance;
	}

	public static void takeOff(Application application, AirshipConfigOptions options) {
		instance.options = options;
		Log.i("UrbanAirship", "takeOff " + application.getPackageName() + " " + options);
	}

	/**
	 * Whether takeOff has run.
	 */
	public boolean isFlying() {
		return options != null;
	}

	public AirshipConfigOptions getAirshipConfigOptions() {
		return options;
	}
}
