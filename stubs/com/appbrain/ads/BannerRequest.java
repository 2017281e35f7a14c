// Stand-in for the AppBrain SDK's banner request: format, size index, and the source and
// placement that the ad key names.
package com.appbrain.ads;

final class BannerRequest {
    static final class Source {
        private final int id;

        Source(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    private final int format;
    private final int sizeIndex;
    private final Source source;
    private final String placement;

    BannerRequest(int format, int sizeIndex, Source source, String placement) {
        this.format = format;
        this.sizeIndex = sizeIndex;
        this.source = source;
        this.placement = placement;
    }

    int getFormat() {
        return format;
    }

    int getSizeIndex() {
        return sizeIndex;
    }

    Source getSource() {
        return source;
    }

    String getPlacement() {
        return placement;
    }
}
