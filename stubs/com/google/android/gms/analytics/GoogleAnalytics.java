// Stand-in for Google's analytics library (GoogleAnalytics): there is no server; trackers log their hits.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        // A new instance each call; Google's getInstance returns a singleton.
        return new GoogleAnalytics();
    }

    public void enableAutoActivityReports(Application app) {
    }

    public Tracker newTracker(String id) {
        return new Tracker();
    }
}
