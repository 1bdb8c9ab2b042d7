/*
 * The two diagonal directions; sign gives the slope, +1 or -1, that Line stores.
 */
package fr.eldelin.games.line;

public enum Sign
   {
   POSITIVE
      {
         @Override
         public final int sign ()
         {
            return 1;
         }
      },
   NEGATIVE
      {
         @Override
         public final int sign ()
         {
            return -1;
         }
      };

   public abstract int sign ();
   }
