/*
 * Checks that the collection screen lists one row per ISO country code and that only a stored
 * country shows at full opacity. It stores Andorra, builds the screen and reads the alpha of the
 * laid-out rows.
 */
package com.dorvobex.akinori.geoguessmaster.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.akinori.geoguessmaster.R;
import com.dorvobex.akinori.geoguessmaster.helper.CollectionSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Test
    public void listsEveryCountryWithOnlyTheCollectedOneBright() {
        Context context = RuntimeEnvironment.getApplication();
        // Stored before the activity is built, so Andorra is already in the preferences when the
        // list is created.
        CollectionSharedPreferences.addToCollection(context, "Andorra", "Andorra");
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.collection);
        assertEquals(Locale.getISOCountries().length, list.getAdapter().getItemCount());

        // Sorted by English name: Afghanistan, Åland Islands, Albania, ..., Andorra at most eighth.
        list.measure(0, 0);
        // A RecyclerView only creates views for rows inside its bounds. This 4000-pixel-tall
        // layout makes room for the first rows, and Andorra must be among them.
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < 3; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.collection_country_name);
            // The delta of 0 requires exactly 0.2.
            assertEquals(name.getText() + " dimmed", 0.2f, name.getAlpha(), 0);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.collection_country_name);
            if (name.getText().toString().equals("Andorra")) {
                assertEquals(1f, name.getAlpha(), 0);
                return;
            }
        }
        // Reached only if no laid-out row reads Andorra.
        throw new AssertionError("Andorra is not listed");
    }
}
