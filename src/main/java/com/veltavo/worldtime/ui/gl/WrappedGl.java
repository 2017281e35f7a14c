/*
 * Sits between the renderer and the real GL10: every call goes on to the wrapped object, and the
 * float matrix calls are also replayed with android.opengl.Matrix on Java-side stacks.
 * glMatrixMode picks which stack later calls touch, push and pop copy or drop its top, and
 * getMatrix reads a top back. ScreenProjector obtains the projection and model-view this way for
 * gluProject. The copies match GL only while every matrix change goes through this object,
 * starting from identity as GL does.
 */
package com.veltavo.worldtime.ui.gl;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands every call on to the wrapped GL and keeps its own copy of the projection and model-view
 * matrix stacks, which GL10 can't be asked for.
 */
public class WrappedGl implements GL10 {

	/**
	 * The real GL; every method passes its arguments here first.
	 */
	private final GL10 gl;
	/**
	 * Separate stacks per mode, each starting with one identity matrix as GL's do; the top of each
	 * is the matrix now in effect.
	 */
	private final ArrayDeque<float[]> projection = stack(), modelView = stack(), texture = stack();
	/**
	 * GL starts in GL_MODELVIEW mode, so the copies start there too until glMatrixMode changes it.
	 */
	private ArrayDeque<float[]> current = modelView;
	/**
	 * Scratch arrays reused by every call: temp holds a matrix built from arguments or read from a
	 * buffer, and product holds a multiplication result before it is copied back.
	 */
	private final float[] temp = new float[16], product = new float[16];

	/**
	 * The argument must also implement GL10, or the cast throws ClassCastException.
	 */
	public WrappedGl(GL gl) {
		this.gl = (GL10) gl;
	}

	/**
	 * Example: the new stack holds one column-major matrix with 1 at indices 0, 5, 10 and 15 and 0
	 * elsewhere.
	 */
	private static ArrayDeque<float[]> stack() {
		ArrayDeque<float[]> stack = new ArrayDeque<>();
		stack.push(new float[16]);
		Matrix.setIdentityM(stack.peek(), 0);
		return stack;
	}

	/**
	 * Any mode other than GL_PROJECTION and GL_MODELVIEW, GL_TEXTURE included, maps to the texture
	 * stack.
	 */
	private ArrayDeque<float[]> stackFor(int mode) {
		return mode == GL_PROJECTION ? projection : mode == GL_MODELVIEW ? modelView : texture;
	}

	/**
	 * Copies the current matrix of mode, GL_PROJECTION or GL_MODELVIEW, into m.
	 */
	public void getMatrix(int mode, float[] m) {
		// Copies the values, so later changes to the stack don't reach m; m needs room for 16
		// floats.
		System.arraycopy(stackFor(mode).peek(), 0, m, 0, 16);
	}

	// Multiplies the current matrix by m on the right, as GL does.
	private void multiply(float[] m, int offset) {
		// multiplyMM leaves the result undefined when it overlaps an input, so the product goes to
		// a separate array and is then copied over the top.
		Matrix.multiplyMM(product, 0, current.peek(), 0, m, offset);
		System.arraycopy(product, 0, current.peek(), 0, 16);
	}

	/**
	 * Forwards the mode and switches current, so every following matrix call edits that mode's
	 * stack.
	 */
	public void glMatrixMode(int mode) { gl.glMatrixMode(mode); current = stackFor(mode); }
	/**
	 * Resets only the top of the current mode's stack, like GL; the matrices below stay.
	 */
	public void glLoadIdentity() { gl.glLoadIdentity(); Matrix.setIdentityM(current.peek(), 0); }
	/**
	 * Copies 16 floats from offset, the same values GL reads.
	 */
	public void glLoadMatrixf(float[] m, int offset) { gl.glLoadMatrixf(m, offset); System.arraycopy(m, offset, current.peek(), 0, 16); }
	/**
	 * Reads through a duplicate so the caller's buffer keeps its position; 16 floats are read from
	 * that position.
	 */
	public void glLoadMatrixf(FloatBuffer m) { gl.glLoadMatrixf(m); m.duplicate().get(current.peek()); }
	/**
	 * Forwards first, then mirrors the same right-multiplication on the copy.
	 */
	public void glMultMatrixf(float[] m, int offset) { gl.glMultMatrixf(m, offset); multiply(m, offset); }
	/**
	 * Reads through a duplicate into temp, then multiplies on the right like the array form.
	 */
	public void glMultMatrixf(FloatBuffer m) { gl.glMultMatrixf(m); m.duplicate().get(temp); multiply(temp, 0); }
	/**
	 * translateM applies the translation on the right of the current matrix. Example: from
	 * identity, glTranslatef(2, 3, 0) leaves 2, 3, 0 at indices 12, 13, 14.
	 */
	public void glTranslatef(float x, float y, float z) { gl.glTranslatef(x, y, z); Matrix.translateM(current.peek(), 0, x, y, z); }
	/**
	 * rotateM takes the angle in degrees around the axis x, y, z, as glRotatef does.
	 */
	public void glRotatef(float angle, float x, float y, float z) { gl.glRotatef(angle, x, y, z); Matrix.rotateM(current.peek(), 0, angle, x, y, z); }
	/**
	 * scaleM multiplies the first three columns by x, y and z, the same right-multiplication GL
	 * applies.
	 */
	public void glScalef(float x, float y, float z) { gl.glScalef(x, y, z); Matrix.scaleM(current.peek(), 0, x, y, z); }
	/**
	 * frustumM builds into temp the same matrix glFrustumf makes from the same six arguments, and
	 * temp then multiplies the current matrix as GL does.
	 */
	public void glFrustumf(float l, float r, float b, float t, float n, float f) { gl.glFrustumf(l, r, b, t, n, f); Matrix.frustumM(temp, 0, l, r, b, t, n, f); multiply(temp, 0); }
	/**
	 * Follows the same pattern with orthoM; LabelBatch.startDrawing relies on it for its window
	 * projection.
	 */
	public void glOrthof(float l, float r, float b, float t, float n, float f) { gl.glOrthof(l, r, b, t, n, f); Matrix.orthoM(temp, 0, l, r, b, t, n, f); multiply(temp, 0); }
	/**
	 * Pushes a clone, so later edits of the new top leave the saved matrix intact.
	 */
	public void glPushMatrix() { gl.glPushMatrix(); current.push(current.peek().clone()); }
	/**
	 * Pushes and pops must pair up per mode, because the bottom matrix has to stay for peek to
	 * return a matrix to later calls.
	 */
	public void glPopMatrix() { gl.glPopMatrix(); current.pop(); }

	// Plain delegation
	public void glActiveTexture(int a) { gl.glActiveTexture(a); }
	/**
	 * These pass through untouched, and none of them changes the Java-side matrices.
	 */
	public void glAlphaFunc(int a, float b) { gl.glAlphaFunc(a, b); }
	public void glAlphaFuncx(int a, int b) { gl.glAlphaFuncx(a, b); }
	public void glBindTexture(int a, int b) { gl.glBindTexture(a, b); }
	public void glBlendFunc(int a, int b) { gl.glBlendFunc(a, b); }
	public void glClear(int a) { gl.glClear(a); }
	public void glClearColor(float a, float b, float c, float d) { gl.glClearColor(a, b, c, d); }
	public void glClearColorx(int a, int b, int c, int d) { gl.glClearColorx(a, b, c, d); }
	public void glClearDepthf(float a) { gl.glClearDepthf(a); }
	public void glClearDepthx(int a) { gl.glClearDepthx(a); }
	public void glClearStencil(int a) { gl.glClearStencil(a); }
	public void glClientActiveTexture(int a) { gl.glClientActiveTexture(a); }
	public void glColor4f(float a, float b, float c, float d) { gl.glColor4f(a, b, c, d); }
	public void glColor4x(int a, int b, int c, int d) { gl.glColor4x(a, b, c, d); }
	public void glColorMask(boolean a, boolean b, boolean c, boolean d) { gl.glColorMask(a, b, c, d); }
	public void glColorPointer(int a, int b, int c, Buffer d) { gl.glColorPointer(a, b, c, d); }
	public void glCompressedTexImage2D(int a, int b, int c, int d, int e, int f, int g, Buffer h) { gl.glCompressedTexImage2D(a, b, c, d, e, f, g, h); }
	public void glCompressedTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { gl.glCompressedTexSubImage2D(a, b, c, d, e, f, g, h, i); }
	public void glCopyTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h) { gl.glCopyTexImage2D(a, b, c, d, e, f, g, h); }
	public void glCopyTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h) { gl.glCopyTexSubImage2D(a, b, c, d, e, f, g, h); }
	public void glCullFace(int a) { gl.glCullFace(a); }
	public void glDeleteTextures(int a, int[] b, int c) { gl.glDeleteTextures(a, b, c); }
	public void glDeleteTextures(int a, IntBuffer b) { gl.glDeleteTextures(a, b); }
	public void glDepthFunc(int a) { gl.glDepthFunc(a); }
	public void glDepthMask(boolean a) { gl.glDepthMask(a); }
	public void glDepthRangef(float a, float b) { gl.glDepthRangef(a, b); }
	public void glDepthRangex(int a, int b) { gl.glDepthRangex(a, b); }
	public void glDisable(int a) { gl.glDisable(a); }
	public void glDisableClientState(int a) { gl.glDisableClientState(a); }
	public void glDrawArrays(int a, int b, int c) { gl.glDrawArrays(a, b, c); }
	public void glDrawElements(int a, int b, int c, Buffer d) { gl.glDrawElements(a, b, c, d); }
	public void glEnable(int a) { gl.glEnable(a); }
	public void glEnableClientState(int a) { gl.glEnableClientState(a); }
	public void glFinish() { gl.glFinish(); }
	public void glFlush() { gl.glFlush(); }
	public void glFogf(int a, float b) { gl.glFogf(a, b); }
	public void glFogfv(int a, float[] b, int c) { gl.glFogfv(a, b, c); }
	public void glFogfv(int a, FloatBuffer b) { gl.glFogfv(a, b); }
	public void glFogx(int a, int b) { gl.glFogx(a, b); }
	public void glFogxv(int a, int[] b, int c) { gl.glFogxv(a, b, c); }
	public void glFogxv(int a, IntBuffer b) { gl.glFogxv(a, b); }
	public void glFrontFace(int a) { gl.glFrontFace(a); }
	public void glFrustumx(int a, int b, int c, int d, int e, int f) { gl.glFrustumx(a, b, c, d, e, f); }
	public void glGenTextures(int a, int[] b, int c) { gl.glGenTextures(a, b, c); }
	public void glGenTextures(int a, IntBuffer b) { gl.glGenTextures(a, b); }
	/**
	 * Errors raised by the wrapped GL come back through here unchanged.
	 */
	public int glGetError() { return gl.glGetError(); }
	/**
	 * Queries go to the wrapped GL; the Java-side matrices are read only through getMatrix.
	 */
	public void glGetIntegerv(int a, int[] b, int c) { gl.glGetIntegerv(a, b, c); }
	public void glGetIntegerv(int a, IntBuffer b) { gl.glGetIntegerv(a, b); }
	public String glGetString(int a) { return gl.glGetString(a); }
	public void glHint(int a, int b) { gl.glHint(a, b); }
	public void glLightModelf(int a, float b) { gl.glLightModelf(a, b); }
	public void glLightModelfv(int a, float[] b, int c) { gl.glLightModelfv(a, b, c); }
	public void glLightModelfv(int a, FloatBuffer b) { gl.glLightModelfv(a, b); }
	public void glLightModelx(int a, int b) { gl.glLightModelx(a, b); }
	public void glLightModelxv(int a, int[] b, int c) { gl.glLightModelxv(a, b, c); }
	public void glLightModelxv(int a, IntBuffer b) { gl.glLightModelxv(a, b); }
	public void glLightf(int a, int b, float c) { gl.glLightf(a, b, c); }
	public void glLightfv(int a, int b, float[] c, int d) { gl.glLightfv(a, b, c, d); }
	public void glLightfv(int a, int b, FloatBuffer c) { gl.glLightfv(a, b, c); }
	public void glLightx(int a, int b, int c) { gl.glLightx(a, b, c); }
	public void glLightxv(int a, int b, int[] c, int d) { gl.glLightxv(a, b, c, d); }
	public void glLightxv(int a, int b, IntBuffer c) { gl.glLightxv(a, b, c); }
	public void glLineWidth(float a) { gl.glLineWidth(a); }
	public void glLineWidthx(int a) { gl.glLineWidthx(a); }
	public void glLoadMatrixx(int[] a, int b) { gl.glLoadMatrixx(a, b); }
	public void glLoadMatrixx(IntBuffer a) { gl.glLoadMatrixx(a); }
	public void glLogicOp(int a) { gl.glLogicOp(a); }
	public void glMaterialf(int a, int b, float c) { gl.glMaterialf(a, b, c); }
	public void glMaterialfv(int a, int b, float[] c, int d) { gl.glMaterialfv(a, b, c, d); }
	public void glMaterialfv(int a, int b, FloatBuffer c) { gl.glMaterialfv(a, b, c); }
	public void glMaterialx(int a, int b, int c) { gl.glMaterialx(a, b, c); }
	public void glMaterialxv(int a, int b, int[] c, int d) { gl.glMaterialxv(a, b, c, d); }
	public void glMaterialxv(int a, int b, IntBuffer c) { gl.glMaterialxv(a, b, c); }
	public void glMultMatrixx(int[] a, int b) { gl.glMultMatrixx(a, b); }
	public void glMultMatrixx(IntBuffer a) { gl.glMultMatrixx(a); }
	public void glMultiTexCoord4f(int a, float b, float c, float d, float e) { gl.glMultiTexCoord4f(a, b, c, d, e); }
	public void glMultiTexCoord4x(int a, int b, int c, int d, int e) { gl.glMultiTexCoord4x(a, b, c, d, e); }
	public void glNormal3f(float a, float b, float c) { gl.glNormal3f(a, b, c); }
	public void glNormal3x(int a, int b, int c) { gl.glNormal3x(a, b, c); }
	public void glNormalPointer(int a, int b, Buffer c) { gl.glNormalPointer(a, b, c); }
	public void glOrthox(int a, int b, int c, int d, int e, int f) { gl.glOrthox(a, b, c, d, e, f); }
	public void glPixelStorei(int a, int b) { gl.glPixelStorei(a, b); }
	public void glPointSize(float a) { gl.glPointSize(a); }
	public void glPointSizex(int a) { gl.glPointSizex(a); }
	public void glPolygonOffset(float a, float b) { gl.glPolygonOffset(a, b); }
	public void glPolygonOffsetx(int a, int b) { gl.glPolygonOffsetx(a, b); }
	public void glReadPixels(int a, int b, int c, int d, int e, int f, Buffer g) { gl.glReadPixels(a, b, c, d, e, f, g); }
	public void glRotatex(int a, int b, int c, int d) { gl.glRotatex(a, b, c, d); }
	public void glSampleCoverage(float a, boolean b) { gl.glSampleCoverage(a, b); }
	public void glSampleCoveragex(int a, boolean b) { gl.glSampleCoveragex(a, b); }
	public void glScalex(int a, int b, int c) { gl.glScalex(a, b, c); }
	public void glScissor(int a, int b, int c, int d) { gl.glScissor(a, b, c, d); }
	public void glShadeModel(int a) { gl.glShadeModel(a); }
	public void glStencilFunc(int a, int b, int c) { gl.glStencilFunc(a, b, c); }
	public void glStencilMask(int a) { gl.glStencilMask(a); }
	public void glStencilOp(int a, int b, int c) { gl.glStencilOp(a, b, c); }
	public void glTexCoordPointer(int a, int b, int c, Buffer d) { gl.glTexCoordPointer(a, b, c, d); }
	public void glTexEnvf(int a, int b, float c) { gl.glTexEnvf(a, b, c); }
	public void glTexEnvfv(int a, int b, float[] c, int d) { gl.glTexEnvfv(a, b, c, d); }
	public void glTexEnvfv(int a, int b, FloatBuffer c) { gl.glTexEnvfv(a, b, c); }
	public void glTexEnvx(int a, int b, int c) { gl.glTexEnvx(a, b, c); }
	public void glTexEnvxv(int a, int b, int[] c, int d) { gl.glTexEnvxv(a, b, c, d); }
	public void glTexEnvxv(int a, int b, IntBuffer c) { gl.glTexEnvxv(a, b, c); }
	public void glTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { gl.glTexImage2D(a, b, c, d, e, f, g, h, i); }
	public void glTexParameterf(int a, int b, float c) { gl.glTexParameterf(a, b, c); }
	public void glTexParameterx(int a, int b, int c) { gl.glTexParameterx(a, b, c); }
	public void glTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { gl.glTexSubImage2D(a, b, c, d, e, f, g, h, i); }
	public void glTranslatex(int a, int b, int c) { gl.glTranslatex(a, b, c); }
	public void glVertexPointer(int a, int b, int c, Buffer d) { gl.glVertexPointer(a, b, c, d); }
	/**
	 * The viewport is not recorded here; ScreenProjector.setViewport takes it separately.
	 */
	public void glViewport(int a, int b, int c, int d) { gl.glViewport(a, b, c, d); }
}
