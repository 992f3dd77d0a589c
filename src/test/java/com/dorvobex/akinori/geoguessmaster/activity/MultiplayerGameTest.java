/*
 * Drives the multiplayer screens under Robolectric as player 2, while the test writes player 1's
 * side straight into a shared Firebase room node. joinRoom seeds that node and saves the room name
 * and player number 2 in preferences, and the screens act on them. Each screen is built from the
 * intent the one before it started, so the tests follow the app's own navigation. After every
 * write or click, idle() drains the main looper so posted callbacks and database listeners run,
 * and read() fetches a snapshot the same way before each check.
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

import com.dorvobex.akinori.geoguessmaster.R;
import com.dorvobex.akinori.geoguessmaster.helper.PlayerSharedPreferences;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * This app plays player 2; the test writes player 1's part into the room as player 1's app does.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerGameTest {
    /**
     * The application context the built activities share, so preferences saved through it in
     * joinRoom are the ones the screens see.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * A time limit of 0 keeps the countdown hidden in every round. Player 1 always scores 100 km,
     * so its total after round r is 100 * r, which is 500 after round 5.
     */
    @Test
    public void twoPlayersPlayFiveRoundsToTheSummaryAndExit() {
        DatabaseReference room = joinRoom("game", 0);
        // Kept past the loop: the last round's map and street view serve the summary and exit
        // checks, and firstMap holds round 1's map controller so the end can check it started
        // nothing more.
        MapsMultiplayerActivity map = null;
        StreetViewMultiplayerActivity streetView = null;
        ActivityController<MapsMultiplayerActivity> firstMap = null;
        for (int round = 1; round <= 5; round++) {
            LatLng location = location(round);
            // Player 1's 0 entry for the round goes in first. Player 2 writes its own 0 only once
            // the round's location is also known, which round 1 checks before that location
            // exists.
            room.child("round" + round).child("player1").setValue(0);
            streetView = Robolectric.buildActivity(StreetViewMultiplayerActivity.class).setup().get();
            if (round == 1) {
                // Bob is in before Ann has found the first panorama: he waits for her location.
                assertFalse(read(room).child("round1").hasChild("player2"));
                // Written after the screen is up, so the screen must pick it up from its listener.
                // Later rounds find the location already stored during the previous round's Next.
                room.child("streetView").child("round1").setValue(location);
            }
            idle();
            // The database gives whole numbers back as Long, hence 0L. This is player 2's opening
            // entry, which its distance later replaces.
            assertEquals(0L, read(room).child("round" + round).child("player2").getValue());
            assertEquals(View.VISIBLE, streetView.findViewById(R.id.ready_button).getVisibility());
            assertEquals(View.GONE, streetView.findViewById(R.id.countdown).getVisibility());

            streetView.findViewById(R.id.ready_button).performClick();
            // getNextStartedActivity removes the intent it returns, so each start is seen once;
            // the check at the end relies on this.
            Intent mapIntent = shadowOf(streetView).getNextStartedActivity();
            assertEquals(location, mapIntent.getParcelableExtra("CORRECT_LOCATION"));
            // The controller is kept so this screen can be destroyed later, as the app's CLEAR_TOP
            // navigation would destroy it.
            ActivityController<MapsMultiplayerActivity> mapController = Robolectric.buildActivity(MapsMultiplayerActivity.class, mapIntent).setup();
            map = mapController.get();
            // Runs the map callback that MapFragment posts, so the map is set before the tap and
            // its polylines can be read later.
            idle();
            // The guess keeps the answer's latitude but moves to longitude 0.5, so its distance
            // changes with the round; it is read back from the room, not computed here.
            map.onMapClick(new LatLng(location.latitude, 0.5));
            map.findViewById(R.id.confirm_button).performClick();
            idle();
            // Player 1 has not guessed yet, so the confirmed map waits.
            assertEquals(View.VISIBLE, map.findViewById(R.id.waiting).getVisibility());
            long distance = (long) read(room).child("round" + round).child("player2").getValue();

            // Player 1 finishes the round: a distance of 100, a running total of 100 * round, and
            // a guess.
            room.child("round" + round).child("player1").setValue(100);
            room.child("finalScore").child("player1").setValue(100 * round);
            room.child("guess").child("player1").setValue(new LatLng(1.5, 2.5));
            idle();
            // One line per player, player 1 first, each line ending in a newline.
            assertEquals("Ann is 100 km away!\nBob is " + distance + " km away!\n", text(map, R.id.result));
            assertEquals("Bob", text(map, R.id.name_player2));
            assertEquals(View.VISIBLE, map.findViewById(R.id.color_player2).getVisibility());
            // Two lines are drawn once both guesses are in.
            assertEquals(2, map.mMap.getPolylines().size());
            // The shared guess node is gone once the result shows, so the next round starts with
            // no guesses.
            assertFalse(read(room).hasChild("guess"));

            if (round < 5) {
                // Player 1 has not stored the next location yet: Next asks to try again.
                map.findViewById(R.id.next_button).performClick();
                assertEquals("Please try again.", title(ShadowDialog.getLatestDialog()));
                // Once player 1 stores the next location, the same Next button goes on to the next
                // street view.
                room.child("streetView").child("round" + (round + 1)).setValue(location(round + 1));
                idle();
                map.findViewById(R.id.next_button).performClick();
                idle();
                assertEquals(StreetViewMultiplayerActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
                // CLEAR_TOP finishes this map screen.
                mapController.pause().stop().destroy();
                firstMap = firstMap == null ? mapController : firstMap;
            }
        }
        // The total arrives as a Long; casting to long unboxes it before it is narrowed to int.
        int finalScore = (int) (long) read(room).child("finalScore").child("player2").getValue();
        map.findViewById(R.id.summary_button).performClick();
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ann is 500 km away!\nBob is " + finalScore + " km away!\n", ((TextView) summary.findViewById(android.R.id.message)).getText().toString());
        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The done flag is stored as the string "true", not as a boolean.
        assertEquals("true", read(room).child("isGameDone").child("player2").getValue());
        // The room stays while player 1 is not yet done.
        assertTrue(read(room).hasChild("active"));

        // With both players done, the room node is deleted, the street view finishes and the map
        // returns to the menu.
        room.child("isGameDone").child("player1").setValue("true");
        idle();
        assertFalse(read(room).exists());
        assertTrue(streetView.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        // Round 1's map was emptied of starts at its Next check, so any later start from it would
        // show here.
        assertNull(shadowOf(firstMap.get()).getNextStartedActivity());
    }

    /**
     * A time limit of 1 shows the countdown, and one idled minute is enough for it to run out on
     * either screen.
     */
    @Test
    public void countdownRunningOutSubmitsARandomGuessAndBackThenEndsTheGame() {
        DatabaseReference room = joinRoom("timer", 1);
        // The location and player 1's entry are in before the screen opens, so the round starts at
        // once.
        room.child("streetView").child("round1").setValue(new LatLng(48.85, 2.35));
        room.child("round1").child("player1").setValue(0);
        StreetViewMultiplayerActivity streetView = Robolectric.buildActivity(StreetViewMultiplayerActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, streetView.findViewById(R.id.countdown).getVisibility());
        // Bob opens the map, then goes back before guessing: that map's time running out sends nothing.
        streetView.findViewById(R.id.ready_button).performClick();
        // Built from the intent the Ready click started, then left with Back and destroyed before
        // its time is up.
        ActivityController<MapsMultiplayerActivity> leftMap = Robolectric.buildActivity(MapsMultiplayerActivity.class, shadowOf(streetView).getNextStartedActivity()).setup();
        leftMap.get().onBackPressed();
        leftMap.pause().stop().destroy();

        // After a minute no guess was sent by the destroyed map; instead, the street view's own
        // countdown has started a new map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(read(room).child("guess").hasChild("player2"));
        Intent mapIntent = shadowOf(streetView).getNextStartedActivity();
        assertEquals(MapsMultiplayerActivity.class.getName(), mapIntent.getComponent().getClassName());
        MapsMultiplayerActivity map = Robolectric.buildActivity(MapsMultiplayerActivity.class, mapIntent).setup().get();
        // This map gets no tap, so after its minute a random guess is stored both as player 2's
        // guess and as its round entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(read(room).child("guess").hasChild("player2"));
        assertTrue(read(room).child("round1").hasChild("player2"));

        // After a guess, Back asks, then ends the game for every player.
        map.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Quitting after a guess deletes the room node and sends both screens toward the menu.
        idle();
        assertFalse(read(room).exists());
        assertTrue(streetView.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Ann has made a room for two with the given time limit, and Bob, this app's player, joined it.
     */
    private DatabaseReference joinRoom(String name, int timeLimitation) {
        // The room is a root child named by the caller, so each test uses its own room.
        DatabaseReference room = FirebaseDatabase.getInstance().getReference().child(name);
        room.child("size").setValue(2);
        room.child("timeLimitation").setValue(timeLimitation);
        room.child("playerName").child("player1").setValue("Ann");
        room.child("playerName").child("player2").setValue("Bob");
        // These two preferences make this app player 2 in that room.
        PlayerSharedPreferences.saveRoomName(mContext, name);
        PlayerSharedPreferences.savePlayerNumber(mContext, 2);
        return room;
    }

    /**
     * Player 1's Street View location for a round; no coordinate is whole, as the database would
     * give a whole one back as a Long.
     */
    private static LatLng location(int round) {
        // Round 1 gives (10.75, 20.35) and round 5 gives (52.75, 101.35); each coordinate stays
        // off a whole number in every round.
        return new LatLng(10.5 * round + 0.25, 20.25 * round + 0.1);
    }

    static DataSnapshot read(DatabaseReference reference) {
        // A one-element array, because the anonymous listener can only write through a final
        // reference.
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot data) {
                snapshot[0] = data;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is delivered on the main looper, so draining it fills the slot; if the
        // listener was not called by then, the result is null.
        idle();
        return snapshot[0];
    }

    static void idle() {
        // Runs what is due on the main looper without moving the clock; countdowns only advance
        // through idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }
}
