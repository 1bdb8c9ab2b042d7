/*
 * Keeps a 10x10 board's pieces and per-cell dirty counts in a CellRenderer built by the subclass,
 * and converts between board squares and pixel positions using a margin, a cell size and a
 * mirrored flag. Size, render-mode and style changes go through the sprite factory and the
 * renderer, and setSize swaps in a newly built renderer that takes over the old one's cells.
 * Region methods gather the rectangles the renderer redraws into one Rect2 for repainting.
 * Movement paths are built from pixel corner points and smoothed with timings from the current
 * Speed settings.
 */
package fr.eldelin.games.board;

import fr.eldelin.games.gui.board.action.search.PlacedPiece;
import fr.eldelin.games.engine.action.PlayTurnAction.Placement;
import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;
import fr.eldelin.games.view.style.SpriteCache;
import fr.eldelin.games.io.Coordinate;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * {@link BoardApi} which keeps the board pieces in a {@link CellRenderer} and
 * maps board squares to pixels.
 */
public abstract class AbstractBoard<Sprite extends BoardSprite, SpriteFactoryT extends SpriteCache<Sprite, ?, ?>>
		implements
		ClockLifecycle,
		BoardApi<Sprite> {

	protected volatile boolean mirrored = false;
	protected volatile double scale = 0;
	protected double offset = 0;
	protected int cellSize = 48;
	protected boolean locked = false;
	protected final int margin;

	private final SpriteFactoryT factory;
	private volatile CellRenderer<Sprite> renderer;
	private Speed settings;

	public AbstractBoard(SpriteFactoryT factory, int margin,
			boolean mirrored, Speed settings) {
		this.margin = margin;
		// The margin is on each side. The first size assumes a 200-pixel width:
		// margin 20 gives (200-40)/10 = 16.
		this.cellSize = cellSizeFor(200, margin);
		this.factory = factory;
		// The renderer is created with the computed cell size, then reset draws the whole board
		// and fills every cell with an empty piece in a checkerboard pattern.
		this.renderer = createRenderer(factory, mirrored, cellSize);
		renderer.reset();
		this.mirrored = mirrored;
		this.settings = settings;
	}

	/**
	 * Recomputes the cell size for the given width and, when it changes,
	 * rebuilds the renderer from the current one.
	 */
	@Override
	public final void setSize(final int targetWidth) {
		final int newSize = cellSizeFor(targetWidth, margin);
		// Nothing is rebuilt when integer division gives the same size; with margin 20, widths 520
		// and 529 both give 48.
		if (newSize != cellSize) {
			cellSize = newSize;
			final CellRenderer<Sprite> newBand = createRenderer(factory,
					mirrored, newSize);
			// The new renderer draws its whole board first, then copyFrom sets each piece and
			// dirty count from the old one, so cell state survives the resize.
			newBand.drawAll();
			newBand.copyFrom(renderer);
			// The new renderer is assigned last, so other threads reading the volatile field see
			// either the old renderer or the new one after it has been filled.
			this.renderer = newBand;
		}
	}

	@Override
	public final void removePiece(int col, int row) {
		renderer.takeCell(col, row);
	}

	@Override
	public final void animateMarker(PlacedPiece marker, float alpha) {
		renderer.placeCell(marker.pawn, marker.position, alpha);
	}

	@Override
	public final void setSettings(Speed settings) {
		this.settings = settings;
	}

	/**
	 * Switches the factory's {@link RenderMode} and redraws every cell.
	 */
	@Override
	public final void setRenderMode(RenderMode mode) {
		if (mode != factory.getMode()) {
			factory.setMode(mode);
			final CellRenderer<Sprite> oldBand = renderer;
			oldBand.copyFrom(oldBand);
		}
	}

	/**
	 * Caches and refreshes the graphics for the current {@link PieceStyle}
	 */
	@Override
	public final void setStyle(PieceStyle s) {
		if (s != factory.getStyle()) {
			factory.setStyle(s);
			// applyStyle draws the style, then copies the renderer onto itself, which sets and
			// redraws every cell with the new style.
			renderer.applyStyle(s);
		}
	}

	@Override
	public final void renderBackground(final BoardListener<Sprite> r,
			final Rect2 r2) {
		r.drawBackground(r2);
	}

	/**
	 * Draws the background and the board cells, then the given sprites if
	 * any.
	 */
	@Override
	public final void renderSprites(final BoardListener<Sprite> r,
			final Collection<MovingPiece<Sprite>> sprites, float interpol,
			final Rect2 r2) {
		r.drawBackground(r2);
		r.drawBoard(renderer, r2);
		// Sprites are drawn after the background and the board, so they appear on top, and only
		// when there are some.
		if (!sprites.isEmpty()) {
			r.drawSprites(sprites, mirrored, margin, interpol);
		}
	}

	@Override
	public final void setPiece(Piece p, Position pos) {
		renderer.setCellPiece(p, pos.column, pos.row);
	}

	@Override
	public final void setBoard(Piece[][] pieces) {
		final CellRenderer<Sprite> b = this.renderer;
		// The pieces array is indexed as [col][row] over a fixed 10x10 grid, so it must be at
		// least that size.
		for (int col = 0; col < 10; col++) {
			for (int row = 0; row < 10; row++) {
				final CellRenderer.Cell c = b.cellAt(col, row);
				final Piece p2 = pieces[col][row];
				// A cell is redrawn when its dirty count is nonzero or its piece differs by
				// reference; setCellPiece does not clear the dirty count, so a dirty cell stays
				// dirty.
				if (c.isDirty() || c.piece != p2) {
					b.setCellPiece(p2, col, row);
				}
			}
		}
	}

	@Override
	public final boolean isMirrored() {
		return mirrored;
	}

	@Override
	public final Sprite createSprite(Piece piece, Position pos) {
		// Here pos.column is the row and pos.row the column. Row 0 is drawn at the bottom.
		return factory.loadSprite(piece, colToPixel(pos.row), rowToPixel(pos.column),
				cellSize);
	}

	@Override
	public final Rect2 fullRegion() {
		final CellRenderer<Sprite> b = this.renderer;
		final Rect2.RectBuilder b2 = new Rect2.RectBuilder();
		// dirtyRegion consumes each cell's dirty count and redraws only the cells that were dirty,
		// returning null for clean ones.
		for (final Position p : Position.POSITIONS) {
			b2.add(b.dirtyRegion(p));
		}
		return b2.rect;
	}

	@Override
	public final Rect2 regionOfSelected(Collection<Position> s0, int selected) {
		final CellRenderer<Sprite> b = this.renderer;
		final Rect2.RectBuilder b2 = new Rect2.RectBuilder();
		for (final Position p : Position.POSITIONS) {
			// Positions in s0 have their dirty count set to selected and are redrawn if it
			// changed; every other cell has any dirty count consumed and is redrawn clean.
			b2.add(s0.contains(p) ? b.updateCell(p.column, p.row, selected) : b
					.dirtyRegion(p));
		}
		return b2.rect;
	}

	@Override
	public final Piece takePiece(Position pos) {
		return renderer.takeCell(pos.column, pos.row);
	}

	@Override
	public final Rect2 updatedRegion(final Position pos, final int dirty) {
		// Returns null when the cell already has this dirty count.
		return renderer.updateCell(pos.column, pos.row, dirty);
	}

	@Override
	public final Rect2 updatedRegions(Collection<Position> s0, final int dirty) {
		final CellRenderer<Sprite> b = this.renderer;
		final Rect2.RectBuilder b2 = new Rect2.RectBuilder();
		for (final Position p : s0) {
			b2.add(b.updateCell(p.column, p.row, dirty));
		}
		return b2.rect;
	}

	@Override
	public final Position squareOf(final Coordinate pixel) {
		// With margin 20 and cellSize 16, pixel (60, 100) gives col 40/16 = 2 and row 80/16 = 5,
		// and unmirrored the row becomes 9 - 5 = 4. Pixels inside the margin give 0 or -1, and the
		// clamps below bring every index back into 0..9.
		int col = Math.min((pixel.x - margin) / cellSize, 9);
		int row = Math.min((pixel.y - margin) / cellSize, 9);
		if (!mirrored) {
			row = 9 - row;
		}
		if (mirrored) {
			col = 9 - col;
		}
		if (row < 0) {
			row = 0;
		}
		if (row > 9) {
			row = 9;
		}
		if (col < 0) {
			col = 0;
		}
		if (col > 9) {
			col = 9;
		}
		return new Position(row, col);
	}

	@Override
	public final Rect2 regionOf(final Position pos) {
		return renderer.dirtyRegion(pos);
	}

	@Override
	public final Piece pieceAtCell(Position pos) {
		return renderer.cellFor(pos).piece;
	}

	@Override
	public final List<PlacedPiece> highlightedMarkers() {
		final CellRenderer<Sprite> b = this.renderer;
		final List<PlacedPiece> s0 = new ArrayList<PlacedPiece>();
		for (final Position p : Position.POSITIONS) {
			final Piece piece = b.cellFor(p).piece;
			// Only cells holding an actual piece are listed; empty squares are skipped.
			if (piece.isPiece()) {
				s0.add(new PlacedPiece(piece, p));
			}
		}
		return s0;
	}

	@Override
	public final Speed getSettings() {
		return settings;
	}

	/**
	 * Toggles the board orientation and redraws it.
	 */
	@Override
	public final void flip() {
		// The board's flag and the renderer's own flipped flag are toggled together, so squareOf
		// and the drawn cells use the same orientation.
		mirrored ^= true;
		renderer.flip();
	}

	private int colToPixel(int col) {
		// For example, column 3 with cellSize 48 and margin 20 starts at x = 164.
		return col * cellSize + margin;
	}

	@Override
	public final List<Placement> placements() {
		final CellRenderer<Sprite> b = this.renderer;
		final List<Placement> positions = new LinkedList<Placement>();
		for (int col = 0; col < 10; col++) {
			for (int row = 0; row < 10; row++) {
				final CellRenderer.Cell cell = b.cellAt(col, row);
				// Cells are visited column by column, and each dirty cell is listed with its dirty
				// count.
				if (cell.isDirty()) {
					positions.add(new Placement(col, row, cell.dirtyCount));
				}
			}
		}
		return positions;
	}

	private int rowToPixel(int row) {
		// Row 0 is drawn at the bottom: with cellSize 48 and margin 20, row 0 maps to y = 452 and
		// row 9 to y = 20.
		return (9 - row) * cellSize + margin;
	}

	@Override
	public final List<Coordinate> pathBetween(Position pos0, Position pos1) {
		// As in createSprite, pos.row gives the x pixel and pos.column the y pixel.
		int x0 = colToPixel(pos0.row);
		int x1 = colToPixel(pos1.row);
		int y0 = rowToPixel(pos0.column);
		int y1 = rowToPixel(pos1.column);
		List<Coordinate> ps = new LinkedList<Coordinate>();
		ps.add(new Coordinate(x0, y0));
		ps.add(new Coordinate(x1, y1));
		// A straight two-point path, smoothed using the pause from the Speed settings.
		return PathSmoother.smoothPath(ps, settings.getPause());
	}

	@Override
	public final List<Coordinate> pathBetweenWithJump(Position pos0,
			Position pos1, boolean indirect) {
		int x0 = colToPixel(pos0.row);
		int x1 = colToPixel(pos1.row);
		int y0 = rowToPixel(pos0.column);
		int y1 = rowToPixel(pos1.column);
		List<Coordinate> ps = new LinkedList<Coordinate>();
		Coordinate p0 = new Coordinate(x0, y0);
		ps.add(p0);
		int period = settings.getDelay();
		// In 3D mode an indirect move adds a corner point and one step to the period. The path
		// goes along x first when the start lies above the end on screen (below it when mirrored),
		// and along y first otherwise.
		if (factory.getMode() == RenderMode._3D && indirect) {
			period++;
			if (mirrored ? y0 > y1 : y0 < y1) {
				x0 = x1;
			} else {
				y0 = y1;
			}
			ps.add(new Coordinate(x0, y0));
		}
		final Coordinate p1 = new Coordinate(x1, y1);
		ps.add(p1);
		final int d01 = Math.abs(pos0.row - pos1.row);
		// The distance in pos.row, less a quarter of it, times the period: a distance of 4 with
		// period 3 gives (4 - 1) * 3 = 9. A distance of 1 gets one extra step, giving period + 1.
		int length = ((d01 - d01 / 4) * period);
		return PathSmoother.smoothPath(ps, d01 == 1 ? length + 1 : length);
	}

	private static int cellSizeFor(int targetWidth, int margin) {
		// Uses integer division, and never less than 1 so squareOf can divide by it. A width of 35
		// or 30 with margin 20 gives 1.
		return Math.max((targetWidth - margin * 2) / 10, 1);
	}

	@Override
	public final int getCellSize() {
		return this.cellSize;
	}

	protected abstract CellRenderer<Sprite> createRenderer(
			SpriteFactoryT factory, boolean mirrored, final int size);

	@Override
	public final int getMargin() {
		return margin;
	}

	@Override
	public final void reset() {
		// Only the sprite factory is reset; the renderer's cells are left as they are.
		this.factory.reset();
	}

	@Override
	public final void init() {
	}

}
