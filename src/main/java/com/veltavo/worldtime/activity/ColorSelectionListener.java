/*
 * Saves a picked colour under "color" in the "prefs" file that Prefs reads. It then recolours the
 * globe and reapplies transparency from the "transparentGlobe" flag, which reads false when unset.
 */
package com.veltavo.worldtime.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltavo.worldtime.ui.ColorPickerDialog;
import common.util.prefs.Prefs;

/**
 * Stores the colour chosen in the picker and applies it to the globe as onCreate does.
 */
class ColorSelectionListener implements ColorPickerDialog.OnColorChangedListener {

    final TimeActivity activity;
    
    ColorSelectionListener(TimeActivity activity) {
        this.activity = activity;
    }
    
    public void colorChanged(int color) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        editor.putInt("color", color);
        // commit writes synchronously, so the colour is stored before the globe is recoloured.
        editor.commit();

        activity.globe.renderer.setColor(color);
        activity.globe.renderer.setTransparency(color, Prefs.getFlag(activity, "transparentGlobe"));
    }

}
