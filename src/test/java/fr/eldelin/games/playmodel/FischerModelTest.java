package fr.eldelin.games.playmodel;

import static org.junit.Assert.assertEquals;

import fr.eldelin.games.clock.FischerTimeManager.GamePhase;
import org.junit.Test;

/** The time a Fischer game gives a move: the clock less 2 s, shared over the moves left in the phase. */
public class FischerModelTest {

    @Test
    public void timeShareFollowsTheGamePhase() {
        assertEquals(GamePhase.START, GamePhase.forMoveIndex(7));
        assertEquals(GamePhase.MIDDLE, GamePhase.forMoveIndex(8));
        assertEquals(GamePhase.END, GamePhase.forMoveIndex(31));
        FischerModel noBonus = new FischerModel(100000, 0);
        // 40 pawns: index 0, START ends at 38; 29 pawns: index 11, MIDDLE ends at 36; 5 pawns: index 35, END ends at 45
        assertEquals(98000 / 38, noBonus.computeTime(100000, 20, 20));
        assertEquals(98000 / 25, noBonus.computeTime(100000, 15, 14));
        assertEquals(98000 / 10, noBonus.computeTime(100000, 3, 2));
        // with a bonus: (1 - factor) * usable time + bonus, factor 0.95 - 3000 * 0.007 / 5000
        assertEquals((long) ((1 - (0.95 - 3000 * 0.007 / 5000)) * 98000 + 3000), new FischerModel(100000, 3000).computeTime(100000, 20, 20));
        // when less than 2 s would be left, half the clock
        assertEquals(1500, new FischerModel(100000, 3000).computeTime(3000, 20, 20));
    }
}
