/**
 * Picks which cards a player in a four-seat game hands over, returning them as byte arrays of card
 * values in which 0 marks an empty slot. Each selector first compares a public gate field with an
 * entry of SplashCanvas.keys and returns null on a mismatch. It then works from card arrays
 * fetched through helper methods and from the player's Pile. A card's rank class is read as (card
 * - 1) % 13, and classes 3, 8 and 11 form a separate group that the preferTrump flag either
 * favours or pushes to the end. Candidates are tried in falling order: blocks of cards bounded by
 * Pile.runStarts, then adjacent equal pairs, then single cards, with taken cards overwritten by 0
 * in the local array so later passes skip them.
 */
public final class CardGame {
    public static final short KEY = (short) 0xBB;
    /**
     * 0 is the value the selection passes write over cards they have taken. (0 - 1) % 13 is -1 in
     * Java, so a cleared slot never matches rank class 3, 8 or 11.
     */
    public static final byte EMPTY_CARD = 0;
    static byte[] scratch;
    static byte[] bidCards;

    /**
     * One Pile per seat, indexed by the player argument; the methods here read only its cards and
     * runStarts arrays. A player value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    Pile[] players = new Pile[4];
    int cursor2 = 0;

    /**
     * Must equal SplashCanvas.keys[0], or selectCardsRuns and findRunCards return null before
     * doing any work; it is public and non-final, so it can change at run time.
     */
    public static int gate0 = 64062;
    /**
     * Must equal SplashCanvas.keys[3], or selectCardsAlt returns null at once.
     */
    public static int gate3 = 44039;

    /**
     * Chooses count * 2 cards of the given suit for player, or hands the choice to hintCards when
     * getSuitCount reports no more than that many. With more cards, the sum of the splitIntoGroups
     * entries after index 0 picks the strategy. A sum up to count takes pairs and then singles
     * from the suit cards; otherwise a long enough block is tried first. Returns an empty array
     * when no pass adds a card.
     */
    public byte[] selectCardsAlt(int player, int suit, int count, boolean preferTrump) {
        if (gate3 != SplashCanvas.keys[3]) {
            return null;
        }

        byte[] result = new byte[0];

        int numTakePairs;
        int numNonPairs;
        int numTrump;
        int numTakeTotal;
        int trumpSuit = suit;
        // Each unit of count is two cards, so count 3 asks for 6.
        numTakeTotal = count * 2;
        byte numSuit = getSuitCount(player, trumpSuit);
        byte[] suitCards = getCardsBySuit(player, trumpSuit);
        int[] suitRanks = new int[suitCards.length];
        // Widened to int only to feed splitIntoGroups; suitCards itself is the array the passes
        // below mark with 0.
        for (int i = 0; i < suitRanks.length; i++) suitRanks[i] = suitCards[i];

        // Strictly more suit cards than needed; with exactly count * 2 or fewer, hintCards
        // decides.
        if (numSuit > numTakeTotal) {
            int[] groups = splitIntoGroups(suitRanks, false);
            int groupsTakeTotal = 0;
            // Index 0 of the groups array is left out of the sum.
            for (int i = 1; i < groups.length; i++) {
                groupsTakeTotal += groups[i];
            }
            if (groupsTakeTotal <= count) {
                numTakePairs = 0;
                numNonPairs = 0;
                numTrump = 0;
                // take every pair first
                for (int i = 1; i < suitCards.length; i++) {
                    // Equal values count as a pair only when adjacent, and both slots are cleared.
                    // With a, a, a, the third card then compares against 0, so one pair is taken
                    // and the third card waits for the single passes. This loop has no limit
                    // against numTakeTotal.
                    if (suitCards[i] == suitCards[i - 1]) {
                        result = appendByte(result, suitCards[i]);
                        result = appendByte(result, suitCards[i]);
                        suitCards[i] = 0;
                        suitCards[i - 1] = 0;
                        numTakePairs += 2;
                    }
                }

                // add non-pairs
                if (preferTrump) {
                    // Classes 8 and 11 go first, then class 3. For example, card 22 gives (22 - 1)
                    // % 13 = 8 and is taken here.
                    for (int i = 0; i < suitCards.length && numTakePairs + numNonPairs + numTrump < numTakeTotal; i++) {
                        if ((suitCards[i] - 1) % 13 == 8 || (suitCards[i] - 1) % 13 == 11) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            numTrump++;
                        }
                    }
                    for (int i = 0; i < suitCards.length && numTakePairs + numNonPairs + numTrump < numTakeTotal; i++) {
                        if ((suitCards[i] - 1) % 13 == 3) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            numTrump++;
                        }
                    }
                }
                // A cleared slot has class -1, which passes all three != tests, so the > 0 check
                // is what keeps zeros out.
                for (int i = 0; i < suitCards.length && numTakePairs + numNonPairs + numTrump < numTakeTotal; i++) {
                    if ((suitCards[i] - 1) % 13 != 8 && (suitCards[i] - 1) % 13 != 11 &&
                        (suitCards[i] - 1) % 13 != 3 && suitCards[i] > 0) {
                        result = appendByte(result, suitCards[i]);
                        suitCards[i] = 0;
                        numNonPairs++;
                    }
                }
                // The last pass fills any remainder from whatever card is still in place,
                // including classes 3, 8 and 11 when preferTrump is false.
                for (int i = 0; i < suitCards.length && numTakePairs + numNonPairs + numTrump < numTakeTotal; i++) {
                    if (suitCards[i] > 0) {
                        result = appendByte(result, suitCards[i]);
                        suitCards[i] = 0;
                        numNonPairs++;
                    }
                }
            } else {
                // runStarts is read as start offsets into the pile's cards, using column 0 only.
                // Block i - 1 spans runStarts[i - 1][0] up to runStarts[i][0], and blocks are
                // scanned from the last one down.
                int trumpIdx = 0;
                for (int i = players[player].runStarts.length - 1; i > 0; i--) {
                    byte card = players[player].cards[players[player].runStarts[i - 1][trumpIdx]];
                    // Only the block's first card is tested for suit and rank class. With offsets
                    // 0, 5, 9 and count 2, block 5..8 has length 4, and if its first card passes,
                    // cards 5 to 8 are returned.
                    if (isOffSuitRank(players[player].cards[players[player].runStarts[i - 1][trumpIdx]], trumpSuit - 1)
                        && players[player].runStarts[i][trumpIdx] - players[player].runStarts[i - 1][trumpIdx] >= count * 2
                        && (((card - 1) % 13 != 3 && (card - 1) % 13 != 8 && (card - 1) % 13 != 11) && !preferTrump ||
                            preferTrump && ((card - 1) % 13 == 3 || (card - 1) % 13 == 8 || (card - 1) % 13 == 11))) {
                        for (int j = players[player].runStarts[i - 1][trumpIdx];
                             j < players[player].runStarts[i - 1][trumpIdx] + count * 2;
                             j ++) {
                            result = appendByte(result, players[player].cards[j]);
                        }
                        // Setting i to 0 ends the scan after the first block taken.
                        i = 0;
                    }
                }

                // The second pass drops the rank class condition and takes the last long enough
                // block of the suit.
                if (result.length == 0) {
                    for (int i = players[player].runStarts.length - 1; i > 0; i--) {
                        if (isOffSuitRank(players[player].cards[players[player].runStarts[i - 1][trumpIdx]], trumpSuit - 1)) {
                            byte card = players[player].cards[players[player].runStarts[i - 1][trumpIdx]];
                            if (players[player].runStarts[i][trumpIdx] - players[player].runStarts[i - 1][trumpIdx] >= count * 2) {
                                for (int j = players[player].runStarts[i - 1][trumpIdx];
                                     j < players[player].runStarts[i - 1][trumpIdx] + count * 2;
                                     j++) {
                                    result = appendByte(result, players[player].cards[j]);
                                }
                                i = 0;
                            }
                        }
                    }
                }

                // No block fits, so the passes fall back to the suit cards. c counts cards, and c
                // / 2 < count stops the pair passes once count pairs are in.
                if (result.length == 0) {
                    int c = 0;
                    for (int i = 1; i < suitCards.length && c / 2 < count; i++) {
                        if (suitCards[i] == suitCards[i - 1] &&
                            (((suitCards[i] - 1) % 13 != 3 && (suitCards[i] - 1) % 13 != 8 && (suitCards[i] - 1) % 13 != 11) && !preferTrump ||
                             preferTrump && ((suitCards[i] - 1) % 13 == 3 || (suitCards[i] - 1) % 13 == 8 || (suitCards[i] - 1) % 13 == 11))) {
                            result = appendByte(result, suitCards[i]);
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            suitCards[i - 1] = 0;
                            c += 2;
                        }
                    }
                    // Takes pairs of any class, including those the preferred pass above skipped.
                    for (int i = 1; i < suitCards.length && c / 2 < count; i++) {
                        if (suitCards[i] == suitCards[i - 1]) {
                            result = appendByte(result, suitCards[i]);
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            suitCards[i - 1] = 0;
                            c += 2;
                        }
                    }
                    // Takes singles that differ from their left neighbour, which may already be 0
                    // from a taken pair. The loop starts at 1, so slot 0 waits for the later
                    // passes.
                    for (int i = 1; i < suitCards.length && c < count * 2; i++) {
                        if (suitCards[i] > 0 &&
                            suitCards[i] != suitCards[i - 1] &&
                            (((suitCards[i] - 1) % 13 != 3 && (suitCards[i] - 1) % 13 != 8 && (suitCards[i] - 1) % 13 != 11) && !preferTrump ||
                                preferTrump && ((suitCards[i] - 1) % 13 == 11 || (suitCards[i] - 1) % 13 == 8 || (suitCards[i] - 1) % 13 == 3))) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            c++;
                        }
                    }
                    for (int i = 0; i < suitCards.length && c < count * 2; i++) {
                        if (suitCards[i] > 0 &&
                            (((suitCards[i] - 1) % 13 != 3 && (suitCards[i] - 1) % 13 != 8 && (suitCards[i] - 1) % 13 != 11) && !preferTrump ||
                            preferTrump && ((suitCards[i] - 1) % 13 == 3 || (suitCards[i] - 1) % 13 == 8 || (suitCards[i] - 1) % 13 == 11))) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            c++;
                        }
                    }
                    // Rank class is no longer checked from here on.
                    for (int i = 1; i < suitCards.length && c < count * 2; i++) {
                        if (suitCards[i] > 0 &&
                            suitCards[i] != suitCards[i - 1]) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            c++;
                        }
                    }
                    // Takes whatever is left, from slot 0, until count * 2 cards are in.
                    for (int i = 0; i < suitCards.length && c < count * 2; i++) {
                        if (suitCards[i] > 0) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            c++;
                        }
                    }
                }
            }
        } else {

            // getSuitCount and getCardsBySuit received suit unchanged, while hintCards is given
            // suit - 1.
            return hintCards(player, numTakeTotal, trumpSuit - 1, preferTrump);
        }

        return result;
    }

    /**
     * Works like selectCardsAlt but over getPlayableCards instead of one suit, with getPoints
     * giving the value compared with count * 2. When that value equals count * 2, the whole
     * playable array is returned as is; when it is smaller, hintCards decides. Blocks are filtered
     * by isTrumpCard, and the pair fallback never adds single cards.
     */
    public byte[] selectCardsRuns(int player, int suit, int count, boolean preferTrump) {
        if (gate0 != SplashCanvas.keys[0])
            return null;
        byte[] result = new byte[0];
        int numTakePairs;
        int numNonPairs;
        int numTrump;
        int numTakeTotal;
        int trumpSuit = suit;
        numTakeTotal = count * 2;
        byte numTrump2 = getPoints(player);
        byte[] allCards = getPlayableCards(player);
        int[] allCardsRanks = new int[allCards.length];
        for (int i = 0; i < allCardsRanks.length; i++) allCardsRanks[i] = allCards[i];
        // With an exact match every playable card is needed, so no selection is done.
        if (numTrump2 == numTakeTotal) {
            return allCards;
        } else if (numTrump2 > numTakeTotal) {
            // splitIntoGroups is called with true here, unlike the suit version.
            int[] groups = splitIntoGroups(allCardsRanks, true);
            int groupsTakeTotal = 0;
            for (int i = 1; i < groups.length; i++) {
                groupsTakeTotal += groups[i];
            }
            if (groupsTakeTotal <= count) {
                numTakePairs = 0;
                numNonPairs = 0;
                numTrump = 0;
                // Uses the same pair rule as the suit version: adjacent equal values, both slots
                // cleared, and no limit against numTakeTotal.
                for (int i = 1; i < allCards.length; i++) {
                    if (allCards[i] == allCards[i - 1]) {
                        result = appendByte(result, allCards[i]);
                        result = appendByte(result, allCards[i]);
                        allCards[i] = 0;
                        allCards[i - 1] = 0;
                        numTakePairs += 2;
                    }
                }

                // With preferTrump, classes 8 and 11 and then 3 are taken before the rest. The
                // three kinds of pass together cover every nonzero card.
                if (preferTrump) {
                    for (int i = 0; i < allCards.length && numTakePairs + numNonPairs + numTrump < numTakeTotal; i++) {
                        if ((allCards[i] - 1) % 13 == 8 || (allCards[i] - 1) % 13 == 11) {
                            result = appendByte(result, allCards[i]);
                            allCards[i] = 0;
                            numTrump++;
                        }
                    }
                    for (int i = 0; i < allCards.length && numTakePairs + numNonPairs + numTrump < numTakeTotal; i++) {
                        if ((allCards[i] - 1) % 13 == 3) {
                            result = appendByte(result, allCards[i]);
                            allCards[i] = 0;
                            numTrump++;
                        }
                    }
                }
                for (int i = 0; i < allCards.length && numTakePairs + numNonPairs + numTrump < numTakeTotal; i++) {
                    if ((allCards[i] - 1) % 13 != 8 && (allCards[i] - 1) % 13 != 11 && (allCards[i] - 1) % 13 != 3 && allCards[i] > 0) {
                        result = appendByte(result, allCards[i]);
                        allCards[i] = 0;
                        numNonPairs++;
                    }
                }
                // When not preferred, class 3 and then classes 8 and 11 come last, so they are
                // used only to reach the total.
                if (!preferTrump) {
                    for (int i = 0; i < allCards.length && numTakePairs + numNonPairs + numTrump < numTakeTotal; i++) {
                        if ((allCards[i] - 1) % 13 == 3) {
                            result = appendByte(result, allCards[i]);
                            allCards[i] = 0;
                            numTrump++;
                        }
                    }
                    for (int i = 0; i < allCards.length && numTakePairs + numNonPairs + numTrump < numTakeTotal; i++) {
                        if ((allCards[i] - 1) % 13 == 8 || (allCards[i] - 1) % 13 == 11) {
                            result = appendByte(result, allCards[i]);
                            allCards[i] = 0;
                            numTrump++;
                        }
                    }
                }
            } else {
                int trumpIdx = 0;

                // Takes the last block whose first card passes isTrumpCard and is long enough. Its
                // first count * 2 cards are appended before every one of them is judged against
                // preferTrump.
                for (int i = players[player].runStarts.length - 1; i > 0; i--) {
                    if (isTrumpCard(players[player].cards[players[player].runStarts[i - 1][trumpIdx]])
                        && players[player].runStarts[i][trumpIdx] - players[player].runStarts[i - 1][trumpIdx] >= count * 2) {
                        // set when the run holds a card of the unwanted kind; the run is then dropped
                        boolean hasNonTrump = false;
                        for (int j = players[player].runStarts[i - 1][trumpIdx];
                             j < players[player].runStarts[i - 1][trumpIdx] + count * 2;
                             j++) {
                            result = appendByte(result, players[player].cards[j]);

                            if (preferTrump) {
                                if (!((players[player].cards[j] - 1) % 13 == 8 || (players[player].cards[j] - 1) % 13 == 11 ||
                                        (players[player].cards[j] - 1) % 13 == 3)) hasNonTrump = true;
                            } else {
                                if ((players[player].cards[j] - 1) % 13 == 8 || (players[player].cards[j] - 1) % 13 == 11 ||
                                    (players[player].cards[j] - 1) % 13 == 3) hasNonTrump = true;
                            }
                        }

                        if (hasNonTrump) {
                            // A rejected block leaves result empty and the scan moves on to lower
                            // blocks; only a block that passes keeps its cards and stops the loop.
                            result = new byte[0];
                        } else {
                            i = 0;
                        }
                    }
                }

                // The second pass takes any long enough block, with no isTrumpCard or rank class
                // check.
                if (result.length == 0) {
                    for (int i = players[player].runStarts.length - 1; i > 0; i--) {
                        if (players[player].runStarts[i][trumpIdx] - players[player].runStarts[i - 1][trumpIdx] >= count * 2) {
                            for (int j = players[player].runStarts[i - 1][trumpIdx];
                                 j < players[player].runStarts[i - 1][trumpIdx] + count * 2;
                                 j++) {
                                result = appendByte(result, players[player].cards[j]);
                            }
                            i = 0;
                        }
                    }
                }

                // Only pairs are added from here, so the result can hold fewer than count * 2
                // cards, or none, when pairs run short. c grows two at a time.
                if (result.length == 0) {
                    int c = 0;

                    if (preferTrump) {
                        for (int i = 1; i < allCards.length && c < count * 2; i++) {
                            if (allCards[i] == allCards[i - 1] &&
                                ((allCards[i] - 1) % 13 == 8 || (allCards[i] - 1) % 13 == 11)) {
                                result = appendByte(result, allCards[i]);
                                result = appendByte(result, allCards[i]);
                                allCards[i] = 0;
                                allCards[i - 1] = 0;
                                c += 2;
                            }
                        }

                        for (int i = 1; i < allCards.length && c < count * 2; i++) {
                            if (allCards[i] == allCards[i - 1] &&
                                (allCards[i] - 1) % 13 == 3) {
                                result = appendByte(result, allCards[i]);
                                result = appendByte(result, allCards[i]);
                                allCards[i] = 0;
                                allCards[i - 1] = 0;
                                c += 2;
                            }
                        }
                    }

                    // Ordinary pairs are scanned from the end of the array down, unlike the other
                    // pair passes.
                    for (int i = allCards.length - 1; i > 0 && c < count * 2; i--) {
                        if (allCards[i] == allCards[i - 1] &&
                            (allCards[i] - 1) % 13 != 8 &&
                            (allCards[i] - 1) % 13 != 11 &&
                            (allCards[i] - 1) % 13 != 3) {
                            result = appendByte(result, allCards[i]);
                            result = appendByte(result, allCards[i]);
                            allCards[i] = 0;
                            allCards[i - 1] = 0;
                            c += 2;
                        }
                    }

                    // Pairs of the unpreferred classes come after the ordinary ones.
                    if (!preferTrump) {
                        for (int i = 1; i < allCards.length && c < count * 2; i++) {
                            if (allCards[i] == allCards[i - 1] &&
                                ((allCards[i] - 1) % 13 == 8 || (allCards[i] - 1) % 13 == 11)) {
                                result = appendByte(result, allCards[i]);
                                result = appendByte(result, allCards[i]);
                                allCards[i] = 0;
                                allCards[i - 1] = 0;
                                c += 2;
                            }
                        }

                        for (int i = 1; i < allCards.length && c < count * 2; i++) {
                            if (allCards[i] == allCards[i - 1] &&
                                (allCards[i] - 1) % 13 == 3) {
                                result = appendByte(result, allCards[i]);
                                result = appendByte(result, allCards[i]);
                                allCards[i] = 0;
                                allCards[i - 1] = 0;
                                c += 2;
                            }
                        }
                    }
                }
            }
        } else {

            return hintCards(player, numTakeTotal, trumpSuit - 1, preferTrump);
        }

        return result;
    }

    /**
     * Returns the first count * 2 cards of a block from the player's pile. It returns null when no
     * block fits or when gate0 does not match keys[0]. Blocks are scanned from the last one down.
     * The first pass needs the block's first card to pass isTrumpCard and to match the rank class
     * that preferTrump asks for; the second pass drops the class test.
     */
    public byte[] findRunCards(int player, int count, boolean preferTrump) {
        if (gate0 != SplashCanvas.keys[0])
            return null;
        byte[] result = new byte[0];
        int trumpIdx = 0;

        for (int i = players[player].runStarts.length - 1; i > 0; i--) {
            byte card = players[player].cards[players[player].runStarts[i - 1][trumpIdx]];

            // For example, with preferTrump and a first card of 4, (4 - 1) % 13 = 3, so the class
            // test passes.
            if (isTrumpCard(card)
                    && (((card - 1) % 13 != 3 && (card - 1) % 13 != 8 && (card - 1) % 13 != 11) && !preferTrump
                    || preferTrump && ((card - 1) % 13 == 3 || (card - 1) % 13 == 8 || (card - 1) % 13 == 11))
                    && players[player].runStarts[i][trumpIdx] - players[player].runStarts[i - 1][trumpIdx] >= count * 2) {
                for (int j = players[player].runStarts[i - 1][trumpIdx];
                     j < players[player].runStarts[i - 1][trumpIdx] + count * 2;
                     j ++) {
                    result = appendByte(result, players[player].cards[j]);
                }
                i = 0;
            }
        }

        if (result.length == 0) {
            for (int i = players[player].runStarts.length - 1; i > 0; i--) {
                if (isTrumpCard(players[player].cards[players[player].runStarts[i - 1][trumpIdx]])
                    && players[player].runStarts[i][trumpIdx] - players[player].runStarts[i - 1][trumpIdx] >= count * 2) {
                    for (int j = players[player].runStarts[i - 1][trumpIdx];
                         j < players[player].runStarts[i - 1][trumpIdx] + count * 2;
                         j ++) {
                        result = appendByte(result, players[player].cards[j]);
                    }
                    i = 0;
                }
            }
        }

        // The other selectors return an empty array on failure, but this one returns null, so
        // callers must test for null.
        if (result.length == 0) {
            return null;
        } else {
            return result;
        }
    }
}
