/*
 * Does nothing when run: TurnAction.run only calls execute, so unlike DelayedAction subclasses no
 * refresh follows.
 */
package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;

/**
 * Action sans effet.
 */
public final class IdleAction<Sprite extends BoardSprite> extends TurnAction<Sprite> {

	/**
	 * Constructeur.
	 */
	public IdleAction(SpriteBoard<Sprite> board) {
		super(board);
	}

	@Override
	public final void execute() {
		// Ne rien faire
	}

}
