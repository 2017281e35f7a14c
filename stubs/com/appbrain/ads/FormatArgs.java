// Stand-in for the AppBrain SDK's format arguments: what a format builds its view from.
package com.appbrain.ads;

final class FormatArgs {
    final AdViewData ad;
    final String imageUrl;
    final BannerStyle style;
    final int width;
    final int height;

    FormatArgs(AdViewData ad, String imageUrl, BannerStyle style, int width, int height) {
        this.ad = ad;
        this.imageUrl = imageUrl;
        this.style = style;
        this.width = width;
        this.height = height;
    }

    /**
     * Scales reference units so a refWidth x refHeight layout fits the view.
     */
    Scaler scalerFor(int refWidth, int refHeight) {
        return new Scaler(Math.min(width / (float) refWidth, height / (float) refHeight));
    }
}
