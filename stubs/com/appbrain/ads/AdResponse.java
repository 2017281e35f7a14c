// Stand-in for the AppBrain SDK's ad response: one ad, or a custom one.
package com.appbrain.ads;

final class AdResponse {
    private final AdData ad;
    private final boolean custom;

    AdResponse(AdData ad, boolean custom) {
        this.ad = ad;
        this.custom = custom;
    }

    boolean isCustom() {
        return custom;
    }

    AdData getAd() {
        return ad;
    }
}
