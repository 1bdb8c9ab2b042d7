/*
 * A single refresh callback. GamePresenter implements it and passes itself to
 * ViewHost.attachRefreshable.
 */
package fr.eldelin.games.ui.events;

public interface Refreshable {

    void refresh();
}
