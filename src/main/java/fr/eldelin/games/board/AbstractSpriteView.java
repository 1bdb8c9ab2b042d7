/*
 * Turns pixel clicks into board squares through the BoardApi model and passes them to every
 * registered CellListener. Rendering steps are queued on a BoardDisplayThread created with this
 * view. Refreshes with no moving sprites go through animateRegion, which subclasses implement.
 * boundsOf narrows the repaint area to the space one moving sprite covered since its previous
 * call.
 */
package fr.eldelin.games.board;

import fr.eldelin.games.io.Coordinate;
import fr.eldelin.games.board2.Position;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Base {@link SpriteBoard} which schedules rendering tasks and forwards cell
 * events over a {@link BoardApi}.
 */
public abstract class AbstractSpriteView<Sprite extends BoardSprite>
		implements
		SpriteBoard<Sprite> {

	private final List<CellListener> listeners = new LinkedList<CellListener>();
	/**
	 * A step that does nothing and is always ready, queued by startIdle.
	 */
	private final BoardStep idleTask = new BoardStep() {
		@Override
		public final void run() {
		}

		@Override
		public final boolean isReady() {
			return true;
		}
	};
	private final Collection<MovingPiece<Sprite>> noSprites = Collections
			.emptyList();
	public final BoardDisplayThread tasks = new BoardDisplayThread(this);
	protected final BoardApi<Sprite> model;

	protected AbstractSpriteView(BoardApi<Sprite> model) {
		this.model = model;
	}

	private Position toSquare(final Coordinate pixel) {
		return model.squareOf(pixel);
	}

	protected final Rect2 fullBounds() {
		return Rect2.ofBoard(model.getCellSize(), model.getMargin());
	}

	protected final Rect2 boundsOf(Collection<MovingPiece<Sprite>> sprites) {
		// Any number of sprites other than one falls back to the whole board.
		if (sprites.size() != 1)
			return fullBounds();

		final MovingPiece<?> sprite = sprites.iterator().next();
		final boolean mirrored = this.model.isMirrored();
		final int margin = this.model.getMargin();
		Rect2 r = null;
		final Coordinate current = sprite.current;
		if (current != null) {
			// The first call only records the start position, so the whole board is repainted;
			// later calls union the rectangles at the previous and current positions and then move
			// start forward.
			if (sprite.start == null) {
				sprite.start = sprite.current;
			} else {
				final Rect2 old = sprite.computeRect(mirrored, margin,
						sprite.start);
				final Rect2 n = sprite.computeRect(mirrored, margin,
						sprite.current);
				sprite.start = sprite.current;
				r = old.union(n);
			}
		}

		if (r == null) {
			return fullBounds();
		} else {
			final int boardSize = Rect2.boardSize(model.getCellSize(),
					model.getMargin());
			// The union is padded by 20 pixels on each side and clamped between 0 and the board
			// size.
			return new Rect2(Math.max(0, r.left - 20), Math.max(0, r.top - 20),
					Math.min(boardSize, r.right + 20), Math.min(boardSize, r.bottom + 20));
		}
	}

	public final void notifyCellChanged(final Coordinate pixel) {
		final Position pos = toSquare(pixel);
		for (final CellListener b : listeners) {
			b.onCellChanged(pos);
		}
	}

	@Override
	public final void animate(MovingPiece<Sprite> sprite, float interpol) {
		animateSprites(Collections.singletonList(sprite), interpol);
	}

	@Override
	public final void addListener(CellListener b) {
		listeners.add(b);
	}

	@Override
	public final void refresh(Rect2 rect2) {
		this.animateRegion(noSprites, 1, rect2);
	}

	@Override
	public final void schedule(BoardStep render) {
		tasks.schedule(render);
	}

	@Override
	public final BoardApi<Sprite> getModel() {
		return model;
	}

	public final void notifyCellSelected(final Coordinate pixel) {
		final Position pos = toSquare(pixel);
		for (final CellListener b : listeners) {
			b.onCellSelected(pos);
		}
	}

	@Override
	public final void runNow(BoardStep task) {
		BoardDisplayThread.CompletionTask completionTask = new BoardDisplayThread.CompletionTask(
				task);
		tasks.schedule(completionTask);
		// Blocks the caller until the display thread has run the task.
		completionTask.awaitCompletion();
	}

	@Override
	public final void animateAll() {
		this.animateSprites(noSprites, 1);
	}

	public final void startIdle() {
		tasks.schedule(idleTask);
	}

	@Override
	public final void reset() {
		// The display thread is stopped before the listeners are dropped and the model is reset.
		tasks.shutdown();
		listeners.clear();
		model.reset();
	}

	protected abstract void animateRegion(
			Collection<MovingPiece<Sprite>> sprites, float interpol, Rect2 rect);
}
