// Stand-in for the Google Maps add-on's OverlayItem: a point on the map (its title and snippet are not shown here).
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
