/*
 * Tests seat 0's trick play on a level-1 free-play table opened through Table. toSingleLead plays
 * on until seat 0 must follow a one-card lead, and followingSlot finds a card that may follow it,
 * so the tests can mark both legal and illegal selections.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Seat 0's plays in phase 6 through the keys, and the end of a trick. */
public class TrickTest {
    /**
     * Cards each seat plays in the current trick: the gap between its end and the previous trick's
     * end in trickEnds.
     */
    private static int lead() {
        return CardGame.trickEnds[CardGame.trickIndex] - CardGame.trickEnds[CardGame.trickIndex - 1];
    }

    /** The hand slot of a single card that follows the lead, or -1. */
    private static int followingSlot() {
        byte[] hand = new byte[33];
        Table.game().encodeHand(hand, 0);
        for (int slot = 0; slot < Table.handSize(0); slot++) {
            if (Table.game().isValidPlay(hand, new byte[] {hand[slot]})) {
                return slot;
            }
        }
        return -1;
    }

    /** Plays with key 9 until seat 0 has to follow a single card in trick 2 or later. */
    private static void toSingleLead() {
        while (true) {
            Table.playUntil(() -> CardGame.phase == 6 && !MainCanvas.redraw, 90000);
            // The trickIndex check runs before lead(), so the index it reads minus one stays at 1
            // or more; seat 0 must follow rather than lead, and must hold at least two cards.
            if (CardGame.leaderSeat != 0 && CardGame.trickIndex > 1 && lead() == 1 && Table.handSize(0) > 1) {
                return;
            }
            Table.autoPlay();
        }
    }

    @Test
    public void seatZeroMarksAndPlaysOnlyWhatTheRulesAllowAndKeyNineNeedsProgress() {
        Table.open(1, false);
        toSingleLead();
        byte step = CardGame.roundStep;
        Host.key(57);
        assertEquals(6, CardGame.phase);
        assertEquals(step, CardGame.roundStep);

        int slot = followingSlot();
        int size = Table.handSize(0);
        // Down moves the cursor right, so this hovers the following card; Right, Down, Right then
        // marks it and its neighbour, two cards against a one-card lead.
        for (int i = 0; i < slot; i++) {
            Host.key(Host.DOWN);
        }
        Host.key(Host.RIGHT);
        Host.key(Host.DOWN);
        Host.key(Host.RIGHT);
        Host.key(Host.FIRE);
        assertEquals("牌型不对", MainCanvas.toastText);
        assertEquals(6, CardGame.phase);
        assertEquals(size, Table.handSize(0));

        byte[] hand = new byte[33];
        // The hand is recorded before the play, because the play removes the chosen card from it.
        Table.game().encodeHand(hand, 0);
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        assertEquals(7, CardGame.phase);
        // The played card sits at the first position of this trick, just after the previous
        // trick's end.
        assertEquals(hand[slot], Table.game().players[0].playedCards[CardGame.trickEnds[CardGame.trickIndex - 1]]);
        assertFalse(Table.game().chosen[slot]);
    }

    @Test
    public void keyOneHoldsThePreviousTrickUpAndTouchGivesKeysOneAndNine() {
        Table.open(1, false);
        toSingleLead();
        Host.ui(() -> MainCanvas.mainCanvas.keyPressed(49));
        assertTrue(CardGame.showPreviousTrick);
        Host.ui(() -> MainCanvas.mainCanvas.keyReleased(49));
        assertFalse(CardGame.showPreviousTrick);

        // A touch here toggles the previous-trick view, unlike key 1, which shows it only while
        // held.
        Host.ui(() -> MainCanvas.mainCanvas.pointerPressed(200, 80));
        assertTrue(CardGame.showPreviousTrick);
        Host.ui(() -> MainCanvas.mainCanvas.pointerPressed(200, 80));
        assertFalse(CardGame.showPreviousTrick);
        Table.unlockAutoPlay();
        // With the progress given, this touch acts as key 9.
        Host.ui(() -> MainCanvas.mainCanvas.pointerPressed(10, 160));
        assertEquals(7, CardGame.phase);
    }

    @Test
    public void theTrickPointsGoToItsWinnerWhoLeadsTheNextTrick() {
        Table.open(1, false);
        int[] before = new int[4];
        Table.playUntil(() -> CardGame.phase == 6 && !MainCanvas.redraw, 90000);
        for (int trick = 0; trick < 3; trick++) {
            for (int seat = 0; seat < 4; seat++) {
                before[seat] = Table.game().players[seat].capturedPoints;
            }
            Table.autoPlay();
            Host.waitFor("the trick's end", () -> CardGame.roundStep == 5);
            int points = 0;
            for (int i = CardGame.trickEnds[CardGame.trickIndex - 1]; i < CardGame.trickEnds[CardGame.trickIndex]; i++) {
                for (int seat = 0; seat < 4; seat++) {
                    // Rank is (card - 1) % 13: rank 3 scores 5, and ranks 8 and 11 score 10; card
                    // 22, for example, gives rank 8 and 10 points.
                    int rank = (Table.game().players[seat].playedCards[i] - 1) % 13;
                    points += rank == 3 ? 5 : rank == 8 || rank == 11 ? 10 : 0;
                }
            }
            // At step 5, seatToPlay already names the trick's winner, which findTrickWinner must
            // confirm from the leader.
            byte winner = CardGame.seatToPlay;
            assertEquals(winner, Table.game().findTrickWinner(CardGame.leaderSeat, 4));
            for (int seat = 0; seat < 4; seat++) {
                assertEquals(before[seat] + (seat == winner ? points : 0), Table.game().players[seat].capturedPoints);
            }
            Host.key(Host.FIRE);
            // Fire passes the trick's end, after which the winner leads.
            Table.playUntil(() -> CardGame.phase == 6 && !MainCanvas.redraw, 90000);
            assertEquals(winner, CardGame.leaderSeat);
        }
    }
}
