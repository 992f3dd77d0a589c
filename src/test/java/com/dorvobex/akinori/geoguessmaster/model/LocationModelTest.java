/*
 * Checks LocationModel's distance and country lookup against fixed points.
 */
package com.dorvobex.akinori.geoguessmaster.model;

import static org.junit.Assert.assertEquals;

import com.dorvobex.akinori.geoguessmaster.CountryGeocoderShadow;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocationModelTest {
    /**
     * JUnit makes a new test object for each test, so each test has its own model.
     */
    private final LocationModel mLocationModel = new LocationModel(RuntimeEnvironment.getApplication());

    @Test
    public void distanceIsTheGreatCircleInWholeKilometres() {
        mLocationModel.setLocation(new LatLng(48.8566, 2.3522));
        // Paris to London comes out as 344 whole kilometres.
        assertEquals(344, mLocationModel.calculateDistance(new LatLng(51.5074, -0.1278)));
        mLocationModel.setLocation(new LatLng(0, 0));
        assertEquals(10008, mLocationModel.calculateDistance(new LatLng(0, 90)));
        // The same point gives 0.
        assertEquals(0, mLocationModel.calculateDistance(new LatLng(0, 0)));
    }

    @Test
    @Config(shadows = CountryGeocoderShadow.class)
    public void countryComesFromTheGeocoder() {
        mLocationModel.setLocation(new LatLng(35.68, 139.69));
        assertEquals("Japan", mLocationModel.getCountryByLocation());
    }

    @Test
    public void countryIsEmptyWhenTheGeocoderFindsNone() {
        // Without the shadow geocoder no country is found for any point, and the country comes
        // back empty.
        mLocationModel.setLocation(mLocationModel.generateRandomStreetView());
        assertEquals("", mLocationModel.getCountryByLocation());
    }
}
