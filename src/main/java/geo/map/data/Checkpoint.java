/*
 * Logs the elapsed time between calls; the first mark counts from when the class was first used.
 */
package geo.map.data;

import android.os.SystemClock;
import android.util.Log;

/**
 * Load-time trace: each mark logs the time since the previous one.
 */
public class Checkpoint {

	private static long last = SystemClock.elapsedRealtime();

	public static void mark() {
		long now = SystemClock.elapsedRealtime();
		Log.d("Checkpoint", (now - last) + "ms since last mark");
		last = now;
	}
}
