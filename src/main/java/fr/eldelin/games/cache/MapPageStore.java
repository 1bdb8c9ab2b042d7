/*
 * Keeps page texts in memory, keyed by a long hash, in a ConcurrentHashMap that several threads
 * can use.
 */
package fr.eldelin.games.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MapPageStore implements PageStore {

	private final Map<Long, String> pages = new ConcurrentHashMap<Long, String>();

	@Override
	public final String getPage(long hash) {
		// Returns null when no page is stored for the hash.
		return pages.get(hash);
	}

	@Override
	public final void clear() {
		this.pages.clear();
	}

	@Override
	public final void putPage(long hash, String text) {
		// A second put for the same hash replaces the text, and a null text throws
		// NullPointerException because ConcurrentHashMap rejects null values.
		this.pages.put(hash, text);
	}

}
