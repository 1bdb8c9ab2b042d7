package fr.eldelin.games.pgn.load;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.engine.move.MoveSignature;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * MoveNotation is responsible of gathering all move formattings:
 * <ul>
 * <li>The permanent notation, the long one which include any step between
 * squares.</li>
 * <li>A simplified notation composed with leaving and arriving positions,
 * where intermediate squares are replaced by "..".</li>
 * </ul>
 */
public abstract class MoveNotation {

	/** All signature separator. */
	private final static Pattern separatorPattern = Pattern
			.compile("[Xx\\-]");

	/**
	 * Strategy formatting only the begin and final point of the list.
	 */
	private static final GapFormatter shortFormatter = new GapFormatter();

	/**
	 * Strategy formatting all the square of the list.
	 */
	private final static AllSquaresFormatter longFormatter = new AllSquaresFormatter();
	
	/**
	 * Parse a signature representing the move.
	 * @param toParse
	 *            the move to be parsed
	 * @return the {@link MoveSignature} generated.
	 */
	private static MoveSignature parseSignature(final String toParse) {
		// Splits on x, X or -, so "32x23x14" gives 32, 23 and 14. The ".." of the short form is
		// not a separator, so only long notation reads back.
		final String[] numbersAsStr = separatorPattern.split(toParse);
		final int length = numbersAsStr.length;
		final String begin = numbersAsStr[0];
		final Position pos1 = squareFromNumber(Integer.parseInt(begin));
		final String end = numbersAsStr[length - 1];
		final Position pos2 = squareFromNumber(Integer.parseInt(end));
		// Any x anywhere marks the whole move as a capture.
		final boolean capture = toParse.contains("x")
				|| toParse.contains("X");
		final MoveSignature signature = new MoveSignature(pos1, pos2, capture);
		// Middle numbers become intermediates in written order; a two-square move has none.
		if (length > 2) {
			for (int i = 1; i < length - 1; i++) {
				final String sqStr = numbersAsStr[i];
				signature.addIntermediate(squareFromNumber(Integer
						.parseInt(sqStr)));
			}
		}
		return signature;
	}

	/**
	 * Return the position of the square with the given number.
	 * 
	 * @param square
	 *            the square number between 1 and 50
	 * @return the position of the square.
	 */
	public static Position squareFromNumber(final int square) {
		// Row 0 holds squares 46 to 50 and row 9 holds 1 to 5. Even rows start at column 0, odd
		// rows at column 1. Example: 23 gives row (50-23)/5 = 5 and column 1 + 2*2 = 5.
		final int row = (50 - square) / 5;
		final int col = (row % 2 == 0 ? 0 : 1)
				+ ((square - 1) % 5) * 2;
		return new Position(row, col);
	}

	private static String squareNumber(final int row, final int column) {
		final int wFactor = row % 2 == 0 ? 5 : 0;
		final int tens = column / 2 + wFactor + 1;
		// Inverse of squareFromNumber: each pair of rows spans ten numbers, and even rows add 5.
		// Example: (5,5) gives 2*10 + 3 = 23, and (0,8) gives 4*10 + 10 = 50.
		final int units = (9 - row) / 2;
		final int finalNumber = units * 10 + tens;
		return Integer.toString(finalNumber);
	}

	/**
	 * Transform a sequence of moves into an unambiguous String representation.
	 * Numbers of squares are used in this implementation.
	 * 
	 * @param signature
	 *            the move to format
	 * @return a String representation. with format: begin + separator + end,
	 *         or begin + ".." + end when intermediate squares exist
	 */
	public static String formatSignature(final MoveSignature signature) {
		return formatWith(signature, shortFormatter);
	}

	/**
	 * Format a signature with the given formatter.
	 * 
	 * @param signature
	 *            the signature to format
	 * @param formatter
	 *            the formatter to use
	 * @return its notation
	 */
	private static String formatWith(final MoveSignature signature,
			final SquareFormatter formatter) {
		// A null signature is rejected here, which covers both the short and the long format.
		if (signature == null) {
			throw new IllegalArgumentException("Signature is null");
		}
		return squareText(signature.firstPosition)
				+ formatter.formatSquares(
						signature.getIntermediatePositions(),
						signature.capture)
				+ squareText(signature.lastPosition);
	}

	/**
	 * Return the notation of the square at the position.
	 * 
	 * @param position
	 *            the position
	 * @return the notation expected
	 */
	public static String squareNotation(final Position position) {
		return squareNumber(position.column, position.row);
	}

	/**
	 * Parse signatures from given string moves.
	 * 
	 * @param stringMoves
	 *            the string list
	 * @return the moves extracted from the given representations.
	 */
	public static List<MoveSignature> parseSignatures(
			final List<String> stringMoves) {
		// Order is preserved and an empty list gives an empty list. A non-numeric square throws
		// NumberFormatException.
		final List<MoveSignature> signatures = new ArrayList<MoveSignature>(
				stringMoves.size());
		for (final String s : stringMoves) {
			final MoveSignature signature = parseSignature(s);
			signatures.add(signature);
		}
		return signatures;
	}

	/**
	 * Full format of a signature, providing every positions expected.
	 * 
	 * @param signature
	 *            the {@link MoveSignature} to be transformed.
	 * @return the generated string.
	 */
	public static String formatLong(final MoveSignature signature) {
		return formatWith(signature, longFormatter);
	}

	private static String squareText(final Position pos) {
		return squareNumber(pos.column, pos.row);
	}

	static interface SquareFormatter {
		String formatSquares(List<Position> positions, boolean capture);
	}

	/**
	 * Standard square formatter hiding the gap.
	 * <ul>
	 * <li>If no intermediate square is present then a separator is shown,
	 * "-" if no capture otherwise "x".</li>
	 * <li>Otherwise ".." is shown.</li>
	 * </ul>
	 */
	static final class GapFormatter implements SquareFormatter {

		@Override
		public final String formatSquares(final List<Position> positions,
				final boolean capture) {
			// Yields "32-28" or "32x23", or "32..14" once intermediates exist.
			if (positions.isEmpty()) {
				return capture ? "x" : "-";
			}
			return "..";
		}
	}

	static final class AllSquaresFormatter implements SquareFormatter {

		/**
		 * Format with separator and all steps shown.
		 */
		@Override
		public final String formatSquares(final List<Position> positions,
				final boolean capture) {
			// The separator opens and closes the middle part so the endpoints join cleanly. A
			// capture through 23 gives "x23x"; no intermediates give a single separator.
			final StringBuffer buffer = new StringBuffer(capture ? "x" : "-");
			for (final Position pos : positions) {
				buffer.append(squareText(pos));
				buffer.append(capture ? "x" : "-");
			}
			return buffer.toString();
		}
	}
}
