// Stand-in for the AppBrain SDK's image dimension: which side an image is resized by.
package com.appbrain.util;

public enum ImageDimension {
    HEIGHT
}
