/*
 * Fixes GamePresenter's tile type to the Android Tile and only forwards the board model, view host
 * and listener to the parent constructor.
 */
package fr.eldelin.games.droidGui.view;

import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.ui.events.BoardListener;
import fr.eldelin.games.ui.events.GamePresenter;
import fr.eldelin.games.ui.events.ViewHost;
import fr.eldelin.games.droidGui.view.render.Tile;

/** Présentateur spécialisé pour les tuiles {@link Tile} Android. */
public final class BoardPainter extends GamePresenter<Tile> {
    public BoardPainter(SpriteBoard<Tile> model, ViewHost view, BoardListener backEnd) {
        super(model, view, backEnd);
    }
}
