/*
 * Converts a fixed 3 dp to pixels; a density of 1.5 gives 4.5, which is truncated to 4.
 */
package fr.eldelin.games.droidGui.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class Dimens {
	// three density-independent pixels, converted to pixels
	public static final int dpToPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (3 * metrics.density);
	}
}
