/*
 * Fixed time per move: computeTime returns timeLimit whatever the clock and pawn counts. The time
 * counts up and the model carries a zero budget.
 */
package fr.eldelin.games.playmodel;

import fr.eldelin.games.gameplay.PlayerSettings;
import fr.eldelin.games.draughts.board.Color2;

/** A play model giving a fixed time limit per move.
  */

public final class UpTimeModel implements PlayModel {

    public final long timeLimit;
    public UpTimeModel(long limitMs){
        this.timeLimit = limitMs;
    }

    @Override public long computeTime(long baseTime, int nbWhitePawns, int nbBlackPawns) {
        return timeLimit;
    }

    @Override public String formatLabel(ModelLabels labels) {
        // The limit is truncated to whole seconds, so 1500 ms shows as 1.
        long timeInSeconds = this.timeLimit / 1_000;
        return String.format(labels.secondsTemplate, timeInSeconds);
    }

    /**
     * Does nothing; of the three models only the Fischer model notifies the settings here.
     */
    @Override public void applyToGame(PlayerSettings settings, Color2 color) {

    }

    @Override public boolean isTimed() { return true; }

    @Override public TimeBudget getBudget() { return TimeBudget.ZERO; }

    /**
     * Limits under 400 ms count as quick, so 399 is quick but 400 is not.
     */
    @Override public boolean isQuick() { return this.timeLimit < 400; }

    public final TimeDirection direction = TimeDirection.UP;

    @Override public TimeDirection getDirection() {
        return direction;
    }

    @Override
    public Kind getKind() {
        return Kind.UPTIME;
    }

    /**
     * Equality and hashing use timeLimit alone, and the hash folds the long the same way
     * Long.hashCode does.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpTimeModel that = (UpTimeModel) o;

        return timeLimit == that.timeLimit;

    }

    @Override public int hashCode() {
        return (int) (timeLimit ^ (timeLimit >>> 32));
    }

    @Override public String toString() {
        return "UpTimeModel{" +
                "timeLimit=" + this.timeLimit +
                '}';
    }
}
