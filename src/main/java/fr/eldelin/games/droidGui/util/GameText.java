/*
 * Turns a snapshot of the board into its compact string through GameFactory, passing the layout
 * and game mode through unchanged.
 */
package fr.eldelin.games.droidGui.util;

import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.pgn.load.GameFactory;
import fr.eldelin.games.droidGui.view.BoardLayout;

public final class GameText {
	public static String describe(GameBoard board, BoardLayout style, Game.Mode bm) {
		return GameFactory.toCompactString(board.createSnapshot(), style, bm);
	}
}
