package fr.eldelin.games.app.game.compact;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.engine.move.MoveSignature;
import fr.eldelin.games.pgn.load.FenWriter;
import fr.eldelin.games.pgn.load.MoveNotation;

/**
 * CompactWriter allow to produce compact string from {@link Game}.<br />
 */
public abstract class CompactWriter {

	/**
	 * Generate readable compact string of the game.<br />
	 * whiteTime;blackTime;reverse;moveIndex(;setupString)?\n[move1;move2;...]\nmode
	 * 
	 * @param game
	 * @return the compact string
	 */
	public static String serialize(final Game game) {
		String setupInfo = "";
		final Setup s = game.position;
		// Without a setup no fifth field is written, and CompactGameInfo then falls back to
		// Setup.STANDARD_SETUP.
		if (!s.noSetup) {
			setupInfo = ";" + FenWriter.write(s);
		}
		final String lineResume = String
				.format("%d;%d;%d;%d%s\n", game.whiteTime, game.blackTime,
						game.reverse ? 1 : 0, game.moveIndex, setupInfo);
		final StringBuilder builder = new StringBuilder(lineResume);

		// needsSeparator turns true after the first move, so ';' goes only between moves. No moves leave an
		// empty second line.
		boolean needsSeparator = false;
		for (final MoveSignature draughtMove : game.moves) {
			// The long form keeps every intermediate square, which parseSignature needs to read
			// the move back.
			final String lMove = MoveNotation.formatLong(draughtMove);
			if (needsSeparator) {
				builder.append(";");
			}
			builder.append(lMove);
			needsSeparator = true;
		}
		builder.append("\n").append(game.mode.name());
		return builder.toString();
	}
}
