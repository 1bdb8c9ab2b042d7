package fr.eldelin.games.board;

import fr.eldelin.games.engine.action.Placement;
import fr.eldelin.games.gui.board.action.setup.PieceAnimation;
import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;
import fr.eldelin.games.io.Coordinate;
import fr.eldelin.games.model.board.Piece;
import fr.eldelin.games.board2.Position;

import java.util.Collection;
import java.util.List;

/**
 * Board geometry, sprite and animation operations, plus the init/reset lifecycle from
 * ClockLifecycle.
 */
public interface BoardApi<Sprite extends BoardSprite> extends ClockLifecycle
{
    Rect2 cellRegion(Position position);

    Rect2 cellRegion(Position from, int size);

    Rect2 regionOf(Collection<Position> positions, int padding);

    Position positionOf(Coordinate center);

    List<Coordinate> pathBetween(Position start, Position end);

    List<Coordinate> pathBetween(Position start, Position end, boolean piece);

    void setDepth(int depth);

    void setOrigin(int x, int y);

    void animatePiece(PieceAnimation piece, float value);

    void setSpeed(Speed speed);

    void setRenderMode(RenderMode value);

    void setPieceStyle(PieceStyle pieceStyle);

    void addListener(BoardListener<Sprite> listener, Rect2 rectCoordinate);

    void animateMoves(BoardListener<Sprite> listener, Collection<MovingPiece<Sprite>> pmap, float speed, Rect2 r);

    void placePiece(Piece toPlay, Position destination);

    void setBoard(Piece[][] board);

    boolean isReady();

    Sprite createSprite(Piece piece, Position position);

    Rect2 fullRegion();

    Rect2 boundsOf(Collection<Position> positions, int padding);

    Piece pieceAt(Position source);

    Piece takePiece(Position source);

    List<PieceAnimation> pieces();

    Speed speed();

    void clear();

    List<Placement> placements();

    int width();

    int height();
}
