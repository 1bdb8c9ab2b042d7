/*
 * Turns engine Move objects, either bare or wrapped in a SearchNode, into GuiMove objects, adding
 * each entry of getEatens() as a PlacedPiece component.
 */
package fr.eldelin.games.player;

import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.board2.BoardConstants;
import fr.eldelin.games.board.move.PieceOnSquare;
import fr.eldelin.games.game.SearchNode;

public abstract class PositionConverter {

    public static GuiMove toMove(Move move) {
        // A bare move carries depth -1, the default path and finished set to false.
        return buildMove(move, -1, BoardConstants.DEFAULT_PATH, false);
    }

    private static GuiMove buildMove(Move move, int depth, int path, boolean finished) {
        final GuiMove m = new GuiMove(move, Move.pieceFromCode(move.piece), Move.pieceFromCode(move.promotedKind()), path, finished, depth, move.getPositions());
        for (PieceOnSquare pieceOnSquare : move.getEatens()) {
            m.addComponent(toEntry(pieceOnSquare));
        }
        return m;
    }

    /**
     * Returns null for a node with no move. Otherwise the node's depth, its eval range (used as
     * the path) and its finished flag go into the GuiMove.
     */
    public static GuiMove toMove(SearchNode<Move> node) {
        final Move move = node.move;
        if (move == null) {
            return null;
        }
        return buildMove(move, node.depth, node.getEvalRange(), node.finished);
    }

    private static PlacedPiece toEntry(PieceOnSquare pieceOnSquare) {
        return new PlacedPiece(pieceOnSquare.pawn, pieceOnSquare.position);
    }
}
