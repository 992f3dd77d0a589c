/*
 * The app's menu: onCreate wires three buttons through openOnClick, each starting its own screen
 * with a plain intent. The menu is not finished, so it stays on the back stack below that screen.
 */
package com.dorvobex.akinori.geoguessmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvobex.akinori.geoguessmaster.R;

/**
 * The menu: single player, multiplayer and the collection.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        openOnClick(R.id.single_player_button, StreetViewActivity.class);
        openOnClick(R.id.multiplayer_button, MultiplayerActivity.class);
        openOnClick(R.id.collection_button, CollectionActivity.class);
    }

    /**
     * activityClass is final so the anonymous listener can capture it, and every click on the
     * button starts that screen again.
     */
    private void openOnClick(int buttonId, final Class<?> activityClass) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, activityClass));
            }
        });
    }
}
