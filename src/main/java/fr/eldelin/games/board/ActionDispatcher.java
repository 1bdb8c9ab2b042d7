/*
 * Connects a history control to move jumps on the game's model threads. Clock-controller calls
 * such as start, setMove, setMoves, setBonus and setDelay are passed on to the HistoryControl
 * built by the factory, and the dispatcher registers itself as that control's index listener. When
 * the history index changes, a JumpToMoveTask for that index is submitted to the model thread of
 * each registry kept from setState. reset clears both the control and the kept registries, so
 * registries must be given again afterwards.
 */
package fr.eldelin.games.board;

import fr.eldelin.games.clock.control.ClockController;
import fr.eldelin.games.view.control.ControlFactory;
import fr.eldelin.games.view.control.HistoryControl;
import fr.eldelin.games.view.control.HistoryControl.IndexListener;
import fr.eldelin.games.gameplay.ModelThread;
import fr.eldelin.games.gameplay.JumpToMoveTask;
import fr.eldelin.games.event.dispatch.SlotRegistry;
import fr.eldelin.games.app.game.MoveInfoSignature;

import java.util.LinkedList;
import java.util.List;

public final class ActionDispatcher implements IndexListener, ClockController
{
    private final HistoryControl history;
    private final List<SlotRegistry> registries=new LinkedList<SlotRegistry>();

    public ActionDispatcher(final ControlFactory factory)
    {
        super();
        this.history = factory.createHistoryControl();
        // Registering in the constructor means index changes reach onIndexChanged from the moment
        // the dispatcher exists.
        history.setListener(this);
    }

    @Override
    public final void start()
    {
        history.clear();
    }

    @Override
    public final void setBonus(final int i)
    {
        // The int goes straight to truncate, with no range check here.
        history.truncate(i);
    }

    @Override
    public final void setMove(final MoveInfoSignature signature)
    {
        history.add(signature);
    }

    @Override
    public final void setState(final SlotRegistry registry)
    {
        // Duplicates are kept: a registry added twice gets two jump tasks for each index change.
        registries.add(registry);
    }

    @Override
    public final void setMoves(final List<MoveInfoSignature> moves)
    {
        history.setMoves(moves);
    }

    @Override
    public final void setDelay(final int moveIndex)
    {
        history.select(moveIndex);
    }

    @Override
    public final void init()
    {
    }

    @Override
    public final void reset()
    {
        history.reset();
        registries.clear();
    }

    @Override
    public final void onIndexChanged(final int index)
    {
        for (final SlotRegistry registry : registries)
        {
            final ModelThread playThread = registry.source.board.controller;
            // The task is given the same thread it is submitted to.
            playThread.submit(new JumpToMoveTask(playThread, index));
        }
    }
}
