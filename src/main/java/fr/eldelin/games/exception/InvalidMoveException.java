package fr.eldelin.games.exception;

/**
 *
 * The Invalid Move Exception
 *
 */
public final class InvalidMoveException extends GameException
   {

   }
