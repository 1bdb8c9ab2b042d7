/*
 * Works on the square sequences of diagonal moves. expandPositions fills in every square between
 * successive positions and throws IllegalArgumentException on any step that is not diagonal.
 * reflectPath turns Positions into Squares, with x taken from the row and y from the column. It
 * then rebuilds the path with Line objects and the private newLine, which builds a line of a given
 * direction through a square.
 */
package fr.eldelin.games.line;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.exception.AxisAlignedException;
import fr.eldelin.games.exception.IllegalDirectionException;
import fr.eldelin.games.exception.NotDiagonalException;
import fr.eldelin.games.exception.SameLineException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class MovePath
   {
   public static List<Position> expandPositions (final List<Position> positions)
      {
      List<Position> newPositions;
      Iterator<Position> positionIterator;
      Position firstPosition;
      Position secondPosition;
      int differenceColumn;
      int differenceRow;
      int startRow;
      int startColumn;
      int stepColumn;
      int stepRow;

      // Fewer than two positions would leave no step to expand.
      if (positions.size() < 2)
         {
         throw new IllegalArgumentException("positions size must be superior to 2 positions: ".concat(String.valueOf(positions)));
         }

      newPositions = new LinkedList<>();

      positionIterator = positions.iterator();
      secondPosition = positionIterator.next();
      // The first position is added once here. Each step then adds only the squares after its
      // start, so an endpoint shared by two steps appears once.
      newPositions.add(secondPosition);

      while (positionIterator.hasNext())
         {
         firstPosition = secondPosition;
         secondPosition = positionIterator.next();

         if (firstPosition.equals(secondPosition))
            {
            throw new IllegalArgumentException("move cannot have two same successive positions: ".concat(String.valueOf(positions)));
            }

         differenceRow = secondPosition.row - firstPosition.row;
         differenceColumn = secondPosition.column - firstPosition.column;

         stepColumn = (differenceColumn > 0) ? 1 : -1;
         stepRow = (differenceRow > 0) ? 1 : -1;

         // A step must cover the same distance on both axes. A zero column distance and an unequal
         // row distance both raise IllegalArgumentException.
         if (differenceColumn == 0)
            {
            throw new IllegalArgumentException("Illegal Positions: ".concat(String.valueOf(positions)));
            }

         if (Math.abs(differenceRow) != Math.abs(differenceColumn))
            {
            throw new IllegalArgumentException("Illegal Positions: ".concat(String.valueOf(positions)));
            }

         startColumn = firstPosition.column;
         startRow = firstPosition.row;

         // Walks one diagonal square at a time and ends on the second position. From row 2, column
         // 2 to row 5, column 5 it adds the squares at 3,3, 4,4 and 5,5.
         while (startColumn != secondPosition.column)
            {
            startColumn += stepColumn;
            startRow += stepRow;

            newPositions.add(new Position(startColumn, startRow));
            }
         }

      return newPositions;
      }

   /**
    * Rebuilds a diagonal path in which the first and last input points are kept. The second point
    * only sets the first line; each later point in between is replaced by the next diagonal step
    * from the previous point when it stays on the current line, otherwise by the crossing with a
    * line of the opposite direction through it. So origin, captured squares, destination give
    * origin, each landing square but the last, destination: one point fewer than the input from
    * three points on. At least two points are needed, and the first two must lie on a diagonal.
    */
   public static final LinkedList<Position> reflectPath (final List<Position> moveInit)
      {
      final LinkedList<Square> move = new LinkedList<>();
      final List<Square> moveFinal = new LinkedList<>();
      LinkedList<Position> moveList;
      Sign direction;
      Sign newDirection;
      Square firstPoint;
      Square p2;
      Square pNew;
      Square lastPoint;
      Line line1;
      Line line2;
      boolean sameLine;
      int step;

      moveInit.forEach(s -> move.add(new Square(s.row, s.column)));

      step = move.size();

      firstPoint = move.get(0);
      lastPoint = move.get(1);
      // The first line runs through the first two points and throws NotDiagonalException if they
      // are not on a diagonal. Fewer than two points fails at move.get(1).
      line1 = Line.fromPoints(firstPoint, lastPoint);
      moveFinal.add(firstPoint);

      // Only the points strictly between the second point and the last are processed, so with
      // three points or fewer the loop does not run.
      for (int i = 2; i < (step - 1); i++)
         {
         p2 = move.get(i);
         direction = line1.direction;

         try
            {
            // A step from the previous point that is not diagonal cannot lie on line1, so it is
            // treated as a change of line.
            sameLine = Line.fromPoints(lastPoint, p2).equals(line1);
            }

         catch (NotDiagonalException e)
            {
            sameLine = false;
            }

         if (sameLine)
            {
            try
               {
               int difference1 = p2.x - lastPoint.x;
               int difference2 = p2.y - lastPoint.y;

               if (difference1 == 0)
                  {
                  throw new AxisAlignedException();
                  }

               if (difference2 == 0)
                  {
                  throw new AxisAlignedException();
                  }

               int stepX = (difference1 > 0) ? 1 : -1;
               int stepY = (difference2 > 0) ? 1 : -1;

               // One diagonal square from the previous point toward p2: from 3,3 with p2 at 6,6
               // this gives 4,4.
               pNew = new Square(lastPoint.x + stepX, lastPoint.y + stepY);
               }

            catch (AxisAlignedException e)
               {
               throw new IllegalDirectionException();
               }

            moveFinal.add(pNew);
            }

         else
            {
            // The direction changes: the turning point is the intersection of both lines
            newDirection = (direction == Sign.POSITIVE) ? Sign.NEGATIVE : Sign.POSITIVE;

            // A line through p2 with the slope opposite to line1.
            line2 = newLine(newDirection, p2);

            if (line2.equals(line1))
               {
               throw new SameLineException(line1);
               }

            if (line1.slope != line2.slope)
               {
               // Solves slope1 * x + b1 = slope2 * x + b2 with integer division. With line1 y = x
               // and p2 at 5,3, line2 has slope -1 and intercept 8, so x = 8 / 2 = 4 and y = 4.
               int x = (line2.intercept - line1.intercept) / (line1.slope - line2.slope);
               int y = (line2.slope * x) + line2.intercept;

               // An intersection outside 0 to 9 on either axis is recorded as null.
               if (x > 9 || x < 0 || y > 9 || y < 0)
                  {
                  pNew = null;
                  }
               else
                  {
                  pNew = new Square(x, y);
                  }
               }
            else
               {
               pNew = null;
               }

            // The new line becomes the reference for the next point, so the direction flips again
            // from this line next time.
            line1 = line2;
            moveFinal.add(pNew);
            }

         // The next comparison starts from the input point p2, not from the point just added.
         lastPoint = p2;
         }

      // The last input point is kept as it is.
      moveFinal.add(move.get(step - 1));

      moveList = new LinkedList<>();

      moveFinal.forEach(s -> moveList.add(new Position(s)));

      return moveList;
      }

   private static Line newLine (final Sign direction, final Square point)
      {
      if (direction == null || point == null)
         {
         throw new IllegalArgumentException("Arguments are null");
         }

      Line.checkOnBoard(point);

      final int slope = direction.sign();
      // Intercept from y = slope * x + intercept at the given square: 4,4 with NEGATIVE gives 8.
      final int intercept = point.y - (slope * point.x);

      return new Line(direction, intercept);
      }
   }
