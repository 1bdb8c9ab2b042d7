package fr.eldelin.games.droidGui.task;

import android.app.Activity;

import fr.eldelin.games.cache.StoreHolder;
import fr.eldelin.games.droidGui.lifecycle.Lifecycle;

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
}
