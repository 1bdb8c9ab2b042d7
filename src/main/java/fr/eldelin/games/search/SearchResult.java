/*
 * Records the outcome of a search: the best node, all scored candidates, time spent, color and a
 * copy of the position. orderedMoves turns it into the starting list for the next search, using
 * fresh node copies so the new search can change them.
 */
package fr.eldelin.games.search;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.SearchNode;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class SearchResult<Move extends fr.eldelin.games.game.Move> {

    public final SearchNode<Move> bestMove;
    private final List<SearchNode<Move>> moves;
    public final long elapsedMs;
    public final Color2 color;
    public final Board<Move> position;

    SearchResult(Board<Move> position, Color2 color
            , SearchNode<Move> bestMove
            , List<SearchNode<Move>> moves, long elapsed){
        this.bestMove = bestMove;
        this.moves = moves;
        elapsedMs = elapsed;
        this.color = color;
        this.position =  position.copy();
    }

    /**
     * Puts the best node first, then the rest in SearchNode's natural order. The best node is kept
     * out of the rest through equals.
     */
    public final List<SearchNode<Move>> orderedMoves(){
        List<SearchNode<Move>> sortedNodes = new LinkedList<>();
        sortedNodes.add(bestMove.copy());
        List<SearchNode<Move>> temp = new LinkedList<>();
        for(SearchNode<Move> node : moves){
            if(!node.equals(bestMove)) {
                temp.add(node.copy());
            }
        }
        Collections.sort(temp);
        sortedNodes.addAll(temp);
        return sortedNodes;
    }
}
