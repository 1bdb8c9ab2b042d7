package fr.eldelin.games.board;

import fr.eldelin.games.io.LifeCycleThread;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Single consumer thread that runs queued board steps and redraws the board after each one.
 */
public final class BoardDisplayThread extends LifeCycleThread
{
    private final LinkedBlockingQueue<BoardStep> tasks=new LinkedBlockingQueue<BoardStep>();
    private final SpriteBoard<? extends BoardSprite> board;
    private volatile boolean closed =false;

    public BoardDisplayThread(final SpriteBoard<? extends BoardSprite> board)
    {
        super("Board Display");
        this.board=board;

        // The thread starts from the constructor, so it is live as soon as construction returns.
        start();
    }

    @Override
    public final void doWork() throws InterruptedException
    {
        // Blocks until a step arrives. A step taken after stop, or one not ready at that moment,
        // is dropped and not requeued; a step dropped after stop still frees its waiter.
        final BoardStep step=tasks.take();
        if (!stopped&&step.isReady())
        {
            step.run();
            board.animateAll();
        }
        else if (stopped)
        {
            CompletionTask.release(step);
        }
    }

    public final void schedule(final BoardStep action)
    {
        // Once shutdown has begun, new steps are ignored without error, and their waiter is freed.
        if (!closed)
        {
            tasks.add(action);
        }
        else
        {
            CompletionTask.release(action);
        }
    }

    @Override
    public final void shutdown()
    {
        closed =true;
        super.shutdown();
        // closed already blocks new steps. Clearing here discards any still pending, once their
        // waiters are freed.
        for (final BoardStep step : tasks)
        {
            CompletionTask.release(step);
        }
        tasks.clear();
    }

    /**
     * Wraps a step so another thread can block in await until the step has run or is dropped.
     */
    static final class CompletionTask implements BoardStep
    {
        final BoardStep task;
        boolean done=false;

        CompletionTask(final BoardStep task)
        {
            super();
            this.task=task;
        }

        @Override
        public final boolean isReady()
        {
            return true;
        }

        /**
         * Frees the threads waiting on a step that is dropped without running.
         */
        static void release(final BoardStep step)
        {
            if (step instanceof CompletionTask)
            {
                synchronized (step)
                {
                    ((CompletionTask) step).done=true;
                    step.notifyAll();
                }
            }
        }

        final synchronized void awaitCompletion()
        {
            // Interrupts do not end the wait, a run or a drop does. The flag is restored only after
            // done is seen.
            boolean interrupted = false;
            while (!done)
            {
                try
                {
                    wait();
                }
                catch (final InterruptedException e)
                {
                    interrupted = true;
                }
            }
            if (interrupted)
            {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public final synchronized void run()
        {
            task.run();

            // Waiters are released only after task.run returns.
            done=true;
            notifyAll();
        }
    }
}
