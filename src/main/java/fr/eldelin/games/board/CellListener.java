package fr.eldelin.games.board;

import fr.eldelin.games.board2.Position;

/**
 * Receives selection and change notifications for a board position.
 */
public interface CellListener
{
    void onCellSelected(final Position position);

    void onCellChanged(Position position);
}
