package fr.eldelin.games.io;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A managed thread which provides the infrastructure to stop, wake up and wait
 * for the thread to become idle.
 */
public abstract class LifeCycleThread extends Thread {

	/**
	 * Set by wake and cleared only by awaitIdle. While it stays true, run calls doWork again and
	 * again.
	 */
	private volatile boolean wakeRequested = false;
	protected volatile boolean idle = false;
	protected volatile boolean stopped = false;
	private final Lock lock = new ReentrantLock();
	private final Condition workAvailable = lock.newCondition();
	private final Condition idleSignal = lock.newCondition();

	public LifeCycleThread(final String name) {
		super(name);
	}

	protected abstract void doWork() throws InterruptedException;

	/**
	 * Do not call this from this thread itself, because join on the current thread waits forever.
	 */
	public void shutdown() {
		lock.lock();
		try {
			stopped = true;
			// Interrupting breaks doWork out of any blocking call so the loop can see stopped.
			interrupt();
			workAvailable.signalAll();
			idleSignal.signalAll();
		} finally {
			lock.unlock();
		}
		try {
			join();
		} catch (final InterruptedException e) {
			System.err.println("LifeCycle " + this.getName()
					+ " should not be interrupted");
			e.printStackTrace();
		}
	}

	/**
	 * Wakes-up the thread to perform the next round of work
	 */
	public final void wake() {
		this.wakeRequested = true;
		lock.lock();
		try {
			workAvailable.signalAll();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Clears the wake request and interrupts the running doWork, then blocks until the thread
	 * reports idle or stopped. If the caller is interrupted, the wait ends early and the caller's
	 * interrupt flag is set again.
	 */
	public final void awaitIdle() {
		lock.lock();
		try {
			while (!idle && !stopped) {
				this.wakeRequested = false;
				this.interrupt();
				idleSignal.await();
			}
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public final void run() {
		while (!stopped) {
			lock.lock();
			try {
				// The loop guards against spurious wakeups. idle is set before signalling so that
				// awaitIdle sees it.
				while (!wakeRequested && !stopped) {
					idle = true;
					idleSignal.signalAll();
					try {
						workAvailable.await();
					} catch (final InterruptedException e) {
						// ignore
					}
				}
				idle = false;
			} finally {
				lock.unlock();
			}
			try {
				// stopped is checked again because shutdown may run between releasing the lock and
				// calling doWork.
				if (!stopped)
					doWork();
			} catch (InterruptedException e) {
			}

		}
	}

}
