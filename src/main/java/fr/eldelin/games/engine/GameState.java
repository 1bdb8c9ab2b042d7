/*
 * Wraps a draughts board in the generic game, keeping its move history and position in that
 * history. setUp loads a Setup's pieces into the board through BoardNotation and then calls reset.
 * applyMove plays a move on the board and records it at the cursor. Piece counts and the hash are
 * read straight from the board's bitboards. isFinished reads the stored setup, so setUp must have
 * run before it is called.
 */
package fr.eldelin.games.engine;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.DraughtsBoard;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.draughts.engine.notation.BoardNotation;
import fr.eldelin.games.engine.move.MoveSignature;
import fr.eldelin.games.game.Game;
import fr.eldelin.games.board.move.PieceOnSquare;

import java.util.List;

public final class GameState extends Game<Move, DraughtsBoard, Setup> {

    private BoardNotation notation = new BoardNotation();
    public Setup setup;

    public GameState() {
        super(new DraughtsBoard());
    }

    /**
     * Each white piece is one set bit in the board's bitboard, so the bit count is the number of
     * white pieces.
     */
    public final int countWhite() {
        return Long.bitCount(board.whitePieces);
    }

    public final Piece getSquare(int row, int column) {
        return board.pieceAt(row, column);
    }

    @Override
    public final MoveSignature describeMove(Move move, Color2 turn) {
		return MoveSignature.fromMove(move, legalMoves(turn));
    }
    
    /**
     * Appends one entry per square of the 10x10 grid in row-major order, 100 entries in all, to
     * the caller's list and returns that same list.
     */
    public final List<PieceOnSquare> listPositions(List<PieceOnSquare> list) {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                final Piece square = board.pieceAt(i, j);
                list.add(new PieceOnSquare(square, i, j));
            }
        }
        return list;
    }

    public final void setSquare(int row, int column, Piece square) {
        reset();
        board.setPiece(square, row, column);
    }

    @Override
    public final void applyMove(Move move) {
        board.makeMove(move);
        // Drops every recorded move after the cursor, so a move played after stepping back
        // replaces the old continuation. For example, with 5 moves and the cursor at 2, entries 3
        // and 4 are removed, the new move lands at index 3 and the cursor becomes 3.
        moves.subList(cursor + 1, moves.size()).clear();
        moves.add(move);
        cursor = moves.size() - 1;
    }

    @Override
    public final void setUp(Setup setup) {
        this.setup = setup;
        BoardNotation.setUpBoard(board, setup.pieces);
        reset();
    }

    public final int countBlack() {
        return Long.bitCount(board.blackPieces);
    }

    @Override
    public final boolean isFinished() {
        // Dereferences setup, so this needs setUp to have been called first.
        if (!setup.noSetup) {
            return false;
        }
        return cursor <= 0;
    }

    public final long getHash() {
        return board.hash;
    }

    public static final class Marker {
        private Marker() {
        }
    }
}
