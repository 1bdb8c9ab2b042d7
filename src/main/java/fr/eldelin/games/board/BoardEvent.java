/*
 * Marks a type as a board event that an ActionHandler can take.
 */
package fr.eldelin.games.board;

public interface BoardEvent
{
}
