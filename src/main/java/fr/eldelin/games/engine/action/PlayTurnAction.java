/*
 * Plays a turn as an animation. The highlighted pieces are lifted off the board, and
 * MoveFactory.toMirroredMoves and FadeStep slide each one along a path to its mirrored position.
 * The board is then flipped, the saved placements are reapplied, and the lifted pieces are put
 * back where they started. All of this runs synchronously on the calling thread, and the clock
 * changes sides only after the final refresh.
 */
package fr.eldelin.games.engine.action;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.board.BoardApi;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.MovingPiece;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.gui.board.action.view.FadeStep;
import fr.eldelin.games.engine.action.move.Move;
import fr.eldelin.games.engine.action.move.MoveFactory;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;
import fr.eldelin.games.clock.control.ChessClock;

import java.util.LinkedList;
import java.util.List;

/**
 * Tache jouant le tour d'un joueur.
 */
public final class PlayTurnAction<Sprite extends BoardSprite> extends BaseAction<Sprite> {

	/**
	 * Position d'un pion.
	 */
	public static final class Placement {
		
		final Position position;
		
		final int value;
		
		/**
		 * Column and row become a Position; value is later passed as the second argument of
		 * updatedRegion.
		 */
		public Placement(int column, int row, int value) {
			this.position = new Position(column, row);
			this.value = value;
		}
	}

	/** Chronometre. */
	private final ChessClock clock;

	/**
	 * Constructeur.
	 * 
	 * @param board Damier.
	 * @param clock Chronometre.
	 */
	public PlayTurnAction(SpriteBoard<Sprite> board, ChessClock clock) {
		super(board);
		this.clock = clock;
	}

	@Override
	public final void run() {
		BoardApi<Sprite> view = getView();
		List movingPieces = new LinkedList<MovingPiece>();
		List<PlacedPiece> currentPieces = view.highlightedMarkers();
		// Remove the current pieces from the view
		for (PlacedPiece piece : currentPieces) {
			// Pieces are lifted before their sprites are created, and they are set back at the
			// same positions after the animation.
			view.takePiece(piece.position);
		}
		// Placements are captured before the animation and the flip, then replayed afterwards.
		List<Placement> placements = view.placements();
		view.fullRegion();
		// Transform moves from draughts representation to board engine
		// representation.
		for (Move move : MoveFactory.toMirroredMoves(currentPieces)) {
			Piece pawn = move.from.pawn;
			Position startPosition = move.from.position;
			Position targetPosition = move.to.position;
			Sprite sprite = view.createSprite(pawn, startPosition);
			MovingPiece mover = new MovingPiece<Sprite>(sprite, pawn, startPosition, targetPosition);
			mover.enqueue(view.pathBetween(startPosition, targetPosition));
			movingPieces.add(mover);
		}
		// Execute move with animations
		new FadeStep<Sprite>(board, movingPieces).run();
		view.flip();
		for (Placement pose : placements) {
			view.updatedRegion(pose.position, pose.value);
		}
		// Replace les pieces sur le damier
		for (PlacedPiece piece : currentPieces) {
			view.setPiece(piece.pawn, piece.position);
		}
		refresh();
	    // The clock swaps sides last, after the refresh.
	    clock.swapSides();
	}

}
