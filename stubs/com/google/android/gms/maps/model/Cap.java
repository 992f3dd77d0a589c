// Stand-in for Google Play services Maps: how a polyline's end is drawn.
package com.google.android.gms.maps.model;

public class Cap {
}
