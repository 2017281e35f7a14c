/*
 * Handles a click on the help screen by opening SettingsActivity.MORE_APPS_URL through an
 * ACTION_VIEW intent, so the help and settings screens share one address.
 */
package com.veltavo.worldtime.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the developer's apps in the store from the help screen, the address the settings entry opens.
 */
class GetMoreAppsClickListener implements View.OnClickListener {

    final HelpActivity activity;
    
    GetMoreAppsClickListener(HelpActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsActivity.MORE_APPS_URL)));
    }

}
