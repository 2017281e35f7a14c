/*
 * Runnable holding everything needed to show an ad: activity, show request, ad spec and callback.
 */
package com.appbrain.ads;

import android.app.Activity;

import com.appbrain.proto.ShowRequest;

final class ShowAdTask implements Runnable {
    final Activity activity;
    final ShowRequest request;
    final AdSpec spec;
    final ShowCallback callback;

    ShowAdTask(Activity activity, ShowRequest request, AdSpec spec, ShowCallback callback) {
        this.activity = activity;
        this.request = request;
        this.spec = spec;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Only the spec's ad unit id is passed on, not the spec itself. The callback receives the
        // launch result.
        AdPresenter.Launcher.launch(activity, request, spec.adUnitId, callback);
    }
}
