// Stand-in for the AppBrain SDK's scaler: reference units to pixels.
package com.appbrain.ads;

final class Scaler {
    private final float scale;

    Scaler(float scale) {
        this.scale = scale;
    }

    int px(float units) {
        return Math.round(units * scale);
    }
}
