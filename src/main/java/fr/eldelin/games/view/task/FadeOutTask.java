/*
 * Fades out the piece at one position by redrawing it with falling opacity, pausing between steps,
 * and then removes it from the board model.
 */
package fr.eldelin.games.view.task;

import fr.eldelin.games.board.BoardApi;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.engine.action.BaseAction;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;

/**
 * 
 * Fades out a piece at a given position.
 * 
 *
 */
public final class FadeOutTask<P extends BoardSprite> extends BaseAction<P> {
    private final Position position;

    public FadeOutTask(SpriteBoard<P> controller, Position position) {
        super(controller);
        this.position = position;
    }

    @Override
    public final void run() {
        BoardApi<P> model = getView();
        PlacedPiece sprite = new PlacedPiece(model.pieceAtCell(position), position);
        float opacity = 1f;
        while (opacity > 0) {
            model.animateMarker(sprite, opacity);
            refresh();
            pause(50L);
            // Steps of 0.4 from 1 give opacities 1, 0.6 and about 0.2 before the value drops below
            // zero, so three frames are drawn with 150 ms of pauses in all.
            opacity -= 0.4F;
        }
        model.removePiece(position.column, position.row);
    }
}
