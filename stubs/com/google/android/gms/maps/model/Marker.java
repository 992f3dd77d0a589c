// Stand-in for Google Play services Maps: a marker on the map; nothing is rendered.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng mPosition;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void showInfoWindow() {
    }
}
