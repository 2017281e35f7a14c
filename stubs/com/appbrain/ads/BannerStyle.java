// Stand-in for the AppBrain SDK's banner style: the colours of one banner size.
package com.appbrain.ads;

final class BannerStyle {
    final int backgroundColor;
    final int arrowColor;
    final int arrowShadeColor;
    final int startColor;
    final int endColor;

    BannerStyle(int backgroundColor, int arrowColor, int arrowShadeColor, int startColor, int endColor) {
        this.backgroundColor = backgroundColor;
        this.arrowColor = arrowColor;
        this.arrowShadeColor = arrowShadeColor;
        this.startColor = startColor;
        this.endColor = endColor;
    }
}
