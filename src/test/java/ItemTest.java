/*
 * Checks the partner's item offered at phase 8. Each test seats a chosen character at seat 2
 * through Table.open, plays on to the item panel, and compares the seats' suit count tables from
 * before and after FIRE.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The partner's item, offered in phase 8 once the bury is done. */
public class ItemTest {
    private static byte[][] hand(int seat) {
        // The five count tables are cloned so that the snapshot keeps its values when the game
        // later changes the seat's tables.
        CipherState p = Table.game().players[seat];
        return new byte[][] {p.heldSpades.clone(), p.heldHearts.clone(), p.heldClubs.clone(), p.heldDiamonds.clone(), p.heldJokers.clone()};
    }

    private static void toItemPanel(int level, int character) {
        Host.startToMenu(false);
        MainCanvas.unlockedCharacterCounts[level] = 6;
        Table.open(level, false, character);
        Table.playUntil(() -> CardGame.phase == 8, 90000);
        assertEquals(character, Table.game().players[2].characterIndex);
        // UP is pressed when the panel opens on a nonzero choice, so each test starts on choice 0;
        // the second test shows UP moving choice 0 to 1.
        if (Table.game().itemChoice != 0) {
            Host.key(Host.UP);
        }
    }

    /** Fires on the item panel and returns seats 0 and 2 as they are before the table plays on. */
    private static byte[][][] fire() {
        byte[][][] hands = new byte[2][][];
        // FIRE and both snapshots run in one event-thread call, so no paint lets the table play on
        // between them; phase must already read 7 after FIRE.
        Host.ui(() -> {
            Host.press(Host.FIRE);
            assertEquals(7, CardGame.phase);
            hands[0] = hand(0);
            hands[1] = hand(2);
        });
        return hands;
    }

    @Test
    public void usingItemZeroGivesSeatZeroBothBigJokers() {
        toItemPanel(2, 0);
        int others = Table.handSize(1) + Table.handSize(2) + Table.handSize(3);
        byte[][][] after = fire();
        // Item 0 leaves seat 0 with a count of 2 at joker index 1, and its size is still 25. The
        // other three seats held 75, which is 3 × 25, beforehand.
        assertEquals(2, after[0][4][1]);
        int size = 0;
        for (byte[] table : after[0]) {
            for (byte count : table) {
                size += count;
            }
        }
        assertEquals(25, size);
        assertEquals(75, others);
    }

    @Test
    public void usingItemThreeSwapsHandsWithThePartnerAndTheOtherChoiceSkipsIt() {
        toItemPanel(1, 3);
        byte[][] mine = hand(0);
        byte[][] partner = hand(2);
        byte[][][] after = fire();
        assertArrayEquals(partner, after[0]);
        assertArrayEquals(mine, after[1]);

        toItemPanel(1, 3);
        mine = hand(0);
        Host.key(Host.UP);
        assertEquals(1, Table.game().itemChoice);
        assertArrayEquals(mine, fire()[0]);
    }
}
