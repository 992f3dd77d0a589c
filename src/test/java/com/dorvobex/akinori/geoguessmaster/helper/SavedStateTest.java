/*
 * Checks the preference helpers one at a time, each test starting from preferences at their
 * defaults.
 */
package com.dorvobex.akinori.geoguessmaster.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void scoreAddsUpAndOnlyALowerScoreBecomesTheRecord() {
        // Saving adds to the current score instead of replacing it: 300 and then 45 gives 345.
        ScoreSharedPreferences.saveCurrentScore(mContext, 300);
        ScoreSharedPreferences.saveCurrentScore(mContext, 45);
        assertEquals(345, ScoreSharedPreferences.getCurrentScore(mContext));
        ScoreSharedPreferences.resetScore(mContext);
        assertEquals(0, ScoreSharedPreferences.getCurrentScore(mContext));

        // With no record saved, the record reads 40075.
        assertEquals(40075, ScoreSharedPreferences.getRecord(mContext));
        // Only a lower distance replaces the record: 40075 leaves it as it is, 500 replaces it,
        // and 900 is refused, so 500 remains.
        ScoreSharedPreferences.updateRecord(mContext, 40075);
        ScoreSharedPreferences.updateRecord(mContext, 500);
        ScoreSharedPreferences.updateRecord(mContext, 900);
        assertEquals(500, ScoreSharedPreferences.getRecord(mContext));
    }

    @Test
    public void roundCountsFromOneAndResets() {
        assertEquals(0, RoundSharedPreferences.getCurrentRound(mContext));
        // Each call adds one round, counting up from 0.
        RoundSharedPreferences.saveCurrentRound(mContext);
        RoundSharedPreferences.saveCurrentRound(mContext);
        assertEquals(2, RoundSharedPreferences.getCurrentRound(mContext));
        RoundSharedPreferences.resetRound(mContext);
        assertEquals(0, RoundSharedPreferences.getCurrentRound(mContext));
    }

    @Test
    public void countryIsCollectedOnlyWhenGuessAndAnswerMatch() {
        // Two different names collect neither country; a country is collected only when both names
        // match.
        CollectionSharedPreferences.addToCollection(mContext, "Japan", "Brazil");
        assertFalse(CollectionSharedPreferences.isCollected(mContext, "Japan"));
        assertFalse(CollectionSharedPreferences.isCollected(mContext, "Brazil"));
        CollectionSharedPreferences.addToCollection(mContext, "Japan", "Japan");
        assertTrue(CollectionSharedPreferences.isCollected(mContext, "Japan"));
    }

    @Test
    public void launchesAreCountedAndAPlayerIsPlayerOneUntilANumberIsSaved() {
        LaunchSharedPreferences.countLaunch(mContext);
        LaunchSharedPreferences.countLaunch(mContext);
        assertEquals(2, LaunchSharedPreferences.getLaunchCount(mContext));
        // With no number saved the player counts as player 1, and with no room saved the room name
        // is null.
        assertEquals(1, PlayerSharedPreferences.getPlayerNumber(mContext));
        assertNull(PlayerSharedPreferences.getRoomName(mContext));
    }
}
