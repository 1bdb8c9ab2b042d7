package fr.eldelin.games.exception;

/**
 *
 * The Repeated Move Exception
 *
 */
public final class RepeatedMoveException extends GameException
   {

   }
