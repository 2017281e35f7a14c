/*
 * Tests the main TimeActivity screen: the brightness menu cycle and its ad, pinch, fling and drag
 * on the globe, the colour picker, the ticker that rolls to the clock, and stopping posted work on
 * stop. State is read back from the shared "prefs" file and, by reflection, from the globe
 * renderer's private fields. Time moves only when the test idles or advances the main looper.
 */
package com.veltavo.worldtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MotionEvent;

import com.veltavo.worldtime.R;
import com.veltavo.worldtime.ui.GlobeRenderer;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The same preference file the activity reads, so values written here change how the activity
     * behaves.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Test
    public void brightnessCyclesLevelWindowAndMenu() {
        TimeActivity activity = Robolectric.buildActivity(TimeActivity.class).setup().get();
        // The level starts at 75.
        for (int level : new int[] {100, 50, 75}) {
            shadowOf(activity).clickMenuItem(R.id.brightness);
            assertEquals(level, prefs.getInt("bright", 0));
            assertEquals(level / 100f, activity.getWindow().getAttributes().screenBrightness, 0);
            for (boolean premium : new boolean[] {false, true}) {
                prefs.edit().putBoolean("premium", premium).commit();
                Menu menu = new RoboMenu(activity);
                activity.onCreateOptionsMenu(menu);
                assertEquals("Brightness " + level + "%", menu.findItem(R.id.brightness).getTitle().toString());
                // The Go Premium item is in the menu only when premium is false.
                assertEquals(!premium, menu.findItem(R.id.goPremium) != null);
            }
            // Premium is cleared again so the next brightness click runs as a user without
            // premium.
            prefs.edit().putBoolean("premium", false).commit();
        }
    }

    @Test
    public void brightnessShowsInterstitialOnlyWithoutPremium() {
        TimeActivity activity = Robolectric.buildActivity(TimeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.brightness);
        List<ShadowLog.LogItem> shown = ShadowLog.getLogsForTag("GoogleAds");
        // Without premium, one brightness click logs exactly one GoogleAds line. Because the log
        // persists, the count staying at 1 below shows that the premium activity logged none.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).msg.contains("ca-app-pub-0000000000000000/0000000000"));

        prefs.edit().putBoolean("premium", true).commit();
        activity = Robolectric.buildActivity(TimeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.brightness);
        assertEquals(1, ShadowLog.getLogsForTag("GoogleAds").size());
    }

    /** A touch of one finger per x, y pair, pointer ids from 0. */
    private static MotionEvent touch(int action, long time, float... xy) {
        // One pointer per x, y pair, with ids 0, 1 and so on; an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Down time 0, no meta or button state, unit precision, device 0, no edge flags, from the
        // touchscreen.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static float field(TimeActivity activity, String name) {
        // Reads a private float field of the globe's renderer by name.
        return ReflectionHelpers.getField(activity.globe.renderer, name);
    }

    @Test
    public void pinchZoomsWithinBoundsFlingSpinsAndDragTurnsTheGlobe() {
        TimeActivity activity = Robolectric.buildActivity(TimeActivity.class).setup().get();
        // Two fingers on a horizontal line about x = 160; the pinch starts once the span has
        // grown past the slop, at 400 pixels.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 60, 250));
        // The pointer index sits in the high bits of the action, so this is the second finger
        // going down.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 60, 250, 260, 250));
        float[] spans = {400, 180, 720, 540};
        // Each move scales zoom by the ratio of the new span to the previous one, with a floor.
        // For example, 180 / 400 gives 0.45, which is held at 0.5; then 0.5 × 720 / 180 = 2; then
        // 2 × 540 / 720 = 1.5.
        float[] zooms = {1, 0.5f, 2, 1.5f};
        for (int i = 0; i < spans.length; i++) {
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20 + 10 * i,
                    160 - spans[i] / 2, 250, 160 + spans[i] / 2, 250));
            assertEquals(zooms[i], field(activity, "zoom"), 1e-4);
        }
        // Cancel ends the pinch, so the next down starts a one-finger gesture with zoom left at
        // 1.5.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 60, 70, 250, 610, 250));

        // 20 pixels every 10 ms is 2000 px/s.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1000, 60, 250));
        for (int i = 1; i <= 5; i++)
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1000 + 10 * i, 60 + 20 * i, 250));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1050, 160, 250));
        // The release speed of 2000 px/s becomes a spin of 2000 / 1200.
        assertEquals(2000 / 1200f, field(activity, "yawSpeed"), 1e-3);

        float yaw = field(activity, "yaw"), pitch = field(activity, "pitch");
        // A new touch stops the spin. One move of 30 px right and 20 px up turns yaw by 30 × 0.1 /
        // 1.5 and pitch by −20 × 0.1 / 1.5, with 1.5 being the zoom left over from the pinch.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 2000, 100, 250));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2010, 130, 230));
        assertEquals(yaw + 0.1f / 1.5f * 30, field(activity, "yaw"), 1e-4);
        assertEquals(pitch - 0.1f / 1.5f * 20, field(activity, "pitch"), 1e-4);
        assertEquals(0, field(activity, "yawSpeed"), 0);
    }

    @Test
    public void chosenColourIsStoredAndReachesRenderer() {
        // The transparent globe is set before the activity starts, so the fog colour follows the
        // chosen colour.
        prefs.edit().putBoolean("transparentGlobe", true).commit();
        TimeActivity activity = Robolectric.buildActivity(TimeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.color);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The default colour, first of the swatches, is marked.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());

        // Picking the third swatch closes the dialog and stores 0xffff4444.
        shadowOf(dialog).clickOnItem(2);
        assertFalse(dialog.isShowing());
        assertEquals(0xffff4444, prefs.getInt("color", 0));
        assertEquals(0x44 / 255f, (float) ReflectionHelpers.getField(GlobeRenderer.getInstance(), "colorGreen"), 1e-6);
        float[] fog = ReflectionHelpers.getField(activity.globe.renderer, "fogColor");
        assertEquals(1 / 3f, fog[0], 1e-6);
        // The fog takes each channel of the colour divided by 3: red 0xff gives 1/3, and green
        // 0x44 gives 0x44 / 255 / 3.
        assertEquals(0x44 / 255f / 3, fog[1], 1e-6);
    }

    @Test
    public void clockRollsTickerToCurrentTime() {
        TimeActivity activity = Robolectric.buildActivity(TimeActivity.class).setup().get();
        // This runs the clock's first tick, which sets the ticker target without moving the drums.
        looper.idle();
        String before = activity.timeFormat.format(new Date());
        // The clock has set the target; the drums still show blanks.
        assertEquals("", activity.ticker.getText().trim());
        looper.idleFor(Duration.ofMillis(80));
        // One step turns each drum one frame on from blank, to '0'.
        assertEquals(before.replaceAll("\\S", "0"), activity.ticker.getText());

        looper.idleFor(Duration.ofSeconds(2));
        String after = activity.timeFormat.format(new Date());
        String text = activity.ticker.getText();
        // Either string is accepted because the formatted time may change during the two seconds.
        assertTrue(text, text.equals(before) || text.equals(after));
    }

    @Test
    public void tasksStopWhenActivityStops() {
        ActivityController<TimeActivity> controller = Robolectric.buildActivity(TimeActivity.class).setup();
        TimeActivity activity = controller.get();
        looper.idleFor(Duration.ofSeconds(2));
        // While running, the activity keeps work queued on its handler.
        assertTrue(activity.handler.hasMessagesOrCallbacks());

        controller.pause().stop();
        assertFalse(activity.handler.hasMessagesOrCallbacks());
        String shown = activity.ticker.getText();
        // After stop, the ticker gets a new all-zero target, and the text stays the same for two
        // more seconds: nothing steps the drums anymore.
        activity.ticker.setTarget(new int[shown.length()]);
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(shown, activity.ticker.getText());
    }
}
