/*
 * Holds one frame index into DRUM per character. setTarget sets the goal, each step moves every
 * drum one frame by the sign of the difference and redraws, and onDraw shows the resulting
 * characters centred.
 */
package com.veltavo.worldtime.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Shows a text on rolling drums, one per character: each step turns every drum one frame toward
 * its target character.
 */
public class TickerView extends View {

	// Frame i of a drum shows DRUM.charAt(i); frame 0 is blank.
	static final String DRUM = " 0123456789:AMP";

	private int[] frames = new int[0];
	private int[] target = new int[0];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * A character that is not on the drum gets the blank frame.
	 */
	public static int[] toFrames(String value) {
		// Example: "12:05" gives frames 2, 3, 11, 1, 6. A character such as 'x' gets -1 from
		// indexOf and becomes 0.
		int[] frames = new int[value.length()];
		for (int i = 0; i < frames.length; i++)
			frames[i] = Math.max(0, DRUM.indexOf(value.charAt(i)));
		return frames;
	}

	/**
	 * Drums added for a longer target start blank; drums past its end are dropped.
	 */
	public void setTarget(int[] target) {
		this.target = target;
		// Keeps the current frames of the drums both lengths share, so only changed characters
		// roll. step relies on both arrays having this one length.
		frames = Arrays.copyOf(frames, target.length);
	}

	/**
	 * Example: a drum at frame 3 with target 7 takes four steps, then signum of 0 holds it still.
	 */
	public void step() {
		for (int i = 0; i < frames.length; i++)
			frames[i] += Integer.signum(target[i] - frames[i]);
		invalidate();
	}

	/**
	 * The characters the drums show now.
	 */
	public String getText() {
		char[] text = new char[frames.length];
		for (int i = 0; i < text.length; i++)
			text[i] = DRUM.charAt(frames[i]);
		return new String(text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Text size is 70% of the view's height with the baseline at 80%, centred on the middle
		// because the paint aligns to centre.
		paint.setTextSize(getHeight() * 0.7f);
		canvas.drawText(getText(), getWidth() / 2, getHeight() * 0.8f, paint);
	}
}
