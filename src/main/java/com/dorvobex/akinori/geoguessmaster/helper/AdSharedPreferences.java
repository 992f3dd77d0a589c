/*
 * Keeps a single flag, "remove_ad", in the private "Ad" preferences file. removeAd sets it to
 * true, and isAdRemoved reads it, returning false until removeAd has run.
 */
package com.dorvobex.akinori.geoguessmaster.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class AdSharedPreferences {

    private static final String PREF_NAME = "Ad";

    public static boolean isAdRemoved(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean("remove_ad", false);
    }

    /**
     * Nothing in this class sets the flag back to false.
     */
    public static void removeAd(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("remove_ad",true);
        editor.apply();
    }
}
