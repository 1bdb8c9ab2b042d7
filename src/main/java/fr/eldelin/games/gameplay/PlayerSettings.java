/*
 * Holds who plays each colour, the player's name and the latest piece counts, and reports them to
 * GameObserver objects. Human or computer control is worked out on demand from mode and
 * humanStarts, so reverseSides only needs to flip one flag. Clock expiry arrives through onExpired
 * and is handed to the game's ModelThread as a task.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.clock.control.CountdownThread.TimeoutListener;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.engine.info.EngineInfo;
import fr.eldelin.games.player.GameController;

import java.util.LinkedList;
import java.util.List;

public final class PlayerSettings implements Resettable, TimeoutListener
{

    public final List<GameObserver> observers = new LinkedList();
    private int whiteCount = 0;
    private int blackCount = 0;
    /**
     * Flipped by GameBoard.reverseSides under its lock. It is volatile because isHumanTurn reads
     * it without that lock.
     */
    volatile boolean humanStarts;
    /**
     * Taken from the engine options at construction.
     */
    GameMode mode;
    String playerName;
    private final GameBoard board;

    PlayerSettings(boolean humanStarts, EngineInfo optionsModel, GameBoard board)
    {
        this.humanStarts = humanStarts;
        this.mode = optionsModel.getSettings();
        this.playerName = optionsModel.getName();
        this.board = board;
    }

    private String playerNameFor(boolean isHuman)
    {
        return isHuman ? playerName : "Dr Checkers";
    }

    private void notifyCount(Color2 type, int count)
    {
        for (GameObserver observer : observers)
        {
            observer.onCountChanged(type, count);
        }
    }

    /**
     * In HUMAN_VS_CPU, a true isHumanStarting makes Black human and White the computer, and false
     * does the opposite. The other two modes ignore the flag.
     */
    private static boolean isHuman(Color2 playerColor, boolean isHumanStarting,
            GameMode mode)
    {
        switch (mode)
        {
            case CPU_VS_CPU:
                return false;
            case HUMAN_VS_CPU:
                return playerColor == Color2.White ? !isHumanStarting
                        : isHumanStarting;
            case HUMAN_VS_HUMAN:
                return true;
            // A null mode throws NullPointerException at the switch before any case is reached.
            default:
                return false;
        }
    }

    /**
     * A side that is not human gets a fixed name instead of playerName, so in HUMAN_VS_HUMAN both
     * sides show playerName.
     */
    final void notifyNames()
    {
        String whiteName = playerNameFor(isHumanTurn(Color2.White));
        String blackName = playerNameFor(isHumanTurn(Color2.Black));
        for (GameObserver observer : observers)
        {
            observer.onNamesChanged(whiteName, blackName);
        }
    }

    /**
     * Refreshes both totals at once and sends onCountsChanged; setCount refreshes a single colour.
     */
    public final void updateCounts(GameController controller)
    {
        whiteCount = controller.countPieces(Color2.White);
        blackCount = controller.countPieces(Color2.Black);
        for (GameObserver observer : observers)
        {
            observer.onCountsChanged(whiteCount, blackCount);
        }
    }

    public final void notifyTime(Color2 color, long timeMillis, boolean active)
    {
        for (GameObserver observer : observers)
        {
            observer.onTimeChanged(color, timeMillis, active);
        }
    }

    public final void setCount(Color2 color, GameController controller)
    {
        int count;
        // Any colour other than White is counted as Black.
        if (color == Color2.White)
        {
            whiteCount = controller.countPieces(color);
            count = whiteCount;
        } else
        {
            blackCount = controller.countPieces(color);
            count = blackCount;
        }
        notifyCount(color, count);
    }

    public final boolean isHumanTurn(Color2 type)
    {
        return isHuman(type, humanStarts, mode);
    }

    /**
     * False in every mode except HUMAN_VS_CPU, so in CPU_VS_CPU no turn counts as the computer's
     * here.
     */
    public final boolean isCpuTurn(Color2 type)
    {
        return mode == GameMode.HUMAN_VS_CPU && !isHumanTurn(type);
    }

    /**
     * The finish task for the expired colour is wrapped in a PreTask and posted, not run on
     * the clock's thread.
     */
    @Override
    public final void onExpired(Color2 color)
    {
        ModelThread thread = board.controller;
        FinishGameTask task = new FinishGameTask(thread, color);
        thread.post(thread.new PreTask(task));
    }

    /**
     * Only the observers are cleared; names, mode and counts stay.
     */
    @Override
    public final void reset()
    {
        observers.clear();
    }

    public static enum GameMode
    {

        HUMAN_VS_CPU,
        HUMAN_VS_HUMAN,
        CPU_VS_CPU;

        /**
         * Maps a stored ordinal back to a mode: 0 is HUMAN_VS_CPU, 1 is HUMAN_VS_HUMAN and 2 is
         * CPU_VS_CPU. Any other value throws ArrayIndexOutOfBoundsException, and reordering the
         * constants changes the mapping.
         */
        public static GameMode fromOrdinal(int ordinal)
        {
            return GameMode.values()[ordinal];
        }
    }
}
