/*
 * Counts launches in the private "Launch" preferences file: countLaunch reads "launch_count"
 * through getLaunchCount and writes it back plus one.
 */
package com.dorvobex.akinori.geoguessmaster.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchSharedPreferences {

    private static final String PREF_NAME = "Launch";

    public static void countLaunch(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // With no saved count, getLaunchCount gives 0, so the first call stores 1 and the next
        // stores 2.
        int count = getLaunchCount(context) + 1;

        editor.putInt("launch_count",count);
        editor.apply();

    }

    public static int getLaunchCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        return pref.getInt("launch_count",0);
    }
}
