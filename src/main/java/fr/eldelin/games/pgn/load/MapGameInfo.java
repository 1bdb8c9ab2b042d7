package fr.eldelin.games.pgn.load;

import fr.eldelin.games.app.game.GameInfo;
import fr.eldelin.games.app.game.GameResult;
import fr.eldelin.games.engine.Setup;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * MapGameInfo wraps {@link GameInfo} specification over a basic map.<br />
 */
public final class MapGameInfo implements GameInfo {

	/**
	 * The provided data source.
	 */
	final Map<String, String> values;

	/** Basic constructor based on HashMap implementation. */
	public MapGameInfo() {
		this(new HashMap<String, String>());
	}

	/**
	 * Constructor with an initial attribute map.
	 * 
	 * @param values
	 */
	public MapGameInfo(final Map<String, String> values) {
		super();
		// The map is kept as given, so later changes to it show in every getter.
		this.values = values;
	}

	/**
	 * Null or non-numeric text gives null, letting Game apply its own default.
	 */
	private static Integer parseInteger(final String value) {
		if (value == null) {
			return null;
		}
		try {
			return Integer.parseInt(value);
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	private static Long parseLong(final String value) {
		try {
			return Long.parseLong(value);
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * Loads a value.
	 * 
	 * @param key
	 *            the key
	 * @return the associated value, or null attribute doesn't exists.
	 */
	private String lookup(final String key) {
		// Keys are matched exactly against the tag names PgnWriter writes, e.g. "WhiteTime".
		return values.get(key);
	}

	/** {@inheritDoc} */
	@Override
	public final String getEvent() {
		return lookup("Event");
	}

	/** {@inheritDoc} */
	@Override
	public final String getSite() {
		return lookup("Site");
	}

	/** {@inheritDoc} */
	@Override
	public final String getRound() {
		return lookup("Round");
	}

	/** {@inheritDoc} */
	@Override
	public final String getWhite() {
		return lookup("White");
	}

	/** {@inheritDoc} */
	@Override
	public final String getBlack() {
		return lookup("Black");
	}

	/** {@inheritDoc} */
	@Override
	public final Long getWhiteTime() {
		return parseLong(lookup("WhiteTime"));
	}

	/** {@inheritDoc} */
	@Override
	public final Long getBlackTime() {
		return parseLong(lookup("BlackTime"));
	}

	/** {@inheritDoc} */
	@Override
	public final Date getDate() {
		final String dateString = values.get("Date");
		if (dateString == null) {
			return null;
		}
		try {
			return dateFormat.parse(dateString);
		} catch (final ParseException e) {
			// Unparseable dates give null here, unlike MutableGameInfo.setDate. Game then turns
			// null into the current date.
			return null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isReverse() {
		// Only "true", ignoring case, reads as reversed; PgnWriter writes true or false.
		return Boolean.parseBoolean(lookup("Reverse"));
	}

	/** {@inheritDoc} */
	@Override
	public final GameResult getResult() {
		return GameResult.fromNotation(lookup("Result"));
	}

	/** {@inheritDoc} */
	@Override
	public final Integer getMoveIndex() {
		return parseInteger(lookup("MoveIndex"));
	}

	/** {@inheritDoc} */
	@Override
	public final Integer getRate() {
		return parseInteger(lookup("Rate"));
	}

	/** {@inheritDoc} */
	@Override
	public final Setup getPosition() {
		final String fen = lookup("FEN");
		if (fen != null) {
			// Malformed FEN propagates IllegalArgumentException. The FEN is parsed again on every
			// call.
			return FenReader.read(fen);
		} else {
			return Setup.STANDARD_SETUP;
		}
	}
}
