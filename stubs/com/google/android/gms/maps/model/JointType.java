// Stand-in for Google Play services Maps: how a polyline's segments are joined.
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int BEVEL = 1;
}
