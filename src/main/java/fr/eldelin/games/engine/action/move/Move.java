/*
 * Pairs a starting and an ending placed piece as from and to, with value equality over both;
 * MoveFactory and MoveGenerator build these pairs and PlayTurnAction reads them.
 */
package fr.eldelin.games.engine.action.move;

import fr.eldelin.games.gui.board.action.search.PlacedPiece;

public final class Move {
    public final PlacedPiece to;
    public final PlacedPiece from;

    /** Constructor. */
    public Move(
	    // Note that a move goes from pick to drop
	    PlacedPiece pion, PlacedPiece cible) {
	super();
	// The first argument becomes from and the second becomes to, whatever the parameter names
	// suggest.
	this.to = cible;
	this.from = pion;
    }

    @Override
    public final boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	Move other = (Move) obj;
	if (this.from == null) {
	    if (other.from != null)
		return false;
	} else if (!this.from.equals(other.from))
	    return false;
	if (this.to == null) {
	    if (other.to != null)
		return false;
	} else if (!this.to.equals(other.to))
	    return false;
	return true;
    }

    @Override
    public final int hashCode() {
		int hash = this.from == null ? 0 : this.from.hashCode();
		hash += 31;
		// Example: when both pieces are null, the hash is (0 + 31) * 31 + 0 = 961.
		return hash * 31 + (this.to == null ? 0 : this.to.hashCode());
    }

    @Override
    public final String toString() {
	return "Deplacement [pionDepart=" + this.from + ", pionArrivee="
		+ this.to + "]";
    }
}
