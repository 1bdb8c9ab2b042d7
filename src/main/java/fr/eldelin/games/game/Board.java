package fr.eldelin.games.game;

/**
 * The position a Game plays on, reached through play, unplay, copy and getMoveFactory.
 */
public interface Board<M extends Move>
   {
   long getNodeCount ();

   boolean isInside (int index);

   double evaluate (int color);

   void play (M move);

   void unplay (M move);

   Board<M> copy ();

   MoveFactory<M> getMoveFactory ();
   }
