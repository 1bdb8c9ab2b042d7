package fr.eldelin.games.board;

import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;

/**
 * Renders the 10x10 board cells and keeps, for each {@link Cell}, its piece
 * and its dirty count.
 */
public abstract class CellRenderer<Sprite extends BoardSprite> {

	/**
	 * The 100 cells are stored column-major at col*10 + row, so col 3 row 4 is index 34. An index
	 * outside 0..9 lands on another cell or throws.
	 */
	private final Cell[] cells = new Cell[100];
	public final Sprite sprite;
	protected final int cellSize;
	protected final int origin;
	public final int fullSize;
	protected boolean flipped;

	public CellRenderer(final Sprite sprite, final int cellSize,
			final int margin, final boolean sideRight) {
		this.sprite = sprite;
		this.cellSize = cellSize;
		this.origin = margin;
		// With cellSize 40 and margin 20 this is 440.
		this.fullSize = cellSize * 10 + margin * 2;
		this.flipped = sideRight;
		for (int i = 0; i < this.cells.length; i++) {
			cells[i] = new Cell();
		}
	}

	private Rect2 cellRegion(final int row, final int col) {
		final int x0 = pixelX(col);
		final int y0 = pixelY(row);
		return new Rect2(x0, y0, x0 + cellSize, y0 + cellSize);
	}

	/**
	 * Erases using the current dirty count, then draws only a real piece. Empty cells stay erased.
	 */
	private Rect2 refreshCell(final int col, final int row) {
		final Cell cell = cellAt(col, row);
		final int dirty = cell.dirtyCount;
		eraseCell(dirty, col, row);
		if (cell.piece.isPiece()) {
			drawCell(cell.piece, col, row);
		}
		return cellRegion(col, row);
	}

	/**
	 * Changes the board perspective and redraws every cell.
	 */
	public final void flip() {
		this.flipped ^= true;
		for (int col = 0; col < 10; col++) {
			for (int row = 0; row < 10; row++) {
				refreshCell(col, row);
			}

		}
	}

	/**
	 * Pieces are set first, then dirty counts. Copying onto itself redraws every cell and leaves
	 * the dirty counts unchanged.
	 */
	public final void copyFrom(CellRenderer<? extends BoardSprite> old) {
		final Cell[] cells = old.cells;
		for (int col = 0; col < 10; col++) {
			for (int row = 0; row < 10; row++) {
				final Cell oldCell = cells[col * 10 + row];
				setCellPiece(oldCell.piece, col, row);
				if (oldCell.isDirty()) {
					updateCell(col, row, oldCell.dirtyCount);
				}
			}
		}
	}

	public final void reset() {
		drawAll();
		for (int col = 0; col < 10; col++) {
			for (int row = 0; row < 10; row++) {
				// Cells where col+row is even start EMPTY_BLACK. Dirty counts are kept.
				final Piece p = (col + row) % 2 == 0 ? Piece.EMPTY_BLACK
						: Piece.EMPTY_WHITE;
				setCellPiece(p, col, row);
			}

		}
	}

	protected abstract void animateCell(Piece piece, int col, int row,
			float interpol);

	public final void placeCell(final Piece piece, final Position pos,
			final float interpol) {
		final int col = pos.column;
		final int row = pos.row;
		// The piece is stored before erasing, and the dirty count is left as it is.
		cellFor(pos).piece = piece;
		eraseCell(cellFor(pos).dirtyCount, col, row);
		animateCell(piece, col, row, interpol);
	}

	public final Rect2 dirtyRegion(Position pos) {
		final int col = pos.column;
		final int row = pos.row;
		final Cell cell = cellAt(col, row);
		// The dirty count is cleared even when the cell is clean. A clean cell returns null.
		if (cell.consumeDirty()) {
			return this.refreshCell(col, row);
		} else {
			return null;
		}
	}

	/**
	 * Sets the given cell's dirty count and redraws the cell when it changes.
	 * 
	 * @return the redrawn {@link Rect2}, or null when unchanged.
	 */
	public final Rect2 updateCell(final int col, final int row,
			final int dirty) {
		final Cell cell = cellAt(col, row);
		if (cell.dirtyCount != dirty) {
			cell.dirtyCount = dirty;
			return refreshCell(col, row);
		} else {
			return null;
		}
	}

	/**
	 * Erases the given cell and removes its piece, leaving an empty black
	 * cell.
	 * 
	 * @return the piece previously held by the cell
	 */
	public final Piece takeCell(final int col, final int row) {
		final Cell cell = cellAt(col, row);
		eraseCell(cell.dirtyCount, col, row);
		final Piece piece = cell.piece;
		// The emptied cell is always EMPTY_BLACK, whatever its square colour.
		cell.piece = Piece.EMPTY_BLACK;
		return piece;
	}

	final Cell cellFor(Position pos) {
		return cellAt(pos.column, pos.row);
	}

	final Cell cellAt(final int col, final int row) {
		return cells[col * 10 + row];
	}

	/**
	 * Erases the image of the given cell, given its dirty count.
	 */
	protected abstract void eraseCell(int dirtyCount, final int col,
			final int row);

	protected abstract void drawAll();

	protected final int pixelX(final int col) {
		// Unflipped, column 0 is on the left and row 0 at the bottom. Flipping mirrors both axes,
		// so with cellSize 40 and origin 20, unflipped row 0 is at y 380.
		return (flipped ? 9 - col : col) * cellSize + origin;
	}

	protected final int pixelY(final int row) {
		return (!flipped ? 9 - row : row) * cellSize + origin;
	}

	protected abstract void drawCell(final Piece pieces, final int col,
			final int row);

	protected abstract void drawStyle(PieceStyle style);

	/**
	 * Sets the given cell's piece and redraws the cell.
	 */
	public final void setCellPiece(Piece val, int col, int row) {
		cellAt(col, row).piece = val;
		refreshCell(col, row);
	}

	public final void applyStyle(PieceStyle style) {
		drawStyle(style);
		this.copyFrom(this);
	}

	/**
	 * Places the given 50 pieces on the playable squares.
	 */
	public final void setDarkSquares(final Piece[] positions) {
		// positions needs at least 50 entries. Entry i goes to column i/5 and row 2*(i%5), one row
		// higher in odd columns: i=7 lands at col 1, row 5.
		for (int i = 0; i < 50; i++) {
			final int col = i / 5;
			final int row = (i % 5) * 2;
			final int lightRow = col % 2 == 0 ? row + 1 : row;
			// The other cell of the pair is reset to EMPTY_WHITE only when it is dirty.
			if (cellAt(col, lightRow).isDirty()) {
				setCellPiece(Piece.EMPTY_WHITE, col, lightRow);
			}
			final int r = col % 2 == 1 ? row + 1 : row;
			Cell b = cellAt(col, r);
			final Piece piece = positions[i];
			if (b.isDirty() || b.piece != piece) {
				setCellPiece(piece, col, r);
			}
		}
	}

	/**
	 * Stores the cached state of a board cell.
	 */
	public static final class Cell {

		int dirtyCount;
		Piece piece = Piece.EMPTY_BLACK;

		public final boolean isDirty() {
			return this.dirtyCount != 0;
		}

		/**
		 * Returns the prior state and always zeros the count.
		 */
		public final boolean consumeDirty() {
			final boolean dirty = isDirty();
			this.dirtyCount = 0;
			return dirty;
		}
	}

}
