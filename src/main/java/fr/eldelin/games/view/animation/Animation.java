package fr.eldelin.games.view.animation;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.MovingPiece;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Piece;

/**
 * 
 * <h3>Piece animations</h3>
 * 
 * This interface offers several options to play different animations when the sprite of a piece is
 * added or moved to the board.
 * 
 *
 */
public interface Animation<Sprite extends BoardSprite> {

    /**
     * @return the duration value used when animating
     */
    float getDuration();

    /** Places a piece at the given position */
    void play(Piece sprite, Position position);

    /** Moves an existing sprite to the given position */
    void update(Piece sprite, Position position, MovingPiece<Sprite> movable);

    /** Called when the piece at the given position is removed */
    void stop(Position position);

}
