// Stand-in for Google Play services Maps: a plain builder for a marker.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    /**
     * The position is dropped.
     */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
