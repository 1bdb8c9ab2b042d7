/*
 * Checked exception type with no members of its own.
 */
package fr.eldelin.games.app.error;

public final class GameException extends Exception {

}
