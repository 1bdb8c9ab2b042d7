/*
 * Extends the init and reset lifecycle with delay and bonus settings, move list and single move
 * setters, a state registry and start.
 */
package fr.eldelin.games.clock.control;

import fr.eldelin.games.event.dispatch.SlotRegistry;
import fr.eldelin.games.app.game.MoveInfoSignature;

import java.util.List;

public interface ClockController extends ClockLifecycle {
	void setDelay(int delay);

	void setBonus(int bonus);

	void setMoves(List<MoveInfoSignature> moves);

	void setMove(MoveInfoSignature move);

	void setState(SlotRegistry register);

	void start();
}
