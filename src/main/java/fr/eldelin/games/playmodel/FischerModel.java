/*
 * Fischer clock model: each side starts with initTime ms and gains bonusTimeMs per move.
 * computeTime turns the pawn count into a move index and lets a FischerTimeManager pick the game
 * phase. It asks that phase for a share of the remaining time, then trims the share so the clock
 * keeps a margin. Equality, hashing and the serialized settings use only the two times, and the
 * budget is built once from initTime.
 */
package fr.eldelin.games.playmodel;

import fr.eldelin.games.gameplay.PlayerSettings;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.clock.FischerTimeManager;

/**
 * Represents a play model where the main time factor regards the Fisher's Time implementation
 * Fisher's time means that each player see a certain amount of time subtracted, and is added
 * after every move. The minimum equal to 0 must not be violated
 */
public final class FischerModel implements PlayModel {

    public final long initTime;
    /**
     * The one-argument TimeBudget constructor gives white and black the same initTime.
     */
    private final TimeBudget budget;
    public final long bonusTimeMs;

    /**
     * Create Fischer model
     * @param initTime initial time of each player, in ms
     * @param bonusTimeMs time added after each move, in ms; 0 for none
     */
    public FischerModel(long initTime, long bonusTimeMs){
        this.initTime = initTime;
        this.budget = new TimeBudget(initTime);
        this.bonusTimeMs = bonusTimeMs;
    }

    @Override public long computeTime(long baseTime, int nbWhitePawns, int nbBlackPawns) {
        FischerTimeManager.Builder builder = new FischerTimeManager.Builder();
        builder.baseTimeMs = baseTime;
        builder.bonusTimeMs = this.bonusTimeMs;
        if (nbWhitePawns < 0)
            throw new IllegalArgumentException(String.format("nbWhitePawns %d cannot be negative", nbWhitePawns));
        if (nbBlackPawns < 0)
            throw new IllegalArgumentException(String.format("nbBlackPawns %d cannot be negative", nbBlackPawns));
        // Fewer pawns on the board give a later move index: 40 pawns or more give 0, 30 give 10
        // and 2 give 38.
        builder.moveIndex = Math.max(0, 40 - (nbWhitePawns + nbBlackPawns));
        if (builder.moveIndex == null || builder.baseTimeMs == null || builder.bonusTimeMs == null)
            throw new IllegalArgumentException(String.format("%s is invalid", builder));

        FischerTimeManager manager = builder.build();
        FischerTimeManager.GamePhase phase = manager.phase;
        int moveIndex = manager.moveIndex;
        long remainingTime = manager.baseTimeMs;
        long bonusTime = manager.bonusTimeMs;
        // The phase the manager picked must cover the move index it was built from, otherwise the
        // call fails.
        if (!phase.containsMoveIndex(moveIndex))
            throw new IllegalArgumentException(String.format("MoveIndex %d does not match GamePhase %s",
                    moveIndex, phase.name()));

        // Keep a 2 s margin on the clock whenever the remaining time allows it
        long available = Math.max(0L, remainingTime - 2000L);
        // A zero bonus takes a plain share of the available time, and any other bonus lets the
        // phase blend it in. The result is capped at the time left on the clock.
        long allocated = Math.min(bonusTime == 0L
                ? phase.computeTimeShare(moveIndex, available)
                : phase.interpolateTime(moveIndex, available, bonusTime), remainingTime);
        // If the move would leave under 2 s, this takes the larger of half the clock and the
        // allocation minus 2 s. With 5000 remaining and 4000 allocated, 1000 would be left, so
        // 2500 is returned. With 60000 remaining and 3000 allocated, 3000 is returned. A negative
        // result becomes 0.
        return Math.max(0L, remainingTime - allocated < 2000L
                ? Math.max(remainingTime / 2L, allocated - 2000L)
                : allocated);
    }

    @Override public String formatLabel(ModelLabels labels) {
        // Integer division truncates, so 90000 ms shows as 1 minute and a 2500 ms bonus as 2
        // seconds. The template receives the minutes first.
        long initTimeInMinutes = initTime / (60*1000);
        long bonusTimeInSeconds = bonusTimeMs / 1000;
        return String.format(labels.fischerTemplate, initTimeInMinutes, bonusTimeInSeconds);
    }

    @Override public void applyToGame(PlayerSettings settings, Color2 color) {
        // With no bonus, the settings are not notified at all.
        if(bonusTimeMs != 0)
            settings.notifyTime(color, bonusTimeMs, false);
    }

    @Override public boolean isTimed() { return true; }

    @Override public TimeBudget getBudget() { return budget; }

    @Override public boolean isQuick() { return false; }

    /**
     * DOWN means the clock counts toward zero: TimeDirection.advance throws OutOfTimeException
     * once the time reaches zero or less.
     */
    public final TimeDirection direction = TimeDirection.DOWN;

    @Override public TimeDirection getDirection() {
        return this.direction;
    }

    @Override
    public Kind getKind() {
        return Kind.FISCHER;
    }

    /**
     * Two models are equal when both times match, and hashCode folds the same two longs.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FischerModel that = (FischerModel) o;

        if (bonusTimeMs != that.bonusTimeMs) return false;
        return initTime == that.initTime;

    }

    @Override public int hashCode() {
        int result = (int) (bonusTimeMs ^ (bonusTimeMs >>> 32));
        result = 31 * result + (int) (initTime ^ (initTime >>> 32));
        return result;
    }

    @Override public String toString() {
        return "FischerModel{" +
                "bonusTimeInMs=" + this.bonusTimeMs +
                ", initTimes=" + this.initTime +
                '}';
    }
}
