package fr.eldelin.games.exception;

/**
 *
 * Not Diagonal Exception
 *
 */
public final class NotDiagonalException extends GameException
   {

   }
