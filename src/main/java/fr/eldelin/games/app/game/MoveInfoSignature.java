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
	 * Argument order is move then signature; the parameter named string carries the signature.
	 */
	public MoveInfoSignature(GuiMove move, MoveSignature string) {
		super();
		this.signature = string;
		this.move = move;
	}

	@Override
	public final String toString() {
		return "MoveInfoSignature [signature=" + signature + ", move=" + move
				+ "]";
	}
	
}
