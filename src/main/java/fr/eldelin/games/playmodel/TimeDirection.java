package fr.eldelin.games.playmodel;

/**
 * Represents a track for a {@link PlayModel} that decides if time has to be added or subtracted.
 * Contains the instances {@link #UP} and {@link #DOWN} to be applied to the model.
 */
public final class TimeDirection {

    public enum Sign{
        UP, DOWN;

        public final boolean isUp() { return this == UP; }
    }

    /**
     * The constructor is private, so these are the only instances and can be compared by
     * reference.
     */
    public static final TimeDirection UP = new TimeDirection(Sign.UP);
    public static final TimeDirection DOWN = new TimeDirection(Sign.DOWN);

    public final Sign sign;

    private TimeDirection(Sign sign){
        this.sign = sign;
    }

    /**
     * @param time the time where to advance to
     * @param n amount of time to add or subtract from tye time
     * @return the advanced time
     *
     * @throws OutOfTimeException if {@code sign = DOWN} and {@code time - n <= 0}
     */
    public final long advance(long time, long n) throws OutOfTimeException {
        // UP adds n and DOWN subtracts it. On DOWN, advance(500, 500) gives 0 and throws.
        long advancedTime = time + (this.sign.isUp() ? 1 : -1) * n;
        checkNotExpired(advancedTime);
        return advancedTime;
    }

    /** Throws if the time has run out on a decreasing track */
    public final void checkNotExpired(long time) throws OutOfTimeException {
        // An UP track never expires, even at zero or below.
        if(!this.sign.isUp() && time <= 0) throw new OutOfTimeException();
    }

    public static final class OutOfTimeException extends Exception {}
}
