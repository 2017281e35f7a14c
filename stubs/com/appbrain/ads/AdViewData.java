// Stand-in for the AppBrain SDK's ad view data: what an ad view shows.
package com.appbrain.ads;

final class AdViewData {
    final String title;
    final String description;
    final String name;
    final AdViewCallback callback;

    AdViewData(String title, String description, String name, AdViewCallback callback) {
        this.title = title;
        this.description = description;
        this.name = name;
        this.callback = callback;
    }
}
