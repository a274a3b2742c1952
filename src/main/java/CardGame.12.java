/*
 * Scores hands and tricks for a four-seat card game and moves the match on between rounds. Cards
 * are coded 1 to 52, with rank index (c - 1) % 13 and suit (c - 1) / 13 + 1, plus 53 and 54. A
 * hand is also kept as per-rank count arrays of length 13, and most rank scans skip the 1-based
 * rank stored in jokerTiles for the side given by turn % 2. Static fields hold match state shared
 * by every instance, while players holds the four seats' CipherState tables that the scoring
 * methods read. countWinningPoints builds on countChain, canLeadRun and scoreSingle, and endTurn
 * turns the points credited by addRoundPoints into the next turn and jokerTiles value.
 */
import java.util.Random;

/**
 * All match state below is static, so every CardGame instance reads and changes the same turn,
 * level and jokerTiles.
 */
public final class CardGame {
   public static final short KEY = 187;
   protected static final byte FLAG = 1;
   static byte phase;
   /**
    * Multiplier in scoreLead and scoreSingle; when it equals 2, endTurn doubles its thresholds and
    * steps. It also indexes MainCanvas.saveBytes.
    */
   static byte level;
   /**
    * Selects the buffer slice offsets[groupIndex - 1] to offsets[groupIndex] read by
    * addRoundPoints and countTrickPoints, so it must be at least 1.
    */
   static byte groupIndex;
   /**
    * Suit number 1 to 4, matched against (c - 1) / 13 + 1, which scoreByType maps to intTable,
    * newTable, hashTable or byteTable.
    */
   static byte trumpSuit;
   /**
    * Two entries chosen by turn % 2, each a 1-based rank compared with i + 1; endTurn raises them
    * and wraps them to 0 once they reach 14.
    */
   static byte[] jokerTiles;
   /**
    * Seat 0 to 3; its parity picks the jokerTiles entry, and endTurn treats seats turn + 1 and
    * turn + 3 as the other side.
    */
   static byte turn;
   static byte[] scratch;
   /**
    * endTurn reads its first eight cards for bonus points.
    */
   static byte[] bidCards;
   /**
    * A second entry above zero makes endTurn double the bidCards bonus.
    */
   static int[] counts;
   static byte[] offsets;
   /**
    * Seat where countTrickPoints starts counting; pickCard receives it to choose the seat
    * credited.
    */
   static byte currentSeat;
   /**
    * Must be assigned before randomInt is called.
    */
   static Random random;
   /**
    * One CipherState per seat; scoreByType reads intTable, newTable, hashTable and byteTable as
    * per-rank counts for suits 1 to 4 in that order.
    */
   CipherState[] players = new CipherState[4];
   String[] cardNames = {"", "\u9ed1\u6843", "\u7ea2\u6843", "\u6885\u82b1", "\u65b9\u5757", "\u5c0f\u738b",
           "\u5927\u738b"};
   /**
    * Set by startEffects and advanced by playEffects; animating goes false again once effectStep
    * passes 9.
    */
   boolean animating = false;
   byte effectStep = 0;
   /**
    * Total from the last endTurn call, bidCards bonus included.
    */
   int bonusScore = 0;
   // Integrity values: each method does nothing unless its value matches the one in SplashCanvas.keys.
   public static int gate0 = 64062;
   public static int gate1 = 329;
   public static int KEY_2 = 17962;
   public static int gate3 = 44039;
   public static int KEY_4 = 37970;
   public static int KEY_5 = 974;
   public static int KEY_6 = 37469;
   public static int KEY_7 = 9554;
   
   /**
    * Rates from 0 to 100 how fully the ranks above game_cards are covered, adding player_cards
    * counts to the value from sumRemainingBelow and comparing the sum with an expected total.
    */
   public int scoreLead(final int game_cards, final byte[] hand_cards, final byte[] game_card, final byte[][][] game_name, final byte[] player_cards) {
        if (CardGame. KEY_4 != SplashCanvas.keys[4]) {
            return 0;
        }
        int n = this.sumRemainingBelow(game_cards, hand_cards);
        // Adds player_cards for every rank above game_cards except the jokerTiles rank.
        for (int i = game_cards + 1; i < 13; ++i) {
            if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2]) {
                n += player_cards[i];
            }
        }
        // Expected total: 12 - game_cards ranks lie above game_cards, one fewer when the
        // jokerTiles rank is at or above game_cards + 1, times level. With game_cards 10,
        // jokerTiles 2 and level 2 this is 4, so n = 0 gives 100 - 400 / 24 = 84 and n = 4 gives
        // 100.
        final int n2 = (game_cards + 1 > CardGame.jokerTiles[CardGame.turn % 2]) ? ((12 - game_cards) * CardGame.level) : ((11 - game_cards) * CardGame.level);
        return 100 - (n2 - n) * 100 / 24;
    }
    
    /**
     * Scores 0 to 100 by how many ranks, or windows of game_name consecutive ranks, from
     * game_cards upward are empty in both hand_cards and game_method; more empty ones mean a lower
     * score.
     */
    public int scoreSequence(final int game_cards, final int game_name, final byte[] hand_cards, final byte[] game_card, final byte[][][] game_class, final byte[] game_method) {
        if (CardGame. gate3 != SplashCanvas.keys[3]) {
            return 0;
        }
        int n = 0;
        // For single cards, each rank from game_cards (inclusive) to 12 held in neither array
        // counts; 12 empty ranks give 0.
        if (game_name == 1) {
            for (int i = game_cards; i < 13; ++i) {
                if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2] && hand_cards[i] + game_method[i] == 0) {
                    ++n;
                }
            }
            return 100 - n * 100 / 12;
        }
        // Windows start at game_cards + game_name and must end by index 12; the jokerTiles rank is
        // ignored inside a window, so a window holding only that rank still counts as empty.
        for (int j = game_cards + game_name; j < 13; ++j) {
            if (j + game_name <= 13) {
                boolean b = true;
                for (int n2 = j; n2 < j + game_name; ++n2) {
                    if (n2 + 1 != CardGame.jokerTiles[CardGame.turn % 2] && hand_cards[n2] + game_method[n2] != 0) {
                        b = false;
                    }
                }
                if (b) {
                    ++n;
                }
            }
        }
        // Example: game_name 2 with 3 empty windows gives 100 - 300 / 24 = 88.
        return 100 - n * 100 / (12 * game_name);
    }
    
    /**
     * True when the hand holds some card in every rank (player_info 1), or in every window of
     * player_info consecutive ranks that the loop checks, with the jokerTiles rank ignored.
     */
    public boolean canLeadRun(final int game_cards, final int player_info, final byte[] hand_cards) {
        if (CardGame. KEY_4 != SplashCanvas.keys[4]) {
            return false;
        }
        // Single cards: every rank from game_cards to 12 other than the jokerTiles rank must be
        // held.
        if (player_info == 1) {
            for (int i = game_cards; i < 13; ++i) {
                if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2] && hand_cards[i] == 0) {
                    return false;
                }
            }
            return true;
        }
        // Window starts run from game_cards + player_info to just below 13 - player_info;
        // game_cards 2 and player_info 2 give starts 4 to 10.
        for (int j = game_cards + player_info; j < 13 - player_info; ++j) {
            // Windows starting above the jokerTiles rank cannot contain it and are summed whole;
            // the others skip it, and the n4 < 13 bound keeps them inside the array.
            if (j + 1 > CardGame.jokerTiles[CardGame.turn % 2]) {
                int n = 0;
                for (int n2 = j; n2 < j + player_info; ++n2) {
                    n += hand_cards[n2];
                }
                if (n == 0) {
                    return false;
                }
            }
            else {
                int n3 = 0;
                for (int n4 = j; n4 < j + player_info && n4 < 13; ++n4) {
                    if (n4 + 1 != CardGame.jokerTiles[CardGame.turn % 2]) {
                        n3 += hand_cards[n4];
                    }
                }
                if (n3 == 0) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Same rating as scoreLead without the player_cards term. It is exactly 100 only when
     * sumRemainingBelow matches the expected total, because any difference moves the result by at
     * least 4.
     */
    public int scoreSingle(final int game_cards, final byte[] hand_cards) {
        if (CardGame. KEY_7 != SplashCanvas.keys[7]) {
            return 0;
        }
        final int n = this.sumRemainingBelow(game_cards, hand_cards);
        final int n2 = (game_cards + 1 > CardGame.jokerTiles[CardGame.turn % 2]) ? ((12 - game_cards) * CardGame.level) : ((11 - game_cards) * CardGame.level);
        return 100 - (n2 - n) * 100 / 24;
    }
    
    /**
     * Counts ranks held as a pair (count 2), leaving out the jokerTiles rank.
     */
    public int countTwos(final byte[] hand_cards) {
        if (CardGame. gate1 != SplashCanvas.keys[1]) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < 13; ++i) {
            if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2] && hand_cards[i] == 2) {
                ++n;
            }
        }
        return n;
    }
    
    // Slot 0 of the result receives the number of unpaired cards, the following slots the lengths of chained pair runs.
    public int[] splitIntoGroups(final int[] array, final boolean b) {
        // Callers get null rather than an array when this check fails.
        if (CardGame. KEY_7 != SplashCanvas.keys[7]) {
            return null;
        }
        // At most array.length / 2 pairs can form chains, plus slot 0 for the single count.
        final int[] array2 = new int[array.length / 2 + 1];
        final int[] array3 = new int[array.length];
        final int[] array4 = new int[array.length];
        for (int i = 0; i < array.length; ++i) {
            array3[i] = array[i];
        }
        // The scan below finds pairs only if sortStep leaves equal values next to each other.
        SpriteRenderer.sortStep(0, true, array3);
        // Each adjacent equal pair goes to array4 and both copies are zeroed; a third equal value
        // then compares against 0 and stays single, so three equal cards make one pair and one
        // single. Card values are positive, so 0 marks a removed slot.
        for (int j = 1; j < array3.length; ++j) {
            if (array3[j - 1] == array3[j]) {
                array4[j] = array3[j];
                array3[j] = (array3[j - 1] = 0);
            }
        }
        // Whatever is still nonzero is unpaired, and its count goes to slot 0.
        for (int k = 0; k < array3.length; ++k) {
            if (array3[k] != 0) {
                final int[] array5 = array2;
                final int n = 0;
                ++array5[n];
            }
        }
        // Number of paired cards, two per pair.
        final int n2 = array.length - array2[0];
        if (n2 > 0) {
            final int[] array6 = new int[n2];
            // Rebuilds each pair as two adjacent entries of array6 from array4's nonzero values in
            // order; setting n4 to the length ends the inner search after one hit.
            for (int l = 0; l < array6.length - 1; l += 2) {
                for (int n4 = 0; n4 < array4.length; ++n4) {
                    if (array4[n4] != 0) {
                        array6[l] = array4[n4];
                        array6[l + 1] = array4[n4];
                        array4[n4] = 0;
                        n4 = array4.length;
                    }
                }
            }
            SpriteRenderer.sortStep(0, true, array6);
            // With b set, sortTrumpFirst reorders the pairs before chaining, and the joker and
            // trump rules in the switch below apply.
            if (b) {
                this.sortTrumpFirst(array6);
            }
            int n5 = 1;
            int n6 = 0;
            // Pairs not yet placed in a chain.
            int n7 = array6.length / 2;
            // Each pass follows one chain from the first pair still nonzero: each link moves i2 to
            // the next pair, increments n5 and zeroes the pair just left; when no successor exists
            // b2 stays true and the pass ends.
            do {
                n5 = 1;
                int i2 = 0;
                while (i2 < array6.length) {
                    final int n9 = i2;
                    if (array6[i2] == 0) {
                        i2 += 2;
                    }
                    else {
                        boolean b2 = true;
                        // j2 visits pair starts only; setting j2 to the length stops the search,
                        // since the breaks inside the switch only leave the switch.
                        for (int j2 = 0; j2 < array6.length; j2 += 2) {
                            if (b) {
                                // 53 and 54 are the two jokers
                                switch (array6[i2]) {
                                    case 53: {
                                        if (array6[j2] == 54) {
                                            b2 = false;
                                            i2 = j2;
                                            j2 = array6.length;
                                            ++n5;
                                        }
                                        break;
                                    }
                                    // A 54 pair never has a successor.
                                    case 54: {
                                        j2 = array6.length;
                                        break;
                                    }
                                    default: {
                                        // With b set, the order past the top plain rank is an
                                        // off-suit jokerTiles-rank pair, then the trumpSuit
                                        // jokerTiles-rank pair, then 53, then 54.
                                        if ((array6[i2] - 1) % 13 + 1 == CardGame.jokerTiles[CardGame.turn % 2]) {
                                            if ((array6[i2] - 1) / 13 + 1 == CardGame.trumpSuit) {
                                                if (array6[j2] == 53) {
                                                    b2 = false;
                                                    i2 = j2;
                                                    j2 = array6.length;
                                                    ++n5;
                                                }
                                                break;
                                            }
                                            if ((array6[j2] - 1) % 13 + 1 == CardGame.jokerTiles[CardGame.turn % 2] && (array6[j2] - 1) / 13 + 1 == CardGame.trumpSuit) {
                                                b2 = false;
                                                i2 = j2;
                                                j2 = array6.length;
                                                ++n5;
                                            }
                                            break;
                                        }
                                        // The top plain rank index is 12, or 11 when the
                                        // jokerTiles rank is 13; from there the chain links to an
                                        // off-suit jokerTiles-rank pair.
                                        if ((array6[i2] - 1) % 13 == ((CardGame.jokerTiles[CardGame.turn % 2] == 13) ? 11 : 12)) {
                                            if ((array6[j2] - 1) % 13 + 1 == CardGame.jokerTiles[CardGame.turn % 2] && (array6[j2] - 1) / 13 + 1 != CardGame.trumpSuit) {
                                                b2 = false;
                                                i2 = j2;
                                                j2 = array6.length;
                                                ++n5;
                                            }
                                            break;
                                        }
                                        // Plain link: the next value is one higher and not of the
                                        // jokerTiles rank, or two higher when the rank between
                                        // them is the jokerTiles rank, which is jumped over.
                                        if ((array6[j2] - 1) % 13 + 1 != CardGame.jokerTiles[CardGame.turn % 2] && array6[j2] - array6[i2] == 1 || i2 + 1 < array6.length && (array6[i2] - 1) % 13 + 2 == CardGame.jokerTiles[CardGame.turn % 2] && array6[j2] - array6[i2] == 2) {
                                            i2 = j2;
                                            j2 = array6.length;
                                            ++n5;
                                            b2 = false;
                                        }
                                        break;
                                    }
                                }
                            }
                            else if ((array6[j2] - 1) % 13 + 1 != CardGame.jokerTiles[CardGame.turn % 2] && array6[j2] - array6[i2] == 1 || i2 + 1 < array6.length && (array6[i2] - 1) % 13 + 2 == CardGame.jokerTiles[CardGame.turn % 2] && array6[j2] - array6[i2] == 2) {
                                i2 = j2;
                                j2 = array6.length;
                                ++n5;
                                b2 = false;
                            }
                        }
                        // Zeroing the pair just left stops later passes from starting at it.
                        array6[n9] = 0;
                        array6[n9 + 1] = 0;
                        if (b2) {
                            i2 = array6.length;
                        }
                    }
                }
                // Example with b false and jokerTiles 2: {5, 5, 6, 6, 9} leaves 9 single and pairs
                // 5 and 6, which differ by 1, so one pass gives n5 = 2 and the result is {1, 2,
                // 0}.
                array2[++n6] = n5;
                n7 -= n5;
            } while (n7 > 0);
        }
        return array2;
    }
    
    public void scoreHandTypes(final byte[] hand_cards, final byte[] game_card, final byte[] game_method, final byte[] player_cards, final byte[][] game_info) {
        if (CardGame. gate0 != SplashCanvas.keys[0]) {
            return;
        }
        int n = 0;
        for (int i = 0; i < 13; ++i) {
            if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2]) {
                if (hand_cards[i] == 2) {
                    final int countChain = this.countChain(i, hand_cards, 1);
                    if (this.canLeadRun(i, countChain, hand_cards)) {
                        int n2 = 0;
                        do {
                            if (i + n2 + 1 != CardGame.jokerTiles[CardGame.turn % 2]) {
                                n += 2;
                            }
                            ++n2;
                        } while (countChain - n2 > 0);
                    }
                    if (countChain > 1) {
                        i += countChain - 1;
                    }
                }
                else if (hand_cards[i] == 1 && this.scoreSingle(i, hand_cards) == 100) {
                    ++n;
                }
            }
        }
    }
    
    /**
     * Counts likely winners: 2 for each non-jokerTiles rank in a pair chain that canLeadRun
     * accepts, and 1 for each single whose scoreSingle is exactly 100.
     */
    public int countWinningPoints(final byte[] hand_cards) {
        if (CardGame. KEY_6 != SplashCanvas.keys[6]) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < 13; ++i) {
            if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2]) {
                if (hand_cards[i] == 2) {
                    // The countChain result is used as a chain length: canLeadRun checks windows
                    // of that size, and i skips past it afterwards.
                    final int countChain = this.countChain(i, hand_cards, 1);
                    if (this.canLeadRun(i, countChain, hand_cards)) {
                        int n2 = 0;
                        // The do-while adds at least once even when countChain returns 0; a rank
                        // in the chain equal to the jokerTiles rank adds nothing.
                        do {
                            if (i + n2 + 1 != CardGame.jokerTiles[CardGame.turn % 2]) {
                                n += 2;
                            }
                            ++n2;
                        } while (countChain - n2 > 0);
                    }
                    // Example: a chain of 2 found at i = 4 moves i to 5, and the loop increment
                    // resumes at 6.
                    if (countChain > 1) {
                        i += countChain - 1;
                    }
                }
                else if (hand_cards[i] == 1 && this.scoreSingle(i, hand_cards) == 100) {
                    ++n;
                }
            }
        }
        return n;
    }
    
    /**
     * b 0 to 3 picks which of seat n's four suit tables countWinningPoints scans; any other b
     * gives 0.
     */
    public int scoreOfPlayer(final int b, final int n) {
        if (CardGame. KEY_2 != SplashCanvas.keys[2]) {
            return 0;
        }
        switch (b) {
            case 0: {
                return this.countWinningPoints(this.players[n].intTable);
            }
            case 1: {
                return this.countWinningPoints(this.players[n].newTable);
            }
            case 2: {
                return this.countWinningPoints(this.players[n].hashTable);
            }
            case 3: {
                return this.countWinningPoints(this.players[n].byteTable);
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Point value held by seat n2 in suit n (1 to 4), or in trumps when n is 0, with rank indexes
     * 3, 8 and 11 worth 5, 10 and 10 per card.
     */
    public int scoreByType(int n, final int n2) {
        if (CardGame. gate3 != SplashCanvas.keys[3]) {
            return 0;
        }
        int n3 = 0;
        int n4 = 0;
        // n4 is the point value of the jokerTiles rank itself: 5 for rank 4, 10 for 9 or 12, else
        // 0. Only those three values reach the jokerTiles - 1 index, so a jokerTiles of 0 never
        // indexes the tables.
        if (CardGame.jokerTiles[CardGame.turn % 2] == 4 || CardGame.jokerTiles[CardGame.turn % 2] == 9 || CardGame.jokerTiles[CardGame.turn % 2] == 12) {
            n4 = ((CardGame.jokerTiles[CardGame.turn % 2] == 4) ? 5 : 10);
        }
        // For trumps, jokerTiles-rank cards of all four suits count first, and then the trumpSuit
        // table is scored as a suit.
        if (n == 0) {
            if (n4 > 0) {
                n3 = n3 + this.players[n2].intTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] * n4 + this.players[n2].newTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] * n4 + this.players[n2].hashTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] * n4 + this.players[n2].byteTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] * n4;
            }
            n = CardGame.trumpSuit;
        }
        switch (n) {
            case 1: {
                n3 += this.players[n2].intTable[3] * 5 + this.players[n2].intTable[8] * 10 + this.players[n2].intTable[11] * 10;
                break;
            }
            case 2: {
                n3 += this.players[n2].newTable[3] * 5 + this.players[n2].newTable[8] * 10 + this.players[n2].newTable[11] * 10;
                break;
            }
            case 3: {
                n3 += this.players[n2].hashTable[3] * 5 + this.players[n2].hashTable[8] * 10 + this.players[n2].hashTable[11] * 10;
                break;
            }
            case 4: {
                n3 += this.players[n2].byteTable[3] * 5 + this.players[n2].byteTable[8] * 10 + this.players[n2].byteTable[11] * 10;
                break;
            }
            default: {
                break;
            }
        }
        // The suit sum above already included suit n's jokerTiles rank, so it is taken off: in
        // trumps it was counted twice, and in a plain suit it drops out. Example: jokerTiles 9, n
        // 2, newTable[3] 1 and newTable[8] 2 give 5 + 20 - 20 = 5.
        if (n4 > 0) {
            switch (n) {
                case 1: {
                    n3 -= this.players[n2].intTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] * n4;
                    break;
                }
                case 2: {
                    n3 -= this.players[n2].newTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] * n4;
                    break;
                }
                case 3: {
                    n3 -= this.players[n2].hashTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] * n4;
                    break;
                }
                case 4: {
                    n3 -= this.players[n2].byteTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] * n4;
                    break;
                }
            }
        }
        return n3;
    }
    
    /**
     * Adds the points of every card in the current buffer slice of all four seats to the count of
     * the seat that pickCard returns for currentSeat.
     */
    public void addRoundPoints() {
        if (CardGame. KEY_2 != SplashCanvas.keys[2]) {
            return;
        }
        int n = 0;
        for (int i = CardGame.offsets[CardGame.groupIndex - 1]; i < CardGame.offsets[CardGame.groupIndex]; ++i) {
            for (int j = 0; j < 4; ++j) {
                // Java's % keeps the sign, so an empty slot (0) gives -1 and scores nothing.
                if ((this.players[j].buffer[i] - 1) % 13 == 3) {
                    n += 5;
                }
                else if ((this.players[j].buffer[i] - 1) % 13 == 8 || (this.players[j].buffer[i] - 1) % 13 == 11) {
                    n += 10;
                }
            }
        }
        final int pickCard = this.pickCard(CardGame.currentSeat, 4);
        final CipherState cipherState = this.players[pickCard];
        cipherState.count += n;
    }
    
    /**
     * Same sum as addRoundPoints, but over only game_name seats from currentSeat, wrapping past 3,
     * and it returns the total without crediting anyone.
     */
    public int countTrickPoints(final int game_name) {
        if (CardGame. gate0 != SplashCanvas.keys[0]) {
            return 0;
        }
        int n = 0;
        for (int i = CardGame.offsets[CardGame.groupIndex - 1]; i < CardGame.offsets[CardGame.groupIndex]; ++i) {
            for (int j = 0; j < game_name; ++j) {
                // Example: currentSeat 3 and game_name 2 read seats 3 and 0.
                final int currentSeat = (CardGame.currentSeat + j) % 4;
                if ((this.players[currentSeat].buffer[i] - 1) % 13 == 3) {
                    n += 5;
                }
                else if ((this.players[currentSeat].buffer[i] - 1) % 13 == 8 || (this.players[currentSeat].buffer[i] - 1) % 13 == 11) {
                    n += 10;
                }
            }
        }
        return n;
    }
    
    /**
     * Restarts the sequence that playEffects draws.
     */
    public void startEffects() {
        if (CardGame. KEY_4 != SplashCanvas.keys[4]) {
            return;
        }
        this.animating = true;
        this.effectStep = 0;
    }
    
    /**
     * effectStep rises only on calls where MainCanvas.tickCounter is even, steps 0 to 9 pass image
     * regions to SpriteRenderer, and the first call after it reaches 10 clears the state.
     */
    public void playEffects() {
        if (CardGame. gate1 != SplashCanvas.keys[1]) {
            return;
        }
        if (this.animating) {
            if (MainCanvas.tickCounter % 2 == 0) {
                ++this.effectStep;
            }
            if (this.effectStep < 10) {
                if (this.effectStep < 6) {
                    // Steps 0 to 5 keep the same image 22 region, with an image 21 overlay from
                    // step 2; steps 2 and 3 draw the overlay twice, placed symmetrically about x
                    // 160, the right copy with byte argument 1.
                    SpriteRenderer.addImageRegion(22, 160, 120, 1, 9, 73, 37, 3, (byte)0, 1000);
                    switch (this.effectStep) {
                        case 2: {
                            SpriteRenderer.addImageRegion(21, 127, 120, 158, 5, 66, 132, 3, (byte)0, 999);
                            SpriteRenderer.addImageRegion(21, 193, 120, 158, 5, 66, 132, 3, (byte)1, 999);
                            break;
                        }
                        case 3: {
                            SpriteRenderer.addImageRegion(21, 130, 120, 95, 7, 61, 112, 3, (byte)0, 999);
                            SpriteRenderer.addImageRegion(21, 190, 120, 95, 7, 61, 112, 3, (byte)1, 999);
                            break;
                        }
                        case 4: {
                            SpriteRenderer.addImageRegion(21, 160, 120, 0, 69, 94, 70, 3, (byte)0, 999);
                            break;
                        }
                        case 5: {
                            SpriteRenderer.addImageRegion(21, 160, 120, 3, 0, 74, 62, 3, (byte)0, 999);
                            break;
                        }
                    }
                }
                else {
                    // Steps 6 to 9 draw one image 22 region each instead, with steps 8 and 9
                    // sharing one.
                    switch (this.effectStep) {
                        case 6: {
                            SpriteRenderer.addImageRegion(22, 160, 120, 76, 0, 91, 45, 3, (byte)0, 1000);
                            break;
                        }
                        case 7: {
                            SpriteRenderer.addImageRegion(22, 160, 120, 1, 46, 114, 56, 3, (byte)0, 1000);
                            break;
                        }
                        case 8:
                        case 9: {
                            SpriteRenderer.addImageRegion(22, 160, 120, 1, 102, 129, 64, 3, (byte)0, 1000);
                            break;
                        }
                    }
                }
            }
            else {
                this.effectStep = 0;
                this.animating = false;
            }
        }
    }
    
    /**
     * Totals the points of the side opposite turn. At or over the threshold it moves turn with
     * nextIndex and raises the new turn's jokerTiles by the excess; below it, turn's side keeps
     * the turn and its value rises.
     */
    public void endTurn() {
        if (CardGame. KEY_5 != SplashCanvas.keys[5]) {
            return;
        }
        int bonusScore = 0;
        // The bidCards bonus counts only when the seat from pickCard(currentSeat, 4) differs in
        // parity from turn; its point cards count double their trick value, or four times when
        // counts[1] is above zero.
        if (this.pickCard(CardGame.currentSeat, 4) % 2 != CardGame.turn % 2) {
            this.startEffects();
            for (int i = 0; i < 8; ++i) {
                if ((byte)((CardGame.bidCards[i] - 1) % 13) == 3) {
                    bonusScore += ((CardGame.counts.length > 1 && CardGame.counts[1] > 0) ? 20 : 10);
                }
                else if ((byte)((CardGame.bidCards[i] - 1) % 13) == 8 || (byte)((CardGame.bidCards[i] - 1) % 13) == 11) {
                    bonusScore += ((CardGame.counts.length > 1 && CardGame.counts[1] > 0) ? 40 : 20);
                }
            }
        }
        // Seats turn + 1 and turn + 3 have the parity opposite to turn.
        final int bonusScore2 = bonusScore + (this.players[(CardGame.turn + 1) % 4].count + this.players[(CardGame.turn + 3) % 4].count);
        this.bonusScore = bonusScore2;
        // Threshold 80 at level 2, else 40. Example at level 1: 65 passes and adds (65 - 40) / 20
        // = 1; at level 2, 30 fails and adds 2, since 30 < 40.
        if (bonusScore2 >= ((CardGame.level == 2) ? 80 : 40)) {
            CardGame.turn = this.nextIndex(CardGame.turn);
            // Only a value above 1 is raised; 0 or 1 is left as is.
            if (CardGame.jokerTiles[CardGame.turn % 2] > 1) {
                final byte[] jokerTiles = CardGame.jokerTiles;
                final int n = CardGame.turn % 2;
                jokerTiles[n] += (byte)((bonusScore2 - ((CardGame.level == 2) ? 80 : 40)) / ((CardGame.level == 2) ? 40 : 20));
            }
            // Values of 14 or more wrap to 0.
            if (CardGame.jokerTiles[CardGame.turn % 2] >= 14) {
                CardGame.jokerTiles[CardGame.turn % 2] = 0;
            }
        }
        else {
            // Checked before the increments: in story mode a jokerTiles value of 0 bumps
            // saveBytes[level], switches state and saves, and any save error is ignored.
            if (MainCanvas.storyMode == 1 && CardGame.jokerTiles[CardGame.turn % 2] == 0) {
                MainCanvas.saveBytes[CardGame.level]++;
                MainCanvas.setState((byte)12);
                try {
                    MainCanvas.saveData();
                }
                catch (Exception ex) {}
            }
            // Raises by 4 for zero points, by 2 below half the threshold, else by 1.
            if (bonusScore2 == 0) {
                final byte[] jokerTiles2 = CardGame.jokerTiles;
                final int n2 = CardGame.turn % 2;
                jokerTiles2[n2] += 4;
            }
            else if (bonusScore2 < ((CardGame.level == 2) ? 40 : 20)) {
                final byte[] jokerTiles3 = CardGame.jokerTiles;
                final int n3 = CardGame.turn % 2;
                jokerTiles3[n3] += 2;
            }
            else {
                final byte[] jokerTiles4 = CardGame.jokerTiles;
                final int n4 = CardGame.turn % 2;
                ++jokerTiles4[n4];
            }
            if (CardGame.jokerTiles[CardGame.turn % 2] >= 14) {
                CardGame.jokerTiles[CardGame.turn % 2] = 0;
            }
            // Adding 2 keeps turn's parity, so the same jokerTiles entry stays selected.
            CardGame.turn = (byte)((CardGame.turn + 2) % 4);
        }
    }
    
    public void fillInts(final int[] array, final int n) {
        if (CardGame. gate3 != SplashCanvas.keys[3]) {
            return;
        }
        for (int i = 0; i < array.length; ++i) {
            array[i] = n;
        }
    }
    
    /**
     * n is cast to byte, so values outside -128 to 127 wrap.
     */
    public static void fillBytes(final byte[] array, final int n) {
        if (CardGame. gate1 != SplashCanvas.keys[1]) {
            return;
        }
        for (int i = 0; i < array.length; ++i) {
            array[i] = (byte)n;
        }
    }
    
    /**
     * Returns a new array one longer with n cast to byte at the end; anArray is left unchanged,
     * and null comes back when the check fails.
     */
    public byte[] appendByte(final byte[] anArray, final int n) {
        if (CardGame. KEY_4 != SplashCanvas.keys[4]) {
            return null;
        }
        final byte[] array = new byte[anArray.length + 1];
        System.arraycopy(anArray, 0, array, 0, anArray.length);
        array[anArray.length] = (byte)n;
        return array;
    }
    
    /**
     * Returns 0 to n inclusive from the shared random; n of -1 would divide by zero.
     */
    public static int randomInt(final int n) {
        if (CardGame. KEY_2 != SplashCanvas.keys[2]) {
            return 0;
        }
        return Math.abs(CardGame.random.nextInt()) % (n + 1);
    }
    
    /**
     * Hands s to SpriteRenderer.addText with fixed layout arguments; nothing happens when the
     * check fails.
     */
    public void showMessage(final String s) {
        if (CardGame. gate3 != SplashCanvas.keys[3]) {
            return;
        }
        SpriteRenderer.addText((byte)4, s, 300, 120, 17, 16776960, 10000);
    }
    
    /**
     * Returns the last positive card in seat n's outputBuffer that isTrumpCard accepts, or 0 if
     * none, since later matches overwrite earlier ones.
     */
    public int findTrumpCard(final int n) {
        if (CardGame. gate0 != SplashCanvas.keys[0]) {
            return 0;
        }
        byte b = 0;
        for (int i = 0; i < this.players[n].outputBuffer.length; ++i) {
            if (this.players[n].outputBuffer[i] > 0 && this.isTrumpCard(this.players[n].outputBuffer[i])) {
                b = this.players[n].outputBuffer[i];
            }
        }
        return b;
    }
    
    /**
     * Same scan as findTrumpCard with isOffSuitRank(card, n2) as the test.
     */
    public int findMatchingCard(final int n, final int n2) {
        if (CardGame. KEY_4 != SplashCanvas.keys[4]) {
            return 0;
        }
        byte b = 0;
        for (int i = 0; i < this.players[n].outputBuffer.length; ++i) {
            if (this.players[n].outputBuffer[i] > 0 && this.isOffSuitRank(this.players[n].outputBuffer[i], n2)) {
                b = this.players[n].outputBuffer[i];
            }
        }
        return b;
    }
    
    /**
     * Returns the last card equal to the one after it in outputBuffer, or 0; equal cards count
     * only when adjacent.
     */
    public int findPairCard(final int n) {
        if (CardGame. gate0 != SplashCanvas.keys[0]) {
            return 0;
        }
        byte b = 0;
        for (int i = 0; i < this.players[n].outputBuffer.length - 1; ++i) {
            if (this.players[n].outputBuffer[i + 1] > 0 && this.players[n].outputBuffer[i + 1] == this.players[n].outputBuffer[i]) {
                b = this.players[n].outputBuffer[i];
            }
        }
        return b;
    }
    
    /**
     * For group index (1 tests isTrumpCard, others isOffSuitRank with index - 1), scans forPairs
     * from the end for a boundary whose card is in the group and whose gap to the next boundary
     * holds at least n2 pairs, and returns the card n2 * 2 places before that next boundary.
     * Example: boundaries 2 and 8 with n2 2 give gap 6 and return outputBuffer[4].
     */
    public int findSequenceCard(final int n, final int index, final int n2) {
        if (CardGame. KEY_5 != SplashCanvas.keys[5]) {
            return 0;
        }
        int b = 0;
        // No search when flags[index - 1] is set; index must be at least 1.
        if (!this.players[n].flags[index - 1]) {
            // i stops at 1, so forPairs[0] serves only as a lower boundary.
            for (int i = this.players[n].forPairs.length - 1; i > 0; --i) {
                if (((index == 1) ? this.isTrumpCard(this.players[n].outputBuffer[this.players[n].forPairs[i - 1][0]]) : this.isOffSuitRank(this.players[n].outputBuffer[this.players[n].forPairs[i - 1][0]], index - 1)) && this.players[n].forPairs[i][0] - this.players[n].forPairs[i - 1][0] >= n2 * 2) {
                    return this.players[n].outputBuffer[this.players[n].forPairs[i][0] - n2 * 2];
                }
            }
        }
        return b;
    }
}
