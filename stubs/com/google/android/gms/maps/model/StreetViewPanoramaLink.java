// Stand-in for Google Play services Maps: a link from one panorama to a neighbouring one.
package com.google.android.gms.maps.model;

/**
 * Has no bearing or panoId fields, unlike Maps.
 */
public class StreetViewPanoramaLink {
}
