// Stand-in for Google Play services Maps: the default marker icon in a given hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;
    public static final float HUE_YELLOW = 60.0f;
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_CYAN = 180.0f;
    public static final float HUE_BLUE = 240.0f;
    public static final float HUE_MAGENTA = 300.0f;

    /**
     * The hue is ignored, so every icon is alike.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
