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

	void applyTurnState(TurnState gameMode);

	void animateMoves(Set<GuiMove> hit, boolean keepHighlights);

	void highlight(GuiMove id);

	void capture(GuiMove gameMode);

	void move(Position dimension);

	GameSession getSession();

	ClockOptions getOptions();

	ClockControl getBoardController();

	ClockController getController();

	ChessClock getClock();

	void applyPlayModel(PlayModel playModel, TimeBudget historyData);

	void animateBoard(Piece[][] decodeState, TimeBudget currentBudget,
			PlayModel decodeMoves);

	void setBoard(Piece[][] decodeState);

	void updateBoard(Piece[][] decodeState);

	void computeNext();

	void noop();

	void showTurnState(final TurnState side);

	void addListener(StatusListener state);

	void startAsync();

	void markCells(Set<Position> selected);

	void updateBoardWith(Piece[][] decodeState, TimeBudget historyData,
			PlayModel turnState);

	void playSequence(GuiMove id);

	void clear();

	void resetBoard();

	BoardObserver getUpdater();

	void playTurn();

}
