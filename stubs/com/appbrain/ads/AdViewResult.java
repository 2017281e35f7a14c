// Stand-in for the AppBrain SDK's ad view result: the view and its key.
package com.appbrain.ads;

import android.view.View;

final class AdViewResult {
    final View view;
    final String key;

    AdViewResult(View view, String key) {
        this.view = view;
        this.key = key;
    }
}
