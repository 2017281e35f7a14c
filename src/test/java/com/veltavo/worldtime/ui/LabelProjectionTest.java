/*
 * Drives SceneRenderer through surface creation, resize and frame drawing on a WrappedGl subclass
 * that records calls, then checks what reached GL. One test ranks the cities by eye-space depth
 * under the model-view the frame used, and expects the nearest city's label to be drawn and the
 * farthest one's not. The other builds a renderer through reflection with the Robolectric clock an
 * hour ahead and draws 59 frames. It then expects the next frame to pass the model's countryBuffer
 * as a vertex pointer.
 */
package com.veltavo.worldtime.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import com.veltavo.worldtime.GlStandIn;
import com.veltavo.worldtime.ui.gl.WrappedGl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Constructor;
import java.nio.Buffer;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class LabelProjectionTest {

	@Test
	public void frameDrawsNearSideLabelsOnly() throws Exception {
		SceneRenderer renderer = SceneRenderer.getInstance(1, DateFormat.getTimeInstance(DateFormat.SHORT), 1f);
		GlobeRenderer model = GlobeRendererTest.loaded(GlobeRenderer.getInstance());
		renderer.prepare();

		GlStandIn device = new GlStandIn();
		List<Integer> drawn = new ArrayList<>();
		// Label i is drawn as the triangle strip starting at vertex 4i
		WrappedGl gl = new WrappedGl(device.gl) {
			@Override
			public void glDrawArrays(int mode, int first, int count) {
				if (mode == GL10.GL_TRIANGLE_STRIP)
					drawn.add(first / 4);
				super.glDrawArrays(mode, first, count);
			}
		};
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		renderer.onDrawFrame(gl);

		// The city nearest the camera and the farthest, by the model-view the frame drew with
		float[] modelView = new float[16], eye = new float[4];
		// Reads back the model-view that WrappedGl tracked during the frame, so the depths below
		// match what was drawn.
		gl.getMatrix(GL10.GL_MODELVIEW, modelView);
		int near = 0, far = 0;
		// In eye space the camera looks down -Z, so the largest z is the nearest city and the
		// smallest z the farthest.
		float nearZ = -Float.MAX_VALUE, farZ = Float.MAX_VALUE;
		for (int i = 0; i < model.cityPositions.length; i++) {
			float[] p = model.cityPositions[i];
			Matrix.multiplyMV(eye, 0, modelView, 0, new float[] { p[0], p[1], p[2], 1 }, 0);
			if (eye[2] > nearZ) {
				nearZ = eye[2];
				near = i;
			}
			if (eye[2] < farZ) {
				farZ = eye[2];
				far = i;
			}
		}
		// glTexImage2D must have been called at least once during setup or the frame.
		assertTrue(device.calls.contains("glTexImage2D"));
		assertTrue(drawn.contains(near));
		assertFalse(drawn.contains(far));
	}

	@Test
	public void spinningGlobeKeepsFullDetailAtSixtyFramesASecond() throws Exception {
		// A device up for an hour starts a renderer, which spins by default
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		Constructor<SceneRenderer> create = SceneRenderer.class.getDeclaredConstructor(int.class, DateFormat.class, float.class);
		create.setAccessible(true);
		SceneRenderer renderer = create.newInstance(1, DateFormat.getTimeInstance(DateFormat.SHORT), 1f);
		GlobeRenderer model = GlobeRendererTest.loaded(GlobeRenderer.getInstance());

		List<Buffer> outlines = new ArrayList<>();
		WrappedGl gl = new WrappedGl(new GlStandIn().gl) {
			@Override
			public void glVertexPointer(int size, int type, int stride, Buffer pointer) {
				outlines.add(pointer);
				super.glVertexPointer(size, type, stride, pointer);
			}
		};
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		// 59 frames 17 ms apart pass the first second
		for (int frame = 0; frame < 59; frame++) {
			// 59 × 17 = 1003 ms, so the drawn frames span just over one second.
			ShadowSystemClock.advanceBy(Duration.ofMillis(17));
			renderer.onDrawFrame(gl);
		}
		// Drops the pointers recorded during the first 59 frames, so the assertion sees only the
		// next frame's.
		outlines.clear();
		renderer.onDrawFrame(gl);
		// Full detail draws the country outlines
		assertTrue(outlines.stream().anyMatch(pointer -> pointer == model.countryBuffer));
	}
}
