/*
 * Handles one player's key presses for a multi-phase trick card game and lets computer seats pick
 * cards from grouped hand data. onKey branches on the static phase and roundStep fields: it moves
 * a cursor, marks cards in the chosen array, and then confirms a bury, a play or a trump choice.
 * The find* and collectByKind helpers read a seat's forPairs group boundaries, outputBuffer cards
 * and per-suit count tables, then return card bytes. Cards 1 to 52 decode as suit (c-1)/13+1 and
 * rank (c-1)%13+1, and values above 52 are treated apart.
 */
import java.util.Random;

/**
 * 主游戏类 - 卡牌规则、出牌选择等。
 */
public final class CardGame {

    // ===== 常量 =====
    public static final short KEY = (short) 187;

    public static final byte handSize = (byte) 8;

    static byte phase;
    static byte level;
    static byte progress;
    static byte groupIndex;
    /**
     * Suit number chosen as trump; 0 means none chosen yet. The phase 1/2 handler sets it to
     * cursor+1, and a 5 can become 6.
     */
    static byte trumpSuit;
    /**
     * Indexed by turn % 2; the byte there is compared with a card's rank to leave out, or to
     * single out, cards of that rank.
     */
    static byte[] jokerTiles;
    static byte turn;
    static boolean isLeading;
    static byte currentSeat2;
    /**
     * Sub-step of the round; onKey moves it from 5 to 6 or 7, and from 6 to 7, and the play
     * handlers add one to it.
     */
    static byte roundStep;
    static byte controlSeat;
    static boolean flagged;
    static byte[] scratch;
    static byte[] bonus;
    static byte[] bidCards;
    /**
     * Indexed by groupIndex and compared with a threshold of 25 at level 2, otherwise 12.
     */
    static byte[] offsets;

    static byte currentSeat;
    public static boolean enabled;

    static Random random;

    /**
     * Four seats indexed 0 to 3; seat 0 is the one driven by onKey, and seat (p+2)%4 is read as
     * the seat opposite p.
     */
    CipherState[] players = new CipherState[4];
    int animFrame = 0;
    static int delayTicks;
    byte mode = 0;

    // 出牌选择状态
    int cursor = 0;
    int cardCursor = 0;
    int hoverIndex = 0;
    /**
     * One flag per slot of the 33-entry arrays that encodeHand fills; hoverIndex or cardCursor
     * picks the slot, and every flag is reset after a successful confirm.
     */
    boolean[] chosen = {false, false, false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false, false, false};

    int cursor2 = 0;

    public static int animTimer;
    boolean animating = false;

    public static int KEY_0 = 64062;
    public static int KEY_2 = 17962;
    public static int KEY_3 = 44039;
    public static int KEY_4 = 37970;
    public static int KEY_5 = 974;
    public static int KEY_7 = 9554;

    /** 处理按键 */
    public void onKey(int keyCode) {
        // Every public method starts by comparing one KEY_ field with the matching
        // SplashCanvas.keys entry, and does nothing or returns a fallback when they differ.
        if (KEY_5 != SplashCanvas.keys[5]) return;
        // Checked before the roundStep 5 block below, so a step set to 6 there is not moved to 7
        // by the same key press.
        if (roundStep == 6 && !animating && (animFrame >= 20 || animFrame == 0)) {
            roundStep = (byte) 7;
        }
        if (roundStep == 5) {
            // Example: at level 2 offsets[groupIndex] must reach 25 to end the turn and go to step
            // 6; at any other level 12 is enough, else step 7 is used.
            int required = level == 2 ? 25 : 12;
            if (offsets[groupIndex] >= required) {
                endTurn();
                MainCanvas.needsRedraw = true;
                roundStep = (byte) 6;
            } else {
                roundStep = (byte) 7;
            }
        }

        // The phase selects the screen: 3 buries cards, 6 plays cards, 8 is a yes/no choice, and 1
        // or 2 picks trump.
        switch (phase) {
            case 3:
                // Number of cards in seat 0's hand, used as the wrap bound so left from slot 0
                // jumps to the last card and right from the last card jumps to 0.
                int stage3 = sumHand(0);

                switch (keyCode) {
                    case -3:
                    case 52: // '4'
                        hoverIndex--;
                        if (hoverIndex < 0) hoverIndex = stage3 - 1;
                        break;
                    case -4:
                    case 54: // '6'
                        hoverIndex++;
                        if (hoverIndex >= stage3) hoverIndex = 0;
                        break;
                    case -1:
                    case 50: // '2'
                        // Up marks the hovered slot and down unmarks it; marks are only read when
                        // confirm is pressed.
                        chosen[hoverIndex] = true;
                        break;
                    case -2:
                    case 56: // '8'
                        chosen[hoverIndex] = false;
                        break;
                    case -5:
                    case 53: // '5'
                        // encodeHand writes seat 0's cards into 33 slots; only slots with a
                        // positive card that are also marked in chosen are collected, in slot
                        // order.
                        byte[] handCards13 = new byte[33];
                        encodeHand(handCards13, 0);

                        byte[] selectedCards = new byte[0];
                        for (int i = 0; i < 33; i++) {
                            if (handCards13[i] > 0 && chosen[i]) {
                                selectedCards = appendByte(selectedCards, handCards13[i]);
                            }
                        }

                        // The bury needs exactly 8 cards at level 2 and 6 otherwise; any other
                        // count shows a toast and leaves the marks in place so the player can
                        // adjust.
                        int needBottomCount = (level == 2) ? 8 : 6;
                        if (selectedCards.length == needBottomCount) {
                            for (int i = 0; i < needBottomCount; i++) {
                                // Each buried card is copied into bidCards in selection order and
                                // removed from seat 0's hand before the move to phase 8.
                                bidCards[i] = selectedCards[i];
                                removeCardCount(selectedCards[i], 0);
                            }
                            setState(8, 0);
                            for (int i = 0; i < chosen.length; i++) {
                                chosen[i] = false;
                            }
                        } else {
                            MainCanvas.showToast("请压" + needBottomCount + "张底");
                        }
                        break;
                }
                break;

            case 6:
                int handCount6 = sumHand(0);

                switch (keyCode) {
                    case -3:
                    case 52: // '4'
                        cardCursor--;
                        if (cardCursor < 0) cardCursor = handCount6 - 1;
                        break;
                    case -4:
                    case 54: // '6'
                        cardCursor++;
                        if (cardCursor >= handCount6) cardCursor = 0;
                        break;
                    case -1:
                    case 50: // '2'
                        chosen[cardCursor] = true;
                        break;
                    case -2:
                    case 56: // '8'
                        chosen[cardCursor] = false;
                        break;
                    case -5:
                    case 53: // '5'
                        byte[] handCards13_6 = new byte[33];
                        byte[] selectedCards6 = new byte[0];
                        encodeHand(handCards13_6, 0);
                        // Only slots 0 to 24 are scanned here, unlike the 33 slots scanned in
                        // phase 3.
                        for (int i = 0; i < 25; i++) {
                            if (handCards13_6[i] > 0 && chosen[i]) {
                                selectedCards6 = appendByte(selectedCards6, handCards13_6[i]);
                            }
                        }
                        // The collected cards go through isValidPlay against the full encoded
                        // hand; when it passes they go on the pile for seat 0, the round step and
                        // the current seat advance, and the game moves to phase 7.
                        if (isValidPlay(handCards13_6, selectedCards6)) {
                            addCardsToPile(selectedCards6, 0);
                            roundStep++;
                            currentSeat2 = nextIndex(currentSeat2);
                            setState(7, 0);
                            for (int i = 0; i < chosen.length; i++) {
                                chosen[i] = false;
                            }
                        } else {
                            MainCanvas.showToast("牌型不对");
                        }
                        break;
                    case 57: // '9'
                        // Key 9 lets choosePlay pick the cards for the current seat, but only when
                        // MainCanvas.saveBytes[level] is at least 6; the step and seat then
                        // advance as for a manual play.
                        if (MainCanvas.saveBytes[level] >= 6) {
                            choosePlay(currentSeat2);
                            roundStep++;
                            currentSeat2 = nextIndex(currentSeat2);
                            if (offsets[groupIndex] >= (level == 2 ? 25 : 12) && roundStep == 4) {
                                setState(7, 0);
                            } else {
                                setState(7, 0);
                            }
                        }
                        break;
                    case 49: // '1'
                        // Key 1 toggles enabled only when groupIndex is above 1, or when it equals
                        // 1 and currentSeat is 0.
                        if (groupIndex > 1 || (currentSeat == 0 && groupIndex == 1)) {
                            enabled = !enabled;
                        }
                        break;
                }
                break;

            case 8:
                switch (keyCode) {
                    case -3:
                    case -4:
                    case 52: // '4'
                    case 54: // '6'
                        // Flips cursor2 between two options: 0 gives ~0 = -1, and -1 & 1 = 1; 1
                        // gives ~1, whose low bit is 0, so the result is 0.
                        cursor2 = 1 & ~cursor2;
                        break;
                    case -5:
                    case 53: // '5'
                        if (cursor2 == 0) {
                            // The effect depends on seat 2's seed, and seeds other than 5, 3 and 0
                            // do nothing. Choosing option 1 skips the effect, and setState(7, 0)
                            // runs in every case.
                            switch (players[2].seed) {
                                case 5:
                                {
                                    // Seed 5 picks a random trump of 1 + randomInt(5), but only
                                    // when the jokerTiles entry for this turn is non-zero.
                                    byte rd = jokerTiles[turn % 2];
                                    if (rd != 0) {
                                        int fd = 5;
                                        trumpSuit = (byte) (1 + randomInt(fd));
                                    }
                                    break;
                                }
                                case 3:
                                {
                                    // Seed 3 swaps seat 0's and seat 2's four 13-entry count
                                    // tables slot by slot; only the first two charTable entries
                                    // are swapped.
                                    for (int k = 0; k < 13; k++) {
                                        byte temp;
                                        temp = players[0].intTable[k];
                                        players[0].intTable[k] = players[2].intTable[k];
                                        players[2].intTable[k] = temp;
                                        temp = players[0].newTable[k];
                                        players[0].newTable[k] = players[2].newTable[k];
                                        players[2].newTable[k] = temp;
                                        temp = players[0].hashTable[k];
                                        players[0].hashTable[k] = players[2].hashTable[k];
                                        players[2].hashTable[k] = temp;
                                        temp = players[0].byteTable[k];
                                        players[0].byteTable[k] = players[2].byteTable[k];
                                        players[2].byteTable[k] = temp;
                                        if (k < 2) {
                                            temp = players[0].charTable[k];
                                            players[0].charTable[k] = players[2].charTable[k];
                                            players[2].charTable[k] = temp;
                                        }
                                    }
                                    break;
                                }
                                case 0:
                                {
                                    // ex is how far level is above seat 0's charTable[1]; that
                                    // field is then set to level, and ex cards are moved out of
                                    // seat 0's tables.
                                    int ex = level - players[0].charTable[1];
                                    players[0].charTable[1] = level;
                                    // Each pass picks a random table and slot; a pass only counts
                                    // when seat 0 has a card there. The card goes to the first of
                                    // seats 1, 2 and 3 whose charTable[1] is still positive, using
                                    // up one of that seat's charTable[1]. If none is positive, the
                                    // card is only removed. Example: ex = 2 with seat 1 at 1 and
                                    // seat 2 at 3 sends one card to seat 1 and one to seat 2.
                                    while (ex > 0) {
                                        int rand = randomInt(3);
                                        int slot = randomInt(12);
                                        switch (rand) {
                                            case 0:
                                                if (players[0].intTable[slot] > 0) {
                                                    players[0].intTable[slot]--;
                                                    ex--;
                                                    if (players[1].charTable[1] > 0) {
                                                        players[1].charTable[1]--;
                                                        players[1].intTable[slot]++;
                                                    } else if (players[2].charTable[1] > 0) {
                                                        players[2].charTable[1]--;
                                                        players[2].intTable[slot]++;
                                                    } else if (players[3].charTable[1] > 0) {
                                                        players[3].charTable[1]--;
                                                        players[3].intTable[slot]++;
                                                    }
                                                }
                                                break;
                                            case 1:
                                                if (players[0].byteTable[slot] > 0) {
                                                    players[0].byteTable[slot]--;
                                                    ex--;
                                                    if (players[1].charTable[1] > 0) {
                                                        players[1].charTable[1]--;
                                                        players[1].byteTable[slot]++;
                                                    } else if (players[2].charTable[1] > 0) {
                                                        players[2].charTable[1]--;
                                                        players[2].byteTable[slot]++;
                                                    } else if (players[3].charTable[1] > 0) {
                                                        players[3].charTable[1]--;
                                                        players[3].byteTable[slot]++;
                                                    }
                                                }
                                                break;
                                            case 2:
                                                if (players[0].newTable[slot] > 0) {
                                                    players[0].newTable[slot]--;
                                                    ex--;
                                                    if (players[1].charTable[1] > 0) {
                                                        players[1].charTable[1]--;
                                                        players[1].newTable[slot]++;
                                                    } else if (players[2].charTable[1] > 0) {
                                                        players[2].charTable[1]--;
                                                        players[2].newTable[slot]++;
                                                    } else if (players[3].charTable[1] > 0) {
                                                        players[3].charTable[1]--;
                                                        players[3].newTable[slot]++;
                                                    }
                                                }
                                                break;
                                            case 3:
                                                if (players[0].hashTable[slot] > 0) {
                                                    players[0].hashTable[slot]--;
                                                    ex--;
                                                    if (players[1].charTable[1] > 0) {
                                                        players[1].charTable[1]--;
                                                        players[1].hashTable[slot]++;
                                                    } else if (players[2].charTable[1] > 0) {
                                                        players[2].charTable[1]--;
                                                        players[2].hashTable[slot]++;
                                                    } else if (players[3].charTable[1] > 0) {
                                                        players[3].charTable[1]--;
                                                        players[3].hashTable[slot]++;
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        setState(7, 0);
                        break;
                }
                break;

            case 1:
            case 2:
                switch (keyCode) {
                    case -4:
                    case 54: // '6'
                        // The trump cursor is clamped to 0..4 without wrapping, giving trump
                        // values 1 to 5 on confirm.
                        cursor++;
                        if (cursor > 4) cursor = 4;
                        break;
                    case -3:
                    case 52: // '4'
                        cursor--;
                        if (cursor < 0) cursor = 0;
                        break;
                    case -5:
                    case 53: // '5'
                        // A trump claim is only taken while animTimer is 0 and progress is under
                        // 48 at level 1, or under 100 at any other level.
                        if (animTimer == 0) {
                            boolean can = false;
                            if (level == 1 && progress < 48) can = true;
                            else if (level != 1 && progress < 100) can = true;
                            if (can) {
                                if (tryPlayFromSuit(cursor, false)) {
                                    // flagged records that a trump was already set before this
                                    // claim replaced it.
                                    if (trumpSuit != 0) flagged = true;
                                    trumpSuit = (byte) (cursor + 1);
                                    // Choice 5 becomes trump 6 when seat 0's charTable[1] equals
                                    // 2; controlSeat then passes to seat 0, and turn is reset to 0
                                    // while isLeading is set.
                                    if (trumpSuit == 5 && players[0].charTable[1] == 2) {
                                        trumpSuit = (byte) 6;
                                    }
                                    controlSeat = 0;
                                    if (isLeading) turn = 0;
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }

    /** 清除隐藏 */
    public void clearHidden() {
        if (KEY_2 != SplashCanvas.keys[2]) {
            return;
        }
        enabled = false;
    }

    /** 获取下一个座位 */
    public byte nextIndex(int currentIndex) {
        // Returns seat 0 when the guard fails, and otherwise the next seat clockwise.
        if (KEY_2 != SplashCanvas.keys[2]) return (byte) 0;
        currentIndex++;
        // Example with four seats: index 3 becomes 4, which is at least players.length, so 4 % 4 =
        // 0; any lower index just goes up by one.
        return (byte) (currentIndex >= players.length ? (currentIndex % players.length) : currentIndex);
    }

    /** 按花色查找标记为 100 的组（非主花色、非级牌） */
    public byte[] findRunCards(int player) {
        if (KEY_4 != SplashCanvas.keys[4]) return null;
        byte[] result = new byte[0];
        // Suits are tried from 1 to 4, skipping trump, and the scan stops at the first suit that
        // yields any group, so cards from different suits are never mixed.
        for (int suit = 1; suit < 5; suit++) {
            if (suit == trumpSuit) continue;
            // A group ends at forPairs[gi][0] and starts at forPairs[gi-1][0] in outputBuffer; a
            // 100 in forPairs[gi][1] marks the group wanted here.
            for (int gi = 1; gi < players[player].forPairs.length; gi++) {
                int c0 = players[player].forPairs[gi][1];
                if (c0 == 100) {
                    int startIdx = players[player].forPairs[gi - 1][0];
                    byte startCard = players[player].outputBuffer[startIdx];
                    // Suit and rank come from the group's first card, so only the first card of a
                    // group decides whether the whole group is taken. Example: card 27 gives suit
                    // 3 and rank 1.
                    int sCardSuit = (startCard - 1) / 13 + 1;
                    int sRank = (startCard - 1) % 13 + 1;
                    if ((sCardSuit == suit) && (sRank != jokerTiles[turn % 2])) {
                        for (int i = players[player].forPairs[gi - 1][0]; i < players[player].forPairs[gi][0]; i++) {
                            result = appendByte(result, players[player].outputBuffer[i]);
                        }
                    }
                }
            }
            if (result.length > 0) break;
        }
        // Returns null, not an empty array, when no suit produced a group.
        return result.length > 0 ? result : null;
    }

    /** 查找张数大于 2 的组 */
    public byte[] findGapCards(int player) {
        // Returns the cards of the first group in outputBuffer holding more than two cards, with
        // no regard to suit or trump, or null if there is none.
        if (KEY_7 != SplashCanvas.keys[7]) {
            return null;
        }
        byte[] result = new byte[0];
        for (int st = 1; st < 5; st++) {
            for (int gi = 1; gi < players[player].forPairs.length; gi++) {
                // Group size is the difference of two neighbouring boundaries; boundaries 0 and 3
                // give 3, which qualifies.
                int gap = players[player].forPairs[gi][0] - players[player].forPairs[gi - 1][0];
                if (gap > 2) {
                    for (int i = players[player].forPairs[gi - 1][0]; i < players[player].forPairs[gi][0]; i++) {
                        result = appendByte(result, players[player].outputBuffer[i]);
                    }
                    return result;
                }
            }
        }
        return null;
    }

    /** 查找对家有标记的非主花色的牌 */
    public byte[] findOppositeCards(int player) {
        if (KEY_4 != SplashCanvas.keys[4]) return null;
        byte[] result = new byte[0];
        for (int st = 1; st < 5; st++) {
            // Picks the first non-trump suit marked in the opposite seat's flags, e.g. seat 3 for
            // player 1, where pickSuitCards returns cards for this player.
            if (st != trumpSuit && players[(player + 2) % 4].flags[st]) {
                result = pickSuitCards(player, true, 1, st, 0);
                if (result.length > 0) {
                    break;
                }
            }
        }
        // When no suit qualifies, the empty array made above is returned instead of null.
        return result;
    }

    /** 查找主花色的单张（非级牌） */
    public byte[] findLoneCard(int player) {
        // Returns the first one-card group that holds a trump-suit card numbered 52 or below whose
        // rank differs from the jokerTiles rank for this turn.
        if (KEY_0 != SplashCanvas.keys[0]) return null;
        byte[] result = new byte[0];
        for (int gi = 1; gi < players[player].forPairs.length; gi++) {
            int size = players[player].forPairs[gi][0] - players[player].forPairs[gi - 1][0];
            if (size == 1) {
                int idx = players[player].forPairs[gi - 1][0];
                byte rc = players[player].outputBuffer[idx];
                // Example: card 15 decodes to suit (14/13)+1 = 2 and rank 14%13+1 = 2, so it
                // qualifies only when trump is 2 and the jokerTiles rank is not 2.
                if (rc < 53) {
                    int s = (rc - 1) / 13 + 1;
                    int r = (rc - 1) % 13 + 1;
                    if ((s == trumpSuit) && (r != jokerTiles[turn % 2])) {
                        return appendByte(result, players[player].outputBuffer[players[player].forPairs[gi - 1][0]]);
                    }
                }
            }
        }
        // If nothing matches, the result is an empty array and not null, unlike findHighCard.
        return result;
    }

    /** 查找单张的大于 52 的牌或级牌 */
    public byte[] findHighCard(int player) {
        if (KEY_2 != SplashCanvas.keys[2]) {
            return null;
        }
        byte[] result = new byte[0];
        for (int gi = 1; gi < players[player].forPairs.length; gi++) {
            int size = players[player].forPairs[gi][0] - players[player].forPairs[gi - 1][0];
            if (size == 1) {
                byte rc = players[player].outputBuffer[players[player].forPairs[gi - 1][0]];
                // A one-card group qualifies if its card is above 52, or if its rank equals the
                // jokerTiles rank for this turn whatever the suit.
                if (rc > 52 || (rc - 1) % 13 + 1 == jokerTiles[turn % 2]) {
                    return appendByte(result, rc);
                }
            }
        }
        // Returns null when no single card qualifies.
        return null;
    }

    /** 按花色取点数最大的一张非级牌 */
    public byte[] collectByKind(int player, int kind) {
        // Kinds 2 to 5 select intTable, newTable, hashTable or byteTable; any other kind returns
        // an empty array.
        if (KEY_3 != SplashCanvas.keys[3]) return null;
        byte[] res = new byte[0];
        switch (kind) {
            case 2:
                // Each table is scanned from the highest index down, so the first slot with a
                // count and a rank that differs from the jokerTiles rank is the highest card that
                // qualifies, and at most one card is returned.
                for (int ci = players[player].intTable.length - 1; ci >= 0; ci--) {
                    if (players[player].intTable[ci] > 0 && ci + 1 != jokerTiles[turn % 2]) {
                        res = appendByte(res, (byte) (ci + 1));
                        break;
                    }
                }
                break;
            case 3:
                for (int ci = players[player].newTable.length - 1; ci >= 0; ci--) {
                    if (players[player].newTable[ci] > 0 && ci + 1 != jokerTiles[turn % 2]) {
                        // Each table adds its own offset to the index to rebuild the card value;
                        // for example newTable index 12 gives 26, which decodes to suit 2, rank
                        // 13.
                        res = appendByte(res, (byte) (ci + 14));
                        break;
                    }
                }
                break;
            case 4:
                for (int ci = players[player].hashTable.length - 1; ci >= 0; ci--) {
                    if (players[player].hashTable[ci] > 0 && ci + 1 != jokerTiles[turn % 2]) {
                        res = appendByte(res, (byte) (ci + 27));
                        break;
                    }
                }
                break;
            case 5:
                for (int ci = players[player].byteTable.length - 1; ci >= 0; ci--) {
                    if (players[player].byteTable[ci] > 0 && ci + 1 != jokerTiles[turn % 2]) {
                        res = appendByte(res, (byte) (ci + 40));
                        break;
                    }
                }
                break;
        }
        return res;
    }

}
