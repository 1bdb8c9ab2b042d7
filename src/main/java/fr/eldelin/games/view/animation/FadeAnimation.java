/*
 * Hands pieces to the controller's animate call with a fixed 0.4 duration. play builds a sprite
 * for the piece and wraps it as moving from its position to that same position, while update
 * passes the given moving sprite straight to animate. stop leaves the board untouched.
 */
package fr.eldelin.games.view.animation;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.MovingPiece;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Piece;

/**
 * 
 * This is a ... fading animation!
 *
 */
public final class FadeAnimation<P extends BoardSprite> implements Animation<P> {

    private final SpriteBoard<P> controller;
    private final float frameDuration;

    public FadeAnimation(SpriteBoard<P> controller) {
        this.controller = controller;
        this.frameDuration = 0.4F;
    }

    @Override
    public final float getDuration() {
        return frameDuration;
    }

    @Override
    public final void play(final Piece sprite, final Position position) {
        final P grh = controller.getModel().createSprite(sprite, position);
        // Start and end are both the target position, so the sprite stays in place while it is
        // animated over frameDuration.
        final MovingPiece<P> grhAtPosition = new MovingPiece<>(grh, sprite, position, position);
        controller.animate(grhAtPosition, frameDuration);
    }

    @Override
    public final void update(Piece sprite, Position position, MovingPiece<P> grh) {
        controller.animate(grh, frameDuration);
    }

    @Override
    public final void stop(Position position) {
        // do nothing
    }
}
