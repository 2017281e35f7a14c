/*
 * Holds the shared defaults and reads flags and ints from "prefs", opened with mode 0, the private
 * mode.
 */
package common.util.prefs;

import android.content.Context;

/**
 * Values shared by the activities; every one lives in the shared-preferences file "prefs".
 */
public class Prefs {

    /** The globe's colour until one is chosen. */
    public static final int defaultColor = 0xff33b5e5;

    /** What the ticker shows before the clock first ticks. */
    public static final String[] tickerValues = { "00:00:00" };

    public static boolean getFlag(Context context, String key) {
        // A key never stored reads as false.
        return context.getSharedPreferences("prefs", 0).getBoolean(key, false);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Returns defaultValue for a key never stored.
        return context.getSharedPreferences("prefs", 0).getInt(key, defaultValue);
    }
}
