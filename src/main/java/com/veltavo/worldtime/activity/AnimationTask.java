/*
 * Drives the globe's frame animation from the activity's handler: each run advances one frame and
 * then queues the same instance again.
 */
package com.veltavo.worldtime.activity;

/**
 * Steps the globe's 15-frame day/night ring pulse, one frame every 100 ms.
 * Posted by TimeActivity.resumeGlobe; reposts itself until onPause/onStop removes it.
 */
class AnimationTask implements Runnable {

    final TimeActivity activity;
    
    AnimationTask(TimeActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        activity.globe.nextFrame();
        activity.handler.postDelayed(this, 100);
    }

}
