/*
 * Checks the card rules by calling CardGame's methods on a fresh instance while the program idles
 * at the main menu. Much of the game's state lives in static fields, which each test sets by hand.
 * give fills a seat's count tables, and trick lays one trick into the played buffers and sets the
 * lead shape. Each test then calls the rule under check: trump declaration, the computer's bury
 * and follow choices, the check of seat 0's play, the trick winner, point capture or the hand's
 * end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules the table rests on, called on a game of its own while the host waits at the main menu. */
public class RulesTest {
    private CardGame game;

    @Before
    public void newGame() {
        // Runs before each test and again inside tests that start over. Level 2, lineup {1, 0, 2}
        // and storyMode 0 are set before the new game is built and reset.
        Host.startToMenu(false);
        MainCanvas.characterLineup = new byte[] {1, 0, 2};
        MainCanvas.storyMode = 0;
        CardGame.level = 2;
        game = new CardGame();
        game.reset();
    }

    private void give(int seat, int... cards) {
        CipherState p = game.players[seat];
        for (int card : cards) {
            // Cards 1 to 52 go to suit (card - 1) / 13 at index (card - 1) % 13, and 53 and 54 go
            // to joker counts 0 and 1. For example, 27 is suit 2 index 0, and 40 is suit 3 index
            // 0.
            if (card > 52) {
                p.heldJokers[card - 53]++;
            } else {
                Table.suits(p)[(card - 1) / 13][(card - 1) % 13]++;
            }
        }
    }

    /** Lays one trick led by seat leader into the seats' played buffers, as trick 1. */
    private void trick(int leader, int[]... plays) {
        CardGame.leaderSeat = (byte) leader;
        // Trick 1 spans played-buffer entries from trickEnds[0] = 0 up to trickEnds[1], the lead's
        // length. plays[i] goes to seat (leader + i) % 4, so with leader 1 the fourth play belongs
        // to seat 0.
        CardGame.trickIndex = 1;
        CardGame.trickEnds[0] = 0;
        CardGame.trickEnds[1] = (byte) plays[0].length;
        for (int i = 0; i < plays.length; i++) {
            for (int j = 0; j < plays[i].length; j++) {
                game.players[(leader + i) % 4].playedCards[j] = (byte) plays[i][j];
            }
        }
        CardGame.leadShape = game.splitIntoGroups(plays[0], false);
    }

    private boolean follows(int... cards) {
        byte[] play = new byte[cards.length];
        for (int i = 0; i < cards.length; i++) {
            play[i] = (byte) cards[i];
        }
        // The 33-byte buffer is passed empty; the result says whether seat 0 may play these cards
        // to the trick that trick() set up.
        return game.isValidPlay(new byte[33], play);
    }

    @Test
    public void aLevelCardDeclaresAPairOverridesAndOnlyJokersOverrideAPair() {
        give(0, 14, 54, 54);
        // Seat 0 holds card 14, which is suit 1 index 0, and two 54s. Choice 0 fails because there
        // is no such card in suit 0; choice 1 succeeds.
        assertFalse(game.tryDeclareTrump(0, false));
        assertTrue(game.tryDeclareTrump(1, false));

        CardGame.trumpSuit = 3;
        CardGame.declarerSeat = 1;
        // Against another seat's declaration a single 14 is not enough; a second 14 makes a pair,
        // and the pair overrides.
        assertFalse(game.tryDeclareTrump(1, false));
        give(0, 14);
        assertTrue(game.tryDeclareTrump(1, false));

        // Once a pair is declared, neither suit choice overrides, but choice 4, backed by the pair
        // of 54, does.
        CardGame.pairDeclared = true;
        assertFalse(game.tryDeclareTrump(1, false));
        assertFalse(game.tryDeclareTrump(0, false));
        assertTrue(game.tryDeclareTrump(4, false));
    }

    @Test
    public void aComputerSeatDeclaresItsLevelCardAndAnUndeclaredDealTakesTheSuitOfTheLastCard() {
        give(1, 27);
        // Seat 1's single 27, suit 2 index 0, makes it declarer and banker with trumpSuit 3, one
        // above the suit index.
        game.decideTrumpDeclaration(1);
        assertEquals(3, CardGame.trumpSuit);
        assertEquals(1, CardGame.bankerSeat);
        assertEquals(1, CardGame.declarerSeat);

        CardGame.trumpSuit = 0;
        CardGame.cardsDealt = 103;
        CardGame.lastDealtCard = 14;
        // With no declaration and cardsDealt at 103, the suit of lastDealtCard decides: 14 lies in
        // suit 1, so trumpSuit becomes 2.
        game.decideTrumpDeclaration(2);
        assertEquals(2, CardGame.trumpSuit);

        // In a later hand an opposing seat overrides seat 0's flagged pair with jokers and takes
        // control, so seat 0 may answer with a pair of 54.
        newGame();
        CardGame.isFirstHand = false;
        CardGame.bankerSeat = 0;
        CardGame.teamLevelRanks[0] = 13;
        CardGame.trumpSuit = 1;
        CardGame.declarerSeat = 0;
        CardGame.pairDeclared = true;
        give(3, 53, 53);
        game.decideTrumpDeclaration(3);
        // The joker pair declaration reads as trumpSuit 5.
        assertEquals(5, CardGame.trumpSuit);
        assertEquals(3, CardGame.declarerSeat);
        give(0, 54, 54);
        assertTrue(game.tryDeclareTrump(4, false));
    }

    /** Seat 1 buries level-2 style (8 cards) with trump 4 and rank A as the level rank. */
    private void bury(int... cards) {
        CardGame.bankerSeat = 1;
        CardGame.teamLevelRanks[1] = 13;
        CardGame.trumpSuit = 4;
        give(1, cards);
        game.buryCards(1);
    }

    @Test
    public void aComputerSeatBuriesTheLoneCardsOfItsOtherSuitsBeforeItsTrump() {
        // Suit 1 is the long suit it keeps; suit 2's lone 8 goes before suit 2's pairs.
        bury(1, 1, 2, 2, 3, 3, 5, 5, 6, 6, 7, 15, 15, 16, 16, 18, 18, 19, 19, 20, 27, 27, 49, 50);
        // give put card 20 at suit 1 index 6, and this check reads heldHearts[6].
        assertEquals(0, game.players[1].heldHearts[6]);

        // With no long suit and only pairs outside trump, the lone trump 2 stays.
        newGame();
        // Thirty-one cards: pairs in suits 0, 1 and 2, plus card 40, the lone index-0 card of suit
        // 3, which is trump 4. After 8 are buried, heldDiamonds[0] must still be 1.
        bury(1, 1, 2, 2, 3, 3, 5, 5, 6, 6, 14, 14, 15, 15, 16, 16, 18, 18, 19, 19, 27, 27, 28, 28, 29, 29, 31, 31, 32, 32, 40);
        assertEquals(1, game.players[1].heldDiamonds[0]);
        assertEquals(8, countBuried());
    }

    private int countBuried() {
        int n = 0;
        for (byte card : CardGame.buriedCards) {
            n += card > 0 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aSeatFollowingWithSinglesAndAPairKeepsItsOtherPairWhole() {
        CardGame.bankerSeat = 0;
        CardGame.teamLevelRanks[0] = 13;
        CardGame.trumpSuit = 1;
        // Seat 1 holds pairs of 6 and 10, singles 2 and 8, and 18 in suit 1. For shape {2, 1} the
        // sorted choice must be 2, 8, 10, 10, which leaves the pair of 6 whole.
        give(1, 2, 6, 6, 8, 10, 10, 18);
        game.arrangeHand(1);
        byte[] play = game.selectTrumpShape(new int[] {2, 1}, 1, false);
        java.util.Arrays.sort(play);
        assertArrayEquals(new byte[] {2, 8, 10, 10}, play);
    }

    @Test
    public void aLonePairOfTrumpScoresHigherTheMoreOfTheLevelCardsTheSeatHolds() {
        CardGame.bankerSeat = 0;
        CardGame.teamLevelRanks[0] = 13;
        CardGame.trumpSuit = 1;
        CipherState p = game.players[1];
        // With no cards held the score is 0; one copy of card 26, suit 1 index 12, must raise it.
        int none = game.probabilityScore(0, 1, 1, p.heldSpades, null, null, CardGame.playedSpades);
        give(1, 26);
        int one = game.probabilityScore(0, 1, 1, p.heldSpades, null, null, CardGame.playedSpades);
        assertEquals(0, none);
        assertTrue(one > none);
    }

    @Test
    public void seatZeroFollowsSuitThenPairsThenRuns() {
        CardGame.trumpSuit = 4;
        give(0, 3, 22, 22, 23, 23, 24);
        // Seat 0 holds 3 in suit 0 and 22, 22, 23, 23, 24 in suit 1. Against a single 20 it must
        // follow in suit 1 with exactly one card.
        trick(1, new int[] {20});
        assertFalse(follows(3));
        assertFalse(follows(22, 3));
        assertTrue(follows(24));

        trick(1, new int[] {20, 20});
        // Against a pair it must play a pair. Against the 17-18 tractor it must play its adjacent
        // pairs of 22 and 23.
        assertFalse(follows(22, 24));
        assertTrue(follows(23, 23));

        trick(1, new int[] {17, 17, 18, 18});
        assertFalse(follows(22, 23, 23, 24));
        assertTrue(follows(22, 22, 23, 23));

        // Seat 0 holds nothing in the led suit 2, so the 3 may go.
        trick(1, new int[] {30});
        assertTrue(follows(3));
    }

    @Test
    public void trumpBeatsThePlainCardsAndTheTrickPointsGoToItsWinner() {
        CardGame.trumpSuit = 1;
        trick(1, new int[] {17}, new int[] {22}, new int[] {25}, new int[] {26});
        // findTrickWinner returns a seat. With leader 1 the fourth play, 26, is seat 0's card and
        // the highest index of suit 1. Seat 3's 3 is in trump suit 0 and wins, and seat 0's 53
        // beats it.
        assertEquals(0, game.findTrickWinner(1, 4));
        trick(1, new int[] {17}, new int[] {22}, new int[] {3}, new int[] {26});
        assertEquals(3, game.findTrickWinner(1, 4));
        trick(1, new int[] {17}, new int[] {22}, new int[] {3}, new int[] {53});
        assertEquals(0, game.findTrickWinner(1, 4));

        trick(1, new int[] {17}, new int[] {22}, new int[] {3}, new int[] {25});
        // Seat 3 wins with the trump 3, so addRoundPoints gives it all 25 points of the trick and
        // nobody else any.
        game.addRoundPoints();
        assertEquals(25, game.players[3].capturedPoints);
        assertEquals(0, game.players[1].capturedPoints + game.players[2].capturedPoints + game.players[0].capturedPoints);
    }

    @Test
    public void aTrickUnderWayAndATractorAreJudgedAgainstTheCardsAlreadyPlayed() {
        CardGame.trumpSuit = 1;
        trick(0, new int[] {20, 20}, new int[] {5, 7});
        // The second argument counts the plays so far. Seat 1's 5 and 7 are trump but not a pair,
        // so seat 0's pair of 20 still wins. With four plays, seat 1's higher tractor wins, and
        // seat 3's four trumps, which are not pairs, do not.
        assertEquals(0, game.findTrickWinner(0, 2));

        CardGame.trumpSuit = 4;
        trick(0, new int[] {16, 16, 17, 17}, new int[] {20, 20, 21, 21}, new int[] {18, 18, 19, 19}, new int[] {2, 3, 5, 6});
        assertEquals(1, game.findTrickWinner(0, 4));
    }

    /** Ends a hand dealt by seat 0 with the defenders holding points, and returns {bankerSeat, side 0, side 1}. */
    private int[] endHand(int level, int points) {
        newGame();
        CardGame.level = (byte) level;
        CardGame.bankerSeat = 0;
        CardGame.teamLevelRanks[0] = 3;
        CardGame.teamLevelRanks[1] = 12;
        trick(0, new int[] {2}, new int[] {3}, new int[] {5}, new int[] {6});
        game.players[1].capturedPoints = points;
        // settleHand reads the last trick and seat 1's captured points, then updates bankerSeat
        // and both sides' ranks.
        game.settleHand();
        return new int[] {CardGame.bankerSeat, CardGame.teamLevelRanks[0], CardGame.teamLevelRanks[1]};
    }

    @Test
    public void theHandEndStepsTheLevelRankByTheDefendersScoreBand() {
        // Each row is {defender points, banker after, side 0 rank, side 1 rank}, starting from
        // ranks 3 and 12 with seat 0 as banker at level 2. 0 points raises side 0 by 4, 35 by 2,
        // and 40 to 75 by 1. From 80 the banker passes to seat 1: side 1 rises by 1 at 120 and
        // reads 0 at 160.
        int[][] level2 = {{0, 2, 7, 12}, {35, 2, 5, 12}, {40, 2, 4, 12}, {75, 2, 4, 12}, {80, 1, 3, 12}, {120, 1, 3, 13}, {160, 1, 3, 0}};
        for (int[] band : level2) {
            int[] after = endHand(2, band[0]);
            assertEquals("points " + band[0], band[1], after[0]);
            assertEquals("points " + band[0], band[2], after[1]);
            assertEquals("points " + band[0], band[3], after[2]);
        }
        // Level 1 has other bands: 19 points already raise side 0 by 2, and 40 hands the banker to
        // seat 1.
        int[] after = endHand(1, 19);
        assertEquals(5, after[1]);
        after = endHand(1, 40);
        assertEquals(1, after[0]);
    }

    @Test
    public void buriedPointsCountForTheDefendersWhenTheyTakeTheLastTrick() {
        CardGame.bankerSeat = 0;
        CardGame.buriedCards = new byte[] {4, 9, 12, 1, 0, 0, 0, 0};
        trick(0, new int[] {2}, new int[] {3}, new int[] {5}, new int[] {6});
        game.settleHand();
        // No seat captured points, so the 50 come from the buried cards {4, 9, 12, 1}. Level 2
        // keeps the banker's side for 40 and 75 alike, and here too it passes to partner seat 2.
        assertEquals(50, game.defenderPoints);
        assertEquals(2, CardGame.bankerSeat);
        assertEquals(2, CardGame.teamLevelRanks[0]);
    }
}
