/*
 * Reads the last recorded location of each enabled provider and returns the most recent one,
 * without requesting new updates; the LocationManager is fetched once when the system is created.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known location, used to target ads.
 */
public class LocationSystem extends BaseSystem {

    private LocationManager locationManager;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return true;
    }

    /**
     * @return the newest last known fix of the enabled providers, or null when there is none or
     * the app may not read the location
     */
    public Location getLocation() {
        Location best = null;
        // Before doOnCreate has run, locationManager is null and the result is null.
        if (locationManager != null) {
            try {
                for (String provider : locationManager.getProviders(true)) {
                    Location loc = locationManager.getLastKnownLocation(provider);
                    // Newest wins by time: readings at 1000 ms and 5000 ms give the 5000 ms one;
                    // on a tie the earlier provider's reading is kept.
                    if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                        best = loc;
                    }
                }
            } catch (SecurityException e) {
                LogSystem.getLogger().warn("No permission to read the location");
                return null;
            }
        }
        return best;
    }
}
