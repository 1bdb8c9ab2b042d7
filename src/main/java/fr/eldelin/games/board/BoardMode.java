package fr.eldelin.games.board;

/**
 * Holds the mode constants 1 and 2. Its protected constructor limits instances to this package.
 */
public final class BoardMode
{
    public final static int MODE_ONE=1;
    public final static int MODE_TWO=2;
    // A visited or selected cell takes the primary shade, the cells still to choose from the secondary one.
    public final static int SINGLE=MODE_TWO;
    public final static int MULTIPLE=MODE_ONE;
    public final static int SELECTED=MODE_TWO;

    private final static int[] modes= new int[] { MODE_ONE, MODE_TWO };

    protected BoardMode()
    {
        super();
    }
}
