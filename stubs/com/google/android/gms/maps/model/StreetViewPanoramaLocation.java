// Stand-in for Google Play services Maps: where a panorama was found, and its links to neighbours.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {
    public final StreetViewPanoramaLink[] links;
    public final LatLng position;

    /**
     * Takes and keeps no panoId, unlike Maps.
     */
    public StreetViewPanoramaLocation(StreetViewPanoramaLink[] links, LatLng position) {
        this.links = links;
        this.position = position;
    }
}
