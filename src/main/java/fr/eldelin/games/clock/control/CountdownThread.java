/*
 * Keeps one side's time in milliseconds and advances it once per whole second through the
 * TimeDirection, clamping at zero and calling the listener once on expiry. Each change, by tick,
 * setTimeMillis or addTime, reaches the display callback as hours:minutes:seconds. The tick
 * update, addTime, pause and resumeClock share the object lock.
 */
package fr.eldelin.games.clock.control;

import fr.eldelin.games.playmodel.TimeDirection;
import fr.eldelin.games.io.LifeCycleThread;
import fr.eldelin.games.draughts.board.Color2;

public final class CountdownThread extends LifeCycleThread {
	public static TimeoutListener noOp = new TimeoutListener() {
		@Override
		public void onExpired(Color2 color) {
		}
	};
	public volatile long timeMillis = 0;
	private volatile long lastAddTime = 0;
	private volatile boolean frozen = false;
	private final DisplayListener callback;
	public volatile TimeoutListener listener = noOp;
	public volatile TimeDirection clock;
	public volatile Color2 side;

	public CountdownThread(DisplayListener callback, TimeDirection clock, Color2 side) {
		super("DurationThread");
		this.callback = callback;
		this.clock = clock;
		this.side = side;
		// start runs last so the loop sees every field already set.
		start();
	}

	private String formatTime(long timeInMillis) {
		// Example: 61500 ms shows 00:01:02 counting down and 00:01:01 otherwise.
		long totalSeconds = timeInMillis / 1000;
		// A countdown shows a started second as a full one
		if (timeInMillis % 1000 > 0 && !clock.sign.isUp()) {
			totalSeconds++;
		}
		long hours = totalSeconds / 3600;
		long minutes = totalSeconds / 60 - hours * 60;
		long seconds = totalSeconds % 60;
		return pad(hours) + ":" + pad(minutes) + ":" + pad(seconds);
	}

	private static String pad(long timeValue) {
		// Pads only below 10: 7 gives 07, 0 gives 00.
		return timeValue / 10 > 0 ? Long.toString(timeValue): "0" + timeValue;
	}

	@Override
	public final void doWork() throws InterruptedException {
		long startTime = System.currentTimeMillis();
		try {
			// Sleep up to the next whole-second boundary in the counting direction
			long sleepTime = 1000L;
			// Example at 5300 ms: up sleeps 700 to reach 6000, down sleeps 300 to reach 5000; a
			// sleep under 2 ms becomes a full second.
			if (clock.sign.isUp()) {
				sleepTime -= timeMillis % 1000;
			} else {
				sleepTime = timeMillis % 1000;
			}
			Thread.sleep(Math.abs(sleepTime) < 2 ? 1000 : sleepTime);
		} finally {
			synchronized (this) {
				long currentTime = System.currentTimeMillis();
				long deltaTime = currentTime - startTime;
				// Runs even after an interrupted sleep, using the real elapsed time; a frozen
				// clock or one changed by addTime within 500 ms drops this tick's time.
				if (!frozen && currentTime - lastAddTime > 500) {
					long previousTimeMillis = timeMillis;
					try {
						timeMillis = clock.advance(timeMillis, deltaTime);
					} catch (TimeDirection.OutOfTimeException e) {
						timeMillis = 0;
						// Reports expiry only when time was not already zero.
						if (previousTimeMillis != 0) {
							listener.onExpired(side);
						}
					}
					if (timeMillis <= 0) {
						timeMillis = 0;
					}
					updateDisplay();
				}
			}
		}
	}

	public final synchronized void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
		updateDisplay();
	}

	public final synchronized void addTime(long time, boolean force) {
		if (!force) {
			// Unforced additions only apply to a running countdown
			time = clock.sign.isUp() | timeMillis <= 0 ? 0 : time;
		}
		timeMillis += time;
		updateDisplay();
		// doWork reads this to skip a tick right after an addition.
		lastAddTime = System.currentTimeMillis();
	}

	public interface TimeoutListener {
		void onExpired(Color2 color);
	}

	@Override
	public final void shutdown() {
		// Reset first so a tick still finishing calls noOp.
		listener = noOp;
		super.shutdown();
	}

	public final void updateDisplay() {
		callback.display(formatTime(timeMillis));
	}

	public final synchronized void pause() {
		frozen = true;
	}

	public final synchronized void resumeClock() {
		frozen = false;
	}

	public final synchronized long getTimeMillis() {
		return timeMillis;
	}

	public interface DisplayListener {
		void display(String time);
	}
}
