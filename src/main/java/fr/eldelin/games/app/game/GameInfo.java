package fr.eldelin.games.app.game;

import fr.eldelin.games.engine.Setup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Read-only view of game metadata shared by compact, map-backed and mutable sources. Game
 * normalises the nullable values (times, date, move index, rate) when it copies them.
 */
public interface GameInfo {

	/** Format used to read and write game dates. */
	DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * 
	 * @return the event.
	 */
	String getEvent();

	/**
	 * 
	 * @return the site.
	 */
	String getSite();

	/**
	 * 
	 * @return the round.
	 */
	String getRound();

	/**
	 * 
	 * @return the white, null if information is missing.
	 */
	String getWhite();

	/**
	 * 
	 * @return the black, null if information is missing.
	 */
	String getBlack();

	/**
	 * 
	 * @return the whiteTime or null if not available.
	 */
	Long getWhiteTime();

	/**
	 * 
	 * @return the blackTime or null if not available.
	 */
	Long getBlackTime();

	/**
	 * 
	 * @return the date.
	 */
	Date getDate();

	/**
	 * 
	 * @return true if the game was reversed
	 */
	boolean isReverse();

	/**
	 * 
	 * @return the game result.
	 */
	 GameResult getResult();

	/**
	 * 
	 * @return index of the move reached on the board
	 */
	Integer getMoveIndex();

	/**
	 * 
	 * @return the graphic rate to the game
	 */
	Integer getRate();

	/**
	 * 
	 * @return the position of the game.
	 */
	 Setup getPosition();

}
