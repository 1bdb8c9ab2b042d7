package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;

/**
 * Tache pouvant etre executee durant le tour d'un joueur.
 */
public abstract class TurnAction<Sprite extends BoardSprite> extends BaseAction<Sprite>  {

	/**
	 * Constructeur.
	 */
	public TurnAction(SpriteBoard<Sprite> board) {
		super(board);
	}

	/**
	 * Action body. Unlike DelayedAction, run() adds no refresh afterwards.
	 */
	protected abstract void execute();

	@Override
	public final void run() {
		execute();
	}

}
