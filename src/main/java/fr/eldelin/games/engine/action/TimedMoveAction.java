package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.view.style.Speed;

/**
 * Verrouille eventuellement le damier puis change l'indice de vitesse.
 */
public final class TimedMoveAction<Sprite extends BoardSprite> extends DelayedAction<Sprite> {

	/** Indicateur. */
	private boolean locked;
	private final int step, speedIndex;

	/**
	 * Constructeur.
	 */
	public TimedMoveAction(
			SpriteBoard<Sprite> board,
			int speedIndex,
			int step,
			boolean reset) {
		super(board);
		this.speedIndex = speedIndex;
		this.step = step;
		locked = reset;
	}

	@Override
	protected final void execute() {
		// The background is repainted before the speed changes, and DelayedAction refreshes once
		// after both.
		if (locked) {
			board.repaint();
		}
		board.getModel().setSettings(Speed.values()[speedIndex]);
	}

}
