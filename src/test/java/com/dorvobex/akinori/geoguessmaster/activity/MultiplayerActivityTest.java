/*
 * Drives the lobby against the Firebase database. One test creates room "lobby", starts the game
 * screen for player 1 and has a second player join; the other checks the three refusals. The
 * helpers idle and read come from MultiplayerGameTest, and the assertions inspect the DataSnapshot
 * that read returns. PlayerSharedPreferences is shared by every activity under the one application
 * context, so each enterRoom overwrites the player number saved before it.
 */
package com.dorvobex.akinori.geoguessmaster.activity;

import static com.dorvobex.akinori.geoguessmaster.activity.MultiplayerGameTest.idle;
import static com.dorvobex.akinori.geoguessmaster.activity.MultiplayerGameTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dorvobex.akinori.geoguessmaster.R;
import com.dorvobex.akinori.geoguessmaster.helper.PlayerSharedPreferences;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void createThenJoinOpensTheGameWherePlayerOnePublishesTheLocation() {
        DatabaseReference room = FirebaseDatabase.getInstance().getReference().child("lobby");
        MultiplayerActivity creator = fill("lobby", "Ann");
        ((NumberPicker) creator.findViewById(R.id.number_of_players)).setValue(2);
        ((NumberPicker) creator.findViewById(R.id.time_limitation)).setValue(3);
        // Creating writes size 2 and time limit 3, then records the intent for the game screen.
        creator.findViewById(R.id.create_button).performClick();
        Intent game = shadowOf(creator).getNextStartedActivity();
        assertEquals(StreetViewMultiplayerActivity.class.getName(), game.getComponent().getClassName());
        // Player number 1 is saved before the game screen runs.
        assertEquals(1, PlayerSharedPreferences.getPlayerNumber(mContext));
        assertEquals("lobby", PlayerSharedPreferences.getRoomName(mContext));

        // Built from the recorded intent. The round1 and streetView checks below expect this
        // screen to have written those values.
        Robolectric.buildActivity(StreetViewMultiplayerActivity.class, game).setup();
        idle();
        DataSnapshot data = read(room);
        // Numbers come back as Long, hence 2L and 3L.
        assertEquals(2L, data.child("size").getValue());
        assertEquals(3L, data.child("timeLimitation").getValue());
        assertEquals("Ann", data.child("playerName").child("player1").getValue());
        assertEquals(0L, data.child("round1").child("player1").getValue());
        assertTrue(data.child("streetView").child("round1").hasChild("latitude"));

        MultiplayerActivity joiner = fill("lobby", "Bob");
        joiner.findViewById(R.id.join_button).performClick();
        idle();
        assertEquals(StreetViewMultiplayerActivity.class.getName(), shadowOf(joiner).getNextStartedActivity().getComponent().getClassName());
        // One name is present and size is 2, so the joiner becomes player 2.
        assertEquals(2, PlayerSharedPreferences.getPlayerNumber(mContext));
        assertEquals("Bob", read(room).child("playerName").child("player2").getValue());
    }

    @Test
    public void refusesAnEmptyNameAMissingRoomAndAFullRoom() {
        DatabaseReference room = FirebaseDatabase.getInstance().getReference().child("refusing");
        MultiplayerActivity lobby = fill("refusing", "");
        lobby.findViewById(R.id.create_button).performClick();
        assertEquals("Please enter a room name and your name.", ShadowToast.getTextOfLatestToast());
        // Nothing was written, because hasEmptyName returns before getRoom is called.
        assertFalse(read(room).exists());

        lobby = fill("refusing", "Cat");
        lobby.findViewById(R.id.join_button).performClick();
        idle();
        // The room has no size child yet.
        assertEquals("This room does not exist.", ShadowToast.getTextOfLatestToast());

        // Two names with size 2 fill the room, since 2 >= 2.
        room.child("size").setValue(2);
        room.child("playerName").child("player1").setValue("Ann");
        room.child("playerName").child("player2").setValue("Bob");
        lobby.findViewById(R.id.join_button).performClick();
        idle();
        assertEquals("This room is full.", ShadowToast.getTextOfLatestToast());
        assertFalse(read(room).child("playerName").hasChild("player3"));
        // Neither refused join recorded an intent on this second lobby.
        assertNull(shadowOf(lobby).getNextStartedActivity());
    }

    private MultiplayerActivity fill(String roomName, String playerName) {
        // setup runs onCreate, so the text fields exist before setText is called.
        MultiplayerActivity lobby = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();
        ((EditText) lobby.findViewById(R.id.room_name)).setText(roomName);
        ((EditText) lobby.findViewById(R.id.player_name)).setText(playerName);
        return lobby;
    }
}
