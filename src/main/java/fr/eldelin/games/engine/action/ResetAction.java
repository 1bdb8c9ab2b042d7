package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;

/**
 * Deverrouille le damier. Puis refresh.
 */
public final class ResetAction<Sprite extends BoardSprite> extends DelayedAction<Sprite> {

	public ResetAction(SpriteBoard<Sprite> board) {
		super(board);
	}

	/**
	 * DelayedAction refreshes the board right after the loading error is reported.
	 */
	@Override
	protected final void execute() {
		board.onLoadingError();
	}

}
