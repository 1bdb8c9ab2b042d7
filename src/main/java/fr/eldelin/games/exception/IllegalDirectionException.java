package fr.eldelin.games.exception;

/**
 *
 * This exception is thrown when two successive positions are aligned over the x-axis or the y-axis instead of a
 * diagonal
 *
 */
public final class IllegalDirectionException extends GameException
   {

   }
