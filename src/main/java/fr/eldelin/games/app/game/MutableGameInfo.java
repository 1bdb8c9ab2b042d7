package fr.eldelin.games.app.game;

import fr.eldelin.games.engine.Setup;

import java.text.ParseException;
import java.util.Date;

/**
 * MutableGameInfo is mutable data holder of a game object.
 */
public final class MutableGameInfo implements GameInfo {

	/**
	 * Fields are public so builders such as GameFactory can fill them directly. The getters only
	 * expose them through GameInfo.
	 */
	public String event = null;
	public String site = null;
	public Date date = null;
	public String round = null;
	public String white = null;
	public String black = null;
	/**
	 * Times are primitives, so getWhiteTime and getBlackTime never return null here; unset means
	 * 0.
	 */
	public long whiteTime = 0;
	public long blackTime = 0;
	public boolean reverse = false;
	public Integer moveIndex = null;
	/**
	 * Defaults to UNFINISHED rather than null, so an untouched instance still has a result with a
	 * notation.
	 */
	public GameResult result = GameResult.UNFINISHED;
	public int rate = 0;
	private final Setup position;

	public MutableGameInfo(final Setup position) {
		super();
		this.position = position;
	}

	/**
	 * @return the event.
	 */
	@Override
	public final String getEvent() {
		return event;
	}

	/**
	 * @param value
	 *            the date to set
	 */
	public final void setDate(final String value) {
		// Unlike MapGameInfo.getDate, a parse failure never leaves the date null.
		try {
			date = dateFormat.parse(value);
		} catch (final ParseException e) {
			date = new Date(); // Invalid date is replaced by the current date
		}
	}

	/**
	 * @return the site.
	 */
	@Override
	public final String getSite() {
		return site;
	}

	/**
	 * @return the round.
	 */
	@Override
	public final String getRound() {
		return round;
	}

	/**
	 * @return the white, null if information is missing.
	 */
	@Override
	public final String getWhite() {
		return white;
	}

	/**
	 * @return the black, null if information is missing.
	 */
	@Override
	public final String getBlack() {
		return black;
	}

	/**
	 * 
	 * @return the whiteTime.
	 */
	@Override
	public final Long getWhiteTime() {
		return whiteTime;
	}

	/**
	 * 
	 * @return the blackTime.
	 */
	@Override
	public final Long getBlackTime() {
		return blackTime;
	}

	/**
	 * @return the date.
	 */
	@Override
	public final Date getDate() {
		return date;
	}

	/**
	 * 
	 * @return true if the game was reversed
	 */
	@Override
	public final boolean isReverse() {
		return reverse;
	}

	/**
	 * @return the result of the game.
	 */
	@Override
	public final GameResult getResult() {
		return result;
	}

	/**
	 * 
	 * @return index of the move reached on the board, null if not
	 *         available.
	 */
	@Override
	public final Integer getMoveIndex() {
		return moveIndex;
	}

	/**
	 * 
	 * @return the graphic rate to the game
	 */
	@Override
	public final Integer getRate() {
		// Boxed from the primitive, so never null; Game still clamps it to 0..5.
		return rate;
	}

	/**
	 * 
	 * @return the {@link Setup} of the game.
	 */
	@Override
	public final Setup getPosition() {
		return position;
	}

}
