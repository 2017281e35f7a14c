// Stand-in for the AppBrain SDK's entry point that the app calls in onCreate.
package com.appbrain;

import android.app.Activity;

import com.appbrain.ads.v7;

public final class a_2 {
    public static void a(Activity activity) {
        v7.f().a(activity);
    }
}
