// Stand-in for the AppBrain SDK's ad presenter: presents nothing, logs what it was asked and tells
// the callback that the ad was presented and closed.
package com.appbrain.ads;

import android.app.Activity;
import android.util.Log;

import com.appbrain.proto.ShowRequest;

final class AdPresenter {
    static final class Launcher {
        static void launch(Activity activity, ShowRequest request, String adUnitId, ShowCallback callback) {
            Log.i("AppBrain", "Would launch ad " + adUnitId + " on " + activity);
            callback.onPresented();
            callback.onClosed();
        }
    }
}
