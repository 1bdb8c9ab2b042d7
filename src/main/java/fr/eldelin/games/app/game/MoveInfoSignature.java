package fr.eldelin.games.app.game;

import fr.eldelin.games.engine.move.MoveSignature;
import fr.eldelin.games.gameplay.GuiMove;

/**
 * Pairs a gui move with its signature.
 */
public final class MoveInfoSignature {
	public final MoveSignature signature;
	public final GuiMove move;
	

	/**
	 * Argument order is move then signature.
	 */
	public MoveInfoSignature(GuiMove move, MoveSignature signature) {
		super();
		this.signature = signature;
		this.move = move;
	}

	@Override
	public final String toString() {
		return "MoveInfoSignature [signature=" + signature + ", move=" + move
				+ "]";
	}
	
}
