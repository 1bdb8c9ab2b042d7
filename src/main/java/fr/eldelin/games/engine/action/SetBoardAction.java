/*
 * Applies a speed setting to the board model; as a TurnAction it runs execute alone, with no
 * refresh afterwards, unlike TimedMoveAction.
 */
package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.view.style.Speed;

/**
 * Met a jour la vitesse du modele.
 */
public final class SetBoardAction<Sprite extends BoardSprite> extends TurnAction<Sprite> {

	/** Vitesse. */
	private final Speed speed;

	/**
	 * Constructeur.
	 */
	public SetBoardAction(SpriteBoard<Sprite> board, Speed speed) {
		super(board);
		this.speed = speed;
	}

	@Override
	protected final void execute() {
		board.getModel().setSettings(speed);
	}

}
