package fr.eldelin.games.draughts.util;

/**
 * Array helpers for the move lists and the settings arrays.
 */
public final class ArrayUtils
   {
   private ArrayUtils ()
      {
      }

   /**
    * @return the index of the first element equal to value, or -1 when absent
    */
   public static <T> int indexOf (final T[] array, final T value)
      {
      for (int i = 0; i < array.length; i++)
         {
         if (value == null ? array[i] == null : value.equals(array[i]))
            {
            return i;
            }
         }
      return -1;
      }

   public static <T> void swap (final T[] array, final int i, final int j)
      {
      final T t = array[i];
      array[i] = array[j];
      array[j] = t;
      }
   }
