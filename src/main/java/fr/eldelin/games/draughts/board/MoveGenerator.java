package fr.eldelin.games.draughts.board;

import fr.eldelin.games.draughts.engine.error.MoveException;
import fr.eldelin.games.engine.move.MoveSignature;
import fr.eldelin.games.game.MoveFactory;

/**
 * The base framework of <em>draughts logic</em>
 */
public final class MoveGenerator extends MoveFactory<Move> {

    private final DraughtsBoard board;
    private final MoveGenerator2 menFinder;
    private final KingMoveGenerator kingFinder;


    public MoveGenerator(DraughtsBoard board) {
        this.board = board;
        this.menFinder = new MoveGenerator2(board);
        this.kingFinder = new KingMoveGenerator(board);
    }


    @Override
    public final Move parseMove (MoveSignature info) throws MoveException {
        final Piece piece = this.board.pieceAt(info.firstPosition.column, info.firstPosition.row);
        final Color2 playerColor = piece.color();
        // color() is null only for empty squares, so the start square must hold a piece.
        if (playerColor == null) {
            throw new MoveException(info, "No pawn found for signature");
        } else if (info.capture) {
            // Queens are matched by kingFinder and men by menFinder. A null from selectMove
            // means no capture fits the signature.
            MoveGenerator2 finder = piece.isQueen() ? this.kingFinder : this.menFinder;
            Move move = finder.setSide(playerColor.code()).selectMove(info);
            if (move == null) {
                throw new MoveException(info, "No move to eat match!");
            }
            return move;
        } else {
            // Quiet moves are built straight from the signature ends, without consulting a
            // generator.
            return new Move(piece, info.firstPosition, info.lastPosition);
        }
    }


    @Override
    public final Move[] legalMoves(final int playerColor) {
        // Colour code 1 is white and any other value black. A single queen of that side switches
        // to kingFinder.
        final boolean hasQueens = ((playerColor == 1 ? this.board.whitePieces : this.board.blackPieces)
                & this.board.queens) != 0L;
        final MoveGenerator2 finder =
                (hasQueens ? this.kingFinder : this.menFinder).setSide(playerColor);

        // fill list of moves alternative
        finder.addAllCaptures();

        // add all lone moves
        if (finder.bestMoves.isEmpty() && finder.alternateMoves.isEmpty()) {
            // Steps are added only when no capture was found, so a position with any capture
            // offers captures alone.
            finder.addSteps();
        } else {
            // copy all other alternative sets to main move list
            finder.bestMoves.addAll(finder.alternateMoves);
        }

        // When captures exist, bestMoves come first, followed by alternateMoves.
        return finder.bestMoves.toArray(new Move[finder.bestMoves.size()]);
    }

}
