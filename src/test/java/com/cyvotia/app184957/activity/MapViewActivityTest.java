/*
 * Opens MapViewActivity with a point and a caption passed as string extras, the way the entry
 * screen passes them. It then checks the pin, the map centre and the find-address menu item.
 * Geocoder is shadowed by a class whose static fields hold the answer and record the last point
 * asked for, so every Geocoder the screen creates gives the same answer. With no address nothing
 * is started; with one address, a view intent with a geo query is started.
 */
package com.cyvotia.app184957.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.map.MapOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The map screen as the entry screen opens it for the home feed's first entry (georss point 48.8584 2.2945).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapViewActivityTest.AnsweringGeocoder.class)
public class MapViewActivityTest {

	/** ShadowGeocoder keeps its answer per instance and the screen makes a new Geocoder per tap: answer for all. */
	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		/**
		 * Starts as an empty list, so the first tap finds no address.
		 */
		static List<Address> answer = Collections.emptyList();
		static String asked;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Records the coordinates as latitude, comma, longitude in Java's default double
			// formatting, which the test compares as text.
			asked = latitude + "," + longitude;
			return answer;
		}
	}

	@Test
	public void pinsThePointAndFindAddressOpensGeoSearch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class);
		intent.putExtra("lat", "48.8584");
		intent.putExtra("long", "2.2945");
		intent.putExtra("caption", "Evening talk at the Eiffel Tower");
		MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();

		MapView mapView = (MapView) activity.findViewById(R.id.feed_map_view);
		GeoPoint pin = ((MapOverlay) mapView.getOverlays().get(0)).getItem(0).getPoint();
		// GeoPoint holds microdegrees, so 48.8584 becomes 48858400 and 2.2945 becomes 2294500.
		assertEquals("48858400,2294500", pin.toString());
		assertEquals(pin.toString(), mapView.getMapCenter().toString());

		// No address from the geocoder: nothing opens.
		shadowOf(activity).clickMenuItem(R.id.mnu_find_address);
		assertNull(shadowOf(activity).getNextStartedActivity());

		Address address = new Address(Locale.FRANCE);
		address.setFeatureName("Tour Eiffel");
		address.setAddressLine(0, "Champ de Mars");
		address.setLocality("Paris");
		address.setCountryName("France");
		AnsweringGeocoder.answer = Collections.singletonList(address);
		shadowOf(activity).clickMenuItem(R.id.mnu_find_address);

		assertEquals("48.8584,2.2945", AnsweringGeocoder.asked);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The query joins the feature name, address line, locality and country with single spaces.
		assertEquals("geo:0,0?q=Tour Eiffel Champ de Mars Paris France", started.getDataString());
	}
}
