package fr.eldelin.games.engine.capture;

/**
 * Base of the exceptions that end a path search early.
 */

public class MoveException extends Exception {
}
