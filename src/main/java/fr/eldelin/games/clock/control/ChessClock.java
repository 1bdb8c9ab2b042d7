/*
 * Drives a two-sided game clock: each Side holds a count, a move controller with its timing
 * engine, a move toggle and a text control, and the swapped flag maps White and Black onto the up
 * and down panels. Most operations run under the clock's lock, and the async methods and nested
 * tasks wrap them in PieceActionBase actions registered on the board. endTurn starts one color and
 * stops the other, and swapSides moves each color's state to the other panel. sideOf is evaluated
 * when an action runs, so queued actions follow the swap state at that moment.
 */
package fr.eldelin.games.clock.control;

import fr.eldelin.games.event.dispatch.ItemDispatcher;
import fr.eldelin.games.playmodel.PhaseTimed;
import fr.eldelin.games.playmodel.TimeBudget;
import fr.eldelin.games.playmodel.TimeDirection;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.base.PieceActionBase;
import fr.eldelin.games.view.control.ColorControl;
import fr.eldelin.games.view.control.ControlFactory;
import fr.eldelin.games.view.control.MoveController;
import fr.eldelin.games.view.control.TextControl;
import fr.eldelin.games.view.control.ToggleControl;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.Tint;
import fr.eldelin.games.draughts.board.Color2;

import java.util.LinkedList;
import java.util.List;

public final class ChessClock implements PhaseTimed, ClockLifecycle {
	/**
	 * Emptied by reset together with both panels.
	 */
	public final List<ItemDispatcher> listeners = new LinkedList<>();
	/**
	 * Board every posted action is registered on.
	 */
	public final SpriteBoard<? extends BoardSprite> executor;
	/**
	 * Read by sideOf; set by the constructor and toggled by swapSides.
	 */
	boolean swapped;
	public final Side upSide, downSide;

	/**
	 * Each panel asks the same factory for its four controls, once per edge.
	 */
	public ChessClock(boolean swapped, ControlFactory factory, SpriteBoard<? extends BoardSprite> board) {
		executor = board;
		this.swapped = swapped;
		upSide = new Side(factory, ControlFactory.Side.UP);
		downSide = new Side(factory, ControlFactory.Side.DOWN);
	}

	/**
	 * Same value as getTimeLeft: the engine time of whichever panel the color maps to now.
	 */
	@Override
	public final synchronized long timeFor(Color2 color) {
		return sideOf(color).controller.engine.getTimeMillis();
	}

	/**
	 * Queues start rather than running it; StartTask is the named equivalent.
	 */
	public final void startAsync() {
		new PieceActionBase(executor) {
			@Override
			public final void run() {
				ChessClock.this.start();
			}
		}.register();
	}

	/**
	 * budget and timer are captured now; the panels are picked when the action runs.
	 */
	public final void applyUpdateAsync(final TimeBudget budget, final TimeDirection timer) {
		new PieceActionBase(executor) {
			@Override
			public final void run() {
				applyUpdate(budget, timer);
			}
		}.register();
	}

	/**
	 * Sides are resolved at call time, so after a swap each tint still reaches its own color's
	 * counter.
	 */
	final synchronized void applyStyle(PieceStyle chessStyle) {
		sideOf(Color2.White).counter.setColor(chessStyle.getLight());
		sideOf(Color2.Black).counter.setColor(chessStyle.getDark());
	}

	/**
	 * Only queues the change; the counters keep their tint until the StyleTask runs.
	 */
	public final void styleChanged(PieceStyle style) {
		new StyleTask(this, executor, style).register();
	}

	/**
	 * force goes to the engine, which drops an unforced addition when counting up or at zero time.
	 */
	public final synchronized void addTime(Color2 color, long value, boolean force) {
		sideOf(color).controller.engine.addTime(value, force);
	}

	public final synchronized long getTimeLeft(Color2 color) {
		return sideOf(color).controller.engine.getTimeMillis();
	}

	public final synchronized void swapSides() {
		// Waits on both engines before any state is read or exchanged.
		upSide.controller.engine.awaitIdle();
		downSide.controller.engine.awaitIdle();
		// Flipping first remaps each color to the other panel; the exchanges below carry count,
		// tint, engine snapshot and toggle along, so White's state on down ends on up.
		swapped ^= true;
		int w = upSide.counter.getValue();
		int b = downSide.counter.getValue();
		upSide.counter.setValue(b);
		downSide.counter.setValue(w);
		Tint wColor = upSide.counter.getColor();
		Tint bColor = downSide.counter.getColor();
		upSide.counter.setColor(bColor);
		downSide.counter.setColor(wColor);
		// Both snapshots are taken before either restore, or the second restore would copy back
		// state already overwritten.
		MoveController.Snapshot upState = upSide.controller.snapshot();
		MoveController.Snapshot downState = downSide.controller.snapshot();
		upSide.controller.restore(downState);
		downSide.controller.restore(upState);
		boolean wActive = upSide.moves.isOn();
		boolean bActive = downSide.moves.isOn();
		upSide.moves.setOn(bActive);
		downSide.moves.setOn(wActive);
	}

	/**
	 * White's controller plays whiteMs and Black's plays blackMs, both in the same direction.
	 */
	public final synchronized void applyUpdate(TimeBudget budget, final TimeDirection timer) {
		sideOf(Color2.White).controller.play(budget.whiteMs, timer);
		sideOf(Color2.Black).controller.play(budget.blackMs, timer);
	}

	/**
	 * Side.start stops a controller and clears its toggle, so both panels end idle with neither
	 * side to move.
	 */
	final synchronized void start() {
		upSide.start();
		downSide.start();
	}

	/**
	 * One edge's controls; ChessClock exchanges their contents on a swap, never the Side objects.
	 */
	public final static class Side implements ClockLifecycle {
		final ColorControl counter;
		final MoveController controller;
		final ToggleControl moves;
		final TextControl text;

		Side(ControlFactory controlFactory, ControlFactory.Side side) {
			counter = controlFactory.createColorControl(side);
			controller = controlFactory.createController(side);
			moves = controlFactory.createToggleControl(side);
			text = controlFactory.createTextControl(side);
		}

		/**
		 * Waiting state: controller stopped and moves off; endTurn applies it to the opposing
		 * color.
		 */
		public final void start() {
			controller.stop();
			moves.setOn(false);
		}

		public final void setListener(CountdownThread.TimeoutListener listener) {
			controller.engine.listener = listener;
		}

		@Override
		public final void init() {
			controller.engine.awaitIdle();
		}

		@Override
		public final void reset() {
			// Clears controller and counter; toggle and text stay as they are.
			controller.reset();
			counter.reset();
		}
	}

	/**
	 * Gives color the turn: its controller starts and its toggle turns on, then the opposite color
	 * is put in the waiting state.
	 */
	final synchronized void endTurn(Color2 color) {
		Side side = sideOf(color);
		side.controller.start();
		side.moves.setOn(true);
		sideOf(color.opposite()).start();
	}

	// White sits on the upper side only while the board is swapped
	final Side sideOf(Color2 color) {
		// Example: unswapped, White gets downSide and Black upSide; swapped reverses both.
		return swapped ? color == Color2.White ? upSide : downSide : color == Color2.White ? downSide : upSide;
	}

	@Override
	public final synchronized void init() {
		upSide.controller.engine.awaitIdle();
		downSide.controller.engine.awaitIdle();
	}

	/**
	 * Clears both panels and drops all listeners.
	 */
	@Override
	public final synchronized void reset() {
		upSide.reset();
		downSide.reset();
		listeners.clear();
	}

	/**
	 * Posted action that writes both piece counts, White first. sideOf is called when it runs, so the
	 * current swap state picks the edges.
	 */
	public static final class SetCountsCommand extends PieceActionBase {
		final int white;
		final int black;
		final ChessClock chessClock;

		/**
		 * light becomes White's count and dark Black's.
		 */
		public SetCountsCommand(ChessClock chessClock, SpriteBoard spriteBoard, int light, int dark) {
			super(spriteBoard);
			this.chessClock = chessClock;
			this.white = light;
			this.black = dark;
		}

		@Override
		public final void run() {
			chessClock.sideOf(Color2.White).counter.setValue(white);
			chessClock.sideOf(Color2.Black).counter.setValue(black);
		}
	}

	/**
	 * Posted action that applies the style's light tint to White's counter and its dark tint to Black's.
	 */
	public static final class StyleTask extends PieceActionBase {
		final PieceStyle style;
		final ChessClock chessClock;

		public StyleTask(ChessClock chessClock, SpriteBoard spriteBoard, PieceStyle chessStyle) {
			super(spriteBoard);
			this.chessClock = chessClock;
			this.style = chessStyle;
		}

		@Override
		public final void run() {
			this.chessClock.applyStyle(this.style);
		}
	}

	/**
	 * Posted action setting one color's piece count. The edge is chosen when it runs, so a swap made
	 * before then is respected.
	 */
	public static final class SetCountCommand extends PieceActionBase {
		final Color2 color;
		final int value;
		final ChessClock chessClock;

		public SetCountCommand(ChessClock chessClock, SpriteBoard spriteBoard, Color2 color, int value) {
			super(spriteBoard);
			this.chessClock = chessClock;
			this.color = color;
			this.value = value;
		}

		@Override
		public final void run() {
			chessClock.sideOf(color).counter.setValue(value);
		}
	}

	/**
	 * Posted action freezing both engines: ticks keep sleeping but add no time until a ResumeTask
	 * runs.
	 */
	public static final class PauseTask extends PieceActionBase {
		final ChessClock chessClock;

		public PauseTask(ChessClock chessClock, SpriteBoard spriteBoard) {
			super(spriteBoard);
			this.chessClock = chessClock;
		}

		@Override
		public final void run() {
			chessClock.sideOf(Color2.White).controller.engine.pause();
			chessClock.sideOf(Color2.Black).controller.engine.pause();
		}
	}

	/**
	 * Unfreezes both engines; ticks that ended while frozen added no time.
	 */
	public static final class ResumeTask extends PieceActionBase {
		final ChessClock chessClock;

		public ResumeTask(ChessClock chessClock, SpriteBoard spriteBoard) {
			super(spriteBoard);
			this.chessClock = chessClock;
		}

		@Override
		public final void run() {
			chessClock.sideOf(Color2.White).controller.engine.resumeClock();
			chessClock.sideOf(Color2.Black).controller.engine.resumeClock();
		}
	}

	/**
	 * Posted form of endTurn for one color.
	 */
	public static final class EndTurnCommand extends PieceActionBase {
		final Color2 color;
		final ChessClock chessClock;

		public EndTurnCommand(ChessClock chessClock, SpriteBoard spriteBoard, Color2 color) {
			super(spriteBoard);
			this.chessClock = chessClock;
			this.color = color;
		}

		@Override
		public final void run() {
			this.chessClock.endTurn(this.color);
		}
	}

	/**
	 * Posted action: first goes to White's text, second to Black's, picked when it runs.
	 */
	public static final class ReplaceTextCommand extends PieceActionBase {
		final String second;
		final String first;
		final ChessClock chessClock;

		public ReplaceTextCommand(ChessClock chessClock, SpriteBoard spriteBoard, String first, String second) {
			super(spriteBoard);
			this.chessClock = chessClock;
			this.first = first;
			this.second = second;
		}

		@Override
		public final void run() {
			chessClock.sideOf(Color2.White).text.setText(first);
			chessClock.sideOf(Color2.Black).text.setText(second);
		}
	}

	/**
	 * Posted form of swapSides, which waits on both engines when it runs.
	 */
	public static final class SwapTask extends PieceActionBase {
		final ChessClock chessClock;

		public SwapTask(ChessClock chessClock, SpriteBoard spriteBoard) {
			super(spriteBoard);
			this.chessClock = chessClock;
		}

		@Override
		public final void run() {
			chessClock.swapSides();
		}
	}

	/**
	 * Named equivalent of the action startAsync registers.
	 */
	public static final class StartTask extends PieceActionBase {
		final ChessClock chessClock;

		public StartTask(ChessClock chessClock, SpriteBoard spriteBoard) {
			super(spriteBoard);
			this.chessClock = chessClock;
		}

		@Override
		public final void run() {
			chessClock.start();
		}
	}
}
