/*
 * Stores whether the app has been rated as "is_rated" in the private "Rating" preferences file.
 * rateApp sets it true, and isRated reads it, defaulting to false.
 */
package com.dorvobex.akinori.geoguessmaster.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingSharedPreferences {

    private static final String PREF_NAME = "Rating";

    public static void rateApp(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("is_rated", true);
        editor.apply();
    }

    public static boolean isRated(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        return pref.getBoolean("is_rated", false);
    }

}
