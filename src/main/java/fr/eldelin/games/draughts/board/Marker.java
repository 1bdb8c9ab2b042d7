package fr.eldelin.games.draughts.board;

/**
 * Marker type.
 * @see Holder
 */
public interface Marker {
}
