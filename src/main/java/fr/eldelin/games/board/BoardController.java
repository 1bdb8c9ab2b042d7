/*
 * Links the advice button to a list of Startable listeners and turns GUI moves into piece-move
 * animations on the board's sprite board. Pressing the button calls start on each listener added
 * through setConfig, in the order they were added. setActive enables or disables the button, and
 * reset resets it and drops every listener.
 */
package fr.eldelin.games.board;

import fr.eldelin.games.gui.board.action.view.PieceMoveAnimation;
import fr.eldelin.games.clock.control.ClockControl;
import fr.eldelin.games.view.control.Button2;
import fr.eldelin.games.view.control.Callback;
import fr.eldelin.games.view.control.ControlFactory;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.event.dispatch.Startable;

import java.util.ArrayList;
import java.util.List;

public final class BoardController<Sprite extends BoardSprite> implements ClockControl
{
    /**
     * Plain list with no locking. A listener added twice is started twice per press.
     */
    final List<Startable> listeners=new ArrayList<Startable>();

    private final BoardCore<Sprite> board;
    private final Button2 advice;

    public BoardController(final BoardCore<Sprite> game, final ControlFactory factory)
    {
        super();
        this.board=game;

        this.advice = factory.createButton(ControlFactory.ControlKind.ADVICE);
        advice.setCallback(new Callback()
        {
            @Override
            public final void fire()
            {
                for (final Startable l : listeners)
                {
                    l.start();
                }
            }
        });
    }

    @Override
    public final void setConfig(final Startable listener)
    {
        listeners.add(listener);
    }

    @Override
    public final void setMode(final GuiMove move)
    {
        // Each call builds a new animation over the shared sprite board and queues it with
        // register.
        new PieceMoveAnimation<Sprite>(board.spriteBoard, move).register();
    }

    @Override
    public final void setActive(final boolean active)
    {
        advice.setEnabled(active);
    }

    @Override
    public final void init()
    {
    }

    @Override
    public final void reset()
    {
        advice.reset();
        // After this, pressing the button starts nothing until setConfig is called again.
        listeners.clear();
    }
}
