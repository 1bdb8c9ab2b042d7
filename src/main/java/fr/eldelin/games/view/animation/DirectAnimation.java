/*
 * Places or moves a piece on the board model at once and then asks the controller to redraw
 * everything, so no in-between frames are shown. Removing a piece only takes it from the model and
 * does not redraw.
 */
package fr.eldelin.games.view.animation;

import fr.eldelin.games.board.BoardApi;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.MovingPiece;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Piece;

/**
 * 
 * No animation.
 *
 */
public final class DirectAnimation<P extends BoardSprite> implements Animation<P> {

    public final SpriteBoard<P> controller;

    private final float frameDuration;

    public DirectAnimation(SpriteBoard<P> controller) {
        // This is only reported through getDuration; nothing in this class waits on it.
        this.frameDuration = 1.0F;
        this.controller = controller;
    }

    private BoardApi<P> animator() {
        return controller.getModel();
    }

    @Override
    public final float getDuration() {
        return frameDuration;
    }

    @Override
    public final void play(final Piece sprite, final Position position) {
        animator().setPiece(sprite, position);
        controller.animateAll();
    }

    @Override
    public final void update(Piece sprite, Position position, MovingPiece<P> grh) {
        // The moving sprite argument is ignored: the piece is set straight at its target, exactly
        // as play does.
        animator().setPiece(sprite, position);
        controller.animateAll();
    }

    @Override
    public final void stop(Position position) {
        animator().takePiece(position);
    }
}
