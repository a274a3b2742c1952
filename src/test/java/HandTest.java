/*
 * Plays whole hands at a level, with the play driven through Table.playUntil. At phase 8 it checks
 * that each seat holds its share and the bury is full. At the hand's end it checks that every hand
 * is empty, the phase is 7 and the banker has moved on, then waits for the next deal.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HandTest {
    /** Plays whole hands through the keys and checks each deal, each trick's end and each hand's end. */
    private static void playHands(int level, int hands) {
        Table.open(level, false);
        // Level 2 deals 25 per seat and buries 8, 108 cards in all; level 1 deals 12 and buries 6,
        // 54 in all.
        int share = level == 2 ? 25 : 12;
        for (int hand = 0; hand < hands; hand++) {
            Table.playUntil(() -> CardGame.phase == 8, 90000);
            for (int seat = 0; seat < 4; seat++) {
                assertEquals(share, Table.handSize(seat));
            }
            int buried = 0;
            for (byte card : CardGame.buriedCards) {
                buried += card > 0 ? 1 : 0;
            }
            assertEquals(level == 2 ? 8 : 6, buried);
            byte banker = CardGame.bankerSeat;
            int[] sides = {CardGame.teamLevelRanks[0], CardGame.teamLevelRanks[1]};
            Table.playUntil(() -> Table.game().handOver, 90000);
            assertTrue(CardGame.trickEnds[CardGame.trickIndex] >= share);
            for (int seat = 0; seat < 4; seat++) {
                assertEquals(0, Table.handSize(seat));
            }
            assertEquals(7, CardGame.phase);
            // The banker passes to its partner (banker + 2) or to the next seat (banker + 1); for
            // example, banker 3 gives 1 or 0. If it stays with the side, a level rank must have
            // changed.
            assertTrue(CardGame.bankerSeat == (banker + 2) % 4 || CardGame.bankerSeat == (banker + 1) % 4);
            assertTrue(CardGame.teamLevelRanks[0] != sides[0] || CardGame.teamLevelRanks[1] != sides[1]
                    || CardGame.bankerSeat == (banker + 1) % 4);
            Table.playUntil(Table.nextHandDealt(), 30000);
            assertFalse(Host.errors.toString().contains("at CardGame."));
        }
    }

    @Test
    public void handsPlayToTheirEndAtLevelOne() {
        playHands(1, 3);
    }

    @Test
    public void handsPlayToTheirEndAtLevelTwo() {
        playHands(2, 2);
    }
}
