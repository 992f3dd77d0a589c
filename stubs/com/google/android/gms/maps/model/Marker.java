// Stand-in for Google Play services Maps: a marker on the map; nothing is rendered.
package com.google.android.gms.maps.model;

public final class Marker {
    public void showInfoWindow() {
    }
}
