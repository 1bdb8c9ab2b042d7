package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;

/**
 * Tache qui a besoin d'un rafraichissement en fin d'execution.
 */
public abstract class DelayedAction<Sprite extends BoardSprite> extends BaseAction<Sprite> {

	/**
	 * Constructeur.
	 */
	public DelayedAction(SpriteBoard<Sprite> board) {
		super(board);
	}

	protected abstract void execute();

	@Override
	public final void run() {
		// execute must finish before refresh so that the redraw shows its changes.
		execute();
		refresh();
	}

}
