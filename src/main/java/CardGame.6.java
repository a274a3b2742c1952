/*
 * Chooses and plays the cards for one seat of a four-seat trick game, always ending in
 * addCardsToPile once the key check passes. The leader of the current trick is bankerIdx. A
 * leading seat tries a chain of finder methods, moving on only when one returns null or nothing. A
 * following seat reads the leader's cards for this trick from playedCards through cardIdx, then
 * decides by its position after the leader. That decision uses classifyGroup and splitIntoGroups
 * to describe the led shape, the seats' flags for the led kind, and pickCard, beats and beatsCard
 * to judge who is ahead. All trick state is in static fields, so cardIdx, trickIdx, bankerIdx and
 * each seat's playedCards must be current before choosePlay is called.
 */
import java.util.Random;

/**
 * Trick, level and trump data live in static fields, so every instance reads and writes the same
 * table; only players, val, pos and the key check belong to an instance.
 */
public final class CardGame {
    public static final short KEY = 187;
    public static final byte handSize = 8;

    protected static final byte FLAG = 1;

    static byte bankerTeam;
    /**
     * Index of the current trick into cardIdx; the follow path reads entry trickIdx - 1, so it
     * must be at least 1 whenever a seat other than bankerIdx plays.
     */
    static byte trickIdx;
    /**
     * Tested against 5 below: values under 5 fall among the four suit numbers 1 to 4 that (card -
     * 1) / 13 + 1 yields for cards 1 to 52.
     */
    static byte trumpSuit;
    /**
     * Indexed by turn % 2; entries are compared with a card's rank offset (card - 1) % 13 plus
     * one.
     */
    static byte[] levels;//双方等级
    /**
     * Only its parity is read in choosePlay, to choose the entry of levels.
     */
    static byte turn;
    static byte levelRank;
    static byte[] bottomCard;
    static byte[] remainingCards;
    static byte[] eventCards;
    /**
     * Running offsets into every seat's playedCards: trick k occupies positions cardIdx[k - 1] up
     * to but not including cardIdx[k]. Every seat plays the same count, so one range serves all
     * seats. For example, offsets 6 and 8 give a two-card trick at positions 6 and 7.
     */
    static byte[] cardIdx;
    /**
     * Seat that leads the current trick; choosePlay compares time with it to choose between
     * leading and following.
     */
    static byte bankerIdx;
    static Random rand;

    /**
     * One entry per seat 0 to 3; choosePlay reads each seat's playedCards and flags, with flags
     * checked at slot type - 1 for the led kind.
     */
    CipherState[] players = new CipherState[4];
    /**
     * Names indexed by suit number; (card - 1) / 13 + 1 gives 1 to 4 for cards 1 to 52, and
     * entries 5 and 6 follow them.
     */
    String[] val = {"", "黑桃", "红桃", "梅花", "方块", "小王", "大王"};
    int pos = 0;
    /**
     * choosePlay does nothing unless this equals SplashCanvas.keys[5]; it is public, static and
     * not final, so other code can change it.
     */
    public static int KEY_5 = 974;

    /**
     * time is the seat to play. Kind 1 is handled apart from the other kinds, which index flags at
     * type - 1. The led shape in re picks the branch: one test separates single-card leads, and a
     * second separates mixed leads from leads made only of re[1] groups.
     */
    public void choosePlay(int time) {
        // Returns before any seat is reset, so a mismatch leaves every seat as it was and plays no
        // cards.
        if (KEY_5 != SplashCanvas.keys[5]) {
            return;
        }
        // All four seats go through resetSeat, not just time, because the choice below inspects
        // the other seats too.
        for (int i = 0; i < 4; i++) {
            resetSeat(i);
        }
        // 跟牌：本轮已有人先出
        if (time != bankerIdx) {
            // Empty default for the follow play; several branches below may still replace it with
            // null.
            byte[] cd = new byte[0];
            // Trick length is the gap between consecutive cardIdx offsets, which needs trickIdx >=
            // 1.
            int[] card = new int[cardIdx[trickIdx] - cardIdx[trickIdx - 1]];
            for (int i = 0; i < card.length; i++) {
                // Copies the leader's cards for this trick, widening bytes to int for the helper
                // methods.
                card[i] = players[bankerIdx].playedCards[cardIdx[trickIdx - 1] + i];
            }
            // A result of 1 is also what splitIntoGroups is told about through its second
            // argument.
            int type = classifyGroup(card);
            // re describes the led shape. Below, re[0] and re[1] pick single-card leads, and re[1]
            // * 2 is later asked of hintCards as a card count.
            int[] re = splitIntoGroups(card, type == 1);
            // 首家的下家
            if (time == nextIndex(bankerIdx)) {
                // False for a single-card lead: re has only one entry, or it reads 1 in re[0] and
                // 0 in re[1]. re[1] is never read when re has one entry.
                if (re.length != 1 && (re[1] != 0 || re[0] != 1)) {
                    // && binds tighter than ||, so this reads as (more than two entries and re[2]
                    // non-zero) or re[0] non-zero. True means a mixed lead; false leaves a lead
                    // made only of re[1] groups, and re[2] is not read when re has two entries.
                    if (re.length != 2 && re[2] != 0 || re[0] != 0) {
                        if (type == 1) {
                            // A kind 1 lead of mixed shape goes to selectCards with false; the
                            // third seat passes true at the same point.
                            cd = selectCards(re, time, false);
                        } else if (players[time].flags[type - 1]) {
                            cd = buildSortedBytes(time, card);
                            if (cd == null || cd.length == 0) {
                                boolean trumpTo = false;
                                // trumpTo becomes true only when the next seat's flag is clear,
                                // the seat after it has the flag set, and buildSortedBytes finds a
                                // non-empty answer for that later seat.
                                if (!players[nextIndex(time)].flags[type - 1] && players[nextIndex(time + 1)].flags[type - 1]) {
                                    byte[] follow = buildSortedBytes(nextIndex(time + 1), card);
                                    if (follow != null && follow.length > 0) {
                                        trumpTo = true;
                                    }
                                }
                                cd = selectCardsForDepth(re, time, type, trumpTo);
                            }
                        } else {
                            // Same look-ahead as above, reached without trying buildSortedBytes
                            // for this seat first.
                            boolean trumpTo = false;
                            if (!players[nextIndex(time)].flags[type - 1] && players[nextIndex(time + 1)].flags[type - 1]) {
                                byte[] follow = buildSortedBytes(nextIndex(time + 1), card);
                                if (follow != null && follow.length > 0) {
                                    trumpTo = true;
                                }
                            }
                            cd = selectCardsForDepth(re, time, type, trumpTo);
                        }
                    } else if (type == 1) {
                        // The flag is true only for one group (re[1] == 1) whose first card is at
                        // most 52 and whose rank offset differs from levels[turn % 2] - 1. For
                        // example, with a levels entry of 2, led card 15 has offset (15 - 1) % 13
                        // = 1, equal to 2 - 1, so it passes false.
                        cd = findSuitRunCards(time, type, re[1], re[1] == 1 && card[0] < 53 && (card[0] - 1) % 13 != levels[turn % 2] - 1);
                        System.out.println(cd.length);
                    } else if (players[time].flags[type - 1]) {
                        // Tries a run from this seat; if one exists, the point estimate below
                        // decides whether it stands.
                        cd = findRunCards(time, re[1], false);
                        if (cd != null && cd.length != 0) {
                            // points estimates what the trick may carry. Each led card at rank
                            // offset 3 adds 5, and offsets 8 or 11 add 10, so a led pair at offset
                            // 8 alone reaches 20 and keeps the run found above.
                            int points = 0;
                            for (int i = 0; i < card.length; i++) {
                                if ((card[i] - 1) % 13 == 3) {
                                    points += 5;
                                } else if ((card[i] - 1) % 13 == 8 || ((card[i] - 1) % 13 == 11)) {
                                    points += 10;
                                }
                            }

                            // A holds the next seat's cards of this kind, copied into B as ints
                            // for splitIntoGroups.
                            byte[] A = getCardsBySuit(nextIndex(time), type);
                            int[] B = new int[A.length];
                            for (int i = 0; i < B.length; i++) {
                                B[i] = A[i];
                            }

                            int[] B1 = splitIntoGroups(B, false);
                            // begin sums every count in B1 after index 0; only when it does not
                            // exceed the trick length do A's cards join the estimate.
                            int begin = 0;
                            for (int i = 1; i < B1.length; i++) {
                                begin += B1[i];
                            }
                            if (begin <= card.length) {
                                if (A.length <= card.length) {
                                    for (int i = 1; i < A.length; i++) {
                                        if ((A[i] - 1) % 13 == 3) {
                                            points += 5;
                                        } else if ((A[i] - 1) % 13 == 8 || ((A[i] - 1) % 13 == 11)) {
                                            points += 10;
                                        }
                                    }
                                } else {
                                    // For a holding longer than the trick, only a card equal to
                                    // the one before it scores, at double value, so a pair at
                                    // offset 11 adds 20.
                                    for (int i = 1; i < A.length; i++) {
                                        if (A[i] == A[i - 1]) {
                                            if ((A[i] - 1) % 13 == 3) {
                                                points += 10;
                                            } else if ((A[i] - 1) % 13 == 8 || ((A[i] - 1) % 13 == 11)) {
                                                points += 20;
                                            }
                                        }
                                    }
                                }
                            }

                            // The same estimate for the seat two after this one, with C and D in
                            // the roles of A and B.
                            byte[] C = getCardsBySuit(nextIndex(time + 1), type);
                            int[] D = new int[C.length];
                            for (int i = 0; i < D.length; i++) {
                                D[i] = C[i];
                            }

                            int[] D1 = splitIntoGroups(D, false);
                            int begin1 = 0;
                            for (int i = 1; i < D1.length; i++) {
                                begin1 += D1[i];
                            }
                            if (begin1 <= card.length) {
                                for (int i = 1; i < C.length; i++) {
                                    if ((C[i] - 1) % 13 == 3) {
                                        points += 5;
                                    } else if ((C[i] - 1) % 13 == 8 || ((C[i] - 1) % 13 == 11)) {
                                        points += 10;
                                    }
                                }
                                // Besides the card values, a holding shorter than the trick adds
                                // 10 more.
                                if (C.length < card.length)
                                    points += 10;
                            } else {
                                for (int i = 1; i < C.length; i++) {
                                    if (C[i] == C[i - 1]) {
                                        if ((C[i] - 1) % 13 == 3) {
                                            points += 10;
                                        } else if ((C[i] - 1) % 13 == 8 || ((C[i] - 1) % 13 == 11)) {
                                            points += 20;
                                        }
                                    }
                                }
                            }
                            // Below 20 the run is replaced by hintCards for re[1] * 2 cards at
                            // slot type - 1; at 20 or more the run from findRunCards is played.
                            if (points < 20) {
                                boolean t = false;
                                if (!players[nextIndex(time)].flags[type - 1] && players[nextIndex(time + 1)].flags[type - 1]) {
                                    byte[] lower = findRunCards(nextIndex(time + 1), re[1], false);
                                    if (lower != null && lower.length > 0) {
                                        t = true;
                                    }
                                }
                                cd = hintCards(time, re[1] * 2, type - 1, t);
                            }
                        } else {
                            // No run for this seat: hintCards decides, told through t whether the
                            // seat two ahead could answer with a run while the next seat's flag is
                            // clear.
                            boolean t = false;
                            if (!players[nextIndex(time)].flags[type - 1] && players[nextIndex(time + 1)].flags[type - 1]) {
                                byte[] lower = findRunCards(nextIndex(time + 1), re[1], false);
                                if (lower != null && lower.length > 0) {
                                    t = true;
                                }
                            }
                            cd = hintCards(time, re[1] * 2, type - 1, t);
                        }
                    } else {
                        // Own flag clear: selectCardsAlt decides, with the same look-ahead flag t.
                        boolean t = false;
                        if (!players[nextIndex(time)].flags[type - 1] && players[nextIndex(time + 1)].flags[type - 1]) {
                            byte[] lower = findRunCards(nextIndex(time + 1), re[1], false);
                            if (lower != null && lower.length > 0) {
                                t = true;
                            }
                        }
                        cd = selectCardsAlt(time, type, re[1], t);
                        if (cd != null && cd.length == 0) {}
                    }
                } else if (type == 1) {
                    // Single kind 1 lead: a cardStatus of 0 for the led card sends the seat
                    // straight to hintCards.
                    if (cardStatus(card[0], time) == 0) {
                        cd = hintCards(time, 1, 0, false);
                    } else if (players[nextIndex(time)].flags[0]) {
                        cd = pickRowCards(time, true, 1, card[0]);
                        if (cd == null || cd.length == 0) {
                            cd = hintCards(time, 1, 0, false);
                        }
                    } else if ((card[0] - 1) % 13 != 8 && (card[0] - 1) % 13 != 11) {
                        cd = hintCards(time, 1, 0, false);
                    } else {
                        cd = pickRowCards(time, true, 1, findTrumpCard(nextIndex(time)));
                        if (cd == null || cd.length == 0) {
                            cd = hintCards(time, 1, 0, false);
                        }
                    }
                } else if (players[time].flags[type - 1]) {
                    if (players[nextIndex(time)].flags[type - 1]) {
                        cd = findHighCard(time);
                    } else {
                        cd = pickRowCards(time, true, 1, -53);
                    }
                    if (cd == null || cd.length == 0) {
                        cd = hintCards(time, 1, type - 1, false);
                    }
                } else if (players[nextIndex(time)].flags[type - 1]) {
                    cd = hintCards(time, 1, type - 1, false);
                } else if (players[nextIndex(time + 1)].flags[type - 1]) {
                    cd = pickSuitCards(time, true, 1, type - 1, 0);
                } else {
                    // With neither following seat's flag set, this seat's first collectByKind card
                    // is played when it is above the led card and not below the next seat's first.
                    // For example, own 30 against led 28 and next 29 qualifies. Both arrays are
                    // read at [0] with no length check.
                    byte[] above = collectByKind(nextIndex(time), type);
                    byte[] me = collectByKind(time, type);
                    if (me[0] > card[0] && me[0] >= above[0]) {
                        cd = me;
                    } else {
                        cd = pickSuitCards(time, false, 1, type - 1, 0);
                    }
                }
                // Each position branch ends here; the return keeps control out of the later
                // position checks and the lead code.
                addCardsToPile(cd, time);
                return;
            }
            // 首家的对家
            if (time == nextIndex(bankerIdx + 1)) {
                // The leader is this seat's partner, so teammate is true when pickCard over the
                // first two plays reports bankerIdx, meaning the partner is ahead.
                boolean teammate = pickCard(bankerIdx, 2) == bankerIdx;
                // card1 holds the second seat's play, the same length as the lead.
                int[] card1 = new int[card.length];
                for (int i = 0; i < card1.length; i++) {
                    card1[i] = players[nextIndex(bankerIdx)].playedCards[cardIdx[trickIdx - 1] + i];
                }
                if (re.length != 1 && (re[1] != 0 || re[0] != 1)) {
                    if (re.length != 2 && re[2] != 0 || re[0] != 0) {
                        if (type == 1) {
                            // The third seat passes true to selectCards where the second seat
                            // passes false.
                            cd = selectCards(re, time, true);
                        } else if (players[time].flags[type - 1]) {
                            // Partner ahead: selectCardsForDepth gets false only when the next
                            // seat's flag is set and buildSortedBytes finds a follow for this
                            // seat; every other case passes true.
                            if (teammate) {
                                if (players[nextIndex(time)].flags[type - 1]) {
                                    byte[] mine = buildSortedBytes(time, card);
                                    if (mine != null && mine.length != 0) {
                                        cd = selectCardsForDepth(re, time, type, false);
                                    } else {
                                        cd = selectCardsForDepth(re, time, type, true);
                                    }
                                } else {
                                    cd = selectCardsForDepth(re, time, type, true);
                                }
                            } else {
                                // Partner not ahead: follow with buildSortedBytes, but switch to
                                // selectCardsForDepth(false) when isTrumpCard holds for the second
                                // seat's first card and beats ranks the second seat's cards over
                                // the planned follow.
                                cd = buildSortedBytes(time, card);
                                if (!teammate && isTrumpCard(card1[0]) && cd != null && cd.length > 0) {
                                    int c[] = new int[cd.length];
                                    for (int i = 0; i < c.length; i++) {
                                        c[i] = cd[i];
                                    }
                                    if (beats(card1, c)) {
                                        cd = selectCardsForDepth(re, time, type, false);
                                    }
                                }
                                if (cd == null || cd.length == 0) {
                                    cd = selectCardsForDepth(re, time, type, false);
                                }
                            }
                        } else if (players[nextIndex(time)].flags[type - 1]) {
                            byte[] mine = buildSortedBytes(time, card);
                            if (mine != null && mine.length != 0) {
                                cd = selectCardsForDepth(re, time, type, false);
                            } else {
                                cd = selectCardsForDepth(re, time, type, true);
                            }
                        } else {
                            cd = selectCardsForDepth(re, time, type, teammate);
                        }
                    } else if (type == 1) {
                        // t is true only with the partner ahead and either more than one re[1]
                        // group or beatsCard favouring the led card over the next seat's
                        // findPairCard.
                        boolean t = teammate && (re[1] > 1 || beatsCard(card[0], findPairCard(nextIndex(time)), true));
                        cd = findSuitRunCards(time, type, re[1], t);
                    } else if (players[time].flags[type - 1]) {
                        // A run is tried first. It is replaced when the second seat's first card
                        // passes isTrumpCard and beats ranks its cards over the run. With the
                        // partner ahead, it is also replaced by selectCardsForDepth(true) for a
                        // lead longer than two cards, or when the next seat cannot answer. Any
                        // empty result falls back to selectCardsForDepth(false).
                        cd = findRunCards(time, re[1], false);
                        if (!teammate && isTrumpCard(card1[0])) {
                            if (cd != null && cd.length > 0) {
                                int c[] = new int[cd.length];
                                for (int i = 0; i < c.length; i++) {
                                    c[i] = cd[i];
                                }
                                if (beats(card1, c)) {
                                    cd = selectCardsForDepth(re, time, type, false);
                                }
                            }
                        } else if (teammate) {
                            if (card.length > 2) {
                                cd = selectCardsForDepth(re, time, type, true);
                            } else if (players[nextIndex(time)].flags[type - 1]) {
                                byte[] lower = findRunCards(nextIndex(time), re[1], false);
                                if (lower == null || lower.length == 0) {
                                    cd = selectCardsForDepth(re, time, type, true);
                                }
                            } else if (beatsCard(card[0], findPairIndex(nextIndex(time), type), false)) {
                                cd = selectCardsForDepth(re, time, type, true);
                            }
                        }
                        if (cd == null || cd.length == 0) {
                            cd = selectCardsForDepth(re, time, type, false);
                        }
                    } else {
                        // Same choice without a run of this seat's own to start from.
                        if (!teammate && isTrumpCard(card1[0])) {
                            cd = selectCardsForDepth(re, time, type, false);
                        } else if (teammate) {
                            if (card.length > 2) {
                                cd = selectCardsForDepth(re, time, type, true);
                            } else if (players[nextIndex(time)].flags[type - 1]) {
                                byte[] lower = findRunCards(nextIndex(time), re[1], false);
                                if (lower == null || lower.length == 0) {
                                    cd = selectCardsForDepth(re, time, type, true);
                                }
                            } else if (beatsCard(card[0], findPairIndex(nextIndex(time), type), false)) {
                                cd = selectCardsForDepth(re, time, type, true);
                            }
                        }
                        if (cd == null || cd.length == 0) {
                            cd = selectCardsForDepth(re, time, type, false);
                        }
                    }
                } else {
                    if (type == 1) {
                        // Single kind 1 lead: hintCards gets true only with the partner ahead and
                        // cardStatus 0. Otherwise the next seat's slot 0 flag and the rank offsets
                        // of both played cards pick the approach.
                        if (cardStatus(card[0], time) == 0 && teammate) {
                            cd = hintCards(time, 1, 0, true);
                        } else if (players[nextIndex(time)].flags[0]) {
                            if (teammate) {
                                cd = hintCards(time, 1, 0, true);
                            } else {
                                cd = pickRowCards(time, true, 1, card1[0]);
                                if (cd == null || cd.length == 0) {
                                    cd = hintCards(time, 1, 0, false);
                                }
                            }
                        } else if ((card[0] - 1) % 13 != 8 && (card[0] - 1) % 13 != 11 && (card1[0] - 1) % 13 != 8
                                && (card1[0] - 1) % 13 != 11) {
                            // Reached only when neither played card sits at rank offset 8 or 11.
                            if (teammate) {
                                // With the partner ahead, findHighCard is tried only when
                                // trumpSuit is below 5 and the led card is at most 52, not at the
                                // level rank and below rank offset 12. For example, card 13 has
                                // offset 12 and goes to hintCards.
                                if (trumpSuit < 5 && card[0] < 53 && (card[0] - 1) % 13 + 1 != levels[turn % 2] && (card[0] - 1) % 13 < 12) {
                                    cd = findHighCard(time);
                                    if (cd == null || cd.length == 0) {
                                        cd = hintCards(time, 1, 0, false);
                                    }
                                } else {
                                    cd = hintCards(time, 1, 0, false);
                                }
                            } else {
                                // Opponent ahead: the high card stands unless beatsCard favours
                                // the second seat's card over it. In that case a next-seat
                                // scoreByType above 5 leads to pickRowCards, otherwise to
                                // hintCards.
                                cd = findHighCard(time);
                                if (cd != null && cd.length != 0) {
                                    if (beatsCard(card1[0], cd[0], true)) {
                                        if (scoreByType(type - 1, nextIndex(time)) > 5) {
                                            cd = pickRowCards(time, false, 1, card1[0]);
                                            if (cd == null || cd.length == 0) {
                                                cd = hintCards(time, 1, 0, false);
                                            }
                                        } else {
                                            cd = hintCards(time, 1, 0, false);
                                        }
                                    }
                                } else {
                                    cd = hintCards(time, 1, 0, false);
                                }
                            }
                        } else {
                            // One of the two played cards is at rank offset 8 or 11: pickRowCards
                            // aims at the next seat's findTrumpCard.
                            cd = pickRowCards(time, true, 1, findTrumpCard(nextIndex(time)));
                            if (cd == null || cd.length == 0) {
                                cd = hintCards(time, 1, 0, false);
                            }
                        }
                    } else {
                        // Here partnerTop only records whether isTrumpCard holds for the second
                        // seat's first card.
                        boolean partnerTop = isTrumpCard(card1[0]);
                        if (players[time].flags[type - 1]) {
                            // Own flag set and the second seat on isTrumpCard: the next seat's
                            // flag or its scoreByType above 5 decides whether pickRowCards is
                            // asked with false or true.
                            if (partnerTop) {
                                if (players[nextIndex(time)].flags[type - 1]) {
                                    cd = pickRowCards(time, false, 1, card1[0]);
                                } else if (scoreByType(type - 1, nextIndex(time)) > 5) {
                                    cd = pickRowCards(time, true, 1, card1[0]);
                                } else {
                                    cd = hintCards(time, 1, type - 1, false);
                                }
                                if (cd == null || cd.length == 0) {
                                    cd = hintCards(time, 1, type - 1, false);
                                }
                            } else if (players[nextIndex(time)].flags[type - 1]) {
                                // If the next seat has both the led-kind and slot 0 flags set, the
                                // slot passed to hintCards depends on teammate and this seat's own
                                // slot 0 flag.
                                if (players[nextIndex(time)].flags[0]) {
                                    if (teammate) {
                                        cd = hintCards(time, 1, type - 1, true);
                                    } else if (players[time].flags[0]) {
                                        cd = hintCards(time, 1, type - 1, false);
                                    } else {
                                        cd = hintCards(time, 1, 0, true);
                                    }
                                } else {
                                    cd = pickRowCards(time, true, 1, findTrumpCard(nextIndex(time)));
                                    if (cd == null || cd.length == 0) {
                                        cd = findHighCard(time);
                                        if (cd == null || cd.length == 0) {
                                            cd = hintCards(time, 1, type - 1, false);
                                        }
                                    }
                                }
                            } else if (pickCard(bankerIdx, 2) == bankerIdx && beatsCard(card[0], collectByKind(nextIndex(time), type)[0], false)) {
                                // Repeats the teammate test inline, with beatsCard favouring the
                                // led card over the next seat's first collectByKind card.
                                cd = hintCards(time, 1, type - 1, true);
                            } else if (players[time].flags[0]) {
                                cd = hintCards(time, 1, type - 1, false);
                            } else {
                                cd = hintCards(time, 1, 0, true);
                            }
                        } else if (partnerTop) {
                            cd = hintCards(time, 1, type - 1, false);
                        } else if (pickCard(bankerIdx, 2) == bankerIdx) {
                            if (players[nextIndex(time)].flags[type - 1]) {
                                if (players[nextIndex(time)].flags[0]) {
                                    cd = hintCards(time, 1, type - 1, true);
                                } else {
                                    cd = hintCards(time, 1, type - 1, false);
                                }
                            } else if (beatsCard(card[0], collectByKind(nextIndex(time), type)[0], false)) {
                                cd = hintCards(time, 1, type - 1, true);
                            } else if (!beatsCard(card1[0], collectByKind(time, type)[0], false)
                                    && beatsCard(collectByKind(time, type)[0], collectByKind(nextIndex(time), type)[0], false)) {
                                // Own first collectByKind card is played when the second seat's
                                // card does not beat it and it beats the next seat's first card.
                                cd = collectByKind(time, type);
                            } else {
                                cd = hintCards(time, 1, type - 1, false);
                            }
                        } else if (players[nextIndex(time)].flags[type - 1]) {
                            if (players[nextIndex(time)].flags[0]) {
                                if (!beatsCard(card1[0], collectByKind(time, type)[0], false)) {
                                    cd = collectByKind(time, type);
                                } else {
                                    cd = hintCards(time, 1, type - 1, false);
                                }
                            } else {
                                cd = hintCards(time, 1, type - 1, false);
                            }
                        } else if (!beatsCard(card1[0], collectByKind(time, type)[0], false)
                                && beatsCard(collectByKind(time, type)[0], collectByKind(nextIndex(time), type)[0], false)) {
                            cd = collectByKind(time, type);
                        } else {
                            cd = hintCards(time, 1, type - 1, false);
                        }
                    }
                    // Catches any branch above that left cd null or empty.
                    if (cd == null || cd.length == 0) {
                        cd = hintCards(time, 1, type - 1, false);
                    }
                }
                addCardsToPile(cd, time);
                return;
            }
            // 首家的上家
            int[] card1 = new int[card.length];
            // card1 holds the third seat's play, the seat just before this one.
            for (int i = 0; i < card1.length; i++) {
                card1[i] = players[nextIndex(bankerIdx + 1)].playedCards[cardIdx[trickIdx - 1] + i];
            }
            // pickCard over all three plays. This seat's partner is the second seat, so partnerTop
            // means the partner is ahead.
            int pTime = pickCard(bankerIdx, 3);
            boolean partnerTop = pTime == nextIndex(bankerIdx);
            // 当前最大的不是队友时，改记当前最大的那张牌
            if (!partnerTop) {
                // After this pTime holds a seat index when the partner is ahead and a card value
                // otherwise; every later card use of pTime sits on a path where partnerTop is
                // false. For example, if the leader is ahead with card 40, pTime becomes 40.
                if (pTime == bankerIdx) {
                    pTime = card[0];
                } else {
                    pTime = card1[0];
                }
            }
            if (re.length != 1 && (re[1] != 0 || re[0] != 1)) {
                if (re.length != 2 && re[2] != 0 || re[0] != 0) {
                    if (type == 1) {
                        cd = selectCards(re, time, false);
                    } else if (players[time].flags[type - 1]) {
                        // An opponent is ahead and countTrickPoints(3) is above 5: try to follow,
                        // but drop the follow when the winning opponent's first card passes
                        // isTrumpCard and beats ranks its cards over it.
                        if (!partnerTop && countTrickPoints(3) > 5) {
                            cd = buildSortedBytes(time, card);
                            if (cd != null && cd.length > 0) {
                                int c[] = new int[cd.length];
                                for (int i = 0; i < c.length; i++) {
                                    c[i] = cd[i];
                                }
                                if (pickCard(bankerIdx, 3) == bankerIdx) {
                                    if (isTrumpCard(card[0]) && beats(card, c)) {
                                        cd = null;
                                    }
                                } else if (isTrumpCard(card1[0]) && beats(card1, c)) {
                                    cd = null;
                                }
                            }
                            if (cd == null || cd.length == 0) {
                                cd = selectCardsForDepth(re, time, type, false);
                            }
                        } else {
                            cd = selectCardsForDepth(re, time, type, partnerTop);
                        }
                    } else {
                        cd = selectCardsForDepth(re, time, type, partnerTop);
                    }
                } else if (type == 1) {
                    // Kind 1 leads longer than two cards go to selectCards. Shorter ones may be
                    // answered with a pair when points are at stake and pTime does not beat the
                    // pair.
                    if (card.length > 2) {
                        cd = selectCards(re, time, partnerTop);
                    } else if (!partnerTop && countTrickPoints(3) > 5) {
                        // Only a positive p is used, repeated to make the two-card play.
                        byte p = (byte) findPairCard(time);
                        if (p > 0 && !beatsCard(pTime, p, true)) {
                            cd = new byte[]{p, p};
                        } else {
                            cd = findSuitRunCards(time, type, re[1], partnerTop);
                        }
                    } else {
                        cd = findSuitRunCards(time, type, re[1], partnerTop);
                    }
                } else if (card.length <= 2 && !partnerTop && countTrickPoints(3) > 5) {
                    if (players[time].flags[type - 1]) {
                        if (isTrumpCard(pTime)) {
                            byte p = (byte) findPairCard(time);
                            if (p > 0 && !beatsCard(pTime, p, true)) {
                                cd = new byte[]{p, p};
                            } else {
                                cd = selectCardsAlt(time, type, re[1], partnerTop);
                            }
                        } else {
                            // If the winning card is not on isTrumpCard, this seat tries a
                            // one-group run before selectCardsAlt.
                            cd = findRunCards(time, 1, true);
                            if (cd == null || cd.length == 0) {
                                cd = selectCardsAlt(time, type, re[1], partnerTop);
                            }
                        }
                    } else if (isTrumpCard(pTime)) {
                        cd = selectCardsAlt(time, type, re[1], partnerTop);
                    } else {
                        byte p = (byte) findPairIndex(time, type);
                        if (p > 0 && !beatsCard(pTime, p, false)) {
                            cd = new byte[]{p, p};
                        } else {
                            cd = selectCardsAlt(time, type, re[1], partnerTop);
                        }
                    }
                } else {
                    cd = selectCardsAlt(time, type, re[1], partnerTop);
                }
            } else if (type == 1) {
                // Single kind 1 lead: with the partner ahead, hintCards gets true; otherwise
                // pickRowCards aims at the winning card.
                if (partnerTop) {
                    cd = hintCards(time, 1, 0, partnerTop);
                } else if (countTrickPoints(3) <= 5) {
                    cd = pickRowCards(time, true, 1, pTime);
                    if (cd == null || cd.length == 0 || cd[0] > 52) {
                        cd = hintCards(time, 1, 0, false);
                    }
                } else {
                    cd = pickRowCards(time, true, 1, pTime);
                    if (cd == null || cd.length == 0) {
                        cd = hintCards(time, 1, 0, false);
                    }
                }
            } else if (players[time].flags[type - 1]) {
                // Own flag set and more than 5 points with an opponent ahead: pickRowCards aims at
                // pTime if it passes isTrumpCard, otherwise at 0.
                if (!partnerTop && countTrickPoints(3) > 5) {
                    if (isTrumpCard(pTime)) {
                        cd = pickRowCards(time, true, 1, pTime);
                        if (cd == null || cd.length == 0) {
                            cd = hintCards(time, 1, type - 1, false);
                        }
                    } else {
                        cd = pickRowCards(time, true, 1, 0);
                        if (cd == null || cd.length == 0) {
                            cd = hintCards(time, 1, type - 1, false);
                        }
                    }
                } else {
                    cd = hintCards(time, 1, type - 1, partnerTop);
                }
            } else if (partnerTop) {
                cd = hintCards(time, 1, type - 1, partnerTop);
            } else if (countTrickPoints(3) == 0) {
                if (isTrumpCard(pTime)) {
                    cd = hintCards(time, 1, type - 1, false);
                } else {
                    cd = pickSuitCards(time, true, 1, type - 1, pTime);
                    if (cd == null || cd.length == 0
                            || (cd[0] - 1) % 13 != 11 && (cd[0] - 1) % 13 != 8 && (cd[0] - 1) % 13 != 3) {
                        cd = hintCards(time, 1, type - 1, false);
                    }
                }
            } else if (isTrumpCard(pTime)) {
                cd = hintCards(time, 1, type - 1, false);
            } else {
                cd = pickSuitCards(time, true, 1, type - 1, pTime);
                if (cd == null || cd.length == 0) {
                    cd = hintCards(time, 1, type - 1, false);
                }
            }
            addCardsToPile(cd, time);
            return;
        }
        // 本轮首家出牌
        byte[] b = findLeadCards(time);
        // A single card, or two unequal cards while trumpSuit is below 5, is dropped when either
        // neighbour, (time + 1) % 4 or (time + 3) % 4, has the flag for b[0]'s suit set. A lead
        // that starts with two equal cards always survives. For b = {20}, the suit is 19 / 13 + 1
        // = 2, so flags[2] of both neighbours is read.
        if (b != null && (b.length == 1 || trumpSuit < 5 && b.length > 1 && b[0] != b[1])
                && (players[(time + 1) % 4].flags[(b[0] - 1) / 13 + 1] || players[(time + 3) % 4].flags[(b[0] - 1) / 13 + 1])) {
            b = null;
        }
        if (b == null || b.length == 0) {
            b = findGapCards(time);
            // A gap lead whose first card is above 52 is refused.
            if (b != null && b.length > 0 && b[0] > 52) {
                b = null;
            }
            if (b == null || b.length == 0) {
                b = findOppositeCards(time);
                if (b == null || b.length == 0) {
                    b = findLoneCard(time);
                    if (b == null || b.length == 0) {
                        // getMovableRun is the last resort, and its length is read at once, so it
                        // must not return null here.
                        b = getMovableRun(time);
                        // Two cards at rank offset 8 or 11 that fail isTrumpCard are replaced by a
                        // one-group findRunCards lead when a neighbour's flag for that suit is set
                        // and the seat checked with findRunCards also holds a run.
                        if (b.length == 2 && ((b[0] - 1) % 13 == 8 || (b[0] - 1) % 13 == 11) && !isTrumpCard(b[0])) {
                            if (players[(time + 1) % 4].flags[(b[0] - 1) / 13 + 1]) {
                                byte[] A = findRunCards(nextIndex(time), 1, false);
                                if (A != null && A.length > 0) {
                                    b = findRunCards(time, 1, false);
                                }
                            }
                            if (players[(time + 3) % 4].flags[(b[0] - 1) / 13 + 1]) {
                                byte[] A = findRunCards(nextIndex(time + 2), 1, false);
                                if (A != null && A.length > 0) {
                                    b = findRunCards(time, 1, false);
                                }
                            }
                        }
                        // If that replacement produced nothing, getMovableRun supplies the lead
                        // again.
                        if (b == null || b.length == 0) {
                            b = getMovableRun(time);
                        }
                    }
                }
            }
        }
        addCardsToPile(b, time);
    }
}
