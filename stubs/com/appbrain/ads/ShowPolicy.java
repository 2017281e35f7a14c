// Stand-in for the AppBrain SDK's show policy: with no server to set limits it allows, unless a
// test clears allowed.
package com.appbrain.ads;

import com.appbrain.proto.RequestOptions;

class ShowPolicy {
    static boolean allowed = true;

    static boolean canPreload(RequestOptions options) {
        return allowed;
    }

    boolean canShow(RequestOptions options, long lastPreloadTime) {
        return allowed;
    }
}
