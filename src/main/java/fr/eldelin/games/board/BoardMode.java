package fr.eldelin.games.board;

/**
 * Holds the mode constants 1 and 2. Its protected constructor limits instances to this package.
 */
public final class BoardMode
{
    public final static int SECONDARY=1;
    public final static int PRIMARY=2;
    // A visited or selected cell takes the primary shade, the cells still to choose from the secondary one.
    public final static int SINGLE=PRIMARY;
    public final static int MULTIPLE=SECONDARY;
    public final static int SELECTED=PRIMARY;

    private final static int[] modes= new int[] { SECONDARY, PRIMARY };

    protected BoardMode()
    {
        super();
    }
}
