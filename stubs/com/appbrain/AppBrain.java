// Stand-in for the AppBrain SDK's entry point that the app calls in onCreate.
package com.appbrain;

import android.app.Activity;

import com.appbrain.ads.SdkState;

public final class AppBrain {
    public static void init(Activity activity) {
        SdkState.getInstance().init(activity);
    }
}
