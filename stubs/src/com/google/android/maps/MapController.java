// Stand-in for the Google Maps add-on's MapController: keeps the centre and span the map is moved to
// (no map tiles are fetched). Calls are logged under the tag "Maps".
package com.google.android.maps;

import android.util.Log;

public class MapController {

	private static final String TAG = "Maps";

	private final MapView mapView;
	private GeoPoint center = new GeoPoint(0, 0);
	private int latitudeSpanE6 = 180000000;
	private int longitudeSpanE6 = 360000000;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Moves the map's centre to the point.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
		Log.i(TAG, "animateTo " + point);
		mapView.invalidate();
	}

	/**
	 * Zooms so that the given spans, in microdegrees, fill the map.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		latitudeSpanE6 = latSpanE6;
		longitudeSpanE6 = lonSpanE6;
		Log.i(TAG, "zoomToSpan " + latSpanE6 + "," + lonSpanE6);
		mapView.invalidate();
	}

	GeoPoint getCenter() {
		return center;
	}

	int getLatitudeSpan() {
		return latitudeSpanE6;
	}

	int getLongitudeSpan() {
		return longitudeSpanE6;
	}
}
