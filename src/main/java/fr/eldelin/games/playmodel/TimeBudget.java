package fr.eldelin.games.playmodel;

import fr.eldelin.games.app.game.Game;

/**
  * Represents the time "budget" of a {@link PlayModel}.
  * It can be built from the clocks of a {@link Game}.
  */
public final class TimeBudget {
    /** Budget of zero time. */
    public static final TimeBudget ZERO = new TimeBudget(0L);

    /** Absent budget; equal to {@code null}. */
    public static final TimeBudget NONE = null;

    public final long whiteMs;
    public final long blackMs;

    public TimeBudget(long limitMs) {
        // A single limit fills both fields.
        this(limitMs, limitMs);
    }

    private TimeBudget(long whiteMs, long blackMs){
        this.whiteMs = whiteMs;
        this.blackMs = blackMs;
    }

    public static TimeBudget fromCounters(Game game) {
        return new TimeBudget(game.whiteTime, game.blackTime);
    }

    /** True if the budget is {@link #NONE}. */
    public static boolean isNone(TimeBudget b) {
        // True only for null.
        return b == NONE;
    }
}
