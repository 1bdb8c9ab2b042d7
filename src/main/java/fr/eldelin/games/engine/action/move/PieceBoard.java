package fr.eldelin.games.engine.action.move;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pieces of a single type, keyed by position, with at most one piece per position.
 */
public final class PieceBoard {

	/** Pieces par position. */
	private final Map<Position, PlacedPiece> pieces = new HashMap<Position, PlacedPiece>();

	/** Type de piece accepte. */
	private final Piece type;

	/** Constructor for a pieceBoard of a specified pieceType. */
	public PieceBoard(Piece newType) {
		super();
		this.type = newType;
	}

	private Collection<PlacedPiece> piecesInColumn(int id) {
		Collection<PlacedPiece> piecesCollection = new ArrayList<PlacedPiece>();
		Collection<PlacedPiece> values = this.pieces.values();
		for (PlacedPiece piece : values) {
			if (piece.position.column == id) {
				piecesCollection.add(piece);
			}
		}
		return piecesCollection;
	}

	/**
	 * Live view of the map. Removing from it removes the piece from this board.
	 */
	final Collection<PlacedPiece> getPieces() {
		return this.pieces.values();
	}

	public final void add(PlacedPiece piece) {
		// Pieces of another type are ignored without error, so callers can pass mixed lines.
		if (piece.pawn != this.type) {
			return; // drop wrong pawn...
		}
		Position position = piece.position;
		// A second piece at an occupied position throws. The existing piece is never replaced.
		if (this.pieces.containsKey(position)) {
			throw new IllegalArgumentException("Un pion existe deja a la position " + position);
		}
		this.pieces.put(position, piece);
	}

	/**
	 * Colonnes non vides du damier, de la colonne 0 a 9 pour les pieces
	 * blanches et de la colonne 9 a 0 sinon.
	 */
	public final List<Collection<PlacedPiece>> getRows() {
		List<Collection<PlacedPiece>> finished = new ArrayList<Collection<PlacedPiece>>();
		// Only columns 0 to 9 are read. White scans 0 to 9, other colors 9 to 0, so id 2 reads
		// column 7 for black.
		for (int id = 0; id < 10; id++) {
			int k = this.type.color() == Color2.White ? id : 9 - id;
			Collection<PlacedPiece> piecesList = piecesInColumn(k);
			// Ignorer les colonnes vides.
			if (!piecesList.isEmpty()) {
				finished.add(piecesList);
			}
		}
		return finished;
	}

}
