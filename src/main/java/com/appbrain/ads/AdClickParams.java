/*
 * Serializable bundle of click details, with the ad's bit flags turned into two booleans for
 * opening in a browser or in the app.
 */
package com.appbrain.ads;

import java.io.Serializable;

public final class AdClickParams implements Serializable {
    final boolean trackClicks;
    final String adUnitId;
    final String url;
    final String packageName;
    final boolean openInBrowser;
    final boolean openInApp;

    AdClickParams(boolean trackClicks, String adUnitId, String url, String packageName, int feat) {
        this.trackClicks = trackClicks;
        this.adUnitId = adUnitId;
        this.url = url;
        this.packageName = packageName;
        // Option n is tested as bit n-1 of feat. For example, option 2 gives mask 1 << 1 = 2, so
        // feat 3 sets the flag and feat 1 does not.
        int feature = 1 << (ClickOption.BROWSER - 1);
        openInBrowser = (feat & feature) == feature;
        feature = 1 << (ClickOption.IN_APP - 1);
        openInApp = (feat & feature) == feature;
    }
}
