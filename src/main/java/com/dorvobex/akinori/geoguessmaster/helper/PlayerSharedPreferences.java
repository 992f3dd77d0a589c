/*
 * Keeps the player number and room name in the private "Player" preferences file. Each value has a
 * setter that writes through apply and a getter with its own default.
 */
package com.dorvobex.akinori.geoguessmaster.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerSharedPreferences {

    private static final String PREF_NAME = "Player";

    public static void savePlayerNumber(Context context, int playerNumber) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("player_number", playerNumber);
        editor.apply();

    }

    public static int getPlayerNumber(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to 1 when no number has been saved.
        return pref.getInt("player_number", 1);
    }

    public static void saveRoomName(Context context, String roomName) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // Passing null here removes the key, because Editor.putString treats null like remove.
        editor.putString("room_name", roomName);
        editor.apply();
    }

    public static String getRoomName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Returns null until a room name is saved, so callers must handle null.
        return pref.getString("room_name", null);
    }
}
