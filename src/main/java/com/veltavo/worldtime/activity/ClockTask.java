/*
 * Once a second, formats the current time with the activity's timeFormat and sets those characters
 * as the ticker's drum targets, then refreshes the globe labels. DateTickerTask then rolls the
 * drums toward those targets.
 */
package com.veltavo.worldtime.activity;

import com.veltavo.worldtime.ui.TickerView;

import java.util.Date;

/**
 * Every second: rolls the ticker to the current time and refreshes the globe's city labels.
 * Posted by TimeActivity.resumeGlobe; reposts itself until onPause/onStop removes it.
 */
class ClockTask implements Runnable {

    final TimeActivity activity;
    
    ClockTask(TimeActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        activity.ticker.setTarget(TickerView.toFrames(activity.timeFormat.format(new Date())));
        activity.globe.renderer.prepare();
        activity.handler.postDelayed(this, 1000);
    }

}
