/*
 * Handles a click on the help screen by opening SettingsActivity.FOLLOW_URL through an ACTION_VIEW
 * intent, so the help and settings screens share one address.
 */
package com.veltavo.worldtime.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the developer's follow page from the help screen, the address the settings entry opens.
 */
class FollowClickListener implements View.OnClickListener {

    final HelpActivity activity;
    
    FollowClickListener(HelpActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsActivity.FOLLOW_URL)));
    }

}
