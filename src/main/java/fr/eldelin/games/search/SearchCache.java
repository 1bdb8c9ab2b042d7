/*
 * Holds a best-move node and a concurrent map from board positions to search results, keyed by the
 * boards' equality. It has no behaviour of its own.
 */
package fr.eldelin.games.search;

import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.SearchNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SearchCache<Move extends fr.eldelin.games.game.Move> {

    public SearchNode<Move> bestMove;
    public final Map<Board<Move>, SearchResult<Move>> results = new ConcurrentHashMap<>();
}
