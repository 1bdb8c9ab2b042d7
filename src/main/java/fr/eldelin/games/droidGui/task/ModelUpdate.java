/*
 * Immutable pair of the loading task and its store, handed back to a GameSession after a
 * configuration change.
 */
package fr.eldelin.games.droidGui.task;

import fr.eldelin.games.cache.StoreHolder;
import fr.eldelin.games.droidGui.lifecycle.Lifecycle;

public final class ModelUpdate {
	public final Lifecycle<GameSession> listener;
	public final StoreHolder model;
	public ModelUpdate(Lifecycle<GameSession> listener, StoreHolder model) {
		this.listener = listener;
		this.model = model;
	}
}
