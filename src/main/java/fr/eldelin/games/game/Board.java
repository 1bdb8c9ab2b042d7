package fr.eldelin.games.game;

/**
 * The position a Game plays on, reached through makeMove, undoMove, copy and getMoveFactory.
 */
public interface Board<M extends Move>
   {
   long getHash ();

   /**
    * True when the side of the given colour code has no capture to make.
    */
   boolean isQuiet (int color);

   double evaluate (int color);

   void makeMove (M move);

   void undoMove (M move);

   Board<M> copy ();

   MoveFactory<M> getMoveFactory ();
   }
