package com.dorvobex.akinori.geoguessmaster.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorvobex.akinori.geoguessmaster.R;
import com.dorvobex.akinori.geoguessmaster.helper.AdSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.CountdownTimerSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.PlayerSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.RoundSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.ScoreSharedPreferences;

import java.util.Locale;

/**
 * One multiplayer round in Street View. Player 1 picks the location and publishes it under
 * streetView/roundN. Every other player reads it from the room snapshot before showing Street
 * View.
 */
public class StreetViewMultiplayerActivity extends StreetViewActivity
        implements OnStreetViewPanoramaReadyCallback {

    // Flag to check if timer breaks or not
    private boolean mIsTimerRunning = false;

    // Flag to check if the time limitation is set or not. This flag is put in the intent to send to MapsMultiplayerActivity
    private boolean mIsTimerSet = true;

    private boolean mHasGameStarted = false;

    private int mPlayerNumber;

    // Object used to calculate countdown time
    private CountDownTimer mCountDownTimer;
    private TextView mCountDownText;
    private ImageView mTimerBackground;
    private long mTimeLimitation;

    // For Firebase
    private DatabaseReference mThisRoom;
    private ValueEventListener mListener;
    private int mCurrentRound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get player number
        mPlayerNumber = PlayerSharedPreferences.getPlayerNumber(this);

        // Get current round
        mCurrentRound = RoundSharedPreferences.getCurrentRound(this);

        // Set and show current score
        mCurrentScoreText.setText(getString(R.string.current_score, ScoreSharedPreferences.getCurrentScore(this)));

        // Initialize countdown text
        mCountDownText = findViewById(R.id.countdown);
        mTimerBackground = findViewById(R.id.background_timer);

        mThisRoom = FirebaseDatabase.getInstance().getReference().child(
                PlayerSharedPreferences.getRoomName(this)
        );

        // Written before the listener is added, so the first snapshot already has "active". When
        // any player removes "active", every listener in the room ends the game.
        mThisRoom.child("active").setValue("true");

        // Listen to changes in the database
        mListener = mThisRoom.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.hasChild("active")) {
                    // Registering writes this player's child, so later snapshots skip this block.
                    // The location is therefore read only once per round. Other players register
                    // only once player_1 has stored it.
                    if (!snapshot.child("round" + mCurrentRound).hasChild("player" + mPlayerNumber)
                            && (mPlayerNumber == 1 || snapshot.child("streetView").hasChild("round" + mCurrentRound))) {
                        // Register this player in the current round with a score of 0
                        mThisRoom.child("round" + mCurrentRound).child("player" + mPlayerNumber).setValue(0);

                        if (mPlayerNumber != 1) {
                            // Get Street View location set by player_1
                            double latitude = (double) snapshot.child("streetView").child( "round" + mCurrentRound).child("latitude").getValue();
                            double longitude = (double) snapshot.child("streetView").child( "round" + mCurrentRound).child("longitude").getValue();
                            mRandomLocationModel.setLocation(new LatLng(latitude, longitude));

                            startStreetView();
                        }
                    }

                    // If every player has entered Street View, they can go to the next step. This if statement will only be true once because mHasGameStarted is set to true inside it
                    if (snapshot.child("round" + mCurrentRound).getChildrenCount() ==
                            (long) snapshot.child("size").getValue() && !mHasGameStarted) {
                        mHasGameStarted = true;

                        // Change layout
                        mWaitingText.setVisibility(View.GONE);
                        mReadyButton.setVisibility(View.VISIBLE);

                        // Get time limitation and convert to milliseconds
                        mTimeLimitation = (long) snapshot.child("timeLimitation").getValue() * 60 * 1000;

                        // If mTimeLimitation == 0, time limitation is not set so hide count down text and do nothing
                        if (mTimeLimitation == 0) {
                            mIsTimerSet = false;
                            mCountDownText.setVisibility(View.GONE);
                            mTimerBackground.setVisibility(View.GONE);
                        }
                        else {
                            // Start timer
                            startTimer();
                            // onDestroy cancels only when this is true, because mCountDownTimer
                            // stays null when no limit is set.
                            mIsTimerRunning = true;
                        }
                    }
                }
                else {
                    // If the room is no longer active, quit the game
                    quitGame();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Player 1 generates the location, so it can start at once.
        if (mPlayerNumber == 1) {
            startStreetView();
        }
         // Other players call startStreetView() after player_1's location has been pulled out from database
    }

    @Override
    public void onDestroy() {
        // Stop the countdown timer
        if (mIsTimerRunning) {
            mCountDownTimer.cancel();
        }
        mThisRoom.removeEventListener(mListener);

        super.onDestroy();
    }

    // Ask for confirmation before quitting, since other players will be forced to quit as well
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogTheme);
        builder.setTitle("Are you sure you want to quit?");
        builder.setMessage("Other players will be forced to quit as well.");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only "active" is removed here. Each player's listener, including this one, then
                // sees it missing and calls quitGame.
                mThisRoom.child("active").removeValue();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    // Generate random location for Street View
    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        streetViewPanorama.setStreetNamesEnabled(false);

        int playerNumber = PlayerSharedPreferences.getPlayerNumber(this);
        if (playerNumber == 1) {
            mRandomLocationModel.setLocation(mRandomLocationModel.generateRandomStreetView());

            // 100000 is the search radius in metres around the generated point. OUTDOOR restricts
            // the result to outdoor panoramas.
            streetViewPanorama.setPosition(mRandomLocationModel.getLocation(), 100000, StreetViewSource.OUTDOOR);
            streetViewPanorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                @Override
                public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
                    // A null location means no panorama was found. Generating a new point and
                    // calling setPosition again fires this listener once more, until one is found.
                    if (location != null && location.links != null) {
                        // The location is updated based on real Street View
                        mRandomLocationModel.setLocation(streetViewPanorama.getLocation().position);
                        // LatLng's public latitude and longitude fields become the child keys read
                        // in onDataChange.
                        mThisRoom.child("streetView").child("round" + RoundSharedPreferences.getCurrentRound(StreetViewMultiplayerActivity.this)).setValue(mRandomLocationModel.getLocation());
                    }
                    else {
                        mRandomLocationModel.setLocation(mRandomLocationModel.generateRandomStreetView());

                        // If location is null, regenerate new random location
                        streetViewPanorama.setPosition(mRandomLocationModel.getLocation(), 100000, StreetViewSource.OUTDOOR);
                    }
                }
            });
        }
        else {
            // Use the location set by player_1
            streetViewPanorama.setPosition(mRandomLocationModel.getLocation(), 100000, StreetViewSource.OUTDOOR);
        }
    }

    @Override
    public void setLayout() {
        if (AdSharedPreferences.isAdRemoved(this)) {
            setContentView(R.layout.activity_street_view_multiplayer_no_ads);
        }
        else {
            setContentView(R.layout.activity_street_view_multiplayer);
        }
    }

    // When Ready button is clicked, go to MapsMultiplayerActivity
    @Override
    public void onClickReadyButton() {
        // Blocks repeated taps from starting several MapsMultiplayerActivity instances.
        mReadyButton.setClickable(false);

        // Save the remaining time for the next activity
        CountdownTimerSharedPreferences.saveCurrentRemainingTime(this, mTimeLimitation);

        Intent intent = new Intent(StreetViewMultiplayerActivity.this, MapsMultiplayerActivity.class);
        intent.putExtra("CORRECT_LOCATION", mRandomLocationModel.getLocation());
        intent.putExtra("IS_TIMER_SET", mIsTimerSet);
        startActivity(intent);
    }

    @Override
    public void quitGame() {
        // Detached first, so deleting the room below does not send this listener a snapshot
        // without "active" and cause a second quitGame.
        mThisRoom.removeEventListener(mListener);
        mThisRoom.removeValue();

        // Additional cleaning
        super.quitGame();
    }

    private void startTimer() {
        mCountDownTimer = new CountDownTimer(mTimeLimitation, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeping the remaining time here lets the Ready button save it.
                mTimeLimitation = millisUntilFinished;
                updateCountdownText();
            }

            @Override
            public void onFinish() {
                // If time limitation ends, save the remaining time
                CountdownTimerSharedPreferences.saveCurrentRemainingTime(StreetViewMultiplayerActivity.this, mTimeLimitation);

                // Start maps_multiplayer activity
                Intent intent = new Intent(StreetViewMultiplayerActivity.this, MapsMultiplayerActivity.class);
                intent.putExtra("CORRECT_LOCATION", mRandomLocationModel.getLocation());
                // Brings an existing MapsMultiplayerActivity forward instead of stacking a second
                // one, for example when Ready was already pressed.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }.start();
    }

    // Show the remaining time as mm:ss
    private void updateCountdownText() {
        // For example, 125000 ms gives 2 minutes and 5 seconds, shown as 02:05.
        int minutes = (int) (mTimeLimitation / 1000) / 60;
        int seconds = (int) (mTimeLimitation / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        mCountDownText.setText(timeFormatted);
    }
}
