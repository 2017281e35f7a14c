/*
 * Turns a fling gesture into a spin speed on the controller's renderer.
 */
package com.veltavo.worldtime.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {
	final GestureController controller;

	FlingListener(final GestureController controller,
			final TouchForwarder touchForwarder) {
		this.controller = controller;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		// Velocities are in pixels per second; dividing by 1200 turns a 2400 px/s fling into 2
		// degrees of yaw added per drawn frame in SceneRenderer.onDrawFrame.
		controller.renderer.setSpeed(velocityX / 1200f, velocityY / 1200f);
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
