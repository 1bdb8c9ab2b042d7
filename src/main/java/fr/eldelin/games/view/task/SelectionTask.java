/*
 * Move action that is ready whenever the tracked selection has changed; compute then takes that
 * change and returns a rectangle covering the old and new selected cells.
 */
package fr.eldelin.games.view.task;

import fr.eldelin.games.board.BoardMode;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.Rect2;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.engine.action.AbstractMoveAction;
import fr.eldelin.games.ui.events.ChangeTracker;

/**
 * 
 * Computes the area to redraw when the tracked selection changes.
 * 
 *
 */
public final class SelectionTask<P extends BoardSprite> extends AbstractMoveAction<P> {

    private ChangeTracker selection;

    public SelectionTask(SpriteBoard<P> controller, ChangeTracker selection) {
        super(controller);
        this.selection = selection;
    }

    @Override
    public final boolean isReady() {
        return this.selection.hasChanged();
    }

    @Override
    public final Rect2 compute() {
        Rect2.RectBuilder pr = new Rect2.RectBuilder();
        // advance consumes the pending change; on null the builder's rectangle is returned with
        // nothing added.
        ChangeTracker.Pair<Position> change = selection.advance();
        if (change != null) {
            // A first selection has no earlier cell, so only the new cell's region, requested in
            // SELECTED mode, is added.
            if (change.before != null) {
                pr.add(getView().regionOf(change.before));
            }
            pr.add(getView().updatedRegion(change.after, BoardMode.SELECTED));
        }
        return pr.rect;
    }

}
