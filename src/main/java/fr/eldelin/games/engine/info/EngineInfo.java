/*
 * Gives an engine's name and the game mode it uses.
 */
package fr.eldelin.games.engine.info;

import fr.eldelin.games.gameplay.PlayerSettings;

public interface EngineInfo {
	String getName();

	PlayerSettings.GameMode getSettings();
}
