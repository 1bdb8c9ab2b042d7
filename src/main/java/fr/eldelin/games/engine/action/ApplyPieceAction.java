/*
 * Sets the given render mode on the board model, then DelayedAction.run refreshes the board so the
 * new mode is drawn.
 */
package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.view.style.RenderMode;

/**
 * Applique le mode de rendu. Puis refresh.
 */
public final class ApplyPieceAction<Sprite extends BoardSprite> extends DelayedAction<Sprite> {

	/** Mode. */
	private final RenderMode mode;

	/**
	 * Constructeur.
	 */
	public ApplyPieceAction(SpriteBoard<Sprite> spriteBoard, RenderMode mode) {
		super(spriteBoard);
		this.mode = mode;
	}

	@Override
	protected final void execute() {
		// An exception here skips the refresh, since DelayedAction.run calls refresh only after
		// execute returns.
		board.getModel().setRenderMode(mode);
	}

}
