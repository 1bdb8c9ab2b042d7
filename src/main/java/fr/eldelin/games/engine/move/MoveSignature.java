/*
 * Describes a move for matching and display by its start square, end square and capture flag. When
 * a capture shares both ends with another legal move, fromMove also records the path's inner
 * squares so the two can be told apart. Since equals and hashCode include those inner squares,
 * such captures get distinct signatures.
 */
package fr.eldelin.games.engine.move;

import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.board2.Position;

import java.util.ArrayList;
import java.util.List;

public final class MoveSignature {

    /**
     * Stays empty unless fromMove or addIntermediate fills it.
     */
    private final List<Position> intermediatePositions = new ArrayList<>(2);

    public final Position firstPosition;

    public final Position lastPosition;

    public final boolean capture;

    public MoveSignature(Position firstPosition, Position lastPosition, boolean capture) {
        this.firstPosition = firstPosition;
        this.lastPosition = lastPosition;
        this.capture = capture;
    }

    public static MoveSignature fromMove(Move move, Move[]legalMoves) {
        final MoveSignature moveSignature = new MoveSignature(Move.squareFromIndex(move.from)
                , Move.squareFromIndex(move.to)
                , move.hasCaptures());
        // A non-capture never gets intermediate squares.
        if (!move.hasCaptures()) return moveSignature;

        for (Move m : legalMoves) {
            // Another legal move with the same ends makes this capture ambiguous. The path is
            // recorded without its first and last squares, so a 4-square path adds 2
            // intermediates.
            if (move.sameEnds(m) && !move.equals(m)) {
                final List<Position> positions = move.getPositions();
                for (Position p : positions.subList(1, positions.size() - 1))
                    moveSignature.addIntermediate(p);

                return moveSignature;
            }
        }
        return moveSignature;
    }

    public final List<Position> getIntermediatePositions() {
        // Returns a copy, so callers cannot change the signature's own list.
        return new ArrayList<>(this.intermediatePositions);
    }

    public final void addIntermediate(Position position) {
        this.intermediatePositions.add(position);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final MoveSignature other = (MoveSignature) obj;
        if (capture != other.capture) return false;
        if (firstPosition == null) {
            if (other.firstPosition != null) return false;
        } else if (!firstPosition.equals(other.firstPosition)) return false;
        if (intermediatePositions == null) {
            if (other.intermediatePositions != null) return false;
        } else if (!intermediatePositions.equals(other.intermediatePositions)) return false;
        if (lastPosition == null) {
            if (other.lastPosition != null) return false;
        } else if (!lastPosition.equals(other.lastPosition)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((capture) ? 1231 : 1237);
        result = prime * result + (firstPosition == null ? 0 : firstPosition.hashCode());
        result = prime * result + (intermediatePositions == null ? 0 : intermediatePositions.hashCode());
        return prime * result + (lastPosition != null ? lastPosition.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "MoveSignature [intermediatePositions=" + intermediatePositions + ", lastPosition=" + lastPosition + ", firstPosition=" + firstPosition + "]";
    }

}
