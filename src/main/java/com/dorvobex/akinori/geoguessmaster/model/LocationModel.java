/*
 * A point on the globe and what is worked out from it: a random point, the country found by the
 * device geocoder, and the distance to another point. setLocation must run before
 * getCountryByLocation or calculateDistance, since both read mLocation.
 */
package com.dorvobex.akinori.geoguessmaster.model;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * One point on the globe. The context is only kept here, so the model can be made before its
 * activity is attached.
 */
public class LocationModel {
    private static final double EARTH_RADIUS_KM = 6371;
    private static final Random RANDOM = new Random();

    private final Context mContext;
    private LatLng mLocation;

    public LocationModel(Context context) {
        mContext = context;
    }

    public void setLocation(LatLng location) {
        mLocation = location;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public LatLng generateRandomStreetView() {
        // Each coordinate is uniform over its degree range: nextDouble in [0,1) gives latitude in
        // [-90,90) and longitude in [-180,180), and 0.5 gives 0,0. It does not read or change
        // mLocation.
        double latitude = RANDOM.nextDouble() * 180 - 90;
        double longitude = RANDOM.nextDouble() * 360 - 180;
        return new LatLng(latitude, longitude);
    }

    /**
     * English name of the country at this location, or "" when the geocoder finds none.
     */
    public String getCountryByLocation() {
        try {
            // Only one result is requested, and its country name is returned unchanged.
            List<Address> addresses = new Geocoder(mContext, Locale.ENGLISH).getFromLocation(mLocation.latitude, mLocation.longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryName() != null) {
                return addresses.get(0).getCountryName();
            }
        } catch (IOException e) {
            // No network or no geocoder service: no country.
        }
        return "";
    }

    /**
     * Great-circle distance from this location to the given point, in whole kilometres.
     */
    public int calculateDistance(LatLng other) {
        double latitude1 = Math.toRadians(mLocation.latitude);
        double latitude2 = Math.toRadians(other.latitude);
        double deltaLatitude = latitude2 - latitude1;
        double deltaLongitude = Math.toRadians(other.longitude - mLocation.longitude);
        // Haversine term: from 0,0 to 0,90 the latitude term is 0 and a = sin²(π/4) = 0.5, so the
        // result is 2·6371·asin(0.7071) ≈ 10007.5, rounded to 10008.
        double a = Math.sin(deltaLatitude / 2) * Math.sin(deltaLatitude / 2)
                + Math.cos(latitude1) * Math.cos(latitude2) * Math.sin(deltaLongitude / 2) * Math.sin(deltaLongitude / 2);
        // Math.min keeps the asin argument at most 1 when rounding pushes sqrt(a) slightly above
        // it, as for near-antipodal points.
        return (int) Math.round(2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a))));
    }
}
