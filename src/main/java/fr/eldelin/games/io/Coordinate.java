/*
 * Holds a pixel point whose two coordinates the constructor fixes once.
 */
package fr.eldelin.games.io;

/**
 * A pixel point.
 */
public final class Coordinate
{
    public final int x;
    public final int y;

    public Coordinate(final int x, final int y)
    {
        this.x=x;
        this.y=y;
    }
}
