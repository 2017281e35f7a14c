// Stand-in for the AppBrain SDK's server config: there is no server, so a reserved name.
package com.appbrain.ads;

final class ServerConfig {
    static final String SERVER_URL = "https://ads.invalid";
}
