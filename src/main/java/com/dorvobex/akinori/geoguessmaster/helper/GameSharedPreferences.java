/*
 * Marks a game finished by setting "is_game_finished" to true in the private "Game" preferences.
 * apply() writes in the background, so the call returns at once.
 */
package com.dorvobex.akinori.geoguessmaster.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class GameSharedPreferences {

    private static final String PREF_NAME = "Game";

    public static void finishGame(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("is_game_finished", true);
        editor.apply();
    }
}
