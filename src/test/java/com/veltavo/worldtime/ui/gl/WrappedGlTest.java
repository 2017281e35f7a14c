/*
 * Checks that the matrices WrappedGl tracks for each mode match android.opengl.Matrix results. The
 * projection set by GLU.gluPerspective must equal Matrix.perspectiveM. The model-view built from a
 * translation, a pushed and popped scale and two rotations must equal the two rotations
 * multiplied, with the translation added afterwards.
 */
package com.veltavo.worldtime.ui.gl;

import static org.junit.Assert.assertArrayEquals;

import android.opengl.GLU;
import android.opengl.Matrix;

import com.veltavo.worldtime.GlStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class WrappedGlTest {

	@Test
	public void tracksEachModeLikeMatrix() {
		WrappedGl gl = new WrappedGl(new GlStandIn().gl);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45f, 1.5f, 0.1f, 100f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, -3);
		gl.glPushMatrix();
		gl.glScalef(2, 2, 2);
		gl.glPopMatrix();
		gl.glRotatef(30, 1, 0, 0);
		gl.glRotatef(50, 0, 1, 0);

		float[] expected = new float[16], actual = new float[16];
		Matrix.perspectiveM(expected, 0, 45f, 1.5f, 0.1f, 100f);
		gl.getMatrix(GL10.GL_PROJECTION, actual);
		assertArrayEquals(expected, actual, 1e-5f);
		float[] rotation = new float[16], turn = new float[16];
		Matrix.setRotateM(rotation, 0, 30, 1, 0, 0);
		Matrix.setRotateM(turn, 0, 50, 0, 1, 0);
		Matrix.multiplyMM(expected, 0, rotation, 0, turn, 0);
		// Translating first and then rotating leaves the rotation's upper 3×3 unchanged and moves
		// only the column-major Z translation, element 14, by -3.
		expected[14] -= 3;
		gl.getMatrix(GL10.GL_MODELVIEW, actual);
		assertArrayEquals(expected, actual, 1e-5f);
	}
}
