/*
 * Holds a sprite's movable pixel origin and its fixed size.
 */
package fr.eldelin.games.board;

public abstract class BoardSprite {

	protected int originX;
	protected int originY;
	public final int size;

	public BoardSprite(int originX, int originY, int size) {
		this.originX = originX;
		this.originY = originY;
		this.size = size;
	}

	/**
	 * Returns the x origin, mirrored across the board when requested.
	 */
	protected final int axisPosition(boolean mirrored, int margin) {
		// With margin 20 and size 16, origin 20 mirrors to 40 + 144 - 20 = 164, which is the x of
		// the last column.
		return mirrored ? margin * 2 + 9 * size - this.originX : this.originX;
	}

	public final void setOrigin(final int x, final int y) {
		originX = x;
		originY = y;
	}

}
