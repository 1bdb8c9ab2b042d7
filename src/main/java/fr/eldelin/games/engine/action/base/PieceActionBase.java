package fr.eldelin.games.engine.action.base;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.BoardStep;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.Executable;

/**
 * Classe de base des actions programmees aupres du damier.
 */
public abstract class PieceActionBase implements Executable, BoardStep {

	/** Board manager. */
	private SpriteBoard<? extends BoardSprite> board;

	/**
	 * Constructor.
	 */
	protected PieceActionBase(SpriteBoard<? extends BoardSprite> spriteBoard) {
		board = spriteBoard;
	}

	/**
	 * Always ready. Like BaseAction, register queues this action and runNow runs it at once,
	 * but without a sprite type.
	 */
	@Override
	public final boolean isReady() {
		return true;
	}

	@Override
	public final void register() {
		board.schedule(this);
	}

	@Override
	public final void runNow() {
		board.runNow(this);
	}

}
