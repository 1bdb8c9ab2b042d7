package fr.eldelin.games.game;

/**
 * Base type for moves; Game, Board and MoveFactory are all bounded by it.
 */
public class Move
   {
   public Move ()
      {
      // Intentionally Left Blank
      }
   }
