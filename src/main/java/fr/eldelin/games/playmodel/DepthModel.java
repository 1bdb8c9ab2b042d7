package fr.eldelin.games.playmodel;

import fr.eldelin.games.gameplay.PlayerSettings;
import fr.eldelin.games.draughts.board.Color2;

/**
  * Represents a play model where the engine depth is the main factor of the model.
  * There is no time limit.
  */
public final class DepthModel implements PlayModel {

    /**
     * Named levels. value is the search depth, and the ordinal indexes the level labels. Depths
     * such as 3, 5, 11 or above 12 have no level.
     */
    public enum DepthLevel {
        CHILD        (0),
        BEGINNER     (1),
        NOVICE       (2),
        APPRENTICE   (4),
        AMATEUR      (6),
        COMPETITOR   (7),
        NATIONAL_LEVEL (8),
        EXPERT       (9),
        MASTER       (10),
        GRAND_MASTER (12);

        public final int value;

        DepthLevel(int value) {
            this.value = value;
        }

        /**
         * Returns null when no level has that depth, e.g. 3.
         */
        public static DepthLevel fromValue(int val) {
            for (DepthLevel l : values()) if (l.value == val) return l;
            return null;
        }

        /**
         * Takes the ordinal, 0 to 9; anything else throws.
         */
        public static DepthLevel fromIndex(int i) {
            final DepthLevel[] values = values();

            if (i < 0 || i >= values.length)
                throw new IllegalArgumentException(String.format(
                        "Level with index %d does not exist", i
                ));

            return values[i];
        }
    }

    public final DepthLevel level;
    public final int depth;

    /**
     * Create depth model
     * @param depth maximum depth to search for the position eval
     */
    public DepthModel(int depth){
        // level stays null for depths without a named level. It is looked up before the range
        // check, and fromValue accepts any int.
        this.level = DepthLevel.fromValue(depth);
        if(depth < 0 || depth > 50)
            throw new IllegalArgumentException(String.format("depth!: %d must be in [0, 50]", depth));
        this.depth = depth;
    }

    @Override public long computeTime(long baseTime, int nbWhitePawns, int nbBlackPawns) {
        // Returns the depth, not a time. baseTime and the pawn counts are ignored.
        return depth;
    }

    @Override public String formatLabel(ModelLabels labels) {
        // Named levels use their ordinal as the label index, e.g. depth 7 gives 5. Other depths
        // show the plain level number, e.g. depth 3 gives "Level 3".
        return level == null ? "Level " + depth : labels.getLevelLabel(level.ordinal());
    }

    @Override public void applyToGame(PlayerSettings settings, Color2 color) {}

    @Override public boolean isTimed() { return false; }

    @Override public TimeBudget getBudget() { return TimeBudget.ZERO; }

    /**
     * Only depths below 10 count as quick, so MASTER and GRAND_MASTER do not.
     */
    @Override public boolean isQuick() { return depth < 10; }

    private final TimeDirection direction = TimeDirection.UP;

    @Override public TimeDirection getDirection() {
        return direction;
    }

    @Override
    public Kind getKind() {
        return Kind.DEPTH;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DepthModel that = (DepthModel) o;

        // Equality and hash use depth alone, since level follows from it.
        return depth == that.depth;
    }

    @Override public int hashCode() {
        return depth;
    }

    @Override public String toString() {
        return "DepthModel{" +
                "depth=" + this.depth +
                '}';
    }
}
