package fr.eldelin.games.exception;

/**
 *
 * An Exception occurring when a redo is performed on a board after the last played move
 *
 */
public final class NoRedoException extends Exception
   {

   }
