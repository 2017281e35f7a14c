// Stand-in for the AppBrain SDK's interstitial request: its throttle key and extra request parameters.
package com.appbrain.ads;

import com.appbrain.AdPlacement;

final class InterstitialRequest {
    private final String throttleKey;
    private final String extraParams;

    InterstitialRequest(String throttleKey, String extraParams) {
        this.throttleKey = throttleKey;
        this.extraParams = extraParams;
    }

    InterstitialRequest(InterstitialRequest request, String extraParams) {
        this(request.throttleKey, extraParams);
    }

    static AdPlacement toPlacement(String throttleKey) {
        return new AdPlacement();
    }

    String getThrottleKey() {
        return throttleKey;
    }

    String getExtraParams() {
        return extraParams;
    }
}
