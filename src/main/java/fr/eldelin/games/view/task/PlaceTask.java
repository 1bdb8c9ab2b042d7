/*
 * Action that sets a given piece at a given position on the board view when run; the piece and the
 * position are fixed at construction.
 */
package fr.eldelin.games.view.task;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.engine.action.BaseAction;

/**
 * Adds a logical piece at a given position.
 * 
 *
 */
public final class PlaceTask<P extends BoardSprite> extends BaseAction<P> {
    private final Position position;
    private final Piece sprite;

    public PlaceTask(SpriteBoard<P> controller, Piece sprite, Position position) {
        super(controller);
        this.position = position;
        this.sprite = sprite;
    }

    @Override
    public final void run() {
        // Only the model is changed; unlike the fade task, this makes no refresh or pause call.
        getView().setPiece(sprite, position);
    }
}
