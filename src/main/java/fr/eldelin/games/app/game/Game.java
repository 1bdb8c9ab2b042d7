package fr.eldelin.games.app.game;

import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.engine.GameState;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.engine.move.MoveSignature;
import fr.eldelin.games.gameplay.GuiMove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 
 * A draughts game with all combined fields needed for the app, storing moves
 * as signatures.
 */
public final class Game {
	
	
	/**
	 * Build a game from all required informations and the initial position.
	 * 
	 * @param info a {@link GameInfo} containing most informations
	 * @param moves list of moves to set
	 * @param mode the state of the game
	 */
	public Game(final GameInfo info, final List<MoveSignature> moves, final Mode mode) {
		this.position = info.getPosition();
		this.mode = mode;
		// Wraps the caller's list without copying, so later changes to that list remain visible
		// through moves.
		this.moves = Collections.unmodifiableList(moves);
		final int movesSize = moves.size();
		final Integer lMoveIndex = info.getMoveIndex();
		// Accepted indexes run from -1 to moves.size(). Null or anything outside falls back to the
		// last move; for example 10 moves with index 12 give 9.
		if (lMoveIndex == null || lMoveIndex > movesSize || lMoveIndex < -1) {
			this.moveIndex = movesSize - 1;
		} else {
			this.moveIndex = lMoveIndex;
		}
		this.event = info.getEvent();
		this.site = info.getSite();
		final Date lDate = info.getDate();
		// A missing date becomes the construction time, so date is never null and PgnWriter can
		// always format it.
		this.date = lDate == null ? new Date() : lDate;
		this.round = info.getRound();
		this.white = info.getWhite();
		this.black = info.getBlack();
		this.whiteTime = nonNegative(info.getWhiteTime());
		this.blackTime = nonNegative(info.getBlackTime());
		this.reverse = info.isReverse();
		this.result = info.getResult();
		final Integer lRate = info.getRate();
		// Rate is clamped to 0..5: null or -2 give 0, and 7 gives 5.
		if (lRate == null) {
			rate = 0;
		} else if (lRate < 0) {
			rate = 0;
		} else if (lRate > 5) {
			rate = 5;
		} else {
			rate = lRate;
		}
	}

	/**
	 * Build game, converting moves from providing board.
	 * 
	 * @param moves
	 *            the moves played on the board.
	 * @param info
	 *            the data of the game
	 * @param mode
	 *            the state of the game
	 */
	public Game(final List<GuiMove> moves, final GameInfo info,
			final Mode mode) {
		// Moves are converted starting from the info's own position, so that position must be the
		// one they were played from.
		this(info, toSignatures(info.getPosition(), moves), mode);
	}

	/**
	 * Maps null and negative values to 0, matching the "0 if not available" rule of the time
	 * fields.
	 */
	private static long nonNegative(final Long time) {
		return time != null && time >= 0 ? time : 0;
	}

	/**
	 * Convert the moves into signatures, starting from the given setup.
	 * 
	 * @param setup
	 *            the initial position
	 * @param moves
	 *            the moves to convert
	 * @return the signatures of the moves
	 */
	private static List<MoveSignature> toSignatures(final Setup setup,
			final List<GuiMove> moves) {
		final GameState g = new GameState();
		final List<Move> draughtsMoves = new ArrayList<Move>(moves.size());
		for (final GuiMove move : moves) {
			draughtsMoves.add(move.board);
		}
		// Board moves are handed over in play order, together with the starting setup.
		return g.describeMoves(setup, draughtsMoves);
	}

    /** List of moves for the given game. */
	public final List<MoveSignature> moves;
	
	/** the index of the last move to display */
	public final int moveIndex;

	/** Event where the game was played, for example '3rd IDCC'. */
	public final String event;

	/** Site where the game was played, for example 'Wroclaw POL'. */
	public final String site;

	/**
	 * Date when the game started.
	 */
	public final Date date;

	/**
	 * Round of the game.
	 */
	public final String round;

	/**
	 * The white player name.
	 */
	public final String white;

	/**
	 * The black player name.
	 */
	public final String black;

	/**
	 * The remaining time for white player, 0 if not available.
	 */
	public final long whiteTime;

	/**
	 * The remaining time for black player, 0 if not available.
	 */
	public final long blackTime;

	/**
	 * Indicates if the game was played reversed.
	 */
	public final boolean reverse;
	/**
	 * The result of the game.
	 */
	public final GameResult result;

	/**
	 * Rate of the game between 0 and 5.
	 */
	public final int rate;

	/** The position of the game. */
	public final Setup position;
	
	/** The current mode of the game. */
	public Mode mode;

	/**
	 * {@link Game} data within an app.
	 */
	public enum Mode {
		PLAY {
			@Override
			public Mode other() {
				return HISTORY;
			}
		},
		HISTORY {
			@Override
			public Mode other() {
				return PLAY;
			}
		};
		
		/**
		 * Each constant returns the other one, so other() toggles; adding a constant means
		 * choosing its counterpart.
		 */
		public abstract Mode other();
	}
}
