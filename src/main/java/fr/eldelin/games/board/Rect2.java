/*
 * Immutable pixel rectangle given by its four edges. union grows it to cover a second rectangle,
 * and RectBuilder builds one bounding box from many, skipping nulls.
 */
package fr.eldelin.games.board;

public final class Rect2
{
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Rect2(final int left, final int top, final int right, final int bottom)
    {
        super();

        this.left=left;
        this.top=top;
        this.right=right;
        this.bottom=bottom;
    }

    public static Rect2 ofBoard(final int cellSize, final int margin)
    {
        final int d=boardSize(cellSize, margin);
        return new Rect2(0, 0, d, d);
    }

    static int boardSize(final int cellSize, final int margin)
    {
        // Cell size 3 and margin 4 give 38, so ofBoard(3, 4) is a 38-by-38 square at the origin.
        return cellSize*10+margin*2;
    }

    public final Rect2 union(final Rect2 y)
    {
        if (y==null)
        {
            return this;
        }
        // The edges are combined one by one: (0,0,10,10) joined with (5,-2,20,8) gives
        // (0,-2,20,10).
        final int nl=Math.min(left, y.left);
        final int nt=Math.min(top, y.top);
        final int nr=Math.max(right, y.right);
        final int nb=Math.max(bottom, y.bottom);

        return new Rect2(nl, nt, nr, nb);
    }

    @Override
    public final String toString()
    {
        return "RectCoordinate [left="+left+", top="+top+", right="+right+", bottom="+bottom+"]";
    }

    public static final class RectBuilder
    {
        /**
         * Stays null until a non-null rectangle is added.
         */
        public Rect2 rect=null;

        public final void add(final Rect2 r)
        {
            if (r==null)
            {
                return;
            }
            else if (rect==null)
            {
                // The first rectangle is kept as it is; since Rect2 is immutable, sharing it is
                // harmless.
                rect=r;
            }
            else
            {
                rect=rect.union(r);
            }
        }
    }
}
