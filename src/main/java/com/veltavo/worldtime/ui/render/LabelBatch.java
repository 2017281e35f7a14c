/*
 * Packs text labels into one texture and draws them as quads in window pixels. For each refresh,
 * call startAdding, then addLabel per label, then finishAdding to build the quads and upload. Each
 * frame then runs startDrawing, drawLabel per label index and finishDrawing, which pops the
 * matrices it pushed. initialize must run on the GL thread before any upload.
 */
package com.veltavo.worldtime.ui.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Labels drawn side by side into one bitmap, uploaded as one texture, then each drawn as a
 * textured quad in window pixels. Uses GL10 calls only.
 */
public class LabelBatch {

	private final boolean fullColor;
	private final int width, height;
	/**
	 * The texture name from initialize, rebound for every upload and draw.
	 */
	private int texture;
	// Kept across updates, so a label refresh draws into the same bitmap and buffer
	private Bitmap bitmap;
	private Canvas canvas;
	private ByteBuffer pixels;
	// Left, top, width and height in the bitmap of each label, in the order added
	private final ArrayList<int[]> labels = new ArrayList<>();
	/**
	 * Where the next label goes: rowX across the current row, rowY the row's top, and rowHeight
	 * the tallest label in that row so far.
	 */
	private int rowX, rowY, rowHeight;
	private FloatBuffer vertices, texCoords;

	/**
	 * fullColor picks an RGBA texture, otherwise an alpha-only one; width and height are the
	 * texture's size in pixels.
	 */
	public LabelBatch(boolean fullColor, int width, int height) {
		this.fullColor = fullColor;
		this.width = width;
		this.height = height;
	}

	public void initialize(GL10 gl) {
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		texture = names[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		// The default minifying filter wants mipmaps, without which nothing would be drawn.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
	}

	public void release(GL10 gl) {
		gl.glDeleteTextures(1, new int[] { texture }, 0);
	}

	public void startAdding() {
		// Created once at the texture's size; later calls erase it to transparent instead of
		// reallocating.
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, fullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);
			canvas = new Canvas(bitmap);
			pixels = ByteBuffer.allocateDirect(bitmap.getByteCount());
		} else {
			bitmap.eraseColor(0);
		}
		labels.clear();
		rowX = rowY = rowHeight = 0;
	}

	/**
	 * Draws text at the next free place of the bitmap, starting a new row when this one is full.
	 */
	public void addLabel(GL10 gl, String text, Paint paint) {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// The height runs from the font's top to its bottom, so every label drawn with one paint
		// gets the same height.
		int w = (int) Math.ceil(paint.measureText(text)), h = metrics.bottom - metrics.top;
		// Example: with width 256, rowX 200 and w 80, 280 exceeds 256, so the label starts a new
		// row at x 0 below the tallest label so far. A label wider than width still goes in at x
		// 0.
		if (rowX + w > width) {
			rowX = 0;
			rowY += rowHeight;
			rowHeight = 0;
		}
		// metrics.top is negative, so the baseline sits -top below rowY and the text box starts
		// exactly at rowY.
		canvas.drawText(text, rowX, rowY - metrics.top, paint);
		labels.add(new int[] { rowX, rowY, w, h });
		rowX += w;
		rowHeight = Math.max(rowHeight, h);
	}

	public void finishAdding(GL10 gl) {
		// Label i is the triangle strip at vertices 4i to 4i+3: bottom left, bottom right, top
		// left, top right. The bitmap's first row is the texture's t = 0.
		float[] v = new float[labels.size() * 8], t = new float[v.length];
		for (int i = 0, k = 0; i < labels.size(); i++) {
			int[] label = labels.get(i);
			for (int corner = 0; corner < 4; corner++, k += 2) {
				// Corners 0 to 3 give right, top as 0,0; 1,0; 0,1; 1,1. Example: for label {0, 0,
				// 50, 20} in a 256 by 64 texture, corner 1 gets vertex (50, 0) and texture point
				// (0.195, 0.3125).
				int right = corner & 1, top = corner >> 1;
				v[k] = right * label[2];
				v[k + 1] = top * label[3];
				t[k] = (label[0] + right * label[2]) / (float) width;
				t[k + 1] = (label[1] + (1 - top) * label[3]) / (float) height;
			}
		}
		vertices = floats(v);
		texCoords = floats(t);
		// copyPixelsToBuffer writes from the current position and advances it. The position is
		// therefore reset before the copy and again after it, so GL reads from the start.
		pixels.position(0);
		bitmap.copyPixelsToBuffer(pixels);
		pixels.position(0);
		int format = fullColor ? GL10.GL_RGBA : GL10.GL_ALPHA;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, format, width, height, 0, format, GL10.GL_UNSIGNED_BYTE, pixels);
	}

	private static FloatBuffer floats(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	/**
	 * Sets up drawing in window pixels, origin at the bottom left, without depth test.
	 */
	public void startDrawing(GL10 gl, int viewWidth, int viewHeight) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Both matrices are pushed here and popped in finishDrawing, so the two calls must pair.
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glOrthof(0, viewWidth, 0, viewHeight, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		// White leaves texels unchanged under the default GL_MODULATE environment. An alpha
		// texture then draws white text with its own alpha, provided the caller has blending on.
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
	}

	/**
	 * Draws label i with its bottom left corner at window point x, y.
	 */
	public void drawLabel(GL10 gl, float x, float y, int i) {
		// Loads identity each time so translations don't pile up between labels; startDrawing has
		// left the mode at model-view.
		gl.glLoadIdentity();
		gl.glTranslatef(x, y, 0);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i * 4, 4);
	}

	public void finishDrawing(GL10 gl) {
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
}
