package fr.eldelin.games.engine.action.move;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.draughts.util.Permutations;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Generates a set of moves.
 */
public final class MoveGenerator {

	/** Liste vide. */
	final static Collection<Move> NO_MOVES = Arrays.asList();

	/** Constructeur. */
	public MoveGenerator() {
		super();
	}

	/** Sum of the distances covered by the moves. */
	private static double totalDistance(Collection<Move> destinations) {
		// Used only to compare matchings. The lower total wins.
		double distance = 0;
		for (Move move : destinations) {
			distance += move.to.distanceTo(move.from);
		}
		return distance;
	}

	/** Returns the best pawn for a potential move (the one on the highest row). */
	private static PlacedPiece bestPiece(PlacedPiece startingPoint, Collection<PlacedPiece> moveCandidates,
			Collection<PlacedPiece> startingPoints) {
		// An empty candidate set returns null, which makes matchInOrder stop.
		if (moveCandidates.isEmpty())
			return null;
		PlacedPiece bestPiece = null;
		// Among the scorer's best candidates the highest row wins. On equal rows the first one
		// found is kept.
		Iterable<PlacedPiece> bestCandidates = startingPoint
				.findBestMoves(moveCandidates, startingPoints, startingPoint.new CandidateSource());
		for (PlacedPiece candidate : bestCandidates) {
			if (bestPiece == null || candidate.position.row > bestPiece.position.row) {
				bestPiece = candidate;
			}
		}
		return bestPiece;
	}

	/** Searches the movesCandidates for a pawn in the same position as startingPoint. */
	private static PlacedPiece takeAtSamePosition(Collection<PlacedPiece> movesCandidates, PlacedPiece startingPoint) {
		// Removes the first candidate at the same position, so it can be matched only once.
		// Returns null when none is there.
		for (Iterator<PlacedPiece> iterator = movesCandidates.iterator(); iterator.hasNext();) {
			PlacedPiece candidate = iterator.next();
			if (candidate.position.equals(startingPoint.position)) {
				iterator.remove();
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Moves every piece of exactly this type out of the given collection into the returned list.
	 * The input collection is changed.
	 */
	private static List<PlacedPiece> takePiecesOf(
			Piece pawn, // «WHITE_PAWN» or «BLACK_QUEEN» etc...
			Collection<PlacedPiece> originalCollection) // a collection containing this pawn and others
	{
		List<PlacedPiece> destination = new ArrayList<PlacedPiece>();
		for (PlacedPiece p : originalCollection) {
			if (p.pawn == pawn) {
				destination.add(p);
			}
		}
		originalCollection.removeAll(destination);
		return destination;
	}

	/** Creates the move for the pieces of a color. */
	private Collection<Move> generateMoves(
			Color2 color,
			// These are the source movesCandidates
			Collection<PlacedPiece> completeMoveCandidates,
			PieceBoards pieceBoards) {

		// Keep only the candidates of the given color
		List<PlacedPiece> moveCandidates = new LinkedList<PlacedPiece>();
		// normal is always a pawn type, so the switch below picks the queen of the same color.
		Piece normal = (color == Color2.White ? Piece.WHITE_PAWN
				: Piece.BLACK_PAWN);
		for (PlacedPiece p : completeMoveCandidates) {
			if (p.pawn.belongsTo(color))
				moveCandidates.add(p);
		}
		Collection<Move> movesCollection = new LinkedList<Move>();
		// Pawns are matched against the pawn board first. Those left unmatched rejoin the
		// candidates at the next step so they can still match queens.
		List<PlacedPiece> pieces = takePiecesOf(normal, moveCandidates);
		// Match the normal pawns first, then the other piece type.
		PieceBoard pieceBoard = new PieceBoard(normal);
		addMatches(movesCollection, pieces, pieceBoard, pieceBoards.boardFor(normal));
		moveCandidates.addAll(pieces);
		Piece queen;
		switch (normal) {
			case WHITE_PAWN:
				queen = Piece.WHITE_QUEEN;
				break;
			case WHITE_QUEEN:
				queen = Piece.WHITE_PAWN;
				break;
			case BLACK_PAWN:
				queen = Piece.BLACK_QUEEN;
				break;
			case BLACK_QUEEN:
				queen = Piece.BLACK_PAWN;
				break;
			default:
				queen = null;
		}
		addMatches(movesCollection, moveCandidates, pieceBoard, pieceBoards.boardFor(queen));
		// Last pass: leftover pawn targets against the candidates that remain.
		for (Collection<PlacedPiece> line : pieceBoard.getRows()) {
			movesCollection.addAll(matchPositions(line, moveCandidates));
			movesCollection.addAll(chooseMatches(line, moveCandidates));
		}
		return movesCollection;
	}

	private static void addMatches(
			Collection<Move> movesCollection,
			List<PlacedPiece> moveCandidates,
			PieceBoard pieceBoard,
			PieceBoard secondBoard) {
		// Each line is a fresh copy from getRows, so removals here do not touch secondBoard.
		// Exact-position matches come first, then distance-based ones.
		for (Collection<PlacedPiece> line : secondBoard.getRows()) {
			movesCollection.addAll(matchPositions(line, moveCandidates));
			movesCollection.addAll(chooseMatches(line, moveCandidates));
			// Then put the remaining pieces of this line in the main board
			for (PlacedPiece piece : line) {
				pieceBoard.add(piece);
			}
		}
	}

	/**
	 * Matches the candidates that are already at the position of a starting value.
	 * 
	 * @return The moves found.
	 */
	private static Collection<Move> matchPositions(
			Collection<PlacedPiece> startingValues,
			List<PlacedPiece> moveCandidates) {
		// Each candidate takes a starting value at its own position. Both are removed, so neither
		// is used twice. Moves go from the candidate to the starting value.
		Collection<Move> positionMovesCandidates = new ArrayList<Move>();
		Iterator<PlacedPiece> iterator = moveCandidates.iterator();
		while (iterator.hasNext()) {
			PlacedPiece p = iterator.next();
			PlacedPiece computedMove = takeAtSamePosition(startingValues, p);
			if (computedMove != null) {
				positionMovesCandidates.add(new Move(p, computedMove));
				iterator.remove();
			}
		}
		return positionMovesCandidates;
	}

	private static Collection<Move> chooseMatches(
			Collection<PlacedPiece> startingValues,
			List<PlacedPiece> moveCandidates) {
		// Orderings grow as n!: 4 targets give 24, 5 would give 120. Above 4, one greedy pass is
		// used instead.
		if (startingValues.size() > 4) {
			// too big to compute with full permutations algorithm!
			return matchGreedy(startingValues, moveCandidates);
		} else {
			// small enough to compute with full permutations algorithm
			return matchPermutations(startingValues, moveCandidates);
		}
	}

	private static Collection<Move> matchPermutations(Collection<PlacedPiece> startingPoints,
			List<PlacedPiece> moveCandidates) {
		// Empty input returns the shared NO_MOVES, a fixed-size list that must not be added to.
		if (startingPoints.isEmpty() || moveCandidates.isEmpty()) {
			return NO_MOVES;
		}
		Collection<Collection<Move>> allPermutations = new ArrayList<Collection<Move>>();
		// Each ordering of the targets is matched greedily. The strict < below keeps the first
		// ordering with the smallest total distance.
		for (List<PlacedPiece> startingValuesListPermutationCopy : new Permutations<PlacedPiece>(startingPoints).permutations) {
			allPermutations.add(matchInOrder(startingValuesListPermutationCopy, moveCandidates));
		}
		Collection<Move> result = new LinkedList<Move>();
		double referenceSize = Double.MAX_VALUE;
		for (Collection<Move> destinations : allPermutations) {
			double currentSize = totalDistance(destinations);
			if (currentSize < referenceSize) {
				referenceSize = currentSize;
				result = destinations;
			}
		}

		// Only the winning matching uses up candidates and targets. The trial runs worked on
		// copies.
		for (Move move : result) {
			moveCandidates.remove(move.from);
			startingPoints.remove(move.to);
		}
		return result;
	}

	private static Collection<Move> matchGreedy(Collection<PlacedPiece> startingPoints,
			List<PlacedPiece> moveCandidates) {
		if (startingPoints.isEmpty() || moveCandidates.isEmpty()) {
			return NO_MOVES;
		}
		Collection<Move> movesCollection = matchInOrder(startingPoints, moveCandidates);
		for (Move move : movesCollection) {
			moveCandidates.remove(move.from);
			startingPoints.remove(move.to);
		}
		return movesCollection;
	}

	private static Collection<Move> matchInOrder(
			Collection<PlacedPiece> startingPoints,
			List<PlacedPiece> moveCandidates) {
		Collection<Move> movesCollection = new LinkedList<Move>();
		// Copies keep trial orderings from using up the caller's lists. Each target leaves the
		// copy before scoring, so bestPiece sees only later targets. The first target with no
		// candidate ends the matching.
		Collection<PlacedPiece> moveCandidatesCopies = new ArrayList<PlacedPiece>(moveCandidates);
		Collection<PlacedPiece> startingPointsCopies = new ArrayList<PlacedPiece>(startingPoints);
		for (PlacedPiece p : startingPoints) {
			startingPointsCopies.remove(p);
			PlacedPiece computedMove = bestPiece(p, moveCandidatesCopies, startingPointsCopies);
			if (computedMove != null) {
				movesCollection.add(new Move(computedMove, p));
				moveCandidatesCopies.remove(computedMove);
			} else {
				return movesCollection;
			}
		}
		return movesCollection;
	}

	/**
	 * Computes the moves from the given start points to the given pieceBoards.
	 * 
	 * @return The moves movesCollection for the given pieceBoards
	 */
	public final Collection<Move> computeMoves(PieceBoards pieceBoards,
			Collection<PlacedPiece> startingPoints) {
		// White is matched before black, both from the same startingPoints filtered by color.
		Collection<Move> moveCandidates = new LinkedList<Move>();
		// create white and black collections of moves and combine them into a
		// single final list
		moveCandidates.addAll(generateMoves(Color2.White, startingPoints, pieceBoards));
		moveCandidates.addAll(generateMoves(Color2.Black, startingPoints, pieceBoards));
		// remove the matched pieces from the pieceBoards and the starting points
		for (Move move : moveCandidates) {
			PlacedPiece moved = move.to;
			// Removing through the map's values view deletes that piece's entry from its board.
			pieceBoards.boardFor(moved.pawn).getPieces().remove(moved);
			startingPoints.remove(move.from);
		}
		// drop the moves of pieces starting and finishing in the same position
		for (Iterator<Move> iterator = moveCandidates.iterator(); iterator.hasNext();) {
			Move current = iterator.next();
			if (current.from.position.equals(current.to.position)) {
				iterator.remove();
			}
		}
		return moveCandidates;
	}

}
