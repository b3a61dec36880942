// Stand-in for the Google Maps add-on's MapController: keeps the centre the map is moved to (no map
// tiles are fetched). Calls are logged under the tag "Maps".
package com.google.android.maps;

import android.util.Log;

public class MapController {

	private static final String TAG = "Maps";

	private GeoPoint center = new GeoPoint(0, 0);

	/**
	 * Moves the map's centre to the point.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
		Log.i(TAG, "animateTo " + point);
	}

	/**
	 * Zooms so that the given spans, in microdegrees, fill the map.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		// Only logs here; the zoom level is not changed, unlike the real controller.
		Log.i(TAG, "zoomToSpan " + latSpanE6 + "," + lonSpanE6);
	}

	GeoPoint getCenter() {
		return center;
	}
}
