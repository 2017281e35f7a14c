// Stand-in for the AppBrain SDK's show request message: only handed on, no member of it is used.
package com.appbrain.proto;

public final class ShowRequest {
}
