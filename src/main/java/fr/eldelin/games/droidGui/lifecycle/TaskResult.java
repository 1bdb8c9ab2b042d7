package fr.eldelin.games.droidGui.lifecycle;

/**
 * Status codes reported by the background tasks when they end.
 */
public final class TaskResult {

    public static final int SUCCESS = 0;
    public static final int CANCELLED = 1;
    public static final int INTERRUPTED = 2;
    public static final int IO_ERROR = 3;
    public static final int UNAVAILABLE = 4;
    public static final int FAILED = 5;

    private TaskResult() {
    }
}
