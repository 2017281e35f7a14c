// Stand-in for the AppBrain SDK's image URL resizer: there is no image server, so the URL is kept.
package com.appbrain.util;

public final class ImageUrls {
    public static String resize(String url, int size, ImageDimension dimension) {
        return url;
    }
}
