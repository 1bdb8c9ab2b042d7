/*
 * Looks up a string resource through the activity's Resources.
 */
package fr.eldelin.games.droidGui.util;

import android.app.Activity;
import android.content.res.Resources;

public final class ResourceUtils {
	public static String getStringRes(Activity activity, int id) {
		Resources res = activity.getResources();
		return res.getString(id);
	}
}
