// Stand-in for the Google Maps add-on's Overlay: something drawn over the map by MapView.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	/**
	 * Draws this overlay over the map; the base overlay draws nothing.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
