/*
 * Mutable holder of ad lists, failed ads, an enabled flag and a retry count.
 */
package com.appbrain.ads;

import java.util.ArrayList;
import java.util.List;

class AdRequestQueue {
    List ads = new ArrayList<>();
    List failedAds = new ArrayList<>();
    boolean isEnabled = true;
    int retryCount;
}
