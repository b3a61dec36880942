/*
 * Shows a single point, given as long and lat string extras, on a full-screen map with zoom
 * controls and a marker captioned by the caption extra. The parsed coordinates are kept in fields
 * so the find-address menu item can reverse geocode them and hand the first address to an external
 * viewer through a geo: URI. A result for request code GOOGLE_MAP_VIEW finishes the activity.
 */
package com.cyvotia.app184957.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.map.MapOverlay;
import com.cyvotia.app184957.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {	
	
	/**
	 * Request code checked in onActivityResult.
	 */
	public static final int GOOGLE_MAP_VIEW = 9000;
	
	/**
	 * Decimal degrees as parsed from the extras, reused for the geocoder lookup.
	 */
	private double originalLong;
	private double originalLat;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.feed_map_view);
        
        MapView mapView = (MapView) findViewById(R.id.feed_map_view);
         
        mapView.setBuiltInZoomControls(true);
        
        String longitude = getIntent().getExtras().getString("long");
        String latitude = getIntent().getExtras().getString("lat");
        String caption = getIntent().getExtras().getString("caption");
        
        // parseDouble throws on a missing or non-numeric extra, so both must be present as
        // decimal-degree strings.
        this.originalLong = Double.parseDouble(longitude);
        this.originalLat = Double.parseDouble(latitude);
        
    	// GeoPoint takes integer microdegrees; e.g. latitude "51.5" becomes 51500000.0 and then
    	// 51500000, and intValue truncates any digits past the sixth decimal.
    	Double longPoint = this.originalLong * 1E6;
    	Double latPoint = this.originalLat * 1E6;
    	
    	GeoPoint point = new GeoPoint(latPoint.intValue(), longPoint.intValue());
    	
        List<Overlay> mapOverlays = mapView.getOverlays();
        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
        MapOverlay itemizedoverlay = new MapOverlay(drawable);
              
        // The caption serves as both the title and the snippet of the marker.
        OverlayItem overlayitem = new OverlayItem(point, caption, caption);
        
        MapController controller = mapView.getController(); 
      	
      	controller.animateTo(point);
        // Span values are in microdegrees, so 10000 asks for about 0.01 degree of latitude and
        // longitude.
        controller.zoomToSpan(10000, 10000);
        
        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);
    }
    
    @Override
	protected boolean isRouteDisplayed() {
		return false;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_context_menu, menu);
        
        return true;
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
       case R.id.mnu_find_address:
    	   Geocoder geoCoder = new Geocoder(MapViewActivity.this, Locale.getDefault());
   		try {
   			// Asks for at most one address; an empty list leaves the item handled without opening
   			// anything.
   			List<Address> addresses = geoCoder.getFromLocation(originalLat, originalLong, 1);
   			
   			if (addresses.size() > 0) {
   				Address addr = addresses.get(0);

   				// The 0,0 centre is paired with a q query, so the viewer searches for the
   				// formatted address.
   				String address = "geo:0,0?q=" + GeoUtils.getAddressForMaps(addr);
   				Uri geoUri = Uri.parse(address);
   				Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
   				startActivity(mapCall);
   			}
   		} catch (IOException e) {
   			ErrorHandler.handleException(e);
   		}
    	   
    	   // Returns true even when the lookup failed or found nothing.
    	   return true;
       }
       
       return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	switch(requestCode) {
    	case MapViewActivity.GOOGLE_MAP_VIEW:
    		// Closes the map on that result; other request codes leave it open.
    		super.finish();
    	}
    }
}
