/*
 * Runs the globe renderer's prepare step for a TimeActivity on a separate thread.
 */
package com.veltavo.worldtime.activity;

class GlobeThread extends Thread {

    final TimeActivity activity;
    
    GlobeThread(TimeActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        activity.globe.renderer.prepare();    
    }

}
