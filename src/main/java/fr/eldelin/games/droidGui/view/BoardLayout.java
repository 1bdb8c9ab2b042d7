package fr.eldelin.games.droidGui.view;

import fr.eldelin.games.board.BoardCore;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.view.control.ControlFactory;
import fr.eldelin.games.droidGui.view.render.Tile;

/** Noyau du plateau spécialisé pour les tuiles {@link Tile} Android. */
public final class BoardLayout extends BoardCore<Tile> {
    /**
     * The board core is tied to Tile sprites, passing the sprite board, input factory and
     * orientation.
     */
    public BoardLayout(SpriteBoard<Tile> boardHost, ControlFactory inputHost, boolean reverse) {
        super(boardHost, inputHost, reverse);
    }
}
