/*
 * Plays the single-player game under Robolectric in the app's own screen order: each street view's
 * Ready click starts a map, which is built here from that intent, and the map's Next starts the
 * next street view. Score, round, record and collected countries are read back from the preference
 * helpers after each step. CountryGeocoderShadow answers the geocoder, so country names are fixed.
 * The second test covers quitting from the street view.
 */
package com.dorvobex.akinori.geoguessmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvobex.akinori.geoguessmaster.CountryGeocoderShadow;
import com.dorvobex.akinori.geoguessmaster.R;
import com.dorvobex.akinori.geoguessmaster.helper.AdSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.CollectionSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.RoundSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.ScoreSharedPreferences;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CountryGeocoderShadow.class)
public class SinglePlayerGameTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void playsFiveRoundsToTheSummaryAndExitsToTheMenu() {
        // The running total that the saved current score and the summary must match.
        int total = 0;
        MapsActivity map = null;
        for (int round = 1; round <= 5; round++) {
            // Ads are removed after round 2: the rest of the game uses the _no_ads layouts.
            if (round == 3) {
                // Saved before round 3's screen is built, so that screen and every later one
                // already lack the banner.
                AdSharedPreferences.removeAd(mContext);
            }
            StreetViewActivity streetView = Robolectric.buildActivity(StreetViewActivity.class).setup().get();
            idle();
            // The banner view exists only while ads are on.
            assertEquals(round <= 2, streetView.findViewById(R.id.adView) != null);
            assertEquals("Round " + round + " / 5", text(streetView, R.id.current_round));
            // Shows the total of the earlier rounds, which is 0 in round 1.
            assertEquals("Score: " + total + " km", text(streetView, R.id.current_score));
            assertEquals(View.VISIBLE, streetView.findViewById(R.id.ready_button).getVisibility());

            streetView.findViewById(R.id.ready_button).performClick();
            Intent mapIntent = shadowOf(streetView).getNextStartedActivity();
            // The answer that the map measures guesses against, carried in the intent.
            LatLng answer = mapIntent.getParcelableExtra("CORRECT_LOCATION");
            map = Robolectric.buildActivity(MapsActivity.class, mapIntent).setup().get();
            idle();
            // Round 1 is guessed right on the spot, the others halfway to the equator.
            map.onMapClick(round == 1 ? answer : new LatLng(answer.latitude / 2, answer.longitude));
            // Halving only the latitude keeps the guess on the answer's meridian, so the distance
            // is the latitude gap: an answer at 40 degrees gives about 2224 km, and no round can
            // pass about 5004 km (45 degrees).
            map.findViewById(R.id.confirm_button).performClick();

            String result = text(map, R.id.result);
            // Strips every non-digit, so "You are 2224 km away!" gives 2224; the next check then
            // confirms the whole text.
            int distance = Integer.parseInt(result.replaceAll("\\D", ""));
            assertEquals(round == 1 ? "You are 0 km away!" : "You are " + distance + " km away!", result);
            total += distance;
            // Each confirmed guess adds its distance to the saved score.
            assertEquals(total, ScoreSharedPreferences.getCurrentScore(mContext));
            // The first line drawn starts at the answer.
            assertEquals(answer, map.mMap.getPolylines().get(0).getPoints().get(0));
            if (round == 1) {
                // Round 1 was guessed exactly, so the guess and the answer share a country and it
                // is collected; here the expected country follows the sign of the longitude.
                assertTrue(CollectionSharedPreferences.isCollected(mContext, answer.longitude >= 0 ? "Japan" : "Brazil"));
            }

            if (round < 5) {
                assertEquals(View.GONE, map.findViewById(R.id.summary_button).getVisibility());
                map.findViewById(R.id.next_button).performClick();
                idle();
                Intent next = shadowOf(map).getNextStartedActivity();
                assertEquals(StreetViewActivity.class.getName(), next.getComponent().getClassName());
                // Exactly CLEAR_TOP, with no other flag.
                assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
            }
        }
        assertEquals(View.GONE, map.findViewById(R.id.next_button).getVisibility());
        map.findViewById(R.id.summary_button).performClick();
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        // The total is also the record: it is below the 40075 km held before any record, since
        // four rounds of at most about 5004 km cannot reach it.
        assertEquals("Total: " + total + " km\nRecord: " + total + " km", text(summary, android.R.id.message));
        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming the summary clears the score and the round and saves the total as the record.
        assertEquals(0, ScoreSharedPreferences.getCurrentScore(mContext));
        assertEquals(0, RoundSharedPreferences.getCurrentRound(mContext));
        assertEquals(total, ScoreSharedPreferences.getRecord(mContext));
        Intent menu = shadowOf(map).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags());
    }

    @Test
    public void backOnTheStreetViewAsksThenQuits() {
        // Saving adds to the score, so 120 km is on the books before quitting.
        ScoreSharedPreferences.saveCurrentScore(mContext, 120);
        StreetViewActivity streetView = Robolectric.buildActivity(StreetViewActivity.class).setup().get();
        idle();

        streetView.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative keeps the game going, so nothing finishes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(streetView.isFinishing());

        streetView.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Positive ends the game: the screen finishes, score and round are cleared, and no other
        // screen is started.
        idle();
        assertTrue(streetView.isFinishing());
        assertEquals(0, ScoreSharedPreferences.getCurrentScore(mContext));
        assertEquals(0, RoundSharedPreferences.getCurrentRound(mContext));
        assertNull(shadowOf(streetView).getNextStartedActivity());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a text view from either a dialog or an activity, whichever the screen is.
     */
    private static String text(Object screen, int id) {
        View view = screen instanceof AlertDialog ? ((AlertDialog) screen).findViewById(id) : ((android.app.Activity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
