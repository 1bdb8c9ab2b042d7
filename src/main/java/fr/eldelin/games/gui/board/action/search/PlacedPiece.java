/*
 * Pairs a piece kind with a board position and searches a set of cells for the nearest ones that
 * match. findBestMoves offers every cell to an ordered list of Candidate filters from a provider,
 * and the first candidate that keeps anything decides the result. If that candidate holds one
 * nearest match, the match is returned. If it holds several tied matches, each tied piece runs its
 * own search over the remaining cells, and the pieces whose nearest result is closest are kept.
 * The inner filters and candidates read the enclosing instance's pawn and position, so they must
 * be created from the piece that is searching.
 */
package fr.eldelin.games.gui.board.action.search;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public final class PlacedPiece
{
	public final Piece pawn;
	public final Position position;

	public PlacedPiece( final Piece pawn, final int column, final int row )
	{
		this( pawn, new Position( column, row ) );
	}

	public PlacedPiece( final Piece pawn, final Position position )
	{
		this.pawn = pawn;
		this.position = position;
	}

	/**
	 * The value comes from Position.squaredDistance, and the searches only compare these values
	 * with one another and with the starting bound of 100_000.
	 */
	public final double distanceTo( final PlacedPiece other )
	{
		return this.position.squaredDistance( other.position );
	}

	// Picks the nearest pieces matching the first candidate filter that finds any, recursing to break ties
	public final Collection<PlacedPiece> findBestMoves( final Collection<PlacedPiece> cells,
		final Collection<PlacedPiece> are_dead, final CandidateProvider provider )
	{
		// If this piece is itself one of the cells, it is the answer and no filters run; the
		// fixed-size list returned here cannot be added to.
		if ( cells.contains( this ) )
		{
			return Arrays.asList( this );
		}

		// A new candidate list is needed on each call, because candidates keep the matches they
		// collect.
		final var candidates = provider.candidates();
		// Every cell is offered to every candidate, and each candidate keeps only the accepted
		// cells at the smallest distance it has seen.
		for ( final var cell: cells )
		{
			for ( final var c: candidates )
			{
				c.offer( cell );
			}
		}

		// Candidate order is the priority: the first candidate with any match decides, even if a
		// later candidate holds closer cells.
		for ( final var candidate: candidates )
		{
			if ( candidate.hasAny() )
			{
				if ( candidate.isUnique() )
				{
					return Arrays.asList( candidate.first() );
				}

				// The tied cells are removed before recursing, so each level searches at least one
				// cell fewer and the recursion ends.
				final Collection<PlacedPiece> _cells = new ArrayList<>( cells );
				_cells.removeAll( candidate.pieces );

				double best = 100_000;

				// Tied pieces that are not in are_dead are preferred; if every tied piece is dead,
				// all of them are used.
				final Collection<PlacedPiece> valid = new ArrayList<>( candidate.pieces );
				valid.removeAll( are_dead );
				if ( valid.isEmpty() )
				{
					valid.addAll( candidate.pieces );
				}

				// Starting with every valid piece means that, if no recursive search returns
				// anything, all valid tied pieces are returned.
				final Collection<PlacedPiece> best_coords = new ArrayList<>( valid );

				// Each tied piece searches with its own filters and distances.
				for ( final var piece: valid )
				{
					// The new CandidateSource is bound to the tied piece, so its filters and
					// distances are measured from that piece and not from this one.
					final var result = piece.findBestMoves( _cells, are_dead, piece.new CandidateSource() );
					if ( result.isEmpty() )
					{
						continue;
					}

					// Only the first element of the recursive result is measured. Example: if A's
					// result lies at 2 and B's at 8, best becomes 2 and best_coords becomes [A].
					final double distance = piece.distanceTo( result.iterator().next() );
					if ( distance < best )
					{
						best_coords.clear();
						best_coords.add( piece );
						best = distance;
					}
					else if ( distance == best )
					{
						best_coords.add( piece );
					}
				}

				return best_coords;
			}
		}

		// No candidate accepted any cell, which includes the case where cells is empty.
		return new ArrayList<>();
	}

	@Override public final boolean equals( final Object obj )
	{
		if ( this == obj )
		{
			return true;
		}
		if ( obj == null )
		{
			return false;
		}
		if ( this.getClass() != obj.getClass() )
		{
			return false;
		}
		final var other = (PlacedPiece) obj;
		// Identity comparison is enough because Piece is an enum, as the switch over it in
		// PieceBoards shows.
		if ( this.pawn != other.pawn )
		{
			return false;
		}
		// Two pieces with null positions count as equal when their kinds match.
		if ( this.position == null )
		{
			if ( other.position != null )
			{
				return false;
			}
		}
		else if ( !this.position.equals( other.position ) )
		{
			return false;
		}
		return true;
	}

	/**
	 * Combines the same two fields as equals, so equal pieces hash the same, which lets contains
	 * and removeAll work in the search.
	 */
	@Override public final int hashCode()
	{
		final var prime = 31;
		var result = 1;
		result = prime * result + ( this.pawn == null ? 0 : this.pawn.hashCode() );
		return prime * result + ( this.position == null ? 0 : this.position.hashCode() );
	}

	@Override public final String toString()
	{
		return "Pion [pawn=" + this.pawn + ", position=" + this.position + "]";
	}

	public interface CandidateProvider
	{
		List<Candidate> candidates();
	}

	interface Filter
	{
		boolean accepts( final PlacedPiece coord );
	}

	final class SamePawnFilter implements Filter
	{
		@Override
		public final boolean accepts( final PlacedPiece coord )
		{
			// Accepts cells of exactly the same kind as the enclosing piece.
			return PlacedPiece.this.pawn == coord.pawn;
		}
	}

	final class DifferentRowFilter implements Filter
	{
		@Override
		public final boolean accepts( final PlacedPiece coord )
		{
			final var position1 = PlacedPiece.this.position;
			final var position2 = coord.position;

			// Accepts a cell only if it is in a different column from the enclosing piece.
			return position2.column != position1.column;
		}
	}

	final class ReachableFilter implements Filter
	{
		@Override
		public final boolean accepts( final PlacedPiece cell )
		{
			// What counts as a match depends on Piece.belongsTo, called with the colour of the
			// cell's piece.
			return PlacedPiece.this.pawn.belongsTo( cell.pawn.color() );
		}
	}

	final class FilterFactory
	{
		public final Filter reachableFilter()
		{
			return new ReachableFilter();
		}

		public final Filter samePawnFilter()
		{
			return new SamePawnFilter();
		}

		public final Filter differentRowFilter()
		{
			return new DifferentRowFilter();
		}
	}

	final class AllOfFilter implements Filter
	{
		private final Filter[] filters;

		private AllOfFilter( final Filter... filters )
		{
			this.filters = filters;
		}

		@Override
		public final boolean accepts( final PlacedPiece coords )
		{
			// Stops at the first filter that rejects the cell; with no filters, every cell is
			// accepted.
			for ( final var filter: this.filters )
			{
				if ( !filter.accepts( coords ) )
				{
					return false;
				}
			}

			return true;
		}
	}

	final class Candidate
	{
		final Collection<PlacedPiece> pieces = new LinkedList<>();
		/**
		 * Starts high enough that the first accepted cell nearer than 100_000 sets the bound;
		 * cells farther away are never kept.
		 */
		double bestDistance = 100_000;
		private final Filter filter;

		private Candidate( final Filter filter )
		{
			this.filter = filter;
		}

		private boolean accepts( final PlacedPiece cell )
		{
			return this.filter.accepts( cell );
		}

		final void offer( final PlacedPiece cell )
		{
			if ( !this.accepts( cell ) )
			{
				return;
			}

			// Distance is measured from the enclosing piece, not from the cells already kept.
			final var distance = PlacedPiece.this.distanceTo( cell );

			// Example: accepted cells at distances 8, 2, 2 and 5 leave pieces holding the two
			// cells at distance 2.
			if ( distance == this.bestDistance )
			{
				this.pieces.add( cell );
			}
			else if ( distance < this.bestDistance )
			{
				this.bestDistance = distance;
				this.pieces.clear();
				this.pieces.add( cell );
			}
		}

		public final boolean isUnique()
		{
			return this.pieces.size() == 1;
		}

		final PlacedPiece first()
		{
			// Callers must check hasAny first, because the iterator throws NoSuchElementException
			// when pieces is empty.
			return this.pieces.iterator().next();
		}

		final boolean hasAny()
		{
			return !this.pieces.isEmpty();
		}
	}

	public final class CandidateSource implements CandidateProvider
	{
		@Override
		public final List<Candidate> candidates()
		{
			final var factory = new FilterFactory();
			final List<Candidate> candidates = new ArrayList<>();

			// The four candidates are tried in this order: same kind in another column, same kind
			// anywhere, reachable in another column, reachable anywhere.
			candidates
				.add( new Candidate( new AllOfFilter( factory.samePawnFilter(), factory.differentRowFilter() ) ) );
			candidates.add( new Candidate( factory.samePawnFilter() ) );
			candidates
				.add( new Candidate( new AllOfFilter( factory.reachableFilter(), factory.differentRowFilter() ) ) );
			candidates.add( new Candidate( factory.reachableFilter() ) );

			return candidates;
		}
	}
}
