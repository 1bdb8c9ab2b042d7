package fr.eldelin.games.game;

import fr.eldelin.games.draughts.engine.error.MoveException;
import fr.eldelin.games.engine.move.MoveSignature;

/**
 * Turns move signatures into moves for Game.replay and lists the legal moves of a side.
 */
public abstract class MoveFactory<M extends Move>
   {
   public MoveFactory ()
      {
      }

   public abstract M parseMove (MoveSignature signature)
          throws MoveException;

   public abstract M[] legalMoves (int color);
   }
