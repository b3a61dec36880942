// Stand-in for the Google Maps add-on's MapView: no map is rendered; it draws a plain grey background
// and its overlays (markers placed by the centre and span its MapController was given). Calls are
// logged under the tag "Maps".
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private static final String TAG = "Maps";

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		Log.i(TAG, "setBuiltInZoomControls " + on);
	}

	/**
	 * The live list of overlays drawn over the map, in drawing order.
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

	public int getLatitudeSpan() {
		return controller.getLatitudeSpan();
	}

	public int getLongitudeSpan() {
		return controller.getLongitudeSpan();
	}

	/**
	 * Converts a point to pixels on this view, by a linear projection of the current centre and span.
	 */
	public Point toPixels(GeoPoint point, Point out) {
		GeoPoint center = controller.getCenter();
		out.x = getWidth() / 2 + (int) ((long) (point.getLongitudeE6() - center.getLongitudeE6()) * getWidth() / controller.getLongitudeSpan());
		out.y = getHeight() / 2 - (int) ((long) (point.getLatitudeE6() - center.getLatitudeE6()) * getHeight() / controller.getLatitudeSpan());
		return out;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.LTGRAY);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}
}
