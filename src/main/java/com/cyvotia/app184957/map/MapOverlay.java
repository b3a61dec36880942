/*
 * Keeps overlay items in a list that ItemizedOverlay reads through size and createItem. addOverlay
 * calls populate after each add so the overlay rebuilds its items from that list.
 */
package com.cyvotia.app184957.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map overlay that draws its items with one marker, anchored at the marker's bottom centre.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {

    private final List<OverlayItem> items = new ArrayList<OverlayItem>();

    public MapOverlay(Drawable defaultMarker) {
        // boundCenterBottom sets the drawable's bounds so that its bottom centre sits on each
        // item's point.
        super(boundCenterBottom(defaultMarker));
    }

    public void addOverlay(OverlayItem item) {
        items.add(item);
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }
}
