/*
 * Writes a Game as PGN text: one tag per line from the game fields, a blank line, then the
 * numbered long-notation moves, ending with the result notation.
 */
package fr.eldelin.games.pgn.load;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.GameInfo;
import fr.eldelin.games.engine.move.MoveSignature;

/**
 * PgnWriter allow to produce pgn information for a game.<br />
 */
public abstract class PgnWriter {

	/**
	 * Serialize a game to PGN format.
	 * 
	 * @param game
	 *            the game
	 * @return the PGN content.
	 */
	public static String write(final Game game) {
		final StringBuilder builder = new StringBuilder();
		final StringBuilder info = new StringBuilder();
		info.append(formatTag("Event", game.event));
		info.append(formatTag("Site", game.site));
		// Game's constructor replaces a null date with the current date, so this always formats a
		// date.
		info.append(formatTag("Date", GameInfo.dateFormat.format(game.date)));
		info.append(formatTag("White", game.white));
		info.append(formatTag("WhiteTime", game.whiteTime));
		info.append(formatTag("Black", game.black));
		info.append(formatTag("BlackTime", game.blackTime));
		info.append(formatTag("MoveIndex", game.moveIndex));
		info.append(formatTag("Reverse", game.reverse));
		info.append(formatTag("Result", game.result.notation()));

		// SetUp and FEN are written only when the position's noSetup flag is false.
		if (!game.position.noSetup) {
			info.append(formatTag("SetUp", "1"));
			info.append(formatTag("FEN", FenWriter.write(game.position)));
		}

		builder.append(info.toString());
		builder.append("\n");
		int i = 0;
		for (final MoveSignature draughtMove : game.moves) {
			final String lMove = MoveNotation.formatLong(draughtMove);
			// A move number comes before each even half-move; three moves a, b, c give '1. a b 2.
			// c' before the result.
			if (i % 2 == 0) {
				if (i > 0) {
					builder.append(" ");
				}
				builder.append((i / 2 + 1) + ".");
			}
			builder.append(" " + lMove);
			i++;
			// A newline follows every seventh half-move.
			if (i % 7 == 0) {
				builder.append("\n");
			}
		}
		if (i > 0) {
			builder.append(" ");
		}
		builder.append(game.result.notation());
		return builder.toString();
	}

	private static String valueOrDefault(final Object val) {
		// Null tag values are written as '?'.
		if (val == null) {
			return "?";
		}
		return val.toString();
	}

	private static String formatTag(final String string, final Object val) {
		return "[" + string + " \"" + valueOrDefault(val) + "\"]\n";
	}
}
