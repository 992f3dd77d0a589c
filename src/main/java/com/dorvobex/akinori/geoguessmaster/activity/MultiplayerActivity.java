/*
 * The multiplayer lobby. Both buttons first reject an empty room or player name, then address the
 * room as a child of the Firebase database root, keyed by the trimmed room name. Create writes the
 * room's size and time limit and enters as player 1. Join reads the room once, refuses a missing
 * or full room, and otherwise enters with the count of present players plus one. enterRoom records
 * the name in the room, saves the room name and player number in PlayerSharedPreferences and
 * starts the multiplayer street view.
 */
package com.dorvobex.akinori.geoguessmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorvobex.akinori.geoguessmaster.R;
import com.dorvobex.akinori.geoguessmaster.helper.PlayerSharedPreferences;

/**
 * The lobby. Creating a room makes this player player1; joining takes the next free number.
 */
public class MultiplayerActivity extends BaseActivity {

    private EditText mRoomNameText;
    private EditText mPlayerNameText;
    private NumberPicker mNumberOfPlayersPicker;
    private NumberPicker mTimeLimitationPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer);

        mRoomNameText = findViewById(R.id.room_name);
        mPlayerNameText = findViewById(R.id.player_name);
        // MapsMultiplayerActivity's colour lists hold five players.
        mNumberOfPlayersPicker = findViewById(R.id.number_of_players);
        mNumberOfPlayersPicker.setMinValue(2);
        mNumberOfPlayersPicker.setMaxValue(5);
        // Whole minutes; 0 means no time limit.
        mTimeLimitationPicker = findViewById(R.id.time_limitation);
        mTimeLimitationPicker.setMinValue(0);
        mTimeLimitationPicker.setMaxValue(5);

        findViewById(R.id.create_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCreateButton();
            }
        });
        findViewById(R.id.join_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickJoinButton();
            }
        });
    }

    public void onClickCreateButton() {
        if (hasEmptyName()) {
            return;
        }
        DatabaseReference room = getRoom();
        // The size and time limit are written as plain picker values: 2 to 5 players, and 0 to 5
        // minutes.
        room.child("size").setValue(mNumberOfPlayersPicker.getValue());
        room.child("timeLimitation").setValue(mTimeLimitationPicker.getValue());
        enterRoom(room, 1);
    }

    public void onClickJoinButton() {
        if (hasEmptyName()) {
            return;
        }
        final DatabaseReference room = getRoom();
        // A single read of the whole room; the listener is dropped after it fires.
        room.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A room counts as existing only when it has a size child, and here only Create
                // writes one.
                if (!snapshot.hasChild("size")) {
                    Toast.makeText(MultiplayerActivity.this, "This room does not exist.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Counts the names under playerName; with player1 and player2 present this is 2.
                long players = snapshot.child("playerName").getChildrenCount();
                // Firebase returns whole numbers as Long, which the cast relies on. With size 2,
                // two names mean full, and one name makes the joiner player 2.
                if (players >= (long) snapshot.child("size").getValue()) {
                    Toast.makeText(MultiplayerActivity.this, "This room is full.", Toast.LENGTH_SHORT).show();
                    return;
                }
                enterRoom(room, (int) players + 1);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private boolean hasEmptyName() {
        // Trimming makes a whitespace-only name count as empty. The check runs before any database
        // access.
        if (mRoomNameText.getText().toString().trim().isEmpty() || mPlayerNameText.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter a room name and your name.", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private DatabaseReference getRoom() {
        // The trimmed room name is used as is as the key directly under the database root.
        return FirebaseDatabase.getInstance().getReference().child(mRoomNameText.getText().toString().trim());
    }

    /**
     * Registers this player's name in the room and opens the first round.
     */
    private void enterRoom(DatabaseReference room, int playerNumber) {
        // Uses the same trimmed values as the lookup, so the saved room name matches the database
        // key.
        room.child("playerName").child("player" + playerNumber).setValue(mPlayerNameText.getText().toString().trim());
        PlayerSharedPreferences.saveRoomName(this, mRoomNameText.getText().toString().trim());
        PlayerSharedPreferences.savePlayerNumber(this, playerNumber);
        // The game screen starts without waiting for the name write to finish.
        startActivity(new Intent(this, StreetViewMultiplayerActivity.class));
    }
}
