// Stand-in for the AppBrain SDK's placement codes: a placement name, URL-encoded for the ad key.
package com.appbrain.ads;

import android.net.Uri;

final class PlacementCodes {
    static String encode(String placement) {
        return Uri.encode(placement);
    }
}
