/*
 * Runs twenty times a second, and each run turns every ticker drum one frame. A drum therefore
 * needs nine runs, 450 ms, to roll from '0' to '9'.
 */
package com.veltavo.worldtime.activity;

/**
 * Rolls every character of the ticker one frame toward its target every 50 ms.
 * Posted by TimeActivity.resumeGlobe; reposts itself until onPause/onStop removes it.
 */
class DateTickerTask implements Runnable {

    final TimeActivity activity;
    
    DateTickerTask(TimeActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        activity.ticker.step();
        activity.handler.postDelayed(this, 50);
    }

}
