// Stand-in for the AppBrain SDK's ad format: whether it comes in sizes, and how it builds its view.
package com.appbrain.ads;

import android.content.Context;
import android.view.View;

abstract class AdFormat {
    private final boolean hasSizes;

    AdFormat(boolean hasSizes) {
        this.hasSizes = hasSizes;
    }

    final boolean hasSizes() {
        return hasSizes;
    }

    abstract View buildView(Context context, FormatArgs args);
}
