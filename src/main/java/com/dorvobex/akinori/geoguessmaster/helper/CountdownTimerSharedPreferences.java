/*
 * Persists one long, "remaining_time", in the private "CountdownTimer" preferences file so a saved
 * remaining time can be read back later.
 */
package com.dorvobex.akinori.geoguessmaster.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class CountdownTimerSharedPreferences {

    private static final String PREF_NAME = "CountdownTimer";

    public static void saveCurrentRemainingTime(Context context, long time) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putLong("remaining_time",time);
        editor.apply();
    }

    public static long getCurrentRemainingTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Returns 0 when nothing has been saved, which callers cannot tell apart from a saved 0.
        return pref.getLong("remaining_time",0);
    }
}
