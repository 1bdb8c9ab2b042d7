/*
 * Looks up a string resource for any Context; Intents uses it for the mail subject and body.
 */
package fr.eldelin.games.droidGui.util;

import android.content.Context;
import android.content.res.Resources;

public final class StringUtils {
	public static String getString(Context context, int res) {
	    Resources resources = context.getResources();
	    return resources.getString(res);
	}
}
