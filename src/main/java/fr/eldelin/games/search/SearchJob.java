/*
 * A search task that returns a SearchResult when called and can be asked to stop early.
 */
package fr.eldelin.games.search;

import java.util.concurrent.Callable;

public interface SearchJob<Move extends fr.eldelin.games.game.Move> extends Callable<SearchResult<Move>> {
    void stop();
}
