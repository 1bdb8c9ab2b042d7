package fr.eldelin.games.gameplay;

import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.clock.control.TimeoutListener;
import fr.eldelin.games.draughts.board.PieceColor;
import fr.eldelin.games.engine.info.EngineInfo;
import fr.eldelin.games.player.GameController;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds who controls each colour and the last piece counts, and forwards clock expiry to the model
 * thread.
 */
public final class PlayerSettings implements Resettable, TimeoutListener
{

    public final List<GameObserver> observers = new LinkedList();
    private int whiteCount = 0;
    private int blackCount = 0;
    /**
     * Flipped by GameBoard.toggleSwitch under its lock. It is volatile because isHumanTurn reads
     * it without that lock.
     */
    volatile boolean humanStarts;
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
        // Any side that is not human-controlled always shows this fixed name.
        return isHuman ? playerName : "Dr Checkers";
    }

    private void notifyCount(PieceColor type, int count)
    {
        for (GameObserver observer : observers)
        {
            observer.onCountChanged(type, count);
        }
    }

    /**
     * In HUMAN_VS_CPU the human plays Black when isHumanStarting is true and White when it is
     * false. Any unlisted mode counts as not human.
     */
    private static boolean isHuman(PieceColor playerColor, boolean isHumanStarting,
            GameMode mode)
    {
        switch (mode)
        {
            case CPU_VS_CPU:
                return false;
            case HUMAN_VS_CPU:
                return playerColor == PieceColor.White ? !isHumanStarting
                        : isHumanStarting;
            case HUMAN_VS_HUMAN:
                return true;
            default:
                return false;
        }
    }

    final void notifyNames()
    {
        String whiteName = playerNameFor(isHumanTurn(PieceColor.White));
        String blackName = playerNameFor(isHumanTurn(PieceColor.Black));
        for (GameObserver observer : observers)
        {
            observer.onNamesChanged(whiteName, blackName);
        }
    }

    public final void updateCounts(GameController controller)
    {
        whiteCount = controller.countPieces(PieceColor.White);
        blackCount = controller.countPieces(PieceColor.Black);
        for (GameObserver observer : observers)
        {
            observer.onCountsChanged(whiteCount, blackCount);
        }
    }

    public final void notifyTime(PieceColor color, long timeMillis, boolean active)
    {
        for (GameObserver observer : observers)
        {
            observer.onTimeChanged(color, timeMillis, active);
        }
    }

    /**
     * Only the given colour is recounted; the other count keeps its last value.
     */
    public final void setCount(PieceColor color, GameController controller)
    {
        int count;
        if (color == PieceColor.White)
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

    public final boolean isHumanTurn(PieceColor type)
    {
        return isHuman(type, humanStarts, mode);
    }

    /**
     * This is true only in HUMAN_VS_CPU. In CPU_VS_CPU it returns false for both colours.
     */
    public final boolean isCpuTurn(PieceColor type)
    {
        return mode == GameMode.HUMAN_VS_CPU && !isHumanTurn(type);
    }

    /**
     * The finish task for the expired colour is wrapped in an ExpiredTask and posted, not run on
     * the clock's thread.
     */
    @Override
    public final void onExpired(PieceColor color)
    {
        ModelThread thread = board.controller;
        ModelThread.FinishGameTask task = thread.new FinishGameTask(color);
        thread.post(thread.new ExpiredTask(task));
    }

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
         * This relies on declaration order, so reordering the constants changes how stored
         * ordinals decode. Values outside 0 to 2 throw ArrayIndexOutOfBoundsException.
         */
        public static GameMode fromOrdinal(int ordinal)
        {
            return GameMode.values()[ordinal];
        }
    }
}
