/*
 * Declares the contract for a sprite-based board. It maps board positions to pixel regions, pixels
 * back to squares, and positions to pixel paths, with or without jumps. It also places, takes,
 * sets and removes pieces, flips the view, and carries speed, render mode and piece style. Drawing
 * goes through a BoardListener: one call draws the background and another draws moving sprites.
 * Because it extends ClockLifecycle, every implementation also takes init and reset calls.
 */
package fr.eldelin.games.board;

import fr.eldelin.games.engine.action.PlayTurnAction.Placement;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;
import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;
import fr.eldelin.games.io.Coordinate;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;

import java.util.Collection;
import java.util.List;

public interface BoardApi<Sprite extends BoardSprite> extends ClockLifecycle
{
    Rect2 regionOf(Position position);

    Rect2 updatedRegion(Position position, int dirty);

    Rect2 updatedRegions(Collection<Position> positions, int dirty);

    Position squareOf(Coordinate pixel);

    List<Coordinate> pathBetween(Position start, Position end);

    List<Coordinate> pathBetweenWithJump(Position start, Position end, boolean indirect);

    void setSize(int width);

    void removePiece(int col, int row);

    void animateMarker(PlacedPiece piece, float alpha);

    void setSettings(Speed speed);

    void setRenderMode(RenderMode value);

    void setStyle(PieceStyle pieceStyle);

    void renderBackground(BoardListener<Sprite> listener, Rect2 rectCoordinate);

    void renderSprites(BoardListener<Sprite> listener, Collection<MovingPiece<Sprite>> sprites, float interpol, Rect2 region);

    void setPiece(Piece toPlay, Position destination);

    void setBoard(Piece[][] board);

    boolean isMirrored();

    Sprite createSprite(Piece piece, Position position);

    Rect2 fullRegion();

    Rect2 regionOfSelected(Collection<Position> positions, int selected);

    Piece pieceAtCell(Position source);

    Piece takePiece(Position source);

    List<PlacedPiece> highlightedMarkers();

    Speed getSettings();

    void flip();

    List<Placement> placements();

    int getCellSize();

    int getMargin();
}
