// Stand-in for Google's analytics library (e, the event hit builder).
package com.google.android.gms.analytics;

public class e extends g {
    public e() {
        a("&t", "event");
    }
}
