package fr.eldelin.games.pgn.load;

import fr.eldelin.games.board.BoardCore;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.player.GameController.GameSnapshot;
import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.Game.Mode;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.app.game.compact.CompactWriter;
import fr.eldelin.games.gameplay.GameBoard.BoardSnapshot;
import fr.eldelin.games.draughts.board.Color2;

/**
 * GameFactory centralize game creation from board snapshots.
 */
public abstract class GameFactory {

	/**
	 * Overwrites times, reverse flag, result and move index on the given info, changing the
	 * caller's instance.
	 */
	private static Game fillGame(final BoardSnapshot state,
			final MutableGameInfo info, final long whiteTime,
			final long blackTime, final Mode mode) {
		info.whiteTime = whiteTime;
		info.blackTime = blackTime;
		// The reverse flag comes from the snapshot's isStarting value.
		info.reverse = state.isStarting;
		final GameSnapshot mod = state.mode;
		info.result = mod.result;
		// Game falls back to the last move if this count is out of range.
		info.moveIndex = mod.moveCount;
		return new Game(mod.toMoves(), info, mode);
	}

	public static Game createGame(final BoardSnapshot state,
			final BoardCore<? extends BoardSprite> board,
			final MutableGameInfo info, final Mode mode) {
		// Remaining times for both colors are read from the board at call time.
		return fillGame(state, info, board.getTimeLeft(Color2.White), board.getTimeLeft(Color2.Black), mode);
	}

	/**
	 * Generates a compact snapshot of the current state of the board.
	 *
	 * @param state
	 *            the board snapshot
	 * @param board
	 *            the generic board
	 * @param mode
	 *            the mode of the game
	 * @return a representation of the current state of the board.
	 */
	public static String toCompactString(final BoardSnapshot state,
			final BoardCore<? extends BoardSprite> board, final Mode mode) {
		final Game game = newGame(state, board, mode);
		return CompactWriter.serialize(game);
	}

	/**
	 * Return the game reached from the board snapshot.
	 *
	 * @param state
	 *            the board snapshot with moves.
	 * @param board
	 *            the board of the game.
	 * @param mode
	 *            the mode of the game
	 * @return the associated Game object.
	 */
	public static Game newGame(final BoardSnapshot state,
			final BoardCore<? extends BoardSprite> board, final Mode mode) {
		// A fresh info has no event, names, date or rate, so only compact-format fields carry
		// data.
		final MutableGameInfo info = new MutableGameInfo(
				state.mode.boardState);
		return createGame(state, board, info, mode);
	}
}
