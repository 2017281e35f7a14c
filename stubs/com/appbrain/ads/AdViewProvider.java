// Stand-in for the AppBrain SDK's ad view provider: makes an ad view for a size, and says how a
// size fits a banner.
package com.appbrain.ads;

abstract class AdViewProvider {
    static final class SizeFit {
        static final int CENTERED = 4;
    }

    /**
     * Fit (1-based) to switch case: 1 a banner, 2 the fixed format, 3 no view; centered is a banner.
     */
    static final class SizeFitSwitchMap {
        static final int[] map = {1, 2, 3, 1};
    }

    public abstract AdViewResult createView(int width, int height);

    /**
     * 3 when the space is under 100x20, 2 when it is less than twice as wide as high, else 1.
     */
    static int computeFit(int width, int height) {
        return width < 100 || height < 20 ? 3 : width < 2 * height ? 2 : 1;
    }
}
