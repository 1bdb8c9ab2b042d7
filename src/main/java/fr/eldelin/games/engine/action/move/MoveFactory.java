/*
 * Turns placed pieces into Move pairs, and Moves into animated MovingPiece sprites.
 * toMirroredMoves and fromCentreMoves apply a Transforms step to each piece, while toActions
 * creates a sprite at each move's start with a path to its target.
 */
package fr.eldelin.games.engine.action.move;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.board.BoardApi;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.MovingPiece;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Conversion de moves.
 */
public final class MoveFactory {

	/** Les transformations. */
	private static final Transforms transforms = new Transforms();

	public static <Sprite extends BoardSprite> Collection<MovingPiece<Sprite>> toActions(
			BoardApi<Sprite> gameView,
			Collection<Move> moves) {
		List<MovingPiece<Sprite>> moveCandidates = new ArrayList<MovingPiece<Sprite>>();
		for (Move move : moves) {
			Piece pawn = move.from.pawn;
			Position startPosition = move.from.position;
			Position targetPosition = move.to.position;
			// The sprite is made from the starting piece and position; the target only sets the
			// path.
			Sprite sprite = gameView.createSprite(pawn, startPosition);

			MovingPiece<Sprite> mover = new MovingPiece<Sprite>(sprite, pawn, startPosition,
					targetPosition);
			// The path comes from the view's pathBetween; the mover is not run here, only
			// collected and returned.
			mover.enqueue(gameView.pathBetween(startPosition, targetPosition));
			moveCandidates.add(mover);
		}
		return moveCandidates;
	}

	/** Transforme. */
	public static Collection<Move> fromCentreMoves(Collection<PlacedPiece> intermediaire) {
		// Every piece targets the fixed position (5, 5). The Move is built as (end, start), so
		// from is the transformed piece and to is the original, the reverse order of toMirroredMoves.
		Transforms.Transform toCentre = new Transforms.PositionSetter(new Position(5, 5));
		Collection<Move> moveCandidates = new ArrayList<Move>();
		for (PlacedPiece start : intermediaire) {
			PlacedPiece end = toCentre.apply(start);
			moveCandidates.add(new Move(end, start));
		}
		return moveCandidates;
	}

	/** Transforme. */
	public static Collection<Move> toMirroredMoves(Collection<PlacedPiece> intermediaire) {
		Transforms.Transform mirror = new Transforms.PointReflector();
		// An empty input yields an empty, modifiable list.
		Collection<Move> moveCandidates = new ArrayList<Move>();
		for (PlacedPiece start : intermediaire) {
			PlacedPiece end = mirror.apply(start);
			// Unlike fromCentreMoves, from is the original piece and to is its reflection, so
			// callers read the start from move.from.
			moveCandidates.add(new Move(start, end));
		}
		return moveCandidates;
	}

}
