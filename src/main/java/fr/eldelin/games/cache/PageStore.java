/*
 * Stores and looks up page texts by a long hash, and can be emptied.
 */
package fr.eldelin.games.cache;

public interface PageStore {

	String getPage(long h);

	void clear();

	void putPage(long hash, String pageText);

}
