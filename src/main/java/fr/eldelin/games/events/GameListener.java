/*
 * Receives changes of speed settings, render mode and piece style.
 */
package fr.eldelin.games.events;

import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;

public interface GameListener {

	void onSettingsChanged(Speed s);

	void onDimensionChanged(RenderMode d);

	void onStyleChanged(PieceStyle s);

}
