package fr.eldelin.games.exception;

/**
 *
 * An Exception stating that two points share the same x coordinate or the same y coordinate
 *
 */
public final class AxisAlignedException extends Exception
   {

   }
