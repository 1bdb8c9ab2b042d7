/*
 * Declares the drawing callbacks for a board: cells through a cell renderer, the background, and
 * moving sprites.
 */
package fr.eldelin.games.board;

import java.util.Collection;

public interface BoardListener<Sprite extends BoardSprite>
{
	void drawBoard(CellRenderer<Sprite> renderer, Rect2 region);

	void drawBackground(Rect2 region);

	void drawSprites(Collection<MovingPiece<Sprite>> sprites, boolean mirrored, int margin, float interpol);
}
