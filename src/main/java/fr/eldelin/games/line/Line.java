/*
 * Represents a diagonal of the 0 to 9 board as y = slope * x + intercept, with the slope +1 or -1
 * taken from a Sign. A Line is built either from two squares by fromPoints or from a direction and
 * an intercept.
 */
package fr.eldelin.games.line;

import fr.eldelin.games.exception.NotDiagonalException;

public final class Line
   {
   int slope;
   int intercept;
   Sign direction;

   public Line (final Sign direction, final int intercept)
      {
      this.slope = direction.sign();
      this.intercept = intercept;
      this.direction = direction;
      }

   public static Line fromPoints (final Square first, final Square second)
      {
      int difference2, difference1;
      int slope;
      int intercept;
      Sign direction;

      if (first == null || second == null)
         {
         throw new IllegalArgumentException("Point argument(s) null");
         }

      checkOnBoard(first);
      checkOnBoard(second);

      difference2 = second.y - first.y;
      difference1 = second.x - first.x;

      // Rejects pairs whose distances along the two axes differ, and identical points, whose
      // distance is zero.
      if (Math.abs(difference2) != Math.abs(difference1) || Math.abs(difference2) == 0)
         {
         throw new NotDiagonalException();
         }

      // The division here is exactly +1 or -1. For example, (2,3) to (4,1) gives a slope of -2 / 2
      // = -1 and an intercept of 3 + 2 = 5.
      slope = difference2 / difference1;
      intercept = first.y - (slope * first.x);
      direction = (slope == 1) ? Sign.POSITIVE : Sign.NEGATIVE;

      return new Line(direction, intercept);
      }

   static void checkOnBoard (final Square point)
      {
      if (point.x < 0 || point.x > 9 || point.y < 0 || point.y > 9)
         {
         throw new IllegalArgumentException("Out of Board Dimension");
         }
      }

   @Override
   public final boolean equals (Object obj)
      {
      if (this == obj)
         {
         return true;
         }
      if (obj == null)
         {
         return false;
         }
      if (getClass() != obj.getClass())
         {
         return false;
         }
      Line other = (Line) obj;
      // Only slope and intercept decide equality; the direction always follows the slope, so it
      // adds nothing.
      if (slope != other.slope)
         {
         return false;
         }
      if (intercept != other.intercept)
         {
         return false;
         }
      return true;
      }

   @Override
   public final int hashCode()
      {
      final int prime = 31;
      int result = 1;
      result = prime * result + slope;
      result = prime * result + intercept;
      return result;
      }

   @Override
   public final String toString()
      {
      return "y=" + slope + "x+" + intercept;
      }
   }
