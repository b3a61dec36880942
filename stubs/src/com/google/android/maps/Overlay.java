// Stand-in for the Google Maps add-on's Overlay: something a MapView holds over the map.
package com.google.android.maps;

public abstract class Overlay {
}
