/*
 * Plays a set of piece moves as slide animations, one after another, or only waits half a second
 * when animation is off.
 */
package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.gui.board.action.view.SlideAnimation;
import fr.eldelin.games.gameplay.GuiMove;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Traite une serie de mouvements de pieces.
 */
public final class SequenceAction<Sprite extends BoardSprite> extends BaseAction<Sprite> {

	/** Animations a jouer. */
	private final List<BaseAction<Sprite>> actions = new ArrayList<BaseAction<Sprite>>();

	/** Indique si les mouvements sont animes. */
	private final boolean animated;

	/**
	 * Constructeur.
	 */
	public SequenceAction(SpriteBoard<Sprite> board, Set<GuiMove> moves, boolean animate) {
		super(board);
		animated = animate;
		// Without animation no SlideAnimation is built, and the moves are ignored.
		if (animate) {
			for (GuiMove move : moves) {
				actions.add(new SlideAnimation<Sprite>(board, move, 200));
			}
		}
	}

	@Override
	public final void run() {
		if (animated) {
			board.onInvalidMove();
			for (BaseAction<Sprite> action : actions) {
				action.run();
				// Checked after each animation; an interrupt during pause(200) only restores the
				// flag, so one more animation still runs before the loop stops.
				if (Thread.currentThread().isInterrupted()) {
					break;
				}
				pause(200);
			}
		} else {
			pause(500);
		}
	}

}
