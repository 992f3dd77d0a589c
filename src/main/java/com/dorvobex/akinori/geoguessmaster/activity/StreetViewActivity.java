/*
 * Shows a random outdoor Street View panorama for the current round and, on Ready, passes its
 * position to MapsActivity as the correct answer. onCreate loads ads unless they are removed,
 * calls saveCurrentRound before showing the round, and shows the running score. The panorama is
 * requested here for every class except StreetViewMultiplayerActivity, which calls startStreetView
 * itself. If a point has no panorama, the change listener keeps drawing new random points until
 * one with links appears. quitGame resets score and round and finishes, after an interstitial when
 * one is loaded.
 */
package com.dorvobex.akinori.geoguessmaster.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewSource;
import com.dorvobex.akinori.geoguessmaster.R;
import com.dorvobex.akinori.geoguessmaster.helper.AdSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.GameSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.RoundSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.helper.ScoreSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.model.LocationModel;

public class StreetViewActivity extends BaseActivity implements OnStreetViewPanoramaReadyCallback {

    TextView mCurrentScoreText;
    ImageButton mReadyButton;
    TextView mWaitingText;
    InterstitialAd mInterstitialAd;
    AdView mAdView;
    /**
     * The model is built with the activity as its context at field initialisation. It holds the
     * answer location that Ready sends on.
     */
    LocationModel mRandomLocationModel = new LocationModel(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout();
        // Both ad objects exist only when ads are not removed. Code that uses mInterstitialAd
        // checks isAdRemoved first, so its null value is never touched.
        if (!AdSharedPreferences.isAdRemoved(this)) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        RoundSharedPreferences.saveCurrentRound(this);
        TextView currentRoundText = findViewById(R.id.current_round);
        currentRoundText.setText(getString(R.string.current_round, RoundSharedPreferences.getCurrentRound(this)));
        mCurrentScoreText = findViewById(R.id.current_score);
        mWaitingText = findViewById(R.id.waiting);

        mReadyButton = findViewById(R.id.ready_button);
        mReadyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReadyButton();
            }
        });

        String currentScoreText = getString(R.string.current_score, ScoreSharedPreferences.getCurrentScore(this));
        mCurrentScoreText.setText(currentScoreText);
        // The multiplayer screen starts Street View itself, once player 1's location is known.
        if (!(this instanceof StreetViewMultiplayerActivity)) {
            startStreetView();
        }
    }

    @Override
    public void onResume() {
        // The Ready button is disabled on click to stop a double launch, so it is re-enabled when
        // the screen returns.
        mReadyButton.setClickable(true);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StreetViewActivity.this, R.style.CustomAlertDialogTheme);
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
    }

    @Override
    public void onStreetViewPanoramaReady(final StreetViewPanorama streetViewPanorama) {

        streetViewPanorama.setStreetNamesEnabled(false);

        mRandomLocationModel.setLocation(mRandomLocationModel.generateRandomStreetView());
        // Asks for the nearest outdoor panorama within 100000 metres of the random point.
        streetViewPanorama.setPosition(mRandomLocationModel.getLocation(), 100000, StreetViewSource.OUTDOOR);

        streetViewPanorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
            @Override
            public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                // A null location or null links means no panorama was found near the point, so the
                // else branch retries with a new random one.
                if (streetViewPanoramaLocation != null && streetViewPanoramaLocation.links != null) {
                    // Stores the panorama's own position rather than the random point, so the
                    // answer is the place actually shown.
                    mRandomLocationModel.setLocation(streetViewPanorama.getLocation().position);

                    mWaitingText.setVisibility(View.GONE);
                    mReadyButton.setVisibility(View.VISIBLE);

                    mRandomLocationModel.getCountryByLocation();
                } else {
                    // The waiting text stays up while retries run, and Ready stays hidden until a
                    // panorama loads.
                    mWaitingText.setVisibility(View.VISIBLE);
                    mRandomLocationModel.setLocation(mRandomLocationModel.generateRandomStreetView());
                    streetViewPanorama.setPosition(mRandomLocationModel.getLocation(), 100000, StreetViewSource.OUTDOOR);
                }
            }
        });

    }

    public void setLayout() {
        if (AdSharedPreferences.isAdRemoved(this)) {
            setContentView(R.layout.activity_street_view_no_ads);
        } else {
            setContentView(R.layout.activity_street_view);
        }
    }

    public void startStreetView() {
        // Uses the platform fragment manager; the fragment must be in whichever layout setLayout
        // chose.
        StreetViewPanoramaFragment streetViewPanoramaFragment = (StreetViewPanoramaFragment) getFragmentManager().findFragmentById(R.id.street_view);
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);
    }

    public void onClickReadyButton() {
        mReadyButton.setClickable(false);
        Intent intent = new Intent(this, MapsActivity.class);
        // The LatLng travels as a Parcelable extra under "CORRECT_LOCATION".
        intent.putExtra("CORRECT_LOCATION", mRandomLocationModel.getLocation());
        startActivity(intent);
    }

    public void quitGame() {
        ScoreSharedPreferences.resetScore(this);
        RoundSharedPreferences.resetRound(this);
        GameSharedPreferences.finishGame(this);
        // isAdRemoved is checked first, so the ad object is only queried when it was created. An
        // ad still loading is skipped, so finishing never waits on it.
        if (AdSharedPreferences.isAdRemoved(this) || !mInterstitialAd.isLoaded()) {
            finish();
        } else {
            // With a loaded ad, the screen finishes only after the interstitial is closed.
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }
}
