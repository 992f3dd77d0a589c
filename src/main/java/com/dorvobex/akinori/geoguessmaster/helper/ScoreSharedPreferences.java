/*
 * Keeps a running score and a best record in the private "Score" preferences file.
 * saveCurrentScore adds to the total and resetScore zeroes it. updateRecord keeps the lower of the
 * new score and the stored record.
 */
package com.dorvobex.akinori.geoguessmaster.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class ScoreSharedPreferences {

    private static final String PREF_NAME = "Score";

    /**
     * Adds rather than overwrites: with 120 stored, passing 30 stores 150. A null score throws on
     * unboxing.
     */
    public static void saveCurrentScore(Context context, Integer score) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("current_score", getCurrentScore(context) + score);
        editor.apply();

    }

    public static int getCurrentScore(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt("current_score", 0);
    }

    public static void resetScore(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("current_score", 0);
        editor.apply();
    }

    public static void updateRecord(Context context, int score) {
        int record = getRecord(context);
        // Only a strictly smaller score replaces the record: with a record of 500, a score of 450
        // is stored, while 500 or 600 is ignored.
        if (score < record) {
            SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("record", score);
            editor.apply();
        }
    }

    public static int getRecord(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Until a record is saved, this default is returned, so the first score below it becomes
        // the record.
        return pref.getInt("record", 40075); // Circumference of the Earth
    }
}
