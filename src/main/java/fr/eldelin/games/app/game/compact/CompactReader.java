package fr.eldelin.games.app.game.compact;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.GameInfo;
import fr.eldelin.games.engine.move.MoveSignature;
import fr.eldelin.games.pgn.load.MoveNotation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * CompactReader allows to interprete string generated from
 * {@link CompactWriter}.<br/>
 */
public abstract class CompactReader {

	/**
	 * 
	 * @param line
	 *            the compact content
	 * @return the game read
	 * @throws CompactGameInfo.FormatException
	 *             if the first line is malformed
	 */
	public static Game parse(final String line)
			throws CompactGameInfo.FormatException {
		// String.split drops trailing empty strings, so a missing mode line simply shortens the
		// array.
		final String[] lines = line.split("\n");
		final String firstLine = lines[0];

		List<MoveSignature> moves = Collections.emptyList();

		Game.Mode state = Game.Mode.PLAY;
		if (lines.length >= 2) {
			final String second = lines[1];
			// An empty move line between the header and the mode line means no moves.
			if (second.length() != 0) {
				final String[] stringMoves = second.split(";");
				// A malformed move throws an unchecked NumberFormatException, not FormatException.
				moves = MoveNotation.parseSignatures(Arrays.asList(stringMoves));
			}
			if (lines.length > 2) {
				final String mode = lines[2];
				try {
					state = Game.Mode.valueOf(mode);
				} catch (final IllegalArgumentException e) {
					// Unknown mode, PLAY is kept
				}
			}
		}
		// The header line is validated only here, after the moves are parsed.
		final GameInfo info = new CompactGameInfo(firstLine);
		return new Game(info, moves, state);
	}
}
