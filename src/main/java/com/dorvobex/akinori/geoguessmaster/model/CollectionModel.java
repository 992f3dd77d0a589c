/*
 * Holds one country's name and flag resource id with plain getters and setters. The name is null
 * and the id is 0 until they are set.
 */
package com.dorvobex.akinori.geoguessmaster.model;

public class CollectionModel {
    private String mCountryName;
    private int mCountryFlagResource;

    public void setCountryName(String countryName) {
        mCountryName = countryName;
    }
    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryFlagResource(int resource) {
        mCountryFlagResource = resource;
    }
    public int getCountryFlagResource() {
        return mCountryFlagResource;
    }
}
