/*
 * Accepts move requests and registers mode listeners for the view.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.event.dispatch.ModeListener;

public interface ViewListener
{

    void requestMove();

    void addListener(ModeListener model);
}
