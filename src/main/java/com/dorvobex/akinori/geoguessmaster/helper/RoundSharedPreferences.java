/*
 * Keeps the current round number under "current_round" in the private "Round" preferences.
 * saveCurrentRound increments it, getCurrentRound reads it with 0 as the default, and resetRound
 * writes 0 back.
 */
package com.dorvobex.akinori.geoguessmaster.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class RoundSharedPreferences {

    private static final String PREF_NAME = "Round";

    /**
     * Reads the stored round and writes it back plus one; the first call stores 1.
     */
    public static void saveCurrentRound(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // For example, a stored 4 becomes 5. apply updates the in-memory copy at once, so a
        // getCurrentRound right after already sees the new value.
        editor.putInt("current_round", getCurrentRound(context) + 1);
        editor.apply();
    }

    public static int getCurrentRound(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // 0 before any round was saved.
        return pref.getInt("current_round", 0);
    }

    public static void resetRound(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Writing 0 matches the default, so after a reset the next save stores 1 again.
        editor.putInt("current_round", 0);
        editor.apply();
    }
}
