package fr.eldelin.games.clock;

/**
 * Computes the time to allocate for a move given the time remaining
 * and the moves already played.
 */
public final class FischerTimeManager
{
	/**
	 * Approximative number of moves that are going to be played from this
	 * moment on. In the later phases, the preview of remaining moves
	 * to be done is getting more accurate that in the first moves.
	 */
	public enum GamePhase
	{
		START
		{
			// The factor drops by 0.007 per 5000 ms of its time argument, from 0.95 down to a
			// floor of 0.2; 100000 ms gives 0.81.
			@Override
            protected final double getTimeFactor(final int moveIndex, final long averageMillisPerMove)
			{
				// a more accurate way to do so would be to know the number of
				// remaining moves on the board.
				return Math.max(0.2D, 0.95D - (averageMillisPerMove * 0.007D / 5000D));
			}

			@Override
            protected final int getPhaseEndIndex()
			{
				return 38;
			}

			@Override
            public final int getLastMoveIndex()
			{
				return 7;
			}

			@Override
            public final int getFirstMoveIndex()
			{
				return 0;
			}
		},
		MIDDLE
		{
			@Override
            protected final double getTimeFactor(final int moveIndex, final long averageMillisPerMove)
			{
				// a more accurate way to do so would be to know the number of
				// remaining moves on the board.
				return Math.max(0.2D, 0.91D - (averageMillisPerMove * 0.007D / 5000D));
			}

			@Override
            protected final int getPhaseEndIndex()
			{
				return 36;
			}

			@Override
            public final int getLastMoveIndex()
			{
				return 30;
			}

			// Derived from the previous phase so the ranges stay contiguous.
			@Override
            public final int getFirstMoveIndex()
			{
				return START.getLastMoveIndex() + 1;
			}
		},
		END
		{
			@Override
            protected final double getTimeFactor(final int moveIndex, final long averageMillisPerMove)
			{
				// For every index in this phase, 31 to 40, this evaluates to 0.8; only past 40
				// does it fall, to 0.7 at 41.
				return Math.min(0.8D, (41D - moveIndex) * 0.1D + 0.7D);
			}

			@Override
            protected final int getPhaseEndIndex()
			{
				return 45;
			}

			@Override
            public final int getLastMoveIndex()
			{
				return 40;
			}

			@Override
            public final int getFirstMoveIndex()
			{
				return MIDDLE.getLastMoveIndex() + 1;
			}
		};

		/**
		 * Phases are checked in declaration order: START 0-7, MIDDLE 8-30, END 31-40; any other
		 * index, negatives included, throws IllegalArgumentException.
		 */
		public static GamePhase forMoveIndex(final int moveIndex)
		{
			for (final GamePhase phase : GamePhase.values())
			{
				if (phase.containsMoveIndex(moveIndex))
				{
					return phase;
				}
			}
			throw new IllegalArgumentException(String.format("moveIndex %d for GAME_PHASE is invalid", moveIndex));
		}

		/**
		 *
		 * @param moveIndex
		 * @param averageMillisPerMove the time added after each move
		 * @return time factor
		 */
		protected abstract double getTimeFactor(int moveIndex, long averageMillisPerMove);

		protected abstract int getPhaseEndIndex();

		public final long computeTimeShare(final int moveIndex, final long totalMillis)
		{
			// Splits the remaining time over the moves left before the phase end; MIDDLE at index
			// 20 with 160000 ms gives 160000 / 16 = 10000. At or past the end index the divisor
			// stays 1.
			return totalMillis / Math.max(1, getPhaseEndIndex() - moveIndex);
		}

		public final long interpolateTime(final int moveIndex, final long timeMillis, final long averageMillisPerMove)
		{
			// The factor is computed from averageMillisPerMove; START with averageMillisPerMove
			// 100000 has factor 0.81, so timeMillis 10000 gives about 101900 before the cast truncates.
			return (long) ((1 - getTimeFactor(moveIndex, averageMillisPerMove)) * timeMillis + averageMillisPerMove);
		}

		public abstract int getFirstMoveIndex();

		public abstract int getLastMoveIndex();

		public final boolean containsMoveIndex(final int moveIndex)
		{
			return moveIndex >= getFirstMoveIndex() && moveIndex <= getLastMoveIndex();
		}
	}

	/**
	 * Time allocated for the whole game in milliseconds.
	 */
	public final long		baseTimeMs;

	/**
	 * Time allocated per move in milliseconds.
	 */
	public final long		bonusTimeMs;

	public final GamePhase	phase;

	/**
	 * Index of the next half-move.
	 */
	public final int		moveIndex;

	private FischerTimeManager(final int moveIndex, final long baseTimeMs, final long bonusTimeMs)
	{
		this.moveIndex = moveIndex;
		this.baseTimeMs = baseTimeMs;
		this.bonusTimeMs = bonusTimeMs;
		// Throws IllegalArgumentException when moveIndex lies outside 0 to 40.
		phase = GamePhase.forMoveIndex(moveIndex);
	}

	public static final class Builder
	{
		public Long		baseTimeMs;
		public Long		bonusTimeMs;
		public Integer	moveIndex;

		public final FischerTimeManager build()
		{
			return new FischerTimeManager(moveIndex, baseTimeMs, bonusTimeMs);
		}

		@Override
		public final String toString()
		{
			return "FischerTimeManagerBuilder{moveIndex=" + moveIndex + ", baseTimeMs=" + baseTimeMs + ", bonusTimeMs="
					+ bonusTimeMs + "}";
		}
	}
}
