// Stand-in for the AppBrain SDK's interstitial screen: presents nothing, logs what it was asked and
// tells the listener that the ad was presented and closed.
package com.appbrain.ads;

import android.app.Activity;
import android.util.Log;

import com.appbrain.AdEventListener;
import com.appbrain.mediation.MediatedInterstitial;
import com.appbrain.proto.ClientFeatures;

final class ShowInterstitialTask implements Runnable {
    private final Activity activity;
    private final boolean testAd;
    private final InterstitialRequest request;
    private final AdEventListener listener;
    private final double probability;

    ShowInterstitialTask(Activity activity, boolean testAd, InterstitialRequest request, AdEventListener listener,
                         MediatedInterstitial mediatedAd, double probability, ClientFeatures clientFeatures) {
        this.activity = activity;
        this.testAd = testAd;
        this.request = request;
        this.listener = listener;
        this.probability = probability;
    }

    @Override
    public void run() {
        Log.i("AppBrain", "Would show interstitial " + request.getThrottleKey() + " on " + activity
                + " (params: " + request.getExtraParams() + ", test ad: " + testAd
                + ", probability: " + probability + ")");
        listener.onPresented();
        listener.onClosed();
    }
}
