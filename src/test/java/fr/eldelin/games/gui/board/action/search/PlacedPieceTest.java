package fr.eldelin.games.gui.board.action.search;

import static org.junit.Assert.assertEquals;

import fr.eldelin.games.draughts.board.Piece;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PlacedPieceTest {

    @Test
    public void aTieIsBrokenByEachTiedPiecesOwnNearestCell() {
        PlacedPiece target = new PlacedPiece(Piece.WHITE_PAWN, 5, 5);
        PlacedPiece a = new PlacedPiece(Piece.WHITE_PAWN, 4, 6), b = new PlacedPiece(Piece.WHITE_PAWN, 6, 4);
        // a and b are as near the target; a has a cell next to it, b's nearest is farther away.
        List<PlacedPiece> cells = Arrays.asList(a, b, new PlacedPiece(Piece.WHITE_PAWN, 7, 6),
                new PlacedPiece(Piece.WHITE_PAWN, 3, 7));
        assertEquals(Collections.singletonList(a),
                target.findBestMoves(cells, Collections.emptyList(), target.new CandidateSource()));
    }
}
