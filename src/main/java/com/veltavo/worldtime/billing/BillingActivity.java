/*
 * Runs the premium check and purchase in onCreate and finishes at once, so the user sees only a
 * toast.
 */
package com.veltavo.worldtime.billing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.veltavo.worldtime.R;
import store.billing.StoreBilling;

/**
 * Premium purchase: asks the store whether premium is owned and buys it if not; once owned, the
 * "premium" flag in "prefs" drops the ads and the pro menus.
 */
public class BillingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The || short-circuits, so purchase is tried only when isOwned is false.
        boolean owned = StoreBilling.isOwned("premium") || StoreBilling.purchase("premium");
        if (owned) {
            // Mode 0 is MODE_PRIVATE; this code sets the flag but never clears it.
            getSharedPreferences("prefs", 0).edit().putBoolean("premium", true).commit();
        }
        Toast.makeText(this, owned ? R.string.premium_owned : R.string.purchase_declined, Toast.LENGTH_LONG).show();
        finish();
    }
}
