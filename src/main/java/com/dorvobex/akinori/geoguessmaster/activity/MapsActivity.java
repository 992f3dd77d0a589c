/*
 * The single-player guessing step. onCreate picks the layout by the ad setting, reads the correct
 * LatLng from the "CORRECT_LOCATION" extra and loads the map asynchronously. onMapReady then
 * enables taps, and each tap replaces the guess marker and shows Confirm. Confirm scores the round
 * once, disables taps and shows Next, or Summary from round 5 on. Next, Exit and a confirmed Yes
 * on Back all leave through startClearTop, showing the interstitial first only when one is already
 * loaded.
 */
package com.dorvobex.akinori.geoguessmaster.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorvobex.akinori.geoguessmaster.R;
import com.dorvobex.akinori.geoguessmaster.helper.AdSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.CollectionSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.GameSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.RoundSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.ScoreSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.model.LocationModel;

/**
 * Single-player map screen. The player taps a guess and confirms it; the distance to the answer
 * from the street view screen is added to the score.
 */
public class MapsActivity extends BaseActivity implements GoogleMap.OnMapClickListener, OnMapReadyCallback {

    /**
     * Null until onMapReady; onMapClick and the Confirm button, which appears only after a tap,
     * both rely on it being set.
     */
    GoogleMap mMap;
    /**
     * Built at field initialisation with this activity as its context; its point is only filled in
     * by onCreate from the intent.
     */
    LocationModel mCorrectLm = new LocationModel(this);
    /**
     * Holds the latest tapped point. Confirm reads it, and Confirm is only visible after at least
     * one tap.
     */
    LocationModel mUserGuessLm = new LocationModel(this);
    Button mConfirmButton;
    Button mNextButton;
    Button mSummaryButton;
    Button mBackButton;
    ImageView mBackgroundBlack;
    private TextView mResultText;
    // Set once the guess is confirmed: Back then asks before quitting.
    boolean mPreventBack = false;
    /**
     * Shown before leaving only when it has already loaded; nothing waits for loading to finish.
     */
    InterstitialAd mInterstitialAd;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must run before the findViewById calls below.
        setLayout();
        // Without ads, mInterstitialAd stays null, as in StreetViewActivity.
        if (!AdSharedPreferences.isAdRemoved(this)) {
            mAdView = findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // The answer comes from the launching screen as a Parcelable LatLng under the
        // "CORRECT_LOCATION" key.
        mCorrectLm.setLocation(getIntent().getParcelableExtra("CORRECT_LOCATION"));
        mBackgroundBlack = findViewById(R.id.background_black);
        mResultText = findViewById(R.id.result);

        mConfirmButton = findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConfirmButton();
            }
        });
        mNextButton = findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNextButton();
            }
        });
        mSummaryButton = findViewById(R.id.summary_button);
        mSummaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSummaryButton();
            }
        });
        mBackButton = findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen Back button takes the same path as the hardware key; it is hidden
                // once the guess is confirmed.
                onBackPressed();
            }
        });

        // The map loads asynchronously, and taps are ignored until onMapReady registers the click
        // listener.
        startGoogleMap();
    }

    @Override
    public void onBackPressed() {
        // After confirming, Yes runs quitGame, which resets the game; No only lets the dialog
        // close, with nothing changed.
        if (mPreventBack) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogTheme);
            builder.setTitle("Are you sure you want to quit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    quitGame();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            // Before a guess is confirmed, Back returns to the street view.
            super.onBackPressed();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing first keeps a single guess marker on the map.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(latLng));
        mUserGuessLm.setLocation(latLng);
        // Confirm appears on the first tap and stays visible through later taps, which only move
        // the guess.
        mConfirmButton.setVisibility(View.VISIBLE);
    }

    public void setLayout() {
        // The same flag is read again wherever an ad would be shown, so layout and ad handling
        // follow one setting.
        if (AdSharedPreferences.isAdRemoved(this)) {
            setContentView(R.layout.activity_maps_no_ads);
        } else {
            setContentView(R.layout.activity_maps);
        }
    }

    public void startGoogleMap() {
        // The layout must hold a MapFragment with id map, found through the framework fragment
        // manager.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    public void onClickConfirmButton() {
        LatLng userGuess = mUserGuessLm.getLocation();
        // This is the distance from the answer to the guess in whole kilometres: answer 0,0 and
        // guess 0,90 gives 10008.
        int result = mCorrectLm.calculateDistance(userGuess);
        ScoreSharedPreferences.saveCurrentScore(this, result);
        // Both countries come from the geocoder, the answer's first, and each is "" when none is
        // found.
        CollectionSharedPreferences.addToCollection(this, mCorrectLm.getCountryByLocation(), mUserGuessLm.getCountryByLocation());

        // A red line joins the answer and the guess, then a blue marker marks the answer, while
        // the guess keeps the default marker from onMapClick.
        mMap.addPolyline(new PolylineOptions().add(mCorrectLm.getLocation()).add(userGuess).color(Color.RED).width(20));
        mMap.addMarker(new MarkerOptions()
                .position(mCorrectLm.getLocation())
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
        // Clicks are disabled so the guess cannot change after it is scored.
        mMap.setOnMapClickListener(null);
        mPreventBack = true;

        mConfirmButton.setVisibility(View.GONE);
        mBackButton.setVisibility(View.GONE);
        mBackgroundBlack.setVisibility(View.VISIBLE);
        // For example, a result of 1234 shows "You are 1234 km away!".
        mResultText.setText("You are " + result + " km away!");
        mResultText.setVisibility(View.VISIBLE);
        // Round 5 is the last round.
        if (RoundSharedPreferences.getCurrentRound(this) >= 5) {
            mSummaryButton.setVisibility(View.VISIBLE);
        } else {
            mNextButton.setVisibility(View.VISIBLE);
        }
    }

    public void onClickNextButton() {
        // This blocks a second launch while the ad is showing.
        mNextButton.setClickable(false);
        // The ad-removed check comes first, so isLoaded is never reached on the null ad. An ad
        // that is still loading is skipped.
        if (AdSharedPreferences.isAdRemoved(this) || !mInterstitialAd.isLoaded()) {
            startClearTop(StreetViewActivity.class);
        } else {
            mInterstitialAd.show();
            // The listener set after show starts the next round only once the ad is closed.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startClearTop(StreetViewActivity.class);
                }
            });
        }
    }

    public void onClickSummaryButton() {
        int score = ScoreSharedPreferences.getCurrentScore(this);
        // The record is updated before it is read, so the dialog's Record already includes this
        // game's total.
        ScoreSharedPreferences.updateRecord(this, score);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogTheme);
        builder.setTitle("Game finished!");
        builder.setMessage("Total: " + score + " km\nRecord: " + ScoreSharedPreferences.getRecord(this) + " km");
        // Not cancelable: Back and outside taps leave it open, so Exit is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitGame();
            }
        });
        builder.show();
    }

    public void quitGame() {
        // Score, round and game state are reset before leaving, as in StreetViewActivity.
        ScoreSharedPreferences.resetScore(this);
        RoundSharedPreferences.resetRound(this);
        // finishGame stores is_game_finished as true in the "Game" preferences.
        GameSharedPreferences.finishGame(this);
        // Same order as in onClickNextButton: the flag check guards against the null ad.
        if (AdSharedPreferences.isAdRemoved(this) || !mInterstitialAd.isLoaded()) {
            startClearTop(MainActivity.class);
        } else {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // CLEAR_TOP finishes the game screens above the menu when the menu is on the
                    // back stack.
                    startClearTop(MainActivity.class);
                }
            });
        }
    }

    /**
     * CLEAR_TOP finishes the screens above the one started, this one included.
     */
    private void startClearTop(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
