/*
 * Tracks one piece's sprite as it moves between two positions along a queue of pixel coordinates.
 * enqueue appends a path. Each advance takes the next coordinate, stores it in current and moves
 * the sprite origin there, returning false once the queue is empty.
 */
package fr.eldelin.games.board;

import fr.eldelin.games.io.Coordinate;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;

import java.util.LinkedList;
import java.util.List;

public final class MovingPiece<Sprite extends BoardSprite>
{
    private final LinkedList<Coordinate> queue;

    public final Sprite sprite;
    public final Piece piece;
    public final Position from;
    public final Position to;
    public Coordinate start=null;
    public Coordinate current=null;

    public MovingPiece(final Sprite sprite, final Piece piece, final Position from, final Position to)
    {
        this(sprite, piece, new LinkedList<Coordinate>(), from, to);
    }

    private MovingPiece(final Sprite sprite, final Piece piece, final LinkedList<Coordinate> queue,
            final Position from, final Position to)
    {
        super();
        this.sprite=sprite;
        this.piece=piece;
        this.queue=queue;
        this.from=from;
        this.to=to;
    }

    final Rect2 computeRect(final boolean s, final int cell, final Coordinate c)
    {
        // When s is true the point is mirrored across the board. With sprite size 10, cell 5 and
        // c.x 30, left is 10*9+5*2-30=70 and right is 80. When s is false, left is just 30.
        final int left=s ? sprite.size*9+cell*2-c.x : c.x;
        final int top=s ? sprite.size*9+cell*2-c.y : c.y;
        final int right=left+sprite.size;
        final int bottom=top+sprite.size;

        return new Rect2(left, top, right, bottom);
    }

    public final void enqueue(final List<Coordinate> path)
    {
        queue.addAll(path);
    }

    public final boolean advance()
    {
        // The public constructor passes a new list, so the null check only matters for the empty
        // case.
        if (queue!=null&&!queue.isEmpty())
        {
            current=queue.poll();
            sprite.setOrigin(current.x, current.y);
            return true;
        }
        return false;
    }
}
