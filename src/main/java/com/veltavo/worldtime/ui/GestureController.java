/*
 * Wires a GLSurfaceView to the shared SceneRenderer and turns raw touches into globe motion. Each
 * touch reaches handleTouch through TouchForwarder. It goes first to a GestureDetector, whose
 * FlingListener sets spin speed. If that detector does not consume it, it goes to a
 * ScaleGestureDetector, whose ScaleListener writes the shared scale field and renderer zoom, and
 * then to one-finger drag tracking that calls renderer.rotate. nextFrame cycles the frame
 * selection passed to the renderer.
 */
package com.veltavo.worldtime.ui;

import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.veltavo.worldtime.activity.TimeActivity;

import java.text.DateFormat;

public class GestureController {

	TimeActivity activity;
	public GLSurfaceView view;
	int frameIndex = 0;
	public SceneRenderer renderer;
	private float lastX, lastY;
	private int activePointerId = -1;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
	private float centerX, centerY;
	float scale = 1.0f;

	public GestureController(int width, int height, TimeActivity activity, GLSurfaceView view, DateFormat format) {
		
		// A null view is replaced by a new GLSurfaceView, so the public view field is never null
		// after construction.
		if(view == null)
			view = new GLSurfaceView(activity);

		this.activity = activity;
		this.view = view;
		gestureDetector = new GestureDetector(activity, new FlingListener(this, null));
		// width / 2 is integer division done before the float conversion, so a width of 1081 gives
		// 540.0.
		centerX = width / 2;
		centerY = height / 2;
	    view.setRenderer(renderer = SceneRenderer.getInstance(1, format, activity.getResources().getDisplayMetrics().scaledDensity));
	    scaleDetector = new ScaleGestureDetector(activity, new ScaleListener(this, null));
	    view.setOnTouchListener(new TouchForwarder(this));
	}
	
	/**
	 * Counts frameIndex down through 14..0 and wraps: the first call moves 0 to -1, which wraps to
	 * 14. Returns whether the globe data has finished loading.
	 */
	public final boolean nextFrame() {

		frameIndex--;
		if(frameIndex < 0)
			frameIndex = 14;

		return renderer.select(frameIndex);
	}
	
	public boolean handleTouch(final MotionEvent event) {

		// Events the gesture detector reports as handled skip both the scale and the drag
		// processing below.
		if (!gestureDetector.onTouchEvent(event)) {
			scaleDetector.onTouchEvent(event);
			final int action = event.getAction() & MotionEvent.ACTION_MASK;

			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				final float x = event.getX();
				final float y = event.getY();
				lastX = x;
				lastY = y;
				activePointerId = event.getPointerId(0);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				final int pointerIndex = event.findPointerIndex(activePointerId);
				final float newX = event.getX(pointerIndex);
				final float newY = event.getY(pointerIndex);
				// Dragging rotates only while no pinch is in progress. The last position is still
				// updated, so a drag that follows a pinch starts without a jump.
				if (!scaleDetector.isInProgress()) {
					final float dx = newX - lastX;
					final float dy = newY - lastY;
					centerX += dx;
					centerY += dy;
					renderer.rotate(dx, dy);
				}

				lastX = newX;
				lastY = newY;
				break;
			}
			case MotionEvent.ACTION_UP: {
				activePointerId = -1;
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				activePointerId = -1;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// Extracts which pointer went up from the packed action value.
				final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// When the tracked finger lifts, tracking moves to the other finger (index 1
					// if 0 lifted, else 0), so the drag continues without a jump.
					final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
					lastX = event.getX(newPointerIndex);
					lastY = event.getY(newPointerIndex);
					activePointerId = event.getPointerId(newPointerIndex);
				}
				break;
			}
			}
		}
		// Always reports the event as consumed, whatever the detectors returned.
		return true;
	}
}
