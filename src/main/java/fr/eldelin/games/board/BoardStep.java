/*
 * A Runnable board step that the display thread runs only when isReady returns true.
 */
package fr.eldelin.games.board;

public interface BoardStep extends Runnable
{
    boolean isReady();
}
