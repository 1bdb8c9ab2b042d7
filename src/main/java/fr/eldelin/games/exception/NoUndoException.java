package fr.eldelin.games.exception;

/**
 *
 * An Exception occurring when an undo is performed before the first played move
 *
 */
public final class NoUndoException extends Exception
   {

   }
