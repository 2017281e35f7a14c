// Stand-in for the AppBrain SDK's ad data: the fields of one ad from the server.
package com.appbrain.ads;

final class AdData {
    String adId;
    String title;
    String description;
    String name;
    String packageName;
    String imageUrl;
    String clickUrl;
    String keyPrefix;
    boolean trackClicks;
    int flags;
}
