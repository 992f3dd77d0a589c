/*
 * Records collected countries in the private "Collection" preferences file, using each country
 * name as both key and value.
 */
package com.dorvobex.akinori.geoguessmaster.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class CollectionSharedPreferences {

    private static final String PREF_NAME = "Collection";

    public static void addToCollection(Context context, String countryName, String collectedCountryName) {
        // The name is stored only when both arguments match: ("Japan","Japan") stores it, while
        // ("Japan","Peru") writes nothing.
        if (countryName.equals(collectedCountryName)) {
            SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putString(collectedCountryName,collectedCountryName);
            editor.apply();
        }
    }

    public static boolean isCollected(Context context, String collectedCountryName) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // With null as the default, a missing key means not collected, and any stored string means
        // collected.
        String flag = pref.getString(collectedCountryName,null);

        return flag != null;
    }
}
