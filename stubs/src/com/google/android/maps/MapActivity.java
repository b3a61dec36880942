// Stand-in for the Google Maps add-on's MapActivity: a plain Activity base for screens holding a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Whether the screen shows route information; the maps service asks this for its terms of use.
	 */
	protected abstract boolean isRouteDisplayed();
}
