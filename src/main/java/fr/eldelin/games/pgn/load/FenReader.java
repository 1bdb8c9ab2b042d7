package fr.eldelin.games.pgn.load;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.engine.Setup;

import java.util.regex.Pattern;

/**
 * FenReader is responsible of extraction of setup informations from FEN format:<br />
 * FEN with colon on separator: Color:[Color](PAWN_POS,)*(KING_POS)?:[Color](PAWN_POS,)*(KING_POS)?.
 */
public final class FenReader {

	/** Regular expression for full fen pattern. */
	private static final Pattern pattern = Pattern
			.compile("^[BW]:[BW](K?\\d{1,2},)*(K?\\d{0,2}):[BW](K?\\d{1,2},)*(K?\\d{0,2}).?$");

	/**
	 * Read the list of pieces within the builder.
	 * @param builder the builder affected
	 * @param string the string substring to read
	 * @return the color of the pieces
	 */
	private static Color2 readPieces(final Setup.Builder builder, final String string) {
		final Color2 color = readColor(string);
		// Drops only the leading color letter, leaving a comma list such as "K40,31".
		final String wNotation = string.replaceFirst("[BW]", "");
		final String[] entries = wNotation.split(",");
		for (String pawnString : entries) {
			// Removes the trailing period of the last entry, as FenWriter writes it.
			pawnString = pawnString.replace(".", "");
			if (!"".equals(pawnString)) {
				// The pattern lets a bare K through; without this check Integer.parseInt would get
				// an empty string.
				if ("K".equals(pawnString)) {
					throw new IllegalArgumentException(
							"K is not a position");
				}
				final boolean king = pawnString.contains("K");
				pawnString = pawnString.replace("K", "");
				final int num = Integer.parseInt(pawnString);
				// Square numbers must be 1 to 50, the range squareFromNumber converts.
				if (num <= 0 || num > 50) {
					throw new IllegalArgumentException(
							"SquareNummust be between 1 and 50");
				}
				final Position position = MoveNotation.squareFromNumber(num);
				final Piece pawn = color == Color2.White ? (king ? Piece.WHITE_QUEEN
						: Piece.WHITE_PAWN)
						: (king ? Piece.BLACK_QUEEN : Piece.BLACK_PAWN);
				builder.place(pawn, position);
			}
		}
		return color;
	}

	/**
	 * Interpret the fen content notation, and extract setup information.
	 * @param content
	 *            the data to read
	 * @return the {@link Setup} created.
	 */
	public static Setup read(final String content) {
		// The pattern allows an empty last entry per side and a trailing comma; readPieces skips
		// empty entries.
		if (!pattern.matcher(content).matches()) {
			throw new IllegalArgumentException("Fen content " + content
					+ " is invalid");
		}
		final String[] items = content.split(":");
		final String turnString = items[0];
		final Setup.Builder builder = new Setup.Builder();
		builder.turn = readColor(turnString);
		// Each section takes its color from its own letter, so the white and black sections may
		// come in either order. The two letters must differ.
		final Color2 color = readPieces(builder, items[1]);
		final Color2 colorB = readPieces(builder, items[2]);
		if (color.equals(colorB)) {
			throw new IllegalArgumentException("Same color for the two sides:"
					+ color);
		}
		return builder.build();
	}

	private static Color2 readColor(String string) {
		return string.startsWith("W") ? Color2.White : Color2.Black;
	}
}
