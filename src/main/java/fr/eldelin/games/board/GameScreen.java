package fr.eldelin.games.board;

import fr.eldelin.games.clock.control.ChessClock;
import fr.eldelin.games.clock.control.ClockControl;
import fr.eldelin.games.clock.control.ClockController;
import fr.eldelin.games.clock.control.ClockOptions;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.gameplay.StatusListener;
import fr.eldelin.games.gameplay.TurnState;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.playmodel.TimeBudget;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;

import java.util.Set;

public interface GameScreen {

	void setActiveSide(TurnState gameMode);

	void showMarkers(Set<GuiMove> hit, boolean keepHighlights);

	void removeMode(GuiMove id);

	void switchMode(GuiMove gameMode);

	void onDimensionChanged(Position dimension);

	GameSession getHistory();

	ClockOptions getCursor();

	ClockControl getMoves();

	ClockController getPlayer();

	ChessClock getGameState();

	void highlight(PlayModel playModel, TimeBudget historyData);

	void animateBoard(Piece[][] decodeState, TimeBudget currentBudget,
			PlayModel decodeMoves);

	void setBoard(Piece[][] decodeState);

	void setBoardSilently(Piece[][] decodeState);

	void clearSelection();

	void undo();

	void setSide(final TurnState side);

	void setGameState(StatusListener state);

	void redraw();

	void highlightSquares(Set<Position> selected);

	void animateSilently(Piece[][] decodeState, TimeBudget historyData,
			PlayModel turnState);

	void setMoveMode(GuiMove id);

	void pause();

	void resume();

	BoardObserver getStatus();

	void start();

}
