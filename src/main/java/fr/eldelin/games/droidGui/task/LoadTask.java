/*
 * Background task that parses page files from input streams and stores each parsed entry in the
 * store of the attached GameSession. The reader calls back onStep, which turns cancellation into
 * an InterruptedException, and onResult, which stores the entry. The session field is guarded by
 * the task's monitor, so detach, setHandler and storeEntry never interleave, and entries that
 * arrive while no session is attached are dropped.
 */
package fr.eldelin.games.droidGui.task;

import android.content.DialogInterface;
import android.os.AsyncTask;

import fr.eldelin.games.cache.PageFileReader;
import fr.eldelin.games.common.ProgressListener;
import fr.eldelin.games.droidGui.lifecycle.Lifecycle;
import fr.eldelin.games.droidGui.lifecycle.TaskResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class LoadTask extends AsyncTask<InputStream, Integer, Object>
implements DialogInterface.OnCancelListener, ProgressListener,
		Lifecycle<GameSession> {
	public LoadTask(GameSession session) {
		super();
		applyUpdate(session);
	}

	GameSession session;

	@Override
	protected synchronized void onPreExecute() {
	}

	@Override
	protected Object doInBackground(InputStream... params) {
		return loadStreams(params);
	}

	/**
	 * Returns CANCELLED without reading if no session is attached; otherwise reads the streams in
	 * order and stops at the first IOException or interruption, leaving later streams unread.
	 */
	private ResultCode loadStreams(InputStream... values) {
		synchronized (this) {
			if (session == null) {
				return new ResultCode(TaskResult.CANCELLED);
			}
		}
		for (InputStream in : values) {
			try {
				PageFileReader.readPages(new InputStreamReader(in), this);
			} catch (IOException e) {
				return new ResultCode(TaskResult.IO_ERROR);
			} catch (InterruptedException e) {
				return new ResultCode(TaskResult.INTERRUPTED);
			}
		}
		return new ResultCode(TaskResult.SUCCESS);
	}

	@Override
	protected void onProgressUpdate(Integer[] values) {
	}

	@Override
	protected void onPostExecute(Object result) {
	}

	// synchronized: the session may be detached while the task is running
	private synchronized void storeEntry(PageFileReader.Entry entry) {
		if (session != null) {
			session.model.store.putPage(entry.pageId, entry.text);
		}
	}

	private synchronized void applyUpdate(GameSession session) {
		this.session = session;
	}

	@Override
	public final void onStep() throws InterruptedException {
		// After cancel(true), isCancelled is true, so this throw aborts readPages and loadStreams
		// returns INTERRUPTED.
		if (isCancelled()) {
			throw new InterruptedException();
		}
	}

	@Override
	public final void onResult(Object result) {
		storeEntry((PageFileReader.Entry) result);
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		cancel();
	}

	@Override
	public final void cancel() {
		// Detaching right after cancelling drops any entry the reader delivers before it next
		// checks onStep.
		cancel(true);
		detach();
	}

	@Override
	public final void setHandler(GameSession session) {
		applyUpdate(session);
	}

	@Override
	public synchronized final void detach() {
		session = null;
	}
}
