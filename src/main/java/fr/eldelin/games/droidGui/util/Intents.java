/*
 * Launches other apps, either to view a URL or to share files as FileProvider content URIs. Either
 * way, a toast is shown when no activity can handle the intent.
 */
package fr.eldelin.games.droidGui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import fr.eldelin.games.drcheckers.R;

import java.io.File;
import java.util.ArrayList;

public abstract class Intents {
	public static void openUrl(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showShort(activity, R.string.no_application_found);
		}
	}

	public static void sendMail(String fileProviderAuthority,
			Activity activity, File... files) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// only the first two files are attached
	    for (int i = 0; i < 2; i++) {
	        // Callers must pass at least two files; fewer throw ArrayIndexOutOfBoundsException.
	        File file = files[i];
	        // Each file must lie under a path exposed by the provider for this authority, or
	        // getUriForFile throws IllegalArgumentException.
	        uris.add(FileProvider.getUriForFile(activity.getApplicationContext(),
	        		fileProviderAuthority, file));
	    }
	    // Lets the receiving app read the content URIs without holding storage permission itself.
	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_SUBJECT, StringUtils.getString(activity, R.string.mailSubject));
		intent.putExtra(Intent.EXTRA_TEXT, StringUtils.getString(activity, R.string.mailContent));

		intent.setType("application/pdn");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showShort(activity, R.string.sendFailed);
		}
	}
}
