/*
 * Shows play results on a result control built from the factory. apply does not set the result at
 * once: it wraps the call in a PieceActionBase over the board and queues it with register, like
 * the other board actions. reset clears the control, and init does nothing.
 */
package fr.eldelin.games.board;

import fr.eldelin.games.engine.action.base.PieceActionBase;
import fr.eldelin.games.view.control.ControlFactory;
import fr.eldelin.games.view.control.ResultControl;
import fr.eldelin.games.playmodel.PlayModel;

public final class BoardUpdater implements BoardObserver
{
    final ResultControl result;
    private final SpriteBoard<? extends BoardSprite> board;

    public BoardUpdater(final SpriteBoard<? extends BoardSprite> board, final ControlFactory factory)
    {
        super();
        this.result = factory.createResultControl();
        this.board = board;
    }

    public final void apply(final PlayModel model)
    {
        new PieceActionBase(board)
        {
            @Override
            public final void run()
            {
                // The captured model is read when the queued action runs, not when apply is
                // called.
                result.setResult(model);
            }
        }.register();
    }

    @Override
    public final void init()
    {
    }

    @Override
    public final void reset()
    {
        result.reset();
    }
}
