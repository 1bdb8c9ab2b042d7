package fr.eldelin.games.board;

import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.gameplay.NavigationButton;

/**
 * A game session whose turns can be applied and listened to.
 */
public interface GameSession extends ClockLifecycle {

	void applyTurn(NavigationButton button, boolean enabled);

	void addTurnListener(TurnListener listener);

	void begin();

}
