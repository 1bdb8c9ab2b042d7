/*
 * Reads the first line of a compact string, as written by CompactWriter, into a GameInfo. The
 * constructor checks the line, splits it and builds the setup at once. After that the getters only
 * parse numeric fields that have already been checked. Fields that the compact form lacks come
 * back null, and Game's constructor fills in defaults for them.
 */
package fr.eldelin.games.app.game.compact;

import fr.eldelin.games.app.game.GameInfo;
import fr.eldelin.games.app.game.GameResult;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.pgn.load.FenReader;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * CompactGameInfo is a short description of a game.
 */
public final class CompactGameInfo implements GameInfo {

	/**
	 * Four integer fields, of which only the fourth may be negative, then an optional fifth field
	 * with no ';' that holds FEN text.
	 */
	static final Pattern pattern = Pattern
			.compile("\\d+;\\d+;\\d+;-?\\d+(;[^;]+)?");
	final String[] fields;
	final Setup position;

	/**
	 * Parse a compact description line.
	 * 
	 * @param stringValue
	 * @throws FormatException
	 *             if the line is malformed
	 */
	public CompactGameInfo(final String stringValue) throws FormatException {
		// matches() needs the whole line to fit, so extra text or a missing field is rejected
		// before split runs.
		if (!pattern.matcher(stringValue).matches()) {
			throw new FormatException("'" + stringValue
					+ "' doesnt math \\d+;\\d+;\\d+;-?\\d+(;[^;]+)?.");
		}
		// Gives 4 fields, or 5 with a setup; for example '300;280;0;-1' has no setup and a move
		// index of -1.
		fields = stringValue.split(";");
		position = parseSetup(fields);
	}
	
    public static final class FormatException extends Exception {
        public FormatException(final String exceptionMessage) {
            super(exceptionMessage);
        }
    }

	private static Setup parseSetup(final String[] fields)
			throws FormatException {
		// Any IllegalArgumentException from FenReader, including a bad square number, becomes a
		// FormatException.
		if (fields.length > 4) {
			try {
				return FenReader.read(fields[4]);
			} catch (final IllegalArgumentException e) {
				throw new FormatException("'" + fields[4] + "' setupInfo is abnormal.");
			}
		} else {
			return Setup.STANDARD_SETUP;
		}
	}

	/** {@inheritDoc} */
	@Override
	public final String getEvent() {
		return null;
	}

	@Override
	public final String getSite() {
		return null;
	}

	@Override
	public final String getRound() {
		return null;
	}

	@Override
	public final String getWhite() {
		return null;
	}

	@Override
	public final String getBlack() {
		return null;
	}

	@Override
	public final Long getWhiteTime() {
		return Long.parseLong(fields[0]);
	}

	@Override
	public final Long getBlackTime() {
		return Long.parseLong(fields[1]);
	}

	@Override
	public final Date getDate() {
		return null;
	}

	@Override
	public final boolean isReverse() {
		// Only the value 1 marks a reversed game; any other number reads as false.
		return Integer.parseInt(fields[2]) == 1;
	}

	@Override
	public final GameResult getResult() {
		return null;
	}

	@Override
	public final Integer getMoveIndex() {
		return Integer.parseInt(fields[3]);
	}

	@Override
	public final Integer getRate() {
		return null;
	}

	@Override
	public final Setup getPosition() {
		return position;
	}
}
