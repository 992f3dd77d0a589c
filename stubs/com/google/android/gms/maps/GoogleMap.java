// Stand-in for Google Play services Maps' GoogleMap: keeps the markers and lines added, renders
// nothing. A tap is the user's: a run calls the activity's onMapClick itself.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private OnMapClickListener mOnMapClickListener;

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /**
     * The options are ignored, so the marker keeps no position.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker();
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    /**
     * Not in the library's map; lists every line added since the last clear().
     */
    public List<Polyline> getPolylines() {
        return mPolylines;
    }
}
