/*
 * Runs the map-guessing stage of a multiplayer round, with all players sharing one Firebase room
 * node that is found by the stored room name. Each player drops a marker and confirms it, which
 * writes their distance, running total and guessed point into the room. One value listener on the
 * room drives everything after that. When the "guess" child has as many entries as "size", it
 * draws every player's line and legend, shows the distances and clears the guesses, then offers
 * the next round or, after round five, the summary. An optional countdown submits a random guess
 * when it expires. Removing the room's "active" child from any client makes every listener call
 * quitGame.
 */
package com.dorvobex.akinori.geoguessmaster.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorvobex.akinori.geoguessmaster.R;
import com.dorvobex.akinori.geoguessmaster.helper.AdSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.CollectionSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.CountdownTimerSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.PlayerSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.RoundSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.ScoreSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.model.LocationModel;

import java.util.Locale;

public class MapsMultiplayerActivity extends MapsActivity implements GoogleMap.OnMapClickListener, OnMapReadyCallback {

    /**
     * The four tables below are indexed in parallel from 0 to 4, so at most five players fit. The
     * local marker uses the player number minus one, and drawn results use the zero-based order of
     * guesses in the snapshot.
     */
    private static final Float[] MARKER_COLOR_LIST = {BitmapDescriptorFactory.HUE_RED, BitmapDescriptorFactory.HUE_GREEN, BitmapDescriptorFactory.HUE_YELLOW, BitmapDescriptorFactory.HUE_MAGENTA, BitmapDescriptorFactory.HUE_CYAN};
    private static final int[] LINE_COLOR_LIST = {Color.RED, Color.GREEN, Color.YELLOW, Color.MAGENTA, Color.CYAN};
    private static final int[] PLAYER_COLOR_RESOURCE_LIST = {R.id.color_player1, R.id.color_player2, R.id.color_player3, R.id.color_player4, R.id.color_player5};
    private static final int[] PLAYER_NAME_RESOURCE_LIST = {R.id.name_player1, R.id.name_player2, R.id.name_player3, R.id.name_player4, R.id.name_player5};
    private DatabaseReference mThisRoom;
    private TextView mWaitingText;
    private ValueEventListener mListener;
    private TextView mCountDownText;
    private ImageView mTimerBackground;
    private ImageView mLargeBackgroundBlack;
    private int mPlayerNumber; // 1 to 5
    private int mCurrentRound;
    /**
     * Set by the listener once the room's "streetView" child has one entry more than the current
     * round; players other than player 1 may only move on when it is true.
     */
    private boolean mIsNextLocationSet = false;
    private int mNumberOfPlayers;
    /**
     * Milliseconds left on the countdown, refreshed every tick and saved in onStop for the next
     * screen that reads it.
     */
    private long mRemainingTime;
    /**
     * Set on confirm, so the timer's onFinish does not submit a second, random guess after a
     * manual one.
     */
    private boolean mHasDecided = false;
    private boolean mIsTimerSet;
    private TextView mResultText;
    private StringBuilder mResultTexts;
    private StringBuilder mSummaryText;
    private CountDownTimer mCountDownTimer;
    /**
     * Keeps the timer from being restarted on every resume, and tells onDestroy whether
     * mCountDownTimer exists to cancel.
     */
    private boolean mHasTimerStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent the timer defaults to on.
        mIsTimerSet = getIntent().getBooleanExtra("IS_TIMER_SET", true);
        mPlayerNumber = PlayerSharedPreferences.getPlayerNumber(this);
        mCurrentRound = RoundSharedPreferences.getCurrentRound(this);
        mWaitingText = findViewById(R.id.waiting);
        mCountDownText = findViewById(R.id.countdown);
        mTimerBackground = findViewById(R.id.background_timer);
        if (!mIsTimerSet) {
            mCountDownText.setVisibility(View.GONE);
            mTimerBackground.setVisibility(View.GONE);
        }
        mLargeBackgroundBlack = findViewById(R.id.background_black_large);
        mResultText = findViewById(R.id.result);
        mThisRoom = FirebaseDatabase.getInstance().getReference().child(PlayerSharedPreferences.getRoomName(MapsMultiplayerActivity.this));
        // Receives the whole room snapshot once at attach and again after every change to any
        // child, including this client's own writes.
        mListener = mThisRoom.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // "active" is present while the game runs; once it is deleted (back-press confirm,
                // or every player pressing Exit), each client takes the else branch.
                if (dataSnapshot.hasChild("active")) {
                    // Results are built only once every player's guess is present. Firebase
                    // returns whole numbers as Long, hence the cast.
                    if (dataSnapshot.child("guess").getChildrenCount() == (long) dataSnapshot.child("size").getValue()) {
                        mResultTexts = new StringBuilder();
                        // guessCount is the zero-based index into the color and legend tables.
                        // playerCount starts at 1 because Firebase orders children by key, so
                        // "player1".."player5" come in number order and the n-th guess pairs with
                        // round entry "player" + n.
                        int guessCount = 0, playerCount = 1;
                        for (DataSnapshot guess : dataSnapshot.child("guess").getChildren()) {

                            // Reads the latitude and longitude fields that setValue(userGuess)
                            // stored for the LatLng.
                            double latitude = (double) guess.child("latitude").getValue();
                            double longitude = (double) guess.child("longitude").getValue();
                            String playerName = (String) dataSnapshot.child("playerName").child(guess.getKey()).getValue();

                            // Example line: a player named Ana whose round entry is 1234 gives
                            // "Ana is 1234 km away!".
                            mResultTexts.append(playerName + " is " + dataSnapshot.child("round" + mCurrentRound).child("player" + playerCount++).getValue() + " km away!\n");
                            drawPolyLine(new LatLng(latitude, longitude), guessCount);
                            showLegend(playerName, guessCount);

                            guessCount++;
                        }

                        // The number of guesses drives the height of the result panel in
                        // showResult.
                        mNumberOfPlayers = guessCount;
                        showResult();
                        // Clearing the guesses lets the next round's count start from zero. The
                        // write fires this listener again, and that pass then sees too few guesses
                        // to redraw.
                        mThisRoom.child("guess").removeValue();
                        // Rounds run 1 to 5; the fifth shows Summary instead of Next.
                        if (mCurrentRound >= 5) {
                            // Multiplayer game finished; show summary
                            mSummaryText = new StringBuilder();
                            for (DataSnapshot finalScore : dataSnapshot.child("finalScore").getChildren()) {
                                // Firebase hands back whole numbers as Long, so the value is
                                // unboxed and then narrowed to int.
                                int score = (int) (long) finalScore.getValue();
                                mSummaryText.append(dataSnapshot.child("playerName").child(finalScore.getKey()).getValue() + " is " + score + " km away!\n");
                            }
                            mSummaryButton.setVisibility(View.VISIBLE);

                            // playerCount is reused to hold this player's own final score before
                            // it is passed to the record.
                            playerCount = (int) (long) dataSnapshot.child("finalScore").child("player" + mPlayerNumber).getValue();
                            ScoreSharedPreferences.updateRecord(MapsMultiplayerActivity.this, playerCount);
                        } else {
                            mNextButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (dataSnapshot.child("streetView").getChildrenCount() == RoundSharedPreferences.getCurrentRound(MapsMultiplayerActivity.this) + 1) {
                        mIsNextLocationSet = true;
                    }
                    // Each player's Exit in the summary dialog adds one "isGameDone" entry. When
                    // all have, "active" is removed, and that ends the game on every client
                    // through the else branch.
                    if (dataSnapshot.child("isGameDone").getChildrenCount() == (long) dataSnapshot.child("size").getValue()) {
                        mThisRoom.child("active").removeValue();
                    }
                } else {
                    quitGame();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // Starts the map; the map's click listener is this activity's onMapClick.
        startGoogleMap();
    }

    @Override
    public void onResume() {
        if (mIsTimerSet) {
            // Only the first resume starts the timer; later resumes leave the running one alone.
            if (!mHasTimerStarted) {
                mHasTimerStarted = true;
                // Restores the time saved by an earlier onStop, so the countdown continues across
                // screens instead of restarting.
                mRemainingTime = CountdownTimerSharedPreferences.getCurrentRemainingTime(this);
                startTimer();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Preserve the remaining time so it can be restored later
        CountdownTimerSharedPreferences.saveCurrentRemainingTime(this, mRemainingTime);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A finished map screen no longer follows the room or sends a guess when its time runs out.
        mThisRoom.removeEventListener(mListener);
        // The timer is only created when it was started, so an unset timer is never cancelled.
        if (mHasTimerStarted) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // mPreventBack turns true on confirm. From then on, quitting deletes "active", which ends
        // the game for every player.
        if (mPreventBack) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogTheme);
            builder.setTitle("Are you sure you want to quit?");
            builder.setMessage("Other players will be forced to quit as well.");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mThisRoom.child("active").removeValue();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing first keeps a single marker on the map, so only the latest tap counts as the
        // guess.
        mMap.clear();
        mMap.addMarker(
                new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.defaultMarker(MARKER_COLOR_LIST[PlayerSharedPreferences.getPlayerNumber(this) - 1]))
        );
        mUserGuessLm.setLocation(latLng);
        mConfirmButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLayout() {
        // The ad-free layout is chosen by the same preference that keeps ads from loading.
        if (AdSharedPreferences.isAdRemoved(this)) {
            setContentView(R.layout.activity_maps_multiplayer_no_ads);
        } else {
            setContentView(R.layout.activity_maps_multiplayer);
        }
    }

    @Override
    public void onClickConfirmButton() {
        // The three room writes below put the guess last. Because writes from one client keep
        // their order, this player's round distance and total already exist when the guess count
        // completes.
        mHasDecided = true;
        LatLng userGuess = mUserGuessLm.getLocation();
        // The distance is shown to players as kilometres.
        int result = mCorrectLm.calculateDistance(userGuess);
        // Current round of each player
        mThisRoom
                .child("round" + mCurrentRound)
                .child("player" + mPlayerNumber)
                .setValue(result);
        // Multiplayer score
        ScoreSharedPreferences.saveCurrentScore(this, result);
        // The running total is read back after saving, so the room holds the updated multiplayer
        // score.
        mThisRoom
                .child("finalScore")
                .child("player" + mPlayerNumber)
                .setValue(ScoreSharedPreferences.getCurrentScore(this));
        // Guessed location, used to draw every player's result
        mThisRoom
                .child("guess")
                .child("player" + mPlayerNumber)
                .setValue(userGuess);


        CollectionSharedPreferences.addToCollection(this, mCorrectLm.getCountryByLocation(), mUserGuessLm.getCountryByLocation());
        // Removing the click listener freezes the confirmed guess for the rest of the round.
        mMap.setOnMapClickListener(null);
        mConfirmButton.setVisibility(View.GONE);
        mPreventBack = true;
        mWaitingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickNextButton() {
        // Player 1 may always advance; others must wait until the next location is stored in the
        // room.
        if (mPlayerNumber == 1 || mIsNextLocationSet) {
            // Disabling the button stops a second tap from starting the next screen twice.
            mNextButton.setClickable(false);
            // An ad still loading is skipped: its close would never come.
            if (AdSharedPreferences.isAdRemoved(this) || !mInterstitialAd.isLoaded()) {
                Intent intent = new Intent(this, StreetViewMultiplayerActivity.class);
                // CLEAR_TOP returns to an existing StreetViewMultiplayerActivity in the task and
                // closes the screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                mInterstitialAd.show();
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MapsMultiplayerActivity.this, StreetViewMultiplayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            }
        } else {
            showTryAgainDialog();
        }
    }

    @Override
    public void onClickSummaryButton() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MapsMultiplayerActivity.this, R.style.CustomAlertDialogTheme);
        builder.setTitle("Game finished!");
        // mSummaryText is built only in round five, the only round in which this button is made
        // visible.
        builder.setMessage(mSummaryText);
        builder.setCancelable(false);
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the number of "isGameDone" entries is checked, so the stored text itself is
                // never read.
                mThisRoom.child("isGameDone").child("player" + PlayerSharedPreferences.getPlayerNumber(MapsMultiplayerActivity.this)).setValue("true");
                mWaitingText.setVisibility(View.VISIBLE);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The message view exists only after show, which is why styling follows it.
        TextView textView = alertDialog.findViewById(android.R.id.message);

        textView.setTextSize(20);
        textView.setLineSpacing(1.2f, 1.2f);
    }

    private void showResult() {
        // The panel grows 30 dp per player, from 120 dp for two up to 210 dp for five. A single
        // player matches no case and keeps the layout's height.
        switch (mNumberOfPlayers) {
            case 2:
                mLargeBackgroundBlack.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
                break;
            case 3:
                mLargeBackgroundBlack.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
                break;
            case 4:
                mLargeBackgroundBlack.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
                break;
            case 5:
                mLargeBackgroundBlack.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
                break;
        }
        // requestLayout applies the height change made through the layout params.
        mLargeBackgroundBlack.requestLayout();

        mWaitingText.setVisibility(View.GONE);
        mTimerBackground.setVisibility(View.GONE);
        mCountDownText.setVisibility(View.GONE);
        mBackButton.setVisibility(View.GONE);
        mBackgroundBlack.setVisibility(View.GONE);
        mLargeBackgroundBlack.setVisibility(View.VISIBLE);
        mResultText.setVisibility(View.VISIBLE);
        mResultText.setText(mResultTexts.toString());
    }

    private void showLegend(String playerName, int guessCount) {
        // The legend slot follows the guess order, so its color matches that player's line and
        // marker.
        ImageView imageView = findViewById(PLAYER_COLOR_RESOURCE_LIST[guessCount]);
        imageView.setVisibility(View.VISIBLE);
        TextView nameView = findViewById(PLAYER_NAME_RESOURCE_LIST[guessCount]);
        nameView.setText(playerName);
        nameView.setVisibility(View.VISIBLE);
    }

    /**
     * Draws a straight line from the answer to one guess, a marker on the guess in the matching
     * color, and a blue marker on the answer. The blue marker is added once per player at the same
     * spot.
     */
    private void drawPolyLine(LatLng userGuessLatLng, int guessCount) {
        PolylineOptions lineOptions = new PolylineOptions();
        lineOptions.add(mCorrectLm.getLocation());
        lineOptions.add(userGuessLatLng);
        lineOptions.color(LINE_COLOR_LIST[guessCount]);
        lineOptions.geodesic(false);
        lineOptions.startCap(new RoundCap());
        lineOptions.width(20);
        lineOptions.jointType(JointType.BEVEL);
        mMap.addPolyline(lineOptions);

        mMap.addMarker(
                new MarkerOptions()
                        .position(userGuessLatLng)
                        .icon(BitmapDescriptorFactory.defaultMarker(MARKER_COLOR_LIST[guessCount]))
        ).showInfoWindow();

        mMap.addMarker(
                new MarkerOptions()
                        .position(mCorrectLm.getLocation())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
        );

    }

    private void showTryAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MapsMultiplayerActivity.this, R.style.CustomAlertDialogTheme);
        builder.setTitle("Please try again.");
        builder.setMessage("The first player must load the next Street View first. Please wait and try again.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    @Override
    public void quitGame() {
        // The listener is removed before deleting the room. Otherwise the deletion would fire
        // onDataChange without "active" and call quitGame again.
        mThisRoom.removeEventListener(mListener);
        mThisRoom.removeValue();
        super.quitGame();
    }

    private void startTimer() {
        // Ticks every second, counting down from the restored remaining time.
        mCountDownTimer = new CountDownTimer(mRemainingTime, 1000) {
            public void onTick(long millisUntilFinished) {
                mRemainingTime = millisUntilFinished;
                updateCountdownText();
            }

            public void onFinish() {
                // Without a confirmed guess, time running out submits a random one, so the room
                // still reaches a full guess count.
                if (!mHasDecided) {
                    setRandomLocation();
                }
            }
        }.start();
    }

    private void updateCountdownText() {
        // Example: 125000 ms is 125 s, which gives 2 minutes and 5 seconds and shows "02:05".
        int minutes = (int) (mRemainingTime / 1000) / 60;
        int seconds = (int) (mRemainingTime / 1000) % 60;

        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        mCountDownText.setText(timeLeftFormatted);
    }

    private void setRandomLocation() {
        LocationModel locationModel = new LocationModel(this);
        LatLng randomLocationLatLng = locationModel.generateRandomStreetView();
        mMap.clear();

        // Time is up: place a random guess for this player
        mMap.addMarker(
                new MarkerOptions()
                        .position(randomLocationLatLng)
                        .icon(BitmapDescriptorFactory.defaultMarker(MARKER_COLOR_LIST[PlayerSharedPreferences.getPlayerNumber(this) - 1])));
        mUserGuessLm.setLocation(randomLocationLatLng);
        // Goes through the normal confirm path, so the random point is written to the room like
        // any guess.
        onClickConfirmButton();
    }
}
