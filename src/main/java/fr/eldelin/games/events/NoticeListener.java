/*
 * Receives a game-mode notice and a text choice.
 */
package fr.eldelin.games.events;

import fr.eldelin.games.gameplay.PlayerSettings;

public interface NoticeListener {

	void onNotice(PlayerSettings.GameMode mode);

	void onText(String choice);

}
