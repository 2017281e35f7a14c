/*
 * Checks that BillingActivity writes the "premium" flag into the "prefs" shared preferences only
 * when StoreBilling reports the purchase as paid. An unpaid run must show the purchase_declined
 * toast, finish the activity and leave the flag unset; a second run after setPaidForTests(true)
 * must set it.
 */
package com.veltavo.worldtime.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.veltavo.worldtime.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import store.billing.StoreBilling;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    @After
    public void unpaid() {
        // Puts StoreBilling back to unpaid after each test, so the next test starts unpaid even
        // though this one switched it to paid.
        StoreBilling.setPaidForTests(false);
    }

    @Test
    public void premiumIsSetOnlyOnceTheStoreAnswersPaid() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
        Activity declined = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertFalse(prefs.getBoolean("premium", false));
        assertEquals(declined.getString(R.string.purchase_declined), ShadowToast.getTextOfLatestToast());
        assertTrue(declined.isFinishing());

        StoreBilling.setPaidForTests(true);
        Robolectric.buildActivity(BillingActivity.class).setup();
        // The same prefs that were false after the declined run must now read true, so only the
        // paid answer changed the flag.
        assertTrue(prefs.getBoolean("premium", false));
    }
}
