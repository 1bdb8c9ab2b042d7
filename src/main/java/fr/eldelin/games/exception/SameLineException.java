package fr.eldelin.games.exception;

import fr.eldelin.games.line.Line;

/**
 *
 * An Exception occurring when a newly computed line is the same as the previous line
 *
 */
public final class SameLineException extends RuntimeException
   {
   private Line line;

   /**
    *
    * Creates a new SameLineException
    *
    * @param line
    *     the line
    *
    */
   public SameLineException (final Line line)
      {
      // The message embeds the line's text form; a null line gives the text "null".
      super("Same Droite :".concat(String.valueOf(line)));

      this.line = line;
      }
   }
