/*
 * When registered as a Robolectric shadow, it replaces Geocoder.getFromLocation with a fixed
 * answer split at longitude 0. Latitude and maxResults are ignored, so country lookups need no
 * network.
 */
package com.dorvobex.akinori.geoguessmaster;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for tests: every point east of Greenwich lies in Japan, every point west
 * of it in Brazil.
 */
@Implements(Geocoder.class)
public class CountryGeocoderShadow {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.ENGLISH);
        // Longitude 0 counts as east: 0 gives Japan, and -0.5 gives Brazil.
        address.setCountryName(longitude >= 0 ? "Japan" : "Brazil");
        return Collections.singletonList(address);
    }
}
