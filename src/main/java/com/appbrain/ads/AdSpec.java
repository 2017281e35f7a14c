/*
 * Base class for ad specs, holding the ad unit id that ShowAdTask reads.
 */
package com.appbrain.ads;

public abstract class AdSpec {
    final String adUnitId;

    protected AdSpec(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
