/*
 * Sends the user from the upgrade screen to the store's details page for this package. The URI is
 * built from the store scheme and the running app's package name.
 */
package com.veltavo.worldtime.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's page in the store so the user can update.
 */
class ForceUpgradeClickListener implements View.OnClickListener {

    final ForceUpgradeActivity activity;
    
    ForceUpgradeClickListener(ForceUpgradeActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View view) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

}
