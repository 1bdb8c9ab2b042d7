package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.gameplay.TurnState;

/**
 * Met a jour le damier avec le tour donne.
 */
public final class RemoveAction<Sprite extends BoardSprite> extends TurnAction<Sprite> {

	/** Tour applique. */
	private final TurnState turn;

	/**
	 * Constructeur.
	 */
	public RemoveAction(SpriteBoard<Sprite> board, TurnState turn) {
		super(board);
		this.turn = turn;
	}

	@Override
	protected final void execute() {
		// Applies the turn through updateBoard, not setBoard as PlaceAction does. No refresh
		// follows.
		board.notifyUndo(turn);
	}

}
