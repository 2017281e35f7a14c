// Stand-in for Google's mobile-ads library (InterstitialAd): there is no ad network, so a load completes at once
// and show() logs the unit shown; the next show needs a new load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void loadAd(AdRequest request) {
        // Loaded at once, unlike Google's loadAd, which fetches the ad asynchronously.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("GoogleAds", "interstitial shown " + adUnitId);
    }
}
