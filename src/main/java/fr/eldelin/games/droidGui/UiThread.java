package fr.eldelin.games.droidGui;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the Android UI thread, from any thread.
 */
public final class UiThread {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private UiThread() {
	}

	public static void post(final Runnable runnable) {
		handler.post(runnable);
	}
}
