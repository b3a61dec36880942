// Stand-in for the Urban Airship SDK's AirshipConfigOptions: the settings UAirship.takeOff starts with.
package com.urbanairship;

import android.content.Context;
import android.util.Log;

public class AirshipConfigOptions {

	public String transport;
	public String productionAppKey;
	public String productionAppSecret;
	public boolean iapEnabled;
	public boolean inProduction;

	/**
	 * The default options for the app; the caller fills in its keys.
	 */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		Log.i("UrbanAirship", "loadDefaultOptions " + context.getPackageName());
		// Fields stay null or false; the SDK reads them from the airshipconfig.properties asset.
		return new AirshipConfigOptions();
	}

	@Override
	public String toString() {
		return "transport=" + transport + " productionAppKey=" + productionAppKey + " productionAppSecret=" + productionAppSecret
				+ " iapEnabled=" + iapEnabled + " inProduction=" + inProduction;
	}
}
