package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.gameplay.TurnState;

/**
 * Place le tour donne sur le damier.
 */
public final class PlaceAction<Sprite extends BoardSprite> extends TurnAction<Sprite> {

	/** Tour a placer. */
	final TurnState turn;

	/**
	 * Constructeur.
	 */
	public PlaceAction(SpriteBoard<Sprite> board, TurnState turn) {
		super(board);
		this.turn = turn;
	}

	@Override
	protected final void execute() {
		// Sets the whole board from the given turn. No refresh follows, as with any TurnAction.
		board.notifyMove(turn);
	}

}
