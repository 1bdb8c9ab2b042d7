package fr.eldelin.games.exception;

/**
 *
 * The Generic Game Exception
 *
 */
public class GameException extends RuntimeException
   {
   /**
    *
    * Create a new GameException
    *
    */
   public GameException ()
      {

      }

   /**
    *
    * Creates a new GameException
    *
    * @param message
    *     the error message of the throwable
    *
    */
   public GameException (final String message)
      {
      // Unchecked, so subclasses such as InvalidMoveException and NotDiagonalException propagate
      // without being declared.
      super(message);
      }
   }
