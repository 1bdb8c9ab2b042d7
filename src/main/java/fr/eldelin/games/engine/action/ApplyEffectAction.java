/*
 * Sets the given piece style on the board model, then DelayedAction.run calls refresh, which
 * animates the whole board once the style is in place.
 */
package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.view.style.PieceStyle;

/**
 * Applique le style des pieces. Puis refresh.
 */
public final class ApplyEffectAction<Sprite extends BoardSprite> extends DelayedAction<Sprite> {

	/** Style. */
	private final PieceStyle style;

	/**
	 * Constructeur.
	 */
	public ApplyEffectAction(SpriteBoard<Sprite> board, PieceStyle style) {
		super(board);
		this.style = style;
	}

	@Override
	protected final void execute() {
		board.getModel().setStyle(style);
	}

}
