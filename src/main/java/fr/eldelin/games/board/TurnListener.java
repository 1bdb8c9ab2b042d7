/*
 * An ActionHandler for NavigationButton values, with no members of its own.
 */
package fr.eldelin.games.board;

import fr.eldelin.games.gameplay.NavigationButton;

public interface TurnListener extends ActionHandler<NavigationButton> {

}
