/*
 * Handles a click on an ad view. It opens the ad's click URL through ClickHandler, records the
 * click with ClickTracker when the ad asks for click tracking, reports AD_CLICKED for the
 * container's listener id, then tells the container it was clicked.
 */
package com.appbrain.ads;

import android.app.Activity;
import android.view.View;

final class AdClickListener implements View.OnClickListener {
    final AdContainer container;
    final AdData adData;
    final String trackingId;

    AdClickListener(AdContainer container, AdData adData, String trackingId) {
        this.container = container;
        this.adData = adData;
        this.trackingId = trackingId;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = container.getActivity();
        ClickHandler.handleClick(activity, adData.clickUrl,
                new AdClickParams(adData.trackClicks, adData.adId, trackingId,
                        adData.packageName, adData.flags));

        if (adData.trackClicks) {
            ClickTracker.getInstance().trackClick(adData.adId, trackingId, adData.packageName);
        }
        // AdIdRegistry.reportEvent does nothing for id -1, which is what register returns for a
        // null listener, so containers without a listener report nothing.
        AdIdRegistry.reportEvent(container.getListenerId(), AdEvent.AD_CLICKED);
        container.onClicked();
    }
}
