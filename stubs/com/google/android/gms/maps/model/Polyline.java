// Stand-in for Google Play services Maps: a line on the map; nothing is rendered.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> mPoints;

    public Polyline(PolylineOptions options) {
        mPoints = options.getPoints();
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
