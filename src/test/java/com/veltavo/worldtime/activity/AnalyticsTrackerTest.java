/*
 * Checks the hits the analytics tracker logs under the "GoogleAnalytics" tag, each a string of
 * URL-style parameters. One test uses the real activity lifecycle; the other reaches into the
 * tracker's private start-time map and moves the starts back by known amounts, which places each
 * duration in a chosen bucket.
 */
package com.veltavo.worldtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Lifecycle timings sent through the analytics stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    private static List<ShadowLog.LogItem> hits() {
        return ShadowLog.getLogsForTag("GoogleAnalytics");
    }

    /**
     * Each given parameter must appear in the message of the hit at that index; on failure the
     * whole hit is shown.
     */
    private static void assertHit(int index, String... params) {
        String msg = hits().get(index).msg;
        for (String param : params) {
            assertTrue(msg, msg.contains(param));
        }
    }

    @Test
    public void lifecycleSendsResumePauseThenCreateDestroyEvent() {
        ActivityController<TimeActivity> controller = Robolectric.buildActivity(TimeActivity.class).setup();
        controller.pause();
        assertEquals(1, hits().size());
        // Pausing right after setup gives a resume-to-pause time close to zero, which falls in the
        // lowest bucket.
        assertHit(0, "&t=event", "&ec=Duration", "&ea=ResumePause", "&el=0..2");

        controller.stop().destroy();
        assertEquals(2, hits().size());
        // Only the presence of a label is checked here, not which bucket it holds.
        assertHit(1, "&t=event", "&ec=Duration", "&ea=CreateDestroy", "&el=");
    }

    @SuppressWarnings("unchecked")
    @Test
    public void durationsFallIntoBucketsByWholeSeconds() throws Exception {
        AnalyticsTracker tracker = new AnalyticsTracker(RuntimeEnvironment.getApplication(), "UA-1", "WorldTime");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Field field = AnalyticsTracker.class.getDeclaredField("mTimings");
        field.setAccessible(true);
        Map<String, Long> timings = (Map<String, Long>) field.get(tracker);
        // Half a second inside each whole second, so the test's own run time can't cross an edge.
        long[] millis = {400, 2500, 3500, 80500, 81500};
        String[] buckets = {"&el=0..2", "&el=0..2", "&el=2..4", "&el=60..80", "&el=80.."};
        for (int i = 0; i < millis.length; i++) {
            long ms = millis[i];
            tracker.startCreate(activity);
            // Moving every stored start back by ms makes endCreate measure about ms. Whole seconds
            // go in &ev and pick the bucket: 2500 gives 2, which falls in 0..2; 3500 gives 3, in
            // 2..4; 80500 gives 80, still in 60..80; 81500 gives 81, in 80... So each range
            // includes its upper edge.
            timings.replaceAll((key, start) -> start - ms);
            tracker.endCreate(activity);
            assertHit(i, buckets[i], "&ev=" + ms / 1000);
        }
        // An end with no start sends nothing.
        tracker.endCreate(activity);
        // The count is still five, so the unmatched endCreate added no hit.
        assertEquals(millis.length, hits().size());
    }
}
