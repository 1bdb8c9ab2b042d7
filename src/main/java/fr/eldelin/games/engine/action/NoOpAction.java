/*
 * Empty TurnAction: running or scheduling it changes nothing on the board and triggers no refresh,
 * since TurnAction.run only calls execute.
 */
package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;

/**
 * Aucune action.
 */
public final class NoOpAction<Sprite extends BoardSprite> extends TurnAction<Sprite> {

	/**
	 * Constructeur.
	 */
	public NoOpAction(SpriteBoard<Sprite> board) {
		super(board);
	}

	@Override
	protected final void execute() {
		// Ne fait rien
	}

}
