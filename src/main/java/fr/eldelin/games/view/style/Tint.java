package fr.eldelin.games.view.style;

/**
 * This enumeration type encodes all available colors for pieces.
 * 
 */
public enum Tint {
    /**
     * PieceStyle pairs these as BEIGE with BLACK and YELLOW with PINK.
     */
    BEIGE, BLACK, YELLOW, PINK
}
