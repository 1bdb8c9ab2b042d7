/*
 * Shows toasts from a string resource id or from raw text: showShort uses the short duration, and
 * showLong and showLongText use the long one. Each call builds and shows a new toast.
 */
package fr.eldelin.games.droidGui.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
	public static void showShort(Context context, int id) {
		Toast toast = Toast.makeText(context, id, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showLongText(Context context, String largeText) {
		Toast toast = Toast.makeText(context, largeText, Toast.LENGTH_LONG);
		toast.show();
	}

	public static void showLong(Context context, int id) {
		Toast toast = Toast.makeText(context, id, Toast.LENGTH_LONG);
		toast.show();
	}
}
