/*
 * Captures the default display's metrics and the context's resources once at creation, so other
 * code can read them without a context; both getters return null before doOnCreate.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceSystem extends BaseSystem {

    private DisplayMetrics displayMetrics;

    private Resources resources;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        displayMetrics = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The metrics are a snapshot, so later rotation or display changes are not reflected.
        display.getMetrics(displayMetrics);

        resources = context.getResources();
        return true; //Device config system does not need a paired onDestroy to dispose of resources
    }

    public final DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public final Resources getResources() {
        return resources;
    }

}
