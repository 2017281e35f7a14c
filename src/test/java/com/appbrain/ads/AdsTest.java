/*
 * Robolectric tests for the ads package, driven through its entry points and checked by captured
 * log text, recorded listener calls and started intents. The checks use helpers from
 * InterstitialControllerTest: idle before assertions, logs for log text, and Recorder, which
 * appends one word per listener call.
 */
package com.appbrain.ads;

import static com.appbrain.ads.InterstitialControllerTest.idle;
import static com.appbrain.ads.InterstitialControllerTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appbrain.ads.InterstitialControllerTest.Recorder;
import com.appbrain.proto.ShowRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Every test ad has key prefix "k", which begins each view key; an empty imageUrl stands for
     * an ad without an image.
     */
    private static AdData ad(String imageUrl) {
        AdData ad = new AdData();
        ad.title = "Title";
        ad.description = "Text";
        ad.keyPrefix = "k";
        ad.imageUrl = imageUrl;
        return ad;
    }

    /**
     * Builds the view for the given space and returns its key, or null when createView gives no
     * result for that size.
     */
    private static String key(AdData ad, BannerRequest request, int width, int height) {
        AdViewResult result = AdViewFactory.create(RuntimeEnvironment.getApplication(), request,
                new AdResponse(ad, false)).createView(width, height);
        return result == null ? null : result.key;
    }

    @Test
    public void registryBringsEventsToTheRegisteredListenerAndIgnoresMinusOne() {
        Recorder listener = new Recorder();
        int id = AdIdRegistry.register(listener);
        for (AdEvent event : AdEvent.values()) {
            AdIdRegistry.reportEvent(id, event);
        }
        idle();
        // Reporting every AdEvent value must yield exactly these four calls, in this order.
        assertEquals("loaded failed closed click ", listener.calls.toString());
        // A null listener isn't registered and gets -1, and reporting to -1 must leave nothing
        // queued on the main looper.
        assertEquals(-1, AdIdRegistry.register(null));
        AdIdRegistry.reportEvent(-1, AdEvent.CREATED);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void viewFactoryFallsBackToTheDefaultFormatAndKeysFormatSizeSourceAndPlacement() {
        AdData text = ad("");
        // An image format without an image, and a format out of range, take the default format.
        assertEquals("k_4097", key(text, new BannerRequest(2, 1, null, null), 320, 50));
        // Keys here end with "_s" plus the source number and then the placement URL-encoded, with
        // the space as %20.
        assertEquals("k_6097_s5_top%20bar", key(ad("/i.png"),
                new BannerRequest(4, 1, new BannerRequest.Source(5), "top bar"), 320, 50));
        // A format without sizes uses size 0; a tall space the fixed format 7; a tiny one none.
        assertEquals("k_5096", key(text, new BannerRequest(1, 1, null, null), 320, 50));
        assertEquals("k_11097", key(text, new BannerRequest(0, 1, null, null), 100, 100));
        assertNull(key(text, new BannerRequest(0, 1, null, null), 50, 10));

        Context context = RuntimeEnvironment.getApplication();
        BannerRequest request = new BannerRequest(0, 0, null, null);
        // A null response, or one without an ad, gives no provider; without an ad but with the
        // flag true, a CustomAdViewProvider comes back.
        assertNull(AdViewFactory.create(context, request, null));
        assertNull(AdViewFactory.create(context, request, new AdResponse(null, false)));
        assertTrue(AdViewFactory.create(context, request, new AdResponse(null, true))
                instanceof CustomAdViewProvider);
    }

    @Test
    public void clickOpensTheUrlTracksOnlyWithTrackClicksReportsAndTellsTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Recorder listener = new Recorder();
        int id = AdIdRegistry.register(listener);
        // An array, so the anonymous container can count its calls.
        int[] told = {0};
        AdContainer container = new AdContainer() {
            public Activity getActivity() { return activity; }
            public int getListenerId() { return id; }
            public void onClicked() { told[0]++; }
        };
        AdData ad = ad("");
        ad.adId = "ad7";
        ad.clickUrl = "https://example.com/app";
        // The first click runs with trackClicks false and the second with it true.
        new AdClickListener(container, ad, "t").onClick(null);
        ad.trackClicks = true;
        new AdClickListener(container, ad, "t").onClick(null);
        idle();

        // Both clicks open the click URL with ACTION_VIEW, whether tracked or not.
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(ad.clickUrl, intent.getDataString());
        }
        // split yields one more piece than there are matches, provided the text doesn't end with
        // the match, since trailing empty strings are dropped. A count of one means only the
        // tracked click logged it.
        assertEquals(1, logs().split("track click on ad ad7").length - 1);
        assertEquals("click click ", listener.calls.toString());
        assertEquals(2, told[0]);
    }

    @Test
    public void clickParamsReadOptionNFromBitNMinus1() {
        // flags, then whether browser and in-app are on
        boolean[][] expected = {{false, false}, {true, false}, {false, true}, {true, true}, {false, false}};
        // Example: flags 3, binary 11, turns both on, while flags 4 sets neither of the two low
        // bits.
        for (int flags = 0; flags < expected.length; flags++) {
            AdClickParams params = new AdClickParams(false, "a", "u", "p", flags);
            assertEquals(expected[flags][0], params.openInBrowser);
            assertEquals(expected[flags][1], params.openInApp);
        }
    }

    @Test
    public void refreshSendsAnEnabledSyncAndTheNextTenSecondsLater() {
        new ScheduleRefreshTask(new ConfigSync()).run();
        // quote is needed because the parentheses in the text would otherwise form a regex group.
        String sent = Pattern.quote("Would send SyncRequest(enabled=true)");
        assertEquals(1, logs().split(sent).length - 1);
        // At 9999 ms the second sync hasn't gone out; one more millisecond reaches the ten-second
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertEquals(1, logs().split(sent).length - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, logs().split(sent).length - 1);
    }

    @Test
    public void showLaunchesTheSpecsAdUnitAndItsCallbackHearsPresentedThenClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        StringBuilder heard = new StringBuilder();
        // AdSpec is created through an empty anonymous subclass.
        new ShowAdTask(activity, new ShowRequest(), new AdSpec("unit-7") { }, new ShowCallback() {
            public void onPresented() { heard.append("presented "); }
            public void onClosed() { heard.append("closed "); }
        }).run();
        assertTrue(logs(), logs().contains("Would launch ad unit-7 on "));
        // The callback must hear presented before closed, each exactly once.
        assertEquals("presented closed ", heard.toString());
    }

    @Test
    public void logMessageTaskLogsItsMessage() {
        new LogMessageTask("sdk message").run();
        // The whole captured log must be exactly the message and one newline.
        assertEquals("sdk message\n", logs());
    }
}
