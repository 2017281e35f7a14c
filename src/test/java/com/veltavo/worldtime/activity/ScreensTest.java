/*
 * Tests the secondary screens and their links to the main one. These include Help's premium
 * section and buttons, Settings checkboxes and their effect when TimeActivity resumes, the store
 * link of the force-upgrade screen, Up navigation, and Bright. The shadow activity's record of
 * started intents stands in for actually opening another screen.
 */
package com.veltavo.worldtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.veltavo.worldtime.R;
import com.veltavo.worldtime.billing.BillingActivity;
import com.veltavo.worldtime.ui.GlobeRenderer;
import com.veltavo.worldtime.ui.SceneRenderer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * setup runs create, start, resume and visible, so views and listeners are ready for clicks.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    @Test
    public void helpOffersPremiumToUsersWithoutItAndGetProStartsBilling() {
        HelpActivity help = start(HelpActivity.class);
        assertEquals(View.VISIBLE, help.findViewById(R.id.pro_section).getVisibility());
        Button getPro = help.findViewById(R.id.getPro);
        assertEquals(help.getString(R.string.upgrade_to_pro), getPro.getText().toString());

        // The click starts BillingActivity, and the test reads that intent from the shadow.
        getPro.performClick();
        Intent started = shadowOf(help).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void helpHidesProSectionWithPremium() {
        // Premium is written before Help is created, so the section is hidden from the first
        // layout.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putBoolean("premium", true).commit();
        HelpActivity help = start(HelpActivity.class);
        assertEquals(View.GONE, help.findViewById(R.id.pro_section).getVisibility());
    }

    @Test
    public void helpButtonsOpenTheAddressesOfTheSettingsEntries() {
        // The third entry of the settings screen is a group whose first two entries carry the
        // addresses. Help button i must open the same data as entry i: getMoreApps matches 0 and
        // follow matches 1.
        PreferenceGroup developer = (PreferenceGroup) start(SettingsActivity.class).getPreferenceScreen().getPreference(2);
        HelpActivity help = start(HelpActivity.class);
        int[] buttons = { R.id.getMoreApps, R.id.follow };
        for (int i = 0; i < buttons.length; i++) {
            help.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(developer.getPreference(i).getIntent().getData(), started.getData());
        }
    }

    @Test
    public void settingsAreStoredAndAppliedWhenTimeActivityResumes() throws Exception {
        ActivityController<TimeActivity> time = Robolectric.buildActivity(TimeActivity.class).setup();
        SceneRenderer renderer = time.get().globe.renderer;
        // The defaults: the screen may turn off, the fog colour sums to zero, and zoom is 1.
        assertFalse(keepsScreenOn(time.get()));
        assertEquals(0f, fog(renderer), 0f);
        assertEquals(1f, field(GlobeRenderer.getInstance(), "zoom"));
        // Stopping the activity here means the restart below resumes it again, and the settings
        // changed in between are applied at that resume.
        time.pause().stop();

        // Tick every checkbox of the settings list.
        SettingsActivity settings = start(SettingsActivity.class);
        // Runs posted work before the list adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CheckBoxPreference) {
                // Clicking each checkbox row turns it on from its default of off; no row view is
                // needed.
                list.performItemClick(null, i, 0);
            }
        }
        SharedPreferences prefs = settings.getSharedPreferences("prefs", 0);
        for (String key : new String[] { "keepAwake", "transparentGlobe", "animateGlobe" }) {
            assertTrue(key, prefs.getBoolean(key, false));
        }

        // The renderer reference taken before is still read, so these checks look at the same
        // renderer after the activity resumes.
        time.restart().resume();
        assertTrue(keepsScreenOn(time.get()));
        assertTrue(fog(renderer) > 0f);
        assertEquals(40f, field(GlobeRenderer.getInstance(), "zoom"));
    }

    private static boolean keepsScreenOn(Activity activity) {
        // True when the window's keep-screen-on flag bit is set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static float fog(SceneRenderer renderer) throws Exception {
        float[] fog = (float[]) field(renderer, "fogColor");
        // The sum of the first three fog channels; the test only compares it with zero.
        return fog[0] + fog[1] + fog[2];
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so an inherited field would
     * not be found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void updateButtonOpensThisAppsStorePage() {
        ForceUpgradeActivity upgrade = start(ForceUpgradeActivity.class);
        upgrade.findViewById(R.id.update).performClick();
        Intent started = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // A store URI that names this app's package.
        assertEquals("market://details?id=com.veltavo.worldtime", started.getDataString());
    }

    @Test
    public void upFromHelpAndSettingsReturnsToTimeActivity() {
        for (Activity screen : new Activity[] { start(HelpActivity.class), start(SettingsActivity.class) }) {
            // The home item counts as handled and starts TimeActivity with CLEAR_TOP, so going up
            // returns to the existing main screen.
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(TimeActivity.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void brightFinishesAtOnce() {
        // Bright finishes during create alone, before start or resume.
        assertTrue(Robolectric.buildActivity(Bright.class).create().get().isFinishing());
    }
}
