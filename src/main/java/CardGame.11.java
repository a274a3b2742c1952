/**
 * Chooses and scores moves for a four-seat trick game. evaluateMove decides whether seat n
 * declares or overrides the trump suit, and the other methods turn each seat's per-suit tables
 * plus the shared static counters into counts and 0–100 style scores. Card ids 1–52 map to rank
 * (id-1)%13+1 and suit (id-1)/13+1, and ids 53 and 54 are tracked in charTable[0] and
 * charTable[1]. All round state is static and shared, except the players array, and
 * jokerTiles[turn % 2] picks the rank that nearly every method treats specially. Each method
 * checks its guard field against SplashCanvas.keys first and returns 0, false or nothing on a
 * mismatch.
 */
public final class CardGame {

    public static final byte STATE_END = 6;
    protected static final byte MARK_VALUE = 2;
    public static final short KEY = 187;

    static byte level;
    static byte progress;
    /**
     * 0 means no trump yet, 1–4 name a suit, and 5 and 6 go with cards 53 and 54; evaluateMove
     * also sets 6 when the current jokerTiles entry is 0.
     */
    static byte trumpSuit;
    /**
     * Indexed by turn % 2; a nonzero entry is a rank 1–13 compared with (id-1)%13+1, and its index
     * form (entry-1) selects the special column in every 13-entry table.
     */
    static byte[] jokerTiles;
    static byte turn;
    static boolean isLeading;
    static byte currentSeat2;
    /**
     * Seat that made the latest declaration; its parity (controlSeat % 2) is compared with n % 2
     * to tell same-side seats from opposing ones.
     */
    static byte controlSeat;
    /**
     * Set by any declaration that uses an entry equal to 2; once set, evaluateMove only allows
     * overrides through cards 53 and 54.
     */
    static boolean flagged;
    static byte cardCount;
    static byte[] scratch;
    static byte[] countsFour;
    /**
     * These four arrays pair with suits 1–4 in that order (openCounts with intTable, hiddenCounts
     * with newTable, bidValues with hashTable, lockedCounts with byteTable), and scoring adds each
     * to the seat's own entry at the same index.
     */
    static byte[] openCounts;
    static byte[] hiddenCounts;
    static byte[] bidValues;
    static byte[] lockedCounts;
    /**
     * Index 0 is added to charTable[0] (card 53) and index 1 to charTable[1] (card 54) wherever
     * those cards are scored.
     */
    static byte[] bonus;
    static int[] counts;
    /**
     * One entry per seat 0–3; intTable, newTable, hashTable and byteTable hold 13 entries for
     * suits 1–4, and charTable holds cards 53 and 54.
     */
    CipherState[] players = new CipherState[4];
    public static boolean hasWinner;
    byte[][] cellBoundsA = new byte[][]{new byte[]{0, 0, 11, 16}, new byte[]{11, 0, 12, 16}, new byte[]{23, 0, 11, 16}, new byte[]{35, 0, 12, 16}, new byte[]{47, 0, 12, 16}, new byte[]{59, 0, 11, 16}};
    /**
     * Same layout as cellBoundsA except the third row, whose third value is 12 instead of 11.
     */
    byte[][] cellBoundsB = new byte[][]{new byte[]{0, 0, 11, 16}, new byte[]{11, 0, 12, 16}, new byte[]{23, 0, 12, 16}, new byte[]{35, 0, 12, 16}, new byte[]{47, 0, 12, 16}, new byte[]{59, 0, 11, 16}};

    // Guard values; each method does nothing unless its value matches the shared key table.
    public static int gate3 = 44039;

    /**
     * Decides whether seat n declares trump, and with which card, writing trumpSuit, flagged, turn
     * and controlSeat, and starting an animation with the card id and a count of 1 or 2. The
     * branch taken depends on progress, trumpSuit, flagged and isLeading, in that order.
     */
    public void evaluateMove(int n) {
        if(KEY_7 != SplashCanvas.keys[7])return;
        CardGame.hasWinner = false;
        // A zero entry for the current parity skips all bidding and falls through to the else
        // branch, which fixes trumpSuit at 6.
        if (CardGame.jokerTiles[turn % 2] != 0) {
            if (CardGame.trumpSuit == 6) {
                return;
            }
            // Past the level threshold (48 at level 1, 100 otherwise) no seat may bid any more;
            // only the one forced choice below can still happen.
            if (CardGame.progress > (CardGame.level == 1 ? (byte) 48 : 100)) {
                if (CardGame.isLeading) {
                    return;
                }
                // Only at exactly 51 or 103, and only if nobody declared, is trump derived from
                // cardCount. For example cardCount 20 gives (19)/14+1 = 2, cardCount 52 gives
                // 51/14+1 = 4, and anything above 52 gives 5.
                if (CardGame.trumpSuit == 0 && CardGame.progress == ((CardGame.level == 1) ? 51 : 103)) {
                    if (CardGame.cardCount > 52) {
                        CardGame.trumpSuit = 5;
                    } else {
                        CardGame.trumpSuit = (byte) ((CardGame.cardCount - 1) / 14 + 1);
                    }
                    startAnimation(4, CardGame.cardCount, 1, 100);
                }
                return;
            } else {
                // Seat 0 never declares through this path.
                if (n == 0) {
                    return;
                }
                // With trump already at 5, only an opposing seat holding a pair of 54 while
                // leading can raise it to 6.
                if (CardGame.trumpSuit == 5) {
                    if (CardGame.isLeading && CardGame.controlSeat % 2 != n % 2 && this.players[n].charTable[1] == 2) {
                        CardGame.turn = (byte) n;
                        CardGame.controlSeat = (byte) n;
                        CardGame.trumpSuit = 6;
                        startAnimation(n, 54, 2, 100);
                    }
                    return;
                } else {
                    // Seat total that the non-leading override checks below subtract from the suit
                    // counts.
                    byte n2 = getSuitTotal(n);
                    if (CardGame.flagged) {
                        if (CardGame.isLeading) {
                            // After a flagged declaration, an opposing seat can override only with
                            // a pair of 53 or 54, and 54 wins when both are pairs.
                            if (CardGame.controlSeat % 2 != n % 2 && (this.players[n].charTable[1] == 2 || this.players[n].charTable[0] == 2)) {
                                if (this.players[n].charTable[1] == 2) {
                                    CardGame.trumpSuit = 6;
                                    startAnimation(n, 54, 2, 100);
                                } else {
                                    CardGame.trumpSuit = 5;
                                    startAnimation(n, 53, 2, 100);
                                }
                                CardGame.turn = (byte) n;
                                CardGame.controlSeat = (byte) n;
                            }
                        } else if ((this.players[n].charTable[0] == 2 || this.players[n].charTable[1] == 2) && ((CardGame.controlSeat != n && isSafeToPlay(n)) || (CardGame.controlSeat % 2 != n % 2 && CardGame.jokerTiles[CardGame.turn % 2] == 13) || CardGame.jokerTiles[CardGame.turn % 2] == 12 || CardGame.jokerTiles[CardGame.turn % 2] == 9)) {
                            CardGame.trumpSuit = (byte) ((this.players[n].charTable[1] == 2) ? 6 : 5);
                            CardGame.flagged = true;
                            startAnimation(n, (this.players[n].charTable[1] == 2) ? 54 : 53, 2, 100);
                        }
                    } else if (CardGame.trumpSuit == 0) {
                        // Each rank-1 card of suits 1–4 is tested in turn, so several matches each
                        // start an animation and the last one decides trumpSuit. Holding rank 1 of
                        // suits 1 and 3, for example, leaves trumpSuit at 3.
                        if (CardGame.isLeading) {
                            if (this.players[n].intTable[0] > 0) {
                                CardGame.trumpSuit = 1;
                                startAnimation(n, 1, 1, 100);
                            }
                            if (this.players[n].newTable[0] > 0) {
                                CardGame.trumpSuit = 2;
                                startAnimation(n, 14, 1, 100);
                            }
                            if (this.players[n].hashTable[0] > 0) {
                                CardGame.trumpSuit = 3;
                                startAnimation(n, 27, 1, 100);
                            }
                            if (this.players[n].byteTable[0] > 0) {
                                CardGame.trumpSuit = 4;
                                startAnimation(n, 40, 1, 100);
                            }
                            // Running after the suit checks lets a pair of 53 or 54 replace any
                            // suit chosen above.
                            if (this.players[n].charTable[0] == 2 || this.players[n].charTable[1] == 2) {
                                CardGame.trumpSuit = (byte) ((this.players[n].charTable[1] == 2) ? 6 : 5);
                                CardGame.flagged = true;
                                startAnimation(n, (this.players[n].charTable[1] == 2) ? 54 : 53, 2, 100);
                            }
                            // turn and controlSeat move only when one of the checks above actually
                            // declared.
                            if (CardGame.trumpSuit != 0) {
                                CardGame.turn = (byte) n;
                                CardGame.controlSeat = (byte) n;
                            }
                        } else {
                            // Non-leading single declarations need the current-rank card in that
                            // suit and at least 6 cards of the suit at level 2, else 3. The
                            // animated id is rank + 13*(suit-1); for example rank 5 in suit 3
                            // gives 31.
                            if (this.players[n].intTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] > 0 && getSuitCountL(n) >= ((CardGame.level == 2) ? 6 : 3)) {
                                CardGame.trumpSuit = 1;
                                startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2], 1, 100);
                            }
                            if (this.players[n].newTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] > 0 && getSuitCountNew(n) >= ((CardGame.level == 2) ? 6 : 3)) {
                                CardGame.trumpSuit = 2;
                                startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2] + 13, 1, 100);
                            }
                            if (this.players[n].hashTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] > 0 && getSuitCountH(n) >= ((CardGame.level == 2) ? 6 : 3)) {
                                CardGame.trumpSuit = 3;
                                startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2] + 26, 1, 100);
                            }
                            if (this.players[n].byteTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] > 0 && getSuitCountByte(n) >= ((CardGame.level == 2) ? 6 : 3)) {
                                CardGame.trumpSuit = 4;
                                startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2] + 39, 1, 100);
                            }
                            if ((this.players[n].charTable[0] == 2 || this.players[n].charTable[1] == 2) && ((CardGame.controlSeat != n && isSafeToPlay(n)) || (CardGame.controlSeat % 2 != n % 2 && CardGame.jokerTiles[CardGame.turn % 2] == 13) || CardGame.jokerTiles[CardGame.turn % 2] == 12 || CardGame.jokerTiles[CardGame.turn % 2] == 9)) {
                                CardGame.trumpSuit = (byte) ((this.players[n].charTable[1] == 2) ? 6 : 5);
                                CardGame.flagged = true;
                                startAnimation(n, (this.players[n].charTable[1] == 2) ? 54 : 53, 2, 100);
                            }
                            // Unlike the leading branch, turn is left unchanged here and only
                            // controlSeat moves.
                            if (CardGame.trumpSuit != 0) {
                                CardGame.controlSeat = (byte) n;
                            }
                        }
                    } else {
                        // The controlling seat may reinforce its own single declaration with a
                        // pair of the same rank card in the trump suit, which flags it without
                        // changing trumpSuit.
                        if (CardGame.controlSeat == n) {
                            switch (CardGame.trumpSuit) {
                                case 1: {
                                    if (this.players[n].intTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2) {
                                        CardGame.flagged = true;
                                        startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2], 2, 100);
                                    }
                                    break;
                                }
                                case 2: {
                                    if (this.players[n].newTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2) {
                                        CardGame.flagged = true;
                                        startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2] + 13, 2, 100);
                                    }
                                    break;
                                }
                                case 3: {
                                    if (this.players[n].hashTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2) {
                                        CardGame.flagged = true;
                                        startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2] + 26, 2, 100);
                                    }
                                    break;
                                }
                                case 4: {
                                    if (this.players[n].byteTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2) {
                                        CardGame.flagged = true;
                                        startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2] + 39, 2, 100);
                                    }
                                    break;
                                }
                            }
                        }
                        // While leading, a different seat overrides with a pair of any rank-1 card
                        // or of 53/54. Every match runs, so the last match wins, and turn and
                        // controlSeat follow only if one matched.
                        if (CardGame.isLeading && CardGame.controlSeat != n) {
                            if (this.players[n].intTable[0] == 2) {
                                CardGame.trumpSuit = 1;
                                startAnimation(n, 1, 2, 100);
                                CardGame.flagged = true;
                            }
                            if (this.players[n].newTable[0] == 2) {
                                CardGame.trumpSuit = 2;
                                startAnimation(n, 14, 2, 100);
                                CardGame.flagged = true;
                            }
                            if (this.players[n].hashTable[0] == 2) {
                                CardGame.trumpSuit = 3;
                                startAnimation(n, 27, 2, 100);
                                CardGame.flagged = true;
                            }
                            if (this.players[n].byteTable[0] == 2) {
                                CardGame.trumpSuit = 4;
                                startAnimation(n, 40, 2, 100);
                                CardGame.flagged = true;
                            }
                            if (this.players[n].charTable[0] == 2 || this.players[n].charTable[1] == 2) {
                                CardGame.trumpSuit = (byte) ((this.players[n].charTable[1] == 2) ? 6 : 5);
                                startAnimation(n, (this.players[n].charTable[1] == 2) ? 54 : 53, 2, 100);
                                CardGame.flagged = true;
                            }
                            if (CardGame.flagged) {
                                CardGame.turn = (byte) n;
                                CardGame.controlSeat = (byte) n;
                            }
                        } else {
                            if (CardGame.controlSeat != n) {
                                // The else-if chain means the first qualifying suit wins. The suit
                                // count minus n2 must exceed 4 for a same-side seat and 0 for an
                                // opposing seat; for example a same-side count of 9 with n2 of 3
                                // gives 6, which qualifies.
                                if (this.players[n].intTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2 && getSuitCountL(n) - n2 > ((CardGame.controlSeat % 2 == n % 2) ? 4 : 0)) {
                                    CardGame.trumpSuit = 1;
                                    startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2], 2, 100);
                                    CardGame.flagged = true;
                                } else if (this.players[n].newTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2 && getSuitCountNew(n) - n2 > ((CardGame.controlSeat % 2 == n % 2) ? 4 : 0)) {
                                    CardGame.trumpSuit = 2;
                                    startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2] + 13, 2, 100);
                                    CardGame.flagged = true;
                                } else if (this.players[n].hashTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2 && getSuitCountH(n) - n2 > ((CardGame.controlSeat % 2 == n % 2) ? 4 : 0)) {
                                    CardGame.trumpSuit = 3;
                                    startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2] + 26, 2, 100);
                                    CardGame.flagged = true;
                                } else if (this.players[n].byteTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2 && getSuitCountByte(n) - n2 > ((CardGame.controlSeat % 2 == n % 2) ? 4 : 0)) {
                                    CardGame.trumpSuit = 4;
                                    startAnimation(n, CardGame.jokerTiles[CardGame.turn % 2] + 39, 2, 100);
                                    CardGame.flagged = true;
                                } else if ((this.players[n].charTable[0] == 2 || this.players[n].charTable[1] == 2) && ((CardGame.controlSeat != n && CardGame.progress > ((CardGame.level == 1) ? 43 : 95) && (n2 < 3 || isSafeToPlay(n))) || CardGame.controlSeat % 2 != n % 2 && CardGame.jokerTiles[CardGame.turn % 2] == 13 || (CardGame.controlSeat != n && (CardGame.jokerTiles[CardGame.turn % 2] == 12 || CardGame.jokerTiles[CardGame.turn % 2] == 9)))) {
                                    CardGame.trumpSuit = (byte) ((this.players[n].charTable[1] == 2) ? 6 : 5);
                                    startAnimation(n, (this.players[n].charTable[1] == 2) ? 54 : 53, 2, 100);
                                    CardGame.flagged = true;
                                }
                                if (CardGame.flagged) {
                                    CardGame.controlSeat = (byte) n;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            CardGame.trumpSuit = 6;
        }
    }

    public static int gate6 = 37469;

    /**
     * Returns the first suit, from 1 to 4, where the seat holds more than 10 cards and either i
     * exceeds 4 or the suit table has more than two entries equal to 2. It returns 0 when none
     * qualifies.
     */
    public int pickBestSuit(int n) {
        if(gate3 != SplashCanvas.keys[3])return 0;
        int i = this.scoreOfPlayer(0, n);
        this.scoreOfPlayer(0, n);
        this.scoreOfPlayer(0, n);
        this.scoreOfPlayer(0, n);
        // The fixed test order means suit 1 wins whenever it and a later suit both qualify.
        if (getSuitCountL(n) > 10 && (i > 4 || this.countTwos(this.players[n].intTable) > 2)) {
            return 1;
        }
        if (getSuitCountNew(n) > 10 && (i > 4 || this.countTwos(this.players[n].newTable) > 2)) {
            return 2;
        }
        if (getSuitCountH(n) > 10 && (i > 4 || this.countTwos(this.players[n].hashTable) > 2)) {
            return 3;
        }
        if (getSuitCountByte(n) > 10 && (i > 4 || this.countTwos(this.players[n].byteTable) > 2)) {
            return 4;
        }
        return 0;
    }

    public static int KEY_7 = 9554;

    public boolean isSafeToPlay(int n) {
        if(KEY_7 != SplashCanvas.keys[7])return false;
        // True when the four scoreOfPlayer(0, n) results add up to more than 10, for example four
        // results of 3 give 12. Otherwise it defers to pickBestSuit, so any qualifying suit also
        // makes this true.
        if (this.scoreOfPlayer(0, n) + this.scoreOfPlayer(0, n) + this.scoreOfPlayer(0, n) + this.scoreOfPlayer(0, n) > 10) {
            return true;
        }
        return this.pickBestSuit(n) > 0;
    }

    /**
     * Sums array entries at indices start+1 through 12, skipping the current rank's index. For
     * example start 9 with rank 12 adds indices 10 and 12 only; a start of 12 or more returns 0.
     */
    public int sumRemainingBelow(int start, byte[] array) {
        if(gate6 != SplashCanvas.keys[6])return 0;
        int n = 0;
        for (int i = start + 1; i < 13; ++i) {
            if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2]) {
                n += array[i];
            }
        }
        return n;
    }

    /**
     * For card id n and seat n2, n4 grows by 2 for each slot that outranks the card, and n3 adds
     * what the seat holds plus the shared counts in those slots. The result n4 - n3 is larger when
     * fewer of those slots are accounted for.
     */
    public int scoreMoveCost(final int n, final int n2) {
        if(KEY_7 != SplashCanvas.keys[7])return 0;
        int n3 = 0;
        int n4 = 0;
        // Card 54 skips every block and returns 0; card 53 counts only the 54 slot, giving 2 minus
        // (charTable[1] + bonus[1]).
        if (n < 54) {
            n3 = n3 + this.players[n2].charTable[1] + CardGame.bonus[1];
            n4 += 2;
            if (n < 53) {
                n3 = n3 + this.players[n2].charTable[0] + CardGame.bonus[0];
                n4 += 2;
                // When the card is the current rank in the trump suit, only the 53/54 slots above
                // are counted.
                if ((n - 1) % 13 + 1 != CardGame.jokerTiles[CardGame.turn % 2] || (n - 1) / 13 + 1 != CardGame.trumpSuit) {
                    if ((n - 1) % 13 + 1 != CardGame.jokerTiles[CardGame.turn % 2]) {
                        // An ordinary card adds the current-rank card of all four suits (8 to n4),
                        // then each trump-suit rank index above the card's own.
                        n3 = n3 + this.players[n2].intTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.openCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1] + this.players[n2].newTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.hiddenCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1] + this.players[n2].hashTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.bidValues[CardGame.jokerTiles[CardGame.turn % 2] - 1] + this.players[n2].byteTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.lockedCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1];
                        n4 += 8;
                        for (int i = 0; i < 13; ++i) {
                            if ((n - 1) % 13 < i) {
                                n4 += 2;
                                // With trumpSuit 5 or 6 no case matches, yet n4 still grows by 2
                                // for each index.
                                switch (CardGame.trumpSuit) {
                                    case 1: {
                                        n3 = n3 + this.players[n2].intTable[i] + CardGame.openCounts[i];
                                        break;
                                    }
                                    case 2: {
                                        n3 = n3 + this.players[n2].newTable[i] + CardGame.hiddenCounts[i];
                                        break;
                                    }
                                    case 3: {
                                        n3 = n3 + this.players[n2].hashTable[i] + CardGame.bidValues[i];
                                        break;
                                    }
                                    case 4: {
                                        n3 = n3 + this.players[n2].byteTable[i] + CardGame.lockedCounts[i];
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // A current-rank card outside the trump suit is outranked by the trump
                        // suit's current-rank card as well as by 53 and 54.
                        n4 += 2;
                        switch (CardGame.trumpSuit) {
                            case 1: {
                                n3 = n3 + this.players[n2].intTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.openCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1];
                                break;
                            }
                            case 2: {
                                n3 = n3 + this.players[n2].newTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.hiddenCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1];
                                break;
                            }
                            case 3: {
                                n3 = n3 + this.players[n2].hashTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.bidValues[CardGame.jokerTiles[CardGame.turn % 2] - 1];
                                break;
                            }
                            case 4: {
                                n3 = n3 + this.players[n2].byteTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.lockedCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1];
                                break;
                            }
                        }
                    }
                }
            }
        }
        return n4 - n3;
    }

    public static int KEY_4 = 37970;

    /**
     * Counts how far a run of entries equal to 2 continues upward from index n, adding 1 to n2 for
     * each step. When the next index is the current rank's, the step jumps two places; for example
     * with rank 5 and n=3, array[5]==2 moves straight to index 5.
     */
    public int countChain(int n, final byte[] array, int n2) {
        if(KEY_4 != SplashCanvas.keys[4])return 0;
        // n < 12 keeps n+1 inside the 13-entry table, and n < 11 does the same for n+2 below.
        if (n < 12 && n + 2 != CardGame.jokerTiles[CardGame.turn % 2] && array[n + 1] == 2) {
            return this.countChain(n + 1, array, ++n2);
        }
        if (n < 11 && n + 2 == CardGame.jokerTiles[CardGame.turn % 2] && array[n + 2] == 2) {
            return this.countChain(n + 2, array, ++n2);
        }
        return n2;
    }

    /**
     * Follows card ids upward from n2 for seat n, adding 1 to n3 for each next card the seat holds
     * as a pair. It continues through ordinary ranks, then the current-rank cards, then 53, and
     * stops at 54 or at the first gap.
     */
    public int countBlockers(final int n, final int n2, final byte[] array, int n3) {
        if(gate3 != SplashCanvas.keys[3])return 0;
        switch (n2) {
            case 53: {
                if (this.players[n].charTable[1] == 2) {
                    ++n3;
                    break;
                }
                break;
            }
            case 54: {
                break;
            }
            default: {
                // A current-rank card outside the trump suit leads on to the trump suit's
                // current-rank card only when getSuitValue(n) is 2; otherwise it leads on to 53 if
                // the seat holds a pair of 53.
                if ((n2 - 1) % 13 + 1 == CardGame.jokerTiles[CardGame.turn % 2]) {
                    if (CardGame.trumpSuit <= 4 && (n2 - 1) / 13 + 1 != CardGame.trumpSuit) {
                        if (CardGame.trumpSuit >= 5 || getSuitValue(n) != 2) {
                            break;
                        }
                        return this.countBlockers(n, CardGame.jokerTiles[CardGame.turn % 2] + (CardGame.trumpSuit - 1) * 13, array, ++n3);
                    } else {
                        if (this.players[n].charTable[0] != 2) {
                            break;
                        }
                        return this.countBlockers(n, 53, array, ++n3);
                    }
                } else if (CardGame.trumpSuit >= 5) {
                    break;
                } else {
                    // The top ordinary index is 12, or 11 when the current rank is 13 and index 12
                    // is skipped.
                    if ((n2 - 1) % 13 != ((CardGame.jokerTiles[CardGame.turn % 2] == 13) ? 11 : 12)) {
                        // Steps to the next id when the index above is a pair and not the current
                        // rank; otherwise it steps two ids when the index above is the current
                        // rank and the one after is a pair.
                        if ((((n2 - 1) % 13 + 1 < 13 && array[(n2 - 1) % 13 + 1] == 2 && (n2 - 1) % 13 + 2 != CardGame.jokerTiles[CardGame.turn % 2]) || ((n2 - 1) % 13 + 2 < 13 && array[(n2 - 1) % 13 + 2] == 2 && (n2 - 1) % 13 + 2 == CardGame.jokerTiles[CardGame.turn % 2]))) {
                            ++n3;
                            return this.countBlockers(n, ((n2 - 1) % 13 + 2 == CardGame.jokerTiles[CardGame.turn % 2]) ? (n2 + 2) : (n2 + 1), array, n3);
                        }
                        break;
                    } else {
                        // From the top ordinary card the chain moves to a non-trump current-rank
                        // card if any non-trump suit holds a pair there. The target id is always
                        // suit 2's when trump is 1, and suit 1's otherwise.
                        if (CardGame.trumpSuit != 1 && this.players[n].intTable[(CardGame.jokerTiles[CardGame.turn % 2] - 1) % 13] == 2
                                || CardGame.trumpSuit != 2 && this.players[n].newTable[(CardGame.jokerTiles[CardGame.turn % 2] - 1) % 13] == 2
                                || CardGame.trumpSuit != 3 && this.players[n].hashTable[(CardGame.jokerTiles[CardGame.turn % 2] - 1) % 13] == 2
                                || CardGame.trumpSuit != 4 && this.players[n].byteTable[(CardGame.jokerTiles[CardGame.turn % 2] - 1) % 13] == 2) {
                            ++n3;
                            return this.countBlockers(n, CardGame.jokerTiles[CardGame.turn % 2] + ((CardGame.trumpSuit == 1) ? 13 : 0), array, n3);
                        }
                        break;
                    }
                }
            }
        }
        return n3;
    }

    public static int KEY_5 = 974;

    /**
     * Counts entries equal to 2 across the 13 ranks, leaving out the current rank's index.
     */
    public int countMarkedCards(final byte[] array) {
        if(KEY_7 != SplashCanvas.keys[7])return 0;
        int n = 0;
        for (int i = 0; i < 13; ++i) {
            if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2] && array[i] == 2) {
                ++n;
            }
        }
        return n;
    }

    /**
     * Counts pairs held by seat n among cards 53 and 54, the current-rank card of each suit, and
     * the trump suit's other ranks. For example a pair of 54, one current-rank pair and two trump
     * pairs give 4.
     */
    public int countHeldMarks(final int n) {
        if(KEY_5 != SplashCanvas.keys[5])return 0;
        int n2 = 0;
        if (this.players[n].charTable[0] == 2) {
            ++n2;
        }
        if (this.players[n].charTable[1] == 2) {
            ++n2;
        }
        // Skipped when the current entry is 0, which would otherwise index -1.
        if (CardGame.jokerTiles[CardGame.turn % 2] > 0) {
            if (this.players[n].intTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2) {
                ++n2;
            }
            if (this.players[n].newTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2) {
                ++n2;
            }
            if (this.players[n].hashTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2) {
                ++n2;
            }
            if (this.players[n].byteTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 2) {
                ++n2;
            }
        }
        if (CardGame.trumpSuit > 0 && CardGame.trumpSuit < 5) {
            // The empty array is always replaced, because this block runs only for trumpSuit 1–4
            // and every case assigns a table.
            byte[] intTable = new byte[0];
            switch (CardGame.trumpSuit) {
                case 1: {
                    intTable = this.players[n].intTable;
                    break;
                }
                case 2: {
                    intTable = this.players[n].newTable;
                    break;
                }
                case 3: {
                    intTable = this.players[n].hashTable;
                    break;
                }
                case 4: {
                    intTable = this.players[n].byteTable;
                    break;
                }
            }
            for (int i = 0; i < 13; ++i) {
                if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2] && intTable[i] == 2) {
                    ++n2;
                }
            }
        }
        return n2;
    }

    /**
     * Counts zero entries from start through 12, except the current rank's index, and turns them
     * into a percentage of 12 with integer division. For example 3 zeros give 100 - 300/12 = 75,
     * and none gives 100.
     */
    public int emptyRatio(int start, final byte[] array) {
        if(KEY_4 != SplashCanvas.keys[4])return 0;
        int n = 0;
        for (int i = start; i < 13; ++i) {
            if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2] && array[i] == 0) {
                ++n;
            }
        }
        return 100 - n * 100 / 12;
    }

    /**
     * Adds the entries of array and array4 above index n, excluding the current rank, then adds
     * sumPairs(n2) and getSpecialTotal(). It compares that total with the number of slots still
     * above n, and scales the shortfall against 36 into a score where 100 means nothing is
     * missing.
     */
    public int scoreRemaining(final int n, final int n2, final byte[] array, final byte[] array2, final byte[][][] array3, final byte[] array4) {
        if(gate6 != SplashCanvas.keys[6])return 0;
        int n3 = this.sumRemainingBelow(n, array);
        for (int i = n + 1; i < 13; ++i) {
            if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2]) {
                n3 += array4[i];
            }
        }
        final int n4 = n3 + this.sumPairs(n2) + this.getSpecialTotal();
        boolean b = false;
        // Once index n is past the current rank, that rank is no longer among the slots above, so
        // the count is 12-n instead of 11-n.
        if (n + 1 > CardGame.jokerTiles[CardGame.turn % 2]) {
            b = true;
        }
        // For example n=10, rank 5, level 1 and a total of 4 give (2*1)+12-4 = 10, so the method
        // returns 100 - 1000/36 = 73.
        final int n5 = (b ? ((12 - n) * CardGame.level) : ((11 - n) * CardGame.level)) + 12 - n4;
        return 100 - n5 * 100 / 36;
    }

    /**
     * Counts empty windows of length n3 above index n, treating array plus array4 as one table,
     * and turns the count into a score that falls as more windows are empty. n3 must not be 0,
     * because the final division would throw ArithmeticException.
     */
    public int probabilityScore(final int n, final int n2, final int n3, final byte[] array, final byte[] array2, final byte[][][] array3, final byte[] array4) {
        if(KEY_5 != SplashCanvas.keys[5])return 0;
        int n4 = 0;
        // Single-card case: each empty rank from n, empty 53 and 54, and an empty suit-1
        // current-rank card add 1. Suits 2–4 add 1 when their current-rank total is above 0. The
        // count is scaled against 18.
        if (n3 == 1) {
            for (int i = n; i < 13; ++i) {
                if (i + 1 != CardGame.jokerTiles[CardGame.turn % 2] && array[i] + array4[i] == 0) {
                    ++n4;
                }
            }
            if (this.players[n2].charTable[0] + CardGame.bonus[0] == 0) {
                ++n4;
            }
            if (this.players[n2].charTable[1] + CardGame.bonus[1] == 0) {
                ++n4;
            }
            if (this.players[n2].intTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.openCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1] == 0) {
                ++n4;
            }
            if (this.players[n2].newTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.hiddenCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1] > 0) {
                ++n4;
            }
            if (this.players[n2].hashTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.bidValues[CardGame.jokerTiles[CardGame.turn % 2] - 1] > 0) {
                ++n4;
            }
            if (this.players[n2].byteTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.lockedCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1] > 0) {
                ++n4;
            }
            return 100 - n4 * 100 / 18;
        }
        // Windows start at n+n3 and must end before 17, so n=2 with n3=2 checks starts 4 through
        // 14, which is 11 windows.
        for (int j = n + n3; j < 17; ++j) {
            if (j + n3 < 17) {
                boolean b = true;
                // Windows ending below 13 are empty only if every index in [j, j+n3), other than
                // the current rank's, totals 0.
                if (j + n3 < 13) {
                    for (int k = j; k < j + n3; ++k) {
                        if (k + 1 != CardGame.jokerTiles[CardGame.turn % 2] && array[k] + array4[k] > 0) {
                            b = false;
                        }
                    }
                } else {
                    // Windows reaching past the ordinary ranks are judged only by their end value.
                    // At 13 every non-trump suit's current-rank card is checked, at 14 the array's
                    // current-rank entry, at 15 card 53 and at 16 card 54.
                    switch (j + n3) {
                        case 14: {
                            if (array[CardGame.jokerTiles[CardGame.turn % 2] - 1] + array4[CardGame.jokerTiles[CardGame.turn % 2] - 1] > 0) {
                                b = false;
                                break;
                            }
                            break;
                        }
                        case 15: {
                            if (this.players[n2].charTable[0] + CardGame.bonus[0] > 0) {
                                b = false;
                                break;
                            }
                            break;
                        }
                        case 16: {
                            if (this.players[n2].charTable[1] + CardGame.bonus[1] > 0) {
                                b = false;
                                break;
                            }
                            break;
                        }
                        case 13: {
                            if ((CardGame.trumpSuit == 1 || this.players[n2].intTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.openCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1] != 0) && (CardGame.trumpSuit == 2 || this.players[n2].newTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.hiddenCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1] != 0) && (CardGame.trumpSuit == 3 || this.players[n2].hashTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.bidValues[CardGame.jokerTiles[CardGame.turn % 2] - 1] != 0) && (CardGame.trumpSuit == 4 || this.players[n2].byteTable[CardGame.jokerTiles[CardGame.turn % 2] - 1] + CardGame.lockedCounts[CardGame.jokerTiles[CardGame.turn % 2] - 1] != 0)) {
                                b = false;
                                break;
                            }
                            break;
                        }
                    }
                }
                if (b) {
                    ++n4;
                }
            }
        }
        // Scaled against 16 slots per unit of n3; for example 4 empty windows with n3=2 give 100 -
        // 400/32 = 88.
        return 100 - n4 * 100 / (16 * n3);
    }
}
