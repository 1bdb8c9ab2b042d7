package fr.eldelin.games.droidGui;

import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.engine.info.EngineInfo;
import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.GameInfo;

import java.util.Date;

/**
 * Immutable summary of a game for listing: both player names, a formatted date, a game name and a
 * rate.
 */
public final class SavedGame {

    final public String whitePlayer;
    final public String blackPlayer;
    final public String date;
    final public String gameName;
    final public int rate;

    private SavedGame(String whitePlayer, String blackPlayer, String date, String gameName, int rate) {
        this.whitePlayer = whitePlayer;
        this.blackPlayer = blackPlayer;
        this.date = date;
        this.gameName = gameName;
        this.rate = rate;
    }

    /**
     * The record's event becomes gameName and its rate is kept. The date is formatted
     * with GameInfo.dateFormat.
     */
    public static SavedGame fromRecord(Game r) {
        return new SavedGame(r.white, r.black,
                GameInfo.dateFormat.format(r.date),
                r.event, r.rate);
    }

    public static SavedGame fromResult(GameBoard.BoardSnapshot result, EngineInfo settings, String gameName) {
        return create(settings, gameName, result.isWhiteHuman, result.isBlackHuman);
    }

    /**
     * Each human side gets the stored player name, and each other side gets "Dr Checkers". For
     * example, true and false give white the stored name and black "Dr Checkers". The date is the
     * current time.
     */
    public static SavedGame create(EngineInfo settings, String gameName,
                                   boolean isWhiteHuman, boolean isBlackHuman) {

        String playerName = settings.getName();
        String whitePlayer = nameOrDefault(isWhiteHuman, playerName);
        String blackPlayer = nameOrDefault(isBlackHuman, playerName);

        Date date = new Date();
        int rate = 3;
        return new SavedGame(whitePlayer, blackPlayer,
                GameInfo.dateFormat.format(date),
                gameName, rate);

    }

    /**
     * Used for both colours.
     */
    private static String nameOrDefault(boolean isHuman, String playerName) {
        return isHuman ? playerName : "Dr Checkers";
    }
}
