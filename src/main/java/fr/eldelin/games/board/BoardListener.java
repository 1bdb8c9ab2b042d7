package fr.eldelin.games.board;

import java.util.Collection;

/**
 * Callbacks for rendering a board region, region changes and piece animation progress.
 */
public interface BoardListener<Sprite extends BoardSprite>
{
	void onRender(CellRenderer<Sprite> renderer, Rect2 region);

	void onRegionChanged(Rect2 region);

	void onAnimate(Collection<MovingPiece<Sprite>> sprite, boolean progress, int board, float animating);
}
