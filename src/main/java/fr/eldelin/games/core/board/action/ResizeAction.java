package fr.eldelin.games.core.board.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;

/**
 * Sizes the board to the view width on the display thread and clears an already drawn surface; the
 * display thread redraws the board after every step.
 */
public final class ResizeAction<Sprite extends BoardSprite> extends BaseAction<Sprite> {

	private final int width;
	private final boolean wasDrawn;

	public ResizeAction(SpriteBoard<Sprite> board, int width, int height, boolean wasDrawn) {
		super(board);
		this.width = width;
		this.wasDrawn = wasDrawn;
	}

	@Override
	public final void run() {
		getView().setSize(width);
		if (wasDrawn) {
			board.repaint();
		}
	}
}
