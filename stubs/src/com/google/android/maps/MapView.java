// Stand-in for the Google Maps add-on's MapView: a plain view, no map is rendered; it keeps the
// overlays it is given and its MapController's centre. Calls are logged under the tag "Maps".
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private static final String TAG = "Maps";

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		// Only logs; no zoom controls are added, unlike the real MapView.
		Log.i(TAG, "setBuiltInZoomControls " + on);
	}

	/**
	 * The live list of overlays over the map, in drawing order.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}
}
