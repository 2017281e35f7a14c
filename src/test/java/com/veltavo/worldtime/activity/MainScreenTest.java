package com.veltavo.worldtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;

import com.veltavo.worldtime.R;
import com.veltavo.worldtime.ui.GlobeRenderer;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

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
                assertEquals(!premium, menu.findItem(R.id.goPremium) != null);
            }
            prefs.edit().putBoolean("premium", false).commit();
        }
    }

    @Test
    public void chosenColourIsStoredAndReachesRenderer() {
        prefs.edit().putBoolean("transparentGlobe", true).commit();
        TimeActivity activity = Robolectric.buildActivity(TimeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.color);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The default colour, first of the swatches, is marked.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());

        shadowOf(dialog).clickOnItem(2);
        assertFalse(dialog.isShowing());
        assertEquals(0xffff4444, prefs.getInt("color", 0));
        assertEquals(0x44 / 255f, (float) ReflectionHelpers.getField(GlobeRenderer.getInstance(), "colorGreen"), 1e-6);
        float[] fog = ReflectionHelpers.getField(activity.globe.renderer, "fogColor");
        assertEquals(1 / 3f, fog[0], 1e-6);
        assertEquals(0x44 / 255f / 3, fog[1], 1e-6);
    }

    @Test
    public void clockRollsTickerToCurrentTime() {
        TimeActivity activity = Robolectric.buildActivity(TimeActivity.class).setup().get();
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
        assertTrue(text, text.equals(before) || text.equals(after));
    }

    @Test
    public void tasksStopWhenActivityStops() {
        ActivityController<TimeActivity> controller = Robolectric.buildActivity(TimeActivity.class).setup();
        TimeActivity activity = controller.get();
        looper.idleFor(Duration.ofSeconds(2));
        assertTrue(activity.handler.hasMessagesOrCallbacks());

        controller.pause().stop();
        assertFalse(activity.handler.hasMessagesOrCallbacks());
        String shown = activity.ticker.getText();
        activity.ticker.setTarget(new int[shown.length()]);
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(shown, activity.ticker.getText());
    }
}
