/*
 * Click listener for HelpActivity's upgrade button; each click starts BillingActivity from that
 * activity with an explicit intent that carries no extras.
 */
package com.veltavo.worldtime.activity;

import android.content.Intent;
import android.view.View;

import com.veltavo.worldtime.billing.BillingActivity;

class UpgradeClickListener implements View.OnClickListener {

    final HelpActivity activity;
    
    UpgradeClickListener(HelpActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View view) {
        Intent i = new Intent();
        i.setClass(activity, BillingActivity.class);
        activity.startActivity(i);
    }

}
