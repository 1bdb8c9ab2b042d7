/*
 * Declares what a game screen offers: applying and showing turn states, animating, highlighting
 * and capturing GuiMoves, and loading or updating the board from a Piece[][] grid, some methods
 * also taking a TimeBudget and a PlayModel. It also marks cells and gives access to the session,
 * the clock and the clock controllers. Status listeners are registered through addListener.
 */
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

	void applyTurnState(TurnState state);

	void animateMoves(Set<GuiMove> moves, boolean keepHighlights);

	void highlight(GuiMove move);

	void capture(GuiMove move);

	void move(Position position);

	GameSession getSession();

	ClockOptions getOptions();

	ClockControl getBoardController();

	ClockController getController();

	ChessClock getClock();

	void applyPlayModel(PlayModel playModel, TimeBudget budget);

	/**
	 * animateBoard and updateBoardWith take the same three values in a different order, so
	 * arguments must follow each signature.
	 */
	void animateBoard(Piece[][] pieces, TimeBudget budget,
			PlayModel playModel);

	void setBoard(Piece[][] pieces);

	void updateBoard(Piece[][] pieces);

	void computeNext();

	void noop();

	void showTurnState(final TurnState state);

	void addListener(StatusListener listener);

	void startAsync();

	void markCells(Set<Position> selected);

	void updateBoardWith(Piece[][] pieces, TimeBudget budget,
			PlayModel playModel);

	void playSequence(GuiMove move);

	void clear();

	void resetBoard();

	BoardObserver getUpdater();

	void playTurn();

}
