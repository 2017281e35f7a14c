/*
 * Checks that Back on TimeActivity shows the exit interstitial only for users without premium, by
 * counting the matching AppBrain log lines. With premium, Back only finishes the activity.
 */
package com.veltavo.worldtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExitInterstitialTest {
    private static long exitShows() {
        // Runs posted work first so any show has logged before the count; since the log persists,
        // the count is cumulative across the test.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("AppBrain").stream()
                .filter(item -> item.msg.startsWith("Would show interstitial exit")).count();
    }

    @Test
    public void backShowsTheExitInterstitialOnlyWithoutPremium() {
        TimeActivity activity = Robolectric.buildActivity(TimeActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
        prefs.edit().putBoolean("premium", true).commit();
        activity.onBackPressed();
        assertEquals(0, exitShows());
        assertTrue(activity.isFinishing());

        prefs.edit().putBoolean("premium", false).commit();
        // The same activity, which is already finishing, still asks for the interstitial once
        // premium is cleared.
        activity.onBackPressed();
        assertEquals(1, exitShows());
    }
}
