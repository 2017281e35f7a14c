/*
 * Turns pinch gestures into a clamped zoom on the controller and its renderer.
 */
package com.veltavo.worldtime.ui;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final GestureController controller;

	ScaleListener(final GestureController controller,
			final TouchForwarder touchForwarder) {
		this.controller = controller;
	}

	public boolean onScale(final ScaleGestureDetector detector) {
		controller.scale *= detector.getScaleFactor();
		// Clamps the accumulated scale to 0.5..2.0. For example, 1.8 times a factor of 1.25 gives
		// 2.25, which is stored as 2.0, so further pinching out has no effect.
		controller.scale = Math.max(MIN_SCALE,
				Math.min(controller.scale, MAX_SCALE));
		controller.renderer.setZoom(controller.scale);

		return true;
	}

	static final float MIN_SCALE = 0.5f;
	static final float MAX_SCALE = 2.0f;
}
