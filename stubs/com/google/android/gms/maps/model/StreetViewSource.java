// Stand-in for Google Play services Maps: which panoramas a search may return.
package com.google.android.gms.maps.model;

public final class StreetViewSource {
    /**
     * Only OUTDOOR; Maps also offers DEFAULT.
     */
    public static final StreetViewSource OUTDOOR = new StreetViewSource();
}
