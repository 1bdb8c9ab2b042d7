/*
 * A single hook that TimedSearch calls before each search.
 */
package fr.eldelin.games.engine.search;

public interface Preparable {

    public void prepare();
}
