package fr.eldelin.games.droidGui.task;

import android.app.Activity;

import fr.eldelin.games.cache.StoreHolder;
import fr.eldelin.games.droidGui.lifecycle.Lifecycle;

import java.io.IOException;
import java.io.InputStream;

public final class GameSession {
	public Activity activity;
	/**
	 * volatile: LoadTask reads it from its background thread.
	 */
	public volatile StoreHolder model;
	public Lifecycle<GameSession> listener;
	public final int[] indices;

	public GameSession(Activity activity, int[] indices, StoreHolder model) {
		this.activity = activity;
		this.indices = indices;
		this.model = model;
	}

	/**
	 * Loads every book of indices into the model on a background task.
	 */
	public void start() throws IOException {
		final LoadTask task = new LoadTask(this);
		listener = task;
		final InputStream[] streams = new InputStream[indices.length];
		for (int i = 0; i < indices.length; i++) {
			streams[i] = activity.getResources().openRawResource(indices[i]);
		}
		task.execute(streams);
	}

	/** Detaches the task; the entries it still reads are dropped. */
	public void pause() {
		listener.detach();
	}

	public ModelUpdate getModelUpdate() {
		return new ModelUpdate(listener, model);
	}

	/** Takes back the task and model retained across a configuration change. */
	public void setModelUpdateFromBackup(ModelUpdate update) {
		listener = update.listener;
		model = update.model;
		listener.setHandler(this);
	}

	/** Outside a configuration change, the task is cancelled and detached. */
	public void cancel(boolean configurationChanging) {
		if (!configurationChanging) {
			listener.cancel();
		}
	}
}
