// Stand-in for the AppBrain SDK's mediated interstitial: there is no mediation network, so nothing loads.
package com.appbrain.mediation;

import android.app.Activity;

import com.appbrain.AdEventListener;
import com.appbrain.AdPlacement;

public final class MediatedInterstitial {
    public static MediatedInterstitial create(Activity activity, AdPlacement placement, AdEventListener listener) {
        return new MediatedInterstitial();
    }

    public void load() {
    }

    public void destroy() {
    }
}
