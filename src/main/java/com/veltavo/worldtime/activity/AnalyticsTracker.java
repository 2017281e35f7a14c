/*
 * Times two activity phases, create-to-destroy and resume-to-pause, and reports each finished span
 * as a Google Analytics event with a duration bucket. A start call stores the current wall-clock
 * time under a key built from category, variable and label. The matching end call removes that
 * entry, turns the gap into whole seconds and sends it through the tracker set up in the
 * constructor. An end call with no stored start sends nothing, and a repeated start for the same
 * key overwrites the earlier time.
 */
package com.veltavo.worldtime.activity;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.internal.measurement.j1;

import common.lang.text.util.StringUtil;

import java.util.HashMap;

public class AnalyticsTracker { 
    /**
     * Pending start times in milliseconds, keyed by the joined names; each end call removes its
     * own entry.
     */
    private final HashMap<String, Long> mTimings;
    private final Tracker mTracker;

    
    private void endTiming(String name, String variable, String label) {
       String key = StringUtil.concat(StringUtil.concat(name, variable), label);
       if (mTimings.containsKey(key)) {
           Long diff = System.currentTimeMillis() - mTimings.get(key);
           mTimings.remove(key);
           
           // Integer division truncates: 2999 ms gives 2 and lands in "0..2", while 4001 ms gives
           // 4 and lands in "2..4".
           Long seconds = diff / 1000L;
           HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
           event.set("&ec", name);
           event.set("&ea", variable);
           String el;
           // Each range includes its upper bound; a negative value, possible if the wall clock
           // moved back, fails every test and falls into "80..".
           if (seconds >= 0L && seconds <= 2L) {
               el = "0..2";
           } else if (seconds > 2L && seconds <= 4L) {
               el = "2..4";
           } else if (seconds > 4L && seconds <= 8L) {
               el = "4..8";
           } else if (seconds > 8L && seconds <= 15L) {
               el = "8..15";
           } else if (seconds > 15L && seconds <= 25L) {
               el = "15..25";
           } else if (seconds > 25L && seconds <= 40L) {
               el = "25..40";
           } else if (seconds > 40L && seconds <= 60L) {
               el = "40..60";
           } else if (seconds > 60L && seconds <= 80L) {
               el = "60..80";
           } else {
               el = "80..";
           }
           event.set("&el", el);
           event.set("&ev", String.valueOf(seconds));
           mTracker.send(event.build());
       }
    }
    
    private void startTiming(String name, String variable, String label) {
        String key = StringUtil.concat(StringUtil.concat(name, variable), label);
        mTimings.put(key, System.currentTimeMillis());
    }

    public AnalyticsTracker(Application app, String id, String appname) {
        mTimings = new HashMap<String, Long>();
        
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
        j1.a().a(1);
        analytics.enableAutoActivityReports(app);

        Tracker tracker = analytics.newTracker(id);       
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        
        if (appname != null && appname.length() > 0) {
            tracker.set("&an", appname);
        }
        
        // The timeout is in seconds, so a gap of more than five minutes between hits starts a new
        // session.
        tracker.setSessionTimeout(300L);
        
        mTracker = tracker;
    }
    
    public final void startCreate(Activity activity) {
        startTiming("Duration", "CreateDestroy", activity.toString());
    }

    public final void endCreate(Activity activity) {
        endTiming("Duration", "CreateDestroy", activity.toString());
    }
    
    public final void endResume(Activity activity) {
        endTiming("Duration", "ResumePause", activity.toString());
    }

    public final void startResume(Activity activity) {
        startTiming("Duration", "ResumePause", activity.toString());
    }
    
}
