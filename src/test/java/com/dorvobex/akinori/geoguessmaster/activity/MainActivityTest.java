/*
 * Checks that the manifest's launcher intent targets MainActivity and that each menu button asks
 * to start its screen. Under Robolectric the intents are only recorded, not run.
 */
package com.dorvobex.akinori.geoguessmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dorvobex.akinori.geoguessmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheMenuWhoseButtonsOpenEachScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        activity.findViewById(R.id.single_player_button).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees the one
        // from the click just before it.
        assertEquals(StreetViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.multiplayer_button).performClick();
        assertEquals(MultiplayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.collection_button).performClick();
        assertEquals(CollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
