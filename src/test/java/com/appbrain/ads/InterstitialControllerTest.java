/*
 * Robolectric tests that drive InterstitialController through preload, show and dismissal, and
 * check the order of events and the messages logged under the "AppBrain" tag. Every listener event
 * and the controller's own callback append a word to the shared Recorder, so one string assertion
 * checks both order and count. Posted work runs only when a test idles or advances the main
 * looper, which lets each test check state before and after that work runs. ShowPolicy.allowed is
 * static and is reset after every test.
 */
package com.appbrain.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appbrain.AdEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InterstitialControllerTest {
    /** Records the callbacks it gets, in order. */
    static final class Recorder implements AdEventListener {
        /**
         * Each event adds its name and a space, so the whole string lists the events in the order
         * they arrived; tests clear it with setLength(0) between phases.
         */
        final StringBuilder calls = new StringBuilder();

        public void onLoaded() { calls.append("loaded "); }
        public void onFailed() { calls.append("failed "); }
        public void onClosed() { calls.append("closed "); }
        public void onPresented() { calls.append("presented "); }
        public void onClick() { calls.append("click "); }
    }

    /**
     * Runs everything now due on the paused main looper; events the controller posts are not
     * recorded until this runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins every message logged under "AppBrain" so far, one per line. ShadowLog keeps messages
     * for the whole test, so a contains-check also matches messages from earlier phases.
     */
    static String logs() {
        StringBuilder all = new StringBuilder();
        ShadowLog.getLogsForTag("AppBrain").forEach(item -> all.append(item.msg).append('\n'));
        return all.toString();
    }

    private final Recorder outer = new Recorder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    // The throttles are shared by key across controllers, so each test has its own key.
    private InterstitialController controller(String key) {
        // The callback lambda writes into the same record as the listener, so its calls show up
        // among the events in order.
        return new InterstitialController(new InterstitialRequest(key, null), null, outer,
                () -> outer.calls.append("callback "), true);
    }

    @After
    public void allow() {
        // The refusal test sets this static flag to false, and restoring it here keeps that
        // refusal from reaching later tests.
        ShowPolicy.allowed = true;
    }

    @Test
    public void preloadedShowThenReuseWithoutPreloadPreloadsAgainAtDismissal() {
        InterstitialController c = controller("a");
        c.preload(activity);
        idle();
        assertEquals("loaded ", outer.calls.toString());
        assertTrue(c.show(activity, null, 1, null));
        // A second show before the looper has run is refused while the first one is still showing.
        // It still adds a "callback " of its own, which is why two appear in the record.
        assertFalse(c.show(activity, null, 1, null));
        idle();
        assertEquals("loaded presented closed callback callback ", outer.calls.toString());
        assertTrue(logs().contains("Interstitial is already showing."));

        outer.calls.setLength(0);
        assertTrue(c.show(activity, null, 1, null));
        idle();
        // This show was not preceded by a preload, so a "loaded" appears right after "closed": the
        // controller starts a preload when the interstitial is dismissed.
        assertEquals("loaded presented closed loaded callback ", outer.calls.toString());
        assertTrue(logs().contains("params: null,"));
        assertTrue(logs().contains("params: not_preloaded,"));
        assertTrue(logs().contains("reused unpreloaded, forcing preload now."));
    }

    @Test
    public void showWithoutPreloadRunsAPreloadPendingAtDismissal() {
        InterstitialController c = controller("b");
        // Show succeeds with nothing preloaded, and a preload requested while it is up is held
        // until close, so "loaded" comes after "closed" and the forced preload is never logged.
        assertTrue(c.show(activity, null, 1, null));
        c.preload(activity);
        idle();
        assertEquals("loaded presented closed loaded callback ", outer.calls.toString());
        assertTrue(logs().contains("preload is scheduled for when interstitial is closed."));
        assertFalse(logs().contains("forcing preload"));

        outer.calls.setLength(0);
        assertTrue(c.show(activity, null, 1, null));
        idle();
        assertEquals("presented closed callback ", outer.calls.toString());
        // Splitting on the phrase and subtracting one counts how often it occurs. It appears once,
        // so the second show used the pending preload.
        assertEquals(1, logs().split("not yet preloaded").length - 1);
    }

    @Test
    public void refusedPreloadsWaitAGrowingDelayThenTheScheduledRetryLoads() {
        InterstitialController c = controller("c");
        ShowPolicy.allowed = false;
        c.preload(activity);
        // Advancing the clock one second between the two refused preloads lets the second refusal
        // see the delay grow, up to the 2.0 s that is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.preload(activity);
        ShowPolicy.allowed = true;

        assertFalse(c.show(activity, null, 1, null));
        // A preload made while the retry is still scheduled only logs "still preloading"; the
        // record ends with a single "loaded".
        c.preload(activity);
        assertFalse(c.show(activity, null, 1, null));
        // At 1999 ms nothing has loaded yet, and one more millisecond fires the scheduled retry.
        // The retry therefore lands exactly 2000 ms after these calls, matching the logged delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals("failed failed callback callback ", outer.calls.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("failed failed callback callback loaded ", outer.calls.toString());
        assertTrue(logs().contains("Interstitial will be ready again in 2.0 sec."));
        assertTrue(logs().contains("Scheduling preload in 2.0 sec."));
        assertTrue(logs().contains("Interstitial is still preloading."));
        // The success cleared the key: the next show needs no wait.
        assertTrue(c.show(activity, null, 1, null));
    }

    @Test
    public void aListenerThatIsNotTheControllersIsIgnored() {
        InterstitialController c = controller("d");
        assertTrue(c.show(activity, null, 1, null));
        // This wrapper is built on the controller but is not the listener the controller holds, so
        // all five of its events are dropped. The record is that of a plain show, and no state
        // error is logged.
        ListenerWrapper stale = new ListenerWrapper(c);
        stale.onLoaded();
        stale.onFailed();
        stale.onPresented();
        stale.onClick();
        stale.onClosed();
        idle();
        assertEquals("loaded presented closed callback ", outer.calls.toString());
        assertFalse(logs().contains("Unexpected state"));
    }
}
