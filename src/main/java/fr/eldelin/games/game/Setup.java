package fr.eldelin.games.game;

import fr.eldelin.games.draughts.board.Color2;

/**
 * The starting position; its player is the first side used in describeMoves.
 */
public interface Setup
   {
   /**
    * Retrieves the player for the next move color
    *
    * @return the player color
    */
   Color2 getPlayer ();
   }
