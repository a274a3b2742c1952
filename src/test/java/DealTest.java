/*
 * Drives level-1 deals through the running program until seat 0 can claim trump with the keys,
 * then checks the deal's card counts and the bury. declareAsSeatZero reopens tables and polls the
 * game from inside a Host.waitFor check, which runs on the event thread, so its key presses go
 * straight to the canvas through Host.press. Both tests start from it and wait for phase 3 before
 * they count cards.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DealTest {
    /** The rank-1 count table of suit s (0 to 3) in seat 0's hand. */
    private static int rankOne(int s) {
        return Table.suits(Table.game().players[0])[s][0];
    }

    /** Moves the trump cursor to choice s and fires, in one go on the event thread. */
    private static void declare(int s) {
        // The UP presses come first so that the end position depends only on s. This runs inside a
        // waitFor check, already on the event thread, so it uses press: Host.key would queue a
        // call behind the running one and time out.
        for (int i = 0; i < 4; i++) {
            Host.press(Host.UP);
        }
        for (int i = 0; i < s; i++) {
            Host.press(Host.DOWN);
        }
        Host.press(Host.FIRE);
    }

    /**
     * Opens level-1 tables until seat 0 holds a rank card while nobody has declared, and declares
     * its suit with the keys; on the way, a choice seat 0 holds no card for is refused.
     */
    private static void declareAsSeatZero() {
        for (int tries = 0; tries < 30; tries++) {
            Table.open(1, false);
            boolean[] refused = {false};
            int[] declared = {-1};
            Host.waitFor("a chance to declare", () -> {
                // The wait ends once any seat has declared or 48 cards are out, 12 for each of the
                // four seats; the loop then opens another table.
                if (CardGame.trumpSuit != 0 || CardGame.cardsDealt >= 48) {
                    return true;
                }
                if (CardGame.phase < 1 || CardGame.phase > 2 || CardGame.animTimer != 0) {
                    return false;
                }
                for (int s = 0; s < 4; s++) {
                    if (rankOne(s) > 0) {
                        declare(s);
                        declared[0] = s;
                        return true;
                    }
                }
                // When seat 0 holds no rank card, choice 2 is tried once to check a refusal: trump
                // must stay 0 and bankerSeat must read 4.
                if (!refused[0] && Table.handSize(0) > 0) {
                    declare(2);
                    assertEquals(0, CardGame.trumpSuit);
                    assertEquals(4, CardGame.bankerSeat);
                    refused[0] = true;
                }
                return false;
            });
            if (declared[0] >= 0) {
                // The refusal is skipped only if the rank card came within the first four cards
                // dealt. Example: declaring suit index 2 gives trumpSuit 3.
                assertTrue(refused[0] || CardGame.cardsDealt <= 4);
                assertEquals(declared[0] + 1, CardGame.trumpSuit);
                assertEquals(0, CardGame.bankerSeat);
                return;
            }
        }
        throw new AssertionError("seat 0 never held a rank card before the others declared");
    }

    @Test
    public void seatZeroDeclaresWithKeysAndTheDealGivesEachSeatItsShare() {
        declareAsSeatZero();
        Host.waitFor("the deal to end", () -> CardGame.phase == 3, 60000);
        // 54 is 4 × 12 plus the 6 cards picked up by seat 0, the banker, which is why its hand
        // holds 18.
        assertEquals(54, CardGame.cardsDealt);
        assertEquals(18, Table.handSize(0));
        for (int seat = 1; seat < 4; seat++) {
            assertEquals(12, Table.handSize(seat));
        }
    }

    @Test
    public void seatZeroBuriesExactlySixMarkedCardsAtLevelOne() {
        declareAsSeatZero();
        Host.waitFor("the deal to end", () -> CardGame.phase == 3, 60000);
        byte[] hand = new byte[33];
        Table.game().encodeHand(hand, 0);
        Table.bury(5);
        assertEquals(3, CardGame.phase);
        assertEquals("请压6张底", MainCanvas.toastText);
        assertEquals(18, Table.handSize(0));
        Host.key(Host.RIGHT);
        Host.key(Host.FIRE);
        assertEquals(8, CardGame.phase);
        assertEquals(12, Table.handSize(0));
        byte[] buried = new byte[8];
        // Table.bury(5) leaves phase 3, the toast and all 18 cards, and the bury goes through only
        // after RIGHT then FIRE. The expected buriedCards is 8 long: the first six bytes of seat
        // 0's encoded hand, then two zeros.
        System.arraycopy(hand, 0, buried, 0, 6);
        assertArrayEquals(buried, CardGame.buriedCards);
        for (boolean marked : Table.game().chosen) {
            assertFalse(marked);
        }
    }
}
