package fr.eldelin.games.playmodel;

import java.util.Arrays;

/**
  * Carries the display labels used by {@link PlayModel#formatLabel}.
  */
public final class ModelLabels {
    /** Template for the time per move, given in seconds. */
    public final String secondsTemplate;

    /** Template for a Fischer time display, given the minutes and the bonus seconds. */
    public final String fischerTemplate;

    /**
     * Ordered text labels for each training level (index = DepthLevel ordinal).
     * May be shorter than the enum; {@link #getLevelLabel} falls back gracefully.
     */
    private final String[] trainingLevels;

    /**
     * The array is stored as given. A null trainingLevels makes getLevelLabel throw
     * NullPointerException.
     */
    public ModelLabels(String secondsTemplate, String fischerTemplate, String[] trainingLevels){
        this.secondsTemplate = secondsTemplate;
        this.fischerTemplate = fischerTemplate;
        this.trainingLevels  = trainingLevels;
    }

    /** Returns the label for the given training-level ordinal. */
    public final String getLevelLabel(int index){
        // Out-of-range indexes, including negatives, yield "Level " plus the number, e.g.
        // "Level 12".
        if(index >= 0 && index < this.trainingLevels.length)
            return this.trainingLevels[index];
        return "Level " + index;
    }

    public static final class Builder {
        public String   secondsByMoveTemplate;
        public String   fischerTemplate;
        public String[] trainingLevels;

        @Override public String toString() {
            return "Builder{" +
                    "secondsByMoveTemplate='" + this.secondsByMoveTemplate + '\'' +
                    ", fischerTemplate='" + this.fischerTemplate + '\'' +
                    ", trainingLevels=" + Arrays.toString(this.trainingLevels) +
                    '}';
        }
    }
}
