package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;

/**
 * Cache le damier.
 */
public final class ClearAction<Sprite extends BoardSprite> extends TurnAction<Sprite> {

	/**
	 * Constructeur.
	 */
	public ClearAction(SpriteBoard<Sprite> board) {
		super(board);
	}

	/**
	 * Tells the view the computer was forced to play. No refresh follows, as with every TurnAction.
	 */
	@Override
	protected final void execute() {
		board.onForcedToPlay();
	}

}
