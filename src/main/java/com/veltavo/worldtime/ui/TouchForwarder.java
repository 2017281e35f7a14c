/*
 * Forwards every touch on the view to GestureController.handleTouch and always reports it
 * consumed, ignoring the controller's return value.
 */
package com.veltavo.worldtime.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {
	final GestureController controller;

	TouchForwarder(final GestureController controller) {
		this.controller = controller;
	}

	public boolean onTouch(final View view, final MotionEvent event) {
		controller.handleTouch(event);
		return true;
	}
}
