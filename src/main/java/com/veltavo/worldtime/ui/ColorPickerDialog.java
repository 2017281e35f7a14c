/*
 * Builds a single-choice list from R.array.color_names and COLORS and checks the entry matching
 * the colour it was given. On a tap it passes the swatch at that index to the listener and then
 * dismisses.
 */
package com.veltavo.worldtime.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.veltavo.worldtime.R;
import common.util.prefs.Prefs;

/**
 * The globe's colour picker: a list of swatches, each name shown in its colour, with the current
 * colour checked. Choosing one tells the listener and closes the dialog.
 */
public class ColorPickerDialog implements DialogInterface.OnClickListener {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	// In the order of the names in R.array.color_names.
	static final int[] COLORS = { Prefs.defaultColor, 0xffffffff, 0xffff4444, 0xff99cc00, 0xffffbb33, 0xffaa66cc };

	private final Context context;
	private final int color;
	private final OnColorChangedListener listener;

	public ColorPickerDialog(Context context, int color, OnColorChangedListener listener) {
		this.context = context;
		this.color = color;
		this.listener = listener;
	}

	public void show() {
		// color_names needs at least COLORS.length entries, or names[i] throws.
		String[] names = context.getResources().getStringArray(R.array.color_names);
		CharSequence[] items = new CharSequence[COLORS.length];
		// Stays -1 when the current colour matches no swatch, and a checked index of -1 leaves no
		// entry selected.
		int checked = -1;
		for (int i = 0; i < COLORS.length; i++) {
			SpannableString item = new SpannableString("\u25A0 " + names[i]);
			// The span covers both the square and the name, so both take the swatch colour.
			item.setSpan(new ForegroundColorSpan(COLORS[i]), 0, item.length(), 0);
			items[i] = item;
			if (COLORS[i] == color)
				checked = i;
		}
		new AlertDialog.Builder(context)
				.setTitle(R.string.color_title)
				.setSingleChoiceItems(items, checked, this)
				.show();
	}

	public void onClick(DialogInterface dialog, int which) {
		// which indexes items, which were built in COLORS order, so it picks the matching colour.
		listener.colorChanged(COLORS[which]);
		dialog.dismiss();
	}
}
