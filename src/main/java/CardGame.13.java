/**
 * Holds the rules checks and table drawing for a four-seat trick card game in which seat 0 is the
 * local player. Cards are coded 1 to 52 as suit * 13 + rank, with rank 1 to 13, and 53 and 54 are
 * the two jokers. Each seat's holdings are counted per rank in four 13-entry suit tables plus a
 * two-entry joker table. Static state ties the methods together: the level rank per side in
 * jokerTiles, trumpSuit, turn, currentSeat, and offsets into each seat's played buffer. drawBoard
 * builds the HUD each frame and, in phases 1 and 2, asks tryPlayFromSuit which declarations seat 0
 * may make; isValidPlay judges a selected play against the lead or against the opponents'
 * holdings.
 */
public final class CardGame {

    public static final short KEY = 187;

    public static final byte EMPTY_CARD = 0;
    /**
     * A trumpSuit equal to this makes tryPlayFromSuit refuse every declaration.
     */
    public static final byte STATE_END = 6;
    static byte phase;
    static byte level;
    static byte progress;
    static byte groupIndex;
    /**
     * 1 to 4 name a suit (suit table index + 1); 5 has its own branch in tryPlayFromSuit and its
     * own HUD icon; 0 means nothing declared yet.
     */
    static byte trumpSuit;
    /**
     * Level rank per side, indexed by turn % 2. A card of this rank counts as trump and is skipped
     * by suit scans, and a value of 0 blocks declaring.
     */
    static byte jokerTiles[];
    /**
     * Its parity picks the jokerTiles entry and mirrors the HUD layout; drawBoard draws the turn
     * indicator and opponent card count only while it is below 4.
     */
    static byte turn;
    static byte controlSeat;
    /**
     * Once set, with a suit already declared, tryPlayFromSuit allows only joker declarations.
     */
    static boolean flagged;
    static byte scratch[];
    static byte countsFour[];
    /**
     * isValidPlay sums entries from index 1 upward; index 0 is never read here.
     */
    static int counts[];
    /**
     * Play boundaries inside a seat's buffer: play n spans indexes offsets[n-1] up to offsets[n],
     * so n must be at least 1.
     */
    static byte offsets[];
    /**
     * Seat that led the current trick; drawPlayedCards starts from it, and 0 makes isValidPlay
     * judge a lead instead of a follow.
     */
    static byte currentSeat;
    public static boolean enabled;
    CipherState players[] = new CipherState[4];
    static int delayTicks;
    byte pending = 0;
    int cursor = 0;
    public static boolean hasWinner;

    /**
     * Indexed by a seat's seed and then its state to give the byte data for that opponent's
     * portrait in drawBoard.
     */
    public static byte[][][] layouts;
    /**
     * Ten 8 by 10 digit rectangles placed side by side, handed to drawDigits for the opponents'
     * remaining-card count.
     */
    byte backRects[][] = new byte[][] {
            {0, 0, 8, 10},
            {8, 0, 8, 10},
            {16, 0, 8, 10},
            {24, 0, 8, 10},
            {32, 0, 8, 10},
            {40, 0, 8, 10},
            {48, 0, 8, 10},
            {56, 0, 8, 10},
            {64, 0, 8, 10},
            {72, 0, 8, 10}
    };
    byte cellBoundsA[][] = {
            {0, 0, 11, 16},
            {11, 0, 12, 16},
            {23, 0, 11, 16},
            {35, 0, 12, 16},
            {47, 0, 12, 16},
            {59, 0, 11, 16}};
    /**
     * Each gate value is compared with the SplashCanvas.keys entry of the same index; on mismatch
     * the method returns its default (0, false or nothing drawn).
     */
    public static int gate0 = 64062;
    public static int gate3 = 44039;

    /**
     * Scans the suit table chosen by kind (2 to 5 for suit index 0 to 3) and returns the code of
     * the highest rank the player holds exactly twice, skipping the level rank, or 0 when there is
     * none. Later ranks overwrite earlier matches, so the last hit wins; for example kind 3 with a
     * pair at rank index 4 gives 4 + 14 = 18.
     */
    public int findPairIndex(int player, int kind) {
        if (KEY_5 != SplashCanvas.keys[5]) {
            return 0;
        }
        int found = 0;
        for (int rank = 0; rank < 13; rank++) {
            if (rank + 1 == jokerTiles[turn % 2]) {
                continue;
            }
            switch (kind) {
                case 2:
                    if (players[player].intTable[rank] == 2) {
                        found = rank + 1;
                    }
                    break;
                case 3:
                    if (players[player].newTable[rank] == 2) {
                        found = rank + 14;
                    }
                    break;
                case 4:
                    if (players[player].hashTable[rank] == 2) {
                        found = rank + 27;
                    }
                    break;
                case 5:
                    if (players[player].byteTable[rank] == 2) {
                        found = rank + 40;
                    }
                    break;
            }
        }
        return found;
    }

    /**
     * Total cards held by the player: the four 13-entry suit tables plus both joker counts.
     */
    public int sumHand(int player) {
        if (gate0 != SplashCanvas.keys[0]) {
            return 0;
        }
        int sum = 0;
        for (int idx = 0; idx < players[player].intTable.length; idx++) {
            sum += players[player].intTable[idx];
        }
        for (int idx = 0; idx < players[player].newTable.length; idx++) {
            sum += players[player].newTable[idx];
        }
        for (int idx = 0; idx < players[player].hashTable.length; idx++) {
            sum += players[player].hashTable[idx];
        }
        for (int idx = 0; idx < players[player].byteTable.length; idx++) {
            sum += players[player].byteTable[idx];
        }
        return sum + players[player].charTable[0] + players[player].charTable[1];
    }
    public static int gate6 = 37469;
    public static int KEY_4 = 37970;
    public static int KEY_5 = 974;

    /**
     * Draws the cards of play slot for seats players, walking clockwise from currentSeat. A slot
     * of 0 returns at once because offsets[slot - 1] would be read out of range.
     */
    public void drawPlayedCards(int seats, int slot) {
        if (gate3 != SplashCanvas.keys[3]) {
            return;
        }
        if (slot == 0) {
            return;
        }
        int card;
        for (int seatIdx = 0; seatIdx < seats; seatIdx++) {
            int seat = (seatIdx + currentSeat) % 4;
            switch (seat) {
                case 0:
                    // Seat 0 lays the play out centred in rows of 13, 14 pixels apart; for 5 cards
                    // the left edge is (320 - 70 + 12) / 2 = 131.
                    for (card = 0; card < offsets[slot] - offsets[slot - 1]; card++) {
                        drawTile(((320 - (offsets[slot] - offsets[slot - 1]) * 14) + 12) / 2 + card % 13 * 14,
                                195 + card / 13 * 20,
                                players[seat].buffer[card + offsets[slot - 1]], 4);
                    }
                    break;
                case 1:
                    // Opponent seats stack rows of 4 that climb 20 pixels per row, and the layer
                    // 10 - card / 4 drops per row so that lower rows are drawn over upper ones.
                    for (card = 0; card < offsets[slot] - offsets[slot - 1]; card++) {
                        drawTile(259 + card % 4 * 14,
                                174 - card / 4 * 20,
                                players[seat].buffer[card + offsets[slot - 1]], 10 - card / 4);
                    }
                    break;
                case 2:
                    for (card = 0; card < offsets[slot] - offsets[slot - 1]; card++) {
                        drawTile(134 + card % 4 * 14,
                                139 - card / 4 * 20,
                                players[seat].buffer[card + offsets[slot - 1]], 10 - card / 4);
                    }
                    break;
                case 3:
                    for (card = 0; card < offsets[slot] - offsets[slot - 1]; card++) {
                        drawTile(card % 4 * 14,
                                174 - card / 4 * 20,
                                players[seat].buffer[card + offsets[slot - 1]], 10 - card / 4);
                    }
                    break;
            }
        }
    }

    /**
     * Queues the HUD for one frame: labels, side images mirrored by turn parity, turn indicator,
     * trump icon, each side's level rank, opponent card count and portraits, then the declaration
     * buttons in phases 1 and 2.
     */
    public void drawBoard() {
        if (KEY_5 != SplashCanvas.keys[5]) {
            return;
        }
        SpriteRenderer.addShadowText((byte) 4, enabled ? "取消" : "上轮", 63, 1, 20, 4538112, 16578304, 100);
        // The auto label appears only once the saved value for the current level reaches 8.
        if (MainCanvas.saveBytes[level] >= 8) {
            SpriteRenderer.addShadowText((byte) 4, "自动", 140, 1, 20, 4538112, 16578304, 100);
        }

        MainCanvas.instance.updateFallingItems(5);

        // On even turns the two side images and their indicators swap sides.
        boolean rotated = turn % 2 == 0;
        SpriteRenderer.addImage(6, 160, 175, 33, (byte) 0, 3);
        SpriteRenderer.addImage(0, 0, 0, 20, (byte) 0, 0);
        SpriteRenderer.addImage(11, 0, 240, 36, (byte) 0, 1);
        SpriteRenderer.addImage(73, 0, 0, 20, (byte) 0, 2);
        SpriteRenderer.addImage(rotated ? 72 : 71, 31, 0, 20, (byte) 0, 2);
        SpriteRenderer.addImage(rotated ? 71 : 72, 258, 0, 20, (byte) 0, 2);
        SpriteRenderer.addImage(74, 289, 0, 20, (byte) 0, 2);
        if (turn < 4) {
            // The source region picks a 13 by 14 cell: turn / 2 selects the column and turn % 2
            // moves up one 14-pixel row, so turn 3 reads from x 13, y 28.
            SpriteRenderer.addImageRegion(20,
                    rotated ? 267 : 39, 18, turn / 2 * 13,
                    42 - turn % 2 * 14, 13, 14, 20, (byte) 0, 3);
        }
        // Suits 1 to 4 take 14-pixel columns (trumpSuit - 1) * 14 of image 32; any higher value
        // uses column 56.
        if (trumpSuit > 0 && trumpSuit < 5) {
            SpriteRenderer.addImageRegion(32,
                    rotated ? 303 : 13, 18,
                    (trumpSuit - 1) * 14,
                    0, 14, 14, 20, (byte) 0, 3);
        } else if (trumpSuit > 4) {
            SpriteRenderer.addImageRegion(32,
                    rotated ? 303 : 13, 19, 56,
                    0, 14, 14, 20, (byte) 0, 3);
        }
        // Level ranks 1 to 13 map to 12-pixel columns of image 45; side 0 is drawn at the right,
        // side 1 at the left.
        if (jokerTiles[0] > 0) {
            SpriteRenderer.addImageRegion(45,
                    292, 32, (jokerTiles[0] - 1) * 12,
                    0, 12, 11, 36, (byte) 0, 3);
        }
        if (jokerTiles[1] > 0) {
            SpriteRenderer.addImageRegion(45,
                    2, 32, (jokerTiles[1] - 1) * 12,
                    0, 12, 11, 36, (byte) 0, 3);
        }
        if (turn < 4) {
            // Adds the card counts of seats turn + 1 and turn + 3 modulo 4; at turn 0 that is
            // seats 1 and 3.
            SpriteRenderer.drawDigits(46,
                    players[(turn + 1) % 4].count + players[(turn + 3) % 4].count,
                    rotated ? 50 : 278,
                    31, backRects, 0, 3, 3);
        }
        SpriteRenderer.addImage(50, 300, 240, 36, (byte) 0, 2);
        
        SpriteRenderer.addImageFromBytes(62 + players[1].seed,
                320, 187, layouts[players[1].seed][players[1].state],
                40, (byte) 1, 3);
        
        SpriteRenderer.addImageFromBytes(62 + players[2].seed,
                160, 147, layouts[players[2].seed][players[2].state],
                33, (byte) 0, 3);
        
        SpriteRenderer.addImageFromBytes(62 + players[3].seed,
                0, 187, layouts[players[3].seed][players[3].state],
                36, (byte) 0, 3);
        
        // Declaration buttons: a box marks the cursor column, and each of the five buttons is lit
        // only while progress stays within 48 at level 1 or 100 otherwise, and tryPlayFromSuit
        // accepts that suit.
        if (phase == 1 || phase == 2) {
            SpriteRenderer.addImage(33, 160, 147, 33, (byte) 0, 5);
            SpriteRenderer.addBoxShape((byte) 1,
                    107 + 21 * cursor, 143, 21, 22, false, 36, 16715535, 7);
            for (int i = 0; i < 5; i++) {
                // The progress test comes first, so past the limit tryPlayFromSuit, with its
                // startAnimation call, is not run.
                if ((progress > (level == 1 ? 48 : 100)) || !tryPlayFromSuit(i, true)) {
                    continue;
                }
                SpriteRenderer.addImageRegion(34,
                        107 + 21 * i, 147, 3 + 21 * i,
                        0, 21, 29, 36, (byte) 0, 6);
            }
            return;
        }
    }

    /**
     * Returns whether cards is an allowed play for seat 0; the hand parameter is not read. It
     * expects cards sorted so that equal codes sit next to each other.
     */
    public boolean isValidPlay(byte[] hand, byte[] cards) {
        if (KEY_5 != SplashCanvas.keys[5]) {
            return false;
        }
        int totalCounts = 0;
        int pairCount = 0;
        if (cards.length == 0) return false;

        for (int idx = 1; idx < counts.length; idx++) {
            totalCounts += counts[idx];
        }
        // Counts adjacent equal codes, so a sorted play of 4, 4, 9, 9 gives 2 pairs.
        for (int idx = 1; idx < cards.length; idx++) {
            if (cards[idx] == cards[idx - 1]) {
                pairCount++;
            }
        }
        // Leading: the play must form a recognised group, and a mixed lead (combo type 2) is
        // accepted only if no opponent can beat any part of it.
        if (currentSeat == 0) {
            int[] played = new int[cards.length];
            for (int idx = 0; idx < played.length; idx++) {
                played[idx] = cards[idx];
            }
            int groupType = classifyGroup(played);
            if (groupType == 0) {
                return false;
            }
            int comboType = classifyCombo(played, groupType == 1);
            int startPos;
            // groups[0] holds the number of singles; each later entry is the length in pairs of
            // one paired part.
            int[] groups = splitIntoGroups(played, groupType == 1);
            if (comboType == 2) {
                SpriteRenderer.sortStep(0, true, played);
                if (groupType == 1) {
                    sortTrumpFirst(played);
                }
                // Move unpaired cards to the front, leaving pairs after them.
                for (int idx = 0; idx < played.length; idx++) {
                    if (idx == played.length - 1) {
                        int tmp = played[idx];
                        for (int j = idx; j > 0; j--) {
                            played[j] = played[j - 1];
                        }
                        played[0] = tmp;
                        continue;
                    }
                    if (played[idx] == played[idx + 1]) {
                        idx++;
                        continue;
                    }
                    int tmp = played[idx];
                    for (int j = idx; j > 0; j--) {
                        played[j] = played[j - 1];
                    }
                    played[0] = tmp;
                }
                int idx = 0;
                int top1 = 0;
                int top2 = 0;
                int top3 = 0;
                int spare7 = 0;
                int low1 = 0;
                int low2 = 0;
                int low3 = 0;
                int spare11 = 0;
                int spare12 = 0;
                int spare13 = 0;
                int spare14 = 0;
                // Seats whose flag for this group is set are skipped, leaving their best single
                // and best pair at 0.
                if (!players[1].flags[groupType - 1]) {
                    top1 = groupType == 1 ? findTrumpCard(1)
                            : findMatchingCard(1, groupType - 1);
                    low1 = groupType == 1 ? findPairCard(1)
                            : findPairIndex(1, groupType);
                }
                if (!players[2].flags[groupType - 1]) {
                    top2 = groupType == 1 ? findTrumpCard(2)
                            : findMatchingCard(2, groupType - 1);
                    low2 = groupType == 1 ? findPairCard(2)
                            : findPairIndex(2, groupType);
                }
                if (!players[3].flags[groupType - 1]) {
                    top3 = groupType == 1 ? findTrumpCard(3)
                            : findMatchingCard(3, groupType - 1);
                    low3 = groupType == 1 ? findPairCard(3)
                            : findPairIndex(3, groupType);
                }
                // Reduces the three opponents to one best single and one best pair with beatsCard,
                // folding left to right.
                int best1 = beatsCard(top1, top2, groupType == 1) ? top1 : top2;
                int best2 = beatsCard(best1, top3, groupType == 1)
                        ? best1 : top3;
                int lowBest1 = beatsCard(low1, low2, groupType == 1)
                        ? low1 : low2;
                int lowBest2 = beatsCard(lowBest1, low3, groupType == 1)
                        ? lowBest1 : low3;
                // Every single at the front must beat the best opposing single.
                for (int pos = 0; pos < groups[0]; pos++) {
                    if (!beatsCard(played[pos], best2, groupType == 1)) {
                        return false;
                    }
                }
                // Paired parts sit after the singles, two cards per pair. With groups 2, 1, 2 the
                // lone pair starts at index 2 and the two-pair run at 2 + 1 * 2 = 4.
                for (int pos = 1; pos < groups.length; pos++) {
                    if (groups[pos] == 1) {
                        startPos = groups[0];
                        for (int cardPick = 1; cardPick < pos; cardPick++) {
                            startPos += groups[cardPick] * 2;
                        }
                        if (!beatsCard(played[startPos], lowBest2, groupType == 1)) {
                            return false;
                        }
                        continue;
                    }
                    // Runs of more than one pair are tested against the best run of the same
                    // length that findSequenceCard returns for seats 1 to 3.
                    if (groups[pos] > 1) {
                        int cand1 = findSequenceCard(1, groupType, groups[pos]);
                        int cand2 = findSequenceCard(2, groupType, groups[pos]);
                        int cand3 = findSequenceCard(3, groupType, groups[pos]);
                        int cardPick = beatsCard(cand1, cand2, groupType == 1)
                                ? cand1 : cand2;
                        int pick = beatsCard(cardPick, cand3, groupType == 1)
                                ? cardPick : cand3;
                        int baseIdx = groups[0];
                        for (int ofs = 1; ofs < pos; ofs++) {
                            baseIdx += groups[ofs] * 2;
                        }
                        if (!beatsCard(played[baseIdx], pick, groupType == 1)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return true;
        }
        // Following: the play must hold exactly as many cards as the lead, which is read from the
        // leading seat's buffer.
        if (cards.length != offsets[groupIndex] - offsets[groupIndex - 1]) {
            return false;
        }
        int[] played = new int[cards.length];
        for (int idx = 0; idx < played.length; idx++) {
            played[idx] = cards[idx];
        }
        int[] leadCards = new int[offsets[groupIndex] - offsets[groupIndex - 1]];
        for (int idx = 0; idx < leadCards.length; idx++) {
            leadCards[idx] = players[currentSeat].buffer[offsets[groupIndex - 1] + idx];
        }
        int leadType = classifyGroup(leadCards);
        int leadCombo = classifyCombo(leadCards, leadType == 1);
        int playType = classifyGroup(played);
        byte needed = 0;
        int matched = 0;
        int available = 0;
        // For the led group, needed takes seat 0's count from the matching helper, matched counts
        // played cards in that group, and available comes from the marked-card helpers.
        switch (leadType) {
            case 1:
                needed = getTrumpCount(0);
                for (int j = 0; j < played.length; j++) {
                    // Trump means a joker, a card of the level rank, or a card of the trump suit.
                    if (played[j] > 52 || played[j] > 0 && (
                            (played[j] - 1) % 13 + 1 == jokerTiles[turn % 2]
                                    || (played[j] - 1) / 13 + 1 == trumpSuit)) {
                        matched++;
                    }
                }
                available = countHeldMarks(0);
                break;
            case 2:
                needed = getSuitCountL(0);
                for (int j = 0; j < played.length; j++) {
                    // For a plain suit, level-rank cards are excluded, because they count as
                    // trump; the suit index must equal leadType - 2.
                    if (played[j] < 53 && played[j] > 0
                            && ((played[j] - 1) % 13 + 1) != jokerTiles[turn % 2]
                            && (played[j] - 1) / 13 == leadType - 2) {
                        matched++;
                    }
                }
                available = countMarkedCards(players[0].intTable);
                break;
            case 3:
                needed = getSuitCountNew(0);
                for (int j = 0; j < played.length; j++) {
                    if (played[j] < 53 && played[j] > 0
                            && ((played[j] - 1) % 13 + 1) != jokerTiles[turn % 2]
                            && (played[j] - 1) / 13 == leadType - 2) {
                        matched++;
                    }
                }
                available = countMarkedCards(players[0].newTable);
                break;
            case 4:
                needed = getGroupCount(0);
                for (int j = 0; j < played.length; j++) {
                    if (played[j] < 53 && played[j] > 0
                            && ((played[j] - 1) % 13 + 1) != jokerTiles[turn % 2]
                            && (played[j] - 1) / 13 == leadType - 2) {
                        matched++;
                    }
                }
                available = countMarkedCards(players[0].hashTable);
                break;
            case 5:
                needed = getSuitCountByte(0);
                for (int j = 0; j < played.length; j++) {
                    if (played[j] < 53 && played[j] > 0
                            && ((played[j] - 1) % 13 + 1) != jokerTiles[turn % 2]
                            && (played[j] - 1) / 13 == leadType - 2) {
                        matched++;
                    }
                }
                available = countMarkedCards(players[0].byteTable);
                break;
        }
        // When needed reaches the play's length, the play must be all of the led group and follow
        // its shape; otherwise every held card of that group must be played.
        if (needed >= played.length) {
            if (leadType != playType) {
                return false;
            }
            switch (leadCombo) {
                case 0:
                    break;
                case 1:
                    // A paired lead must be answered with a pair unless available is 0.
                    if (played[0] != played[1] && available > 0) {
                        return false;
                    }
                    break;
                case 2:
                    // For longer combos the play needs at least as many pairs as the smaller of
                    // the counts total and available.
                    if (pairCount < Math.min(totalCounts, available)) {
                        return false;
                    }
                    break;
                default:
                    if (pairCount < Math.min(totalCounts, available)) {
                        return false;
                    }
                    break;
            }
        } else if (needed != matched) {
            return false;
        }
        return true;
    }

    /**
     * Decides whether seat 0 may declare with button suit (0 to 3 for the suit tables, 4 for
     * jokers) and, when it may, calls startAnimation with the card code and 1 or 2 before
     * returning true. It also stores winner in hasWinner first.
     */
    public boolean tryPlayFromSuit(int suit, boolean winner) {
        if (gate6 != SplashCanvas.keys[6]) {
            return false;
        }
        hasWinner = winner;
        if (jokerTiles[turn % 2] == EMPTY_CARD) {
            return false;
        }
        if (trumpSuit == STATE_END) {
            return false;
        }
        // Under state 5 only a joker button is accepted, and only when controlSeat is not 0 and
        // seat 0 holds both copies of card 54.
        if (trumpSuit == 5) {
            if (controlSeat != 0 && suit == 4) {
                if (players[0].charTable[1] == 2) {
                    startAnimation(0, 54, 2, 100);
                    return true;
                }
            }
            return false;
        }
        if (trumpSuit != 0) {
            if (flagged) {
                // && binds tighter than ||, so a pair of card 54 passes whatever controlSeat is,
                // while a pair of 53 needs controlSeat other than 0.
                if (suit == 4 && controlSeat != 0 && players[0].charTable[0] == 2
                        || players[0].charTable[1] == 2) {
                    startAnimation(0, players[0].charTable[1] == 2 ? 54 : 53, 2, 100);
                    return true;
                }
                return false;
            }
            switch (suit) {
                case 0:
                    // With a suit declared, a pair of the level rank in another suit is allowed
                    // only when controlSeat is not 0, and in the same suit only when it is 0. The
                    // card code is rank + 13 * suit, so level 5 in suit 2 gives 31.
                    if ((trumpSuit != 1 && controlSeat != 0
                            || trumpSuit == 1 && controlSeat == 0)
                            && players[0].intTable[jokerTiles[turn % 2] - 1] == 2) {
                        startAnimation(0, jokerTiles[turn % 2], 2, 100);
                        return true;
                    }
                    return false;
                case 1:
                    if ((trumpSuit != 2 && controlSeat != 0
                            || trumpSuit == 2 && controlSeat == 0)
                            && players[0].newTable[jokerTiles[turn % 2] - 1] == 2) {
                        startAnimation(0, jokerTiles[turn % 2] + 13, 2, 100);
                        return true;
                    }
                    return false;
                case 2:
                    if ((trumpSuit != 3 && controlSeat != 0
                            || trumpSuit == 3 && controlSeat == 0)
                            && players[0].hashTable[jokerTiles[turn % 2] - 1] == 2) {
                        startAnimation(0, jokerTiles[turn % 2] + 26, 2, 100);
                        return true;
                    }
                    return false;
                case 3:
                    if ((trumpSuit != 4 && controlSeat != 0
                            || trumpSuit == 4 && controlSeat == 0)
                            && players[0].byteTable[jokerTiles[turn % 2] - 1] == 2) {
                        startAnimation(0, jokerTiles[turn % 2] + 39, 2, 100);
                        return true;
                    }
                    return false;
                case 4:
                    if (controlSeat != 0 && players[0].charTable[0] == 2
                            || players[0].charTable[1] == 2) {
                        startAnimation(0, players[0].charTable[1] == 2 ? 54 : 53, 2, 100);
                        return true;
                    }
                    return false;
            }
            return false;
        }
        // With nothing declared yet, one card of the level rank is enough (count 1), but jokers
        // still need a pair, with 54 preferred over 53.
        switch (suit) {
            case 0:
                if (players[0].intTable[jokerTiles[turn % 2] - 1] > 0) {
                    startAnimation(0, jokerTiles[turn % 2], 1, 100);
                    return true;
                }
                return false;
            case 1:
                if (players[0].newTable[jokerTiles[turn % 2] - 1] > 0) {
                    startAnimation(0, jokerTiles[turn % 2] + 13, 1, 100);
                    return true;
                }
                return false;
            case 2:
                if (players[0].hashTable[jokerTiles[turn % 2] - 1] > 0) {
                    startAnimation(0, jokerTiles[turn % 2] + 26, 1, 100);
                    return true;
                }
                return false;
            case 3:
                if (players[0].byteTable[jokerTiles[turn % 2] - 1] > 0) {
                    startAnimation(0, jokerTiles[turn % 2] + 39, 1, 100);
                    return true;
                }
                return false;
            case 4:
                if (players[0].charTable[0] == 2 || players[0].charTable[1] == 2) {
                    startAnimation(0, players[0].charTable[1] == 2 ? 54 : 53, 2, 100);
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Draws image 51 that rises 1 pixel for two ticks out of every four, one layer above frame.
     */
    public void drawMarker(int x, int y, int frame) {
        if (KEY_4 != SplashCanvas.keys[4]) {
            return;
        }
        SpriteRenderer.addImage(51, x + 5,
                y - (MainCanvas.tickCounter % 4 > 1 ? 1 : 0), 33, (byte) 0, frame + 1);
    }

    /**
     * Slides image 6 from (160, 175) by (3 - delayTicks) * 10 pixels: down, right, up or left for
     * direction 0 to 3. With delayTicks 1 the offset is 20; at 0 nothing is drawn.
     */
    public void drawDirectionArrow(int direction) {
        if (KEY_4 != SplashCanvas.keys[4]) {
            return;
        }
        if (delayTicks == 0) {
            return;
        }
        switch (direction) {
            case 0:
                SpriteRenderer.addImage(6, 160, 175 + (3 - delayTicks) * 10, 33, (byte) 0, 3);
                break;
            case 1:
                SpriteRenderer.addImage(6, 160 + (3 - delayTicks) * 10, 175, 33, (byte) 0, 3);
                break;
            case 2:
                SpriteRenderer.addImage(6, 160, 175 - (3 - delayTicks) * 10, 33, (byte) 0, 3);
                break;
            case 3:
                SpriteRenderer.addImage(6, 160 - (3 - delayTicks) * 10, 175, 33, (byte) 0, 3);
                break;
        }
    }
}
