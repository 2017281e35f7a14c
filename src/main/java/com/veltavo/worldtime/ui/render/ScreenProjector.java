/*
 * Holds a viewport and copies of the two matrices. Callers set the viewport, capture both matrices
 * while the wanted transforms are current, and then project points. The GL passed in must be a
 * WrappedGl, or the cast throws.
 */
package com.veltavo.worldtime.ui.render;

import android.opengl.GLU;

import com.veltavo.worldtime.ui.gl.WrappedGl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Maps model coordinates to window coordinates with the viewport and the matrices captured from
 * WrappedGl, as gluProject does.
 */
public class ScreenProjector {

	private final int[] viewport = new int[4];
	private final float[] projection = new float[16], modelView = new float[16];

	public void setViewport(int x, int y, int width, int height) {
		viewport[0] = x;
		viewport[1] = y;
		viewport[2] = width;
		viewport[3] = height;
	}

	public void captureProjection(GL10 gl) {
		((WrappedGl) gl).getMatrix(GL10.GL_PROJECTION, projection);
	}

	public void captureModelView(GL10 gl) {
		((WrappedGl) gl).getMatrix(GL10.GL_MODELVIEW, modelView);
	}

	/**
	 * Writes the window x, y and depth (0 near, 1 far) of the point x, y, z at objOffset into win
	 * at winOffset.
	 */
	public void project(float[] obj, int objOffset, float[] win, int winOffset) {
		// Example: with viewport 0, 0, 480, 800 and identity matrices, the point 0, 0, 0 lands at
		// window 240, 400 with depth 0.5.
		GLU.gluProject(obj[objOffset], obj[objOffset + 1], obj[objOffset + 2], modelView, 0,
				projection, 0, viewport, 0, win, winOffset);
	}
}
