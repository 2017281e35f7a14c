// Stand-in for the AppBrain SDK's provider of custom (server-made) ad views: there is no server,
// so it makes no view.
package com.appbrain.ads;

import android.content.Context;

final class CustomAdViewProvider extends AdViewProvider {
    static AdViewProvider create(Context context, BannerRequest request, AdResponse response) {
        return new CustomAdViewProvider();
    }

    @Override
    public AdViewResult createView(int width, int height) {
        return null;
    }
}
