/*
 * Turns each player's per-suit card counts into an ordered list of card codes, queues sprites for
 * hands, rows and a blinking play animation, and counts cards around the trump suit and the
 * held-out rank jokerTiles[turn % 2]. Codes 1–13, 14–26, 27–39 and 40–52 come from a CipherState's
 * intTable, newTable, hashTable and byteTable, and 53 and 54 from its two charTable entries.
 * drawTile maps any code to a 19-by-27 cell of a sprite sheet. trumpSuit, jokerTiles and turn are
 * shared statics, so they must be set before any encoding, drawing or counting call. Every method
 * does nothing, or returns zero or false, unless its gate field equals the matching
 * SplashCanvas.keys entry.
 */
import java.util.Random;

public final class CardGame
{
    public static final short KEY = 0xBB;
    public static final byte EMPTY_CARD = 0;
    public static final byte STATE_DEAL = 2;
    public static final byte STATE_END = 6;
    protected static final byte SUIT_JOKER = 2;
    /**
     * Selects the suit table that counts as trump: 1 intTable or openCounts, 2 newTable or
     * hiddenCounts, 3 hashTable or bidValues, 4 byteTable or lockedCounts. Any other value selects
     * none, and the trump lookups return 0.
     */
    static byte trumpSuit;
    /**
     * Read only at turn % 2, so two alternating entries. Each holds a rank from 1 to 13, or 0 for
     * none; callers that index a table with value - 1 need it to be at least 1.
     */
    static byte[] jokerTiles;
    static byte turn;
    static byte[] scratch;
    static byte[] countsFour;
    /**
     * openCounts, hiddenCounts, bidValues and lockedCounts are shared 13-entry rank counts that
     * parallel the four per-player suit tables.
     */
    static byte[] openCounts;
    static byte[] hiddenCounts;
    static byte[] bidValues;
    static byte[] lockedCounts;
    static byte[] bonus;
    /**
     * Codes drawn by drawDeckRow; the first entry that is zero or negative ends the row.
     */
    static byte[] bidCards;
    static Random random;
    /**
     * One CipherState per seat. Its suit tables hold 0, 1 or 2 copies per rank, its charTable
     * holds copy counts for codes 53 and 54, and its buffer is a code row for drawPlayerRow.
     */
    CipherState[] players = new CipherState[4];
    int cardCursor = 0;
    /**
     * One flag per drawBuffer slot; in layout 0, drawHandRow raises a flagged tile by 4 pixels.
     */
    boolean[] chosen =
            {
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false
            };
    /**
     * Receives encodeHand output, which adds no terminator. drawHandRow zeroes each slot after
     * drawing it, so the buffer is all zero again before the next encode, and the first zero marks
     * the end of the hand.
     */
    byte[] drawBuffer = new byte[33];
    /**
     * Shared state for the single play animation: startAnimation sets it and updateAnimation
     * counts animTimer down once per call.
     */
    public static int animX,  animY,  animTimer,  animMode,  animCount,  animTile;
    /**
     * While set, startAnimation ignores new requests.
     */
    public static boolean hasWinner;
    /**
     * Ten 8-by-10 rectangles stepping 8 along x.
     */
    byte[][] backRects =
            {
                new byte[]
                {
                    0, 0, 8, 10
                }, new byte[]
                {
                    8, 0, 8, 10
                }, new byte[]
                {
                    16, 0, 8, 10
                }, new byte[]
                {
                    24, 0, 8, 10
                }, new byte[]
                {
                    32, 0, 8, 10
                }, new byte[]
                {
                    40, 0, 8, 10
                }, new byte[]
                {
                    48, 0, 8, 10
                }, new byte[]
                {
                    56, 0, 8, 10
                }, new byte[]
                {
                    64, 0, 8, 10
                }, new byte[]
                {
                    72, 0, 8, 10
                }
            };
    // Guard values: each method only runs while its value matches SplashCanvas.keys.
    public static int gate0 = 64062;
    public static int gate1 = 329;
    public static int KEY_2 = 17962;
    public static int gate3 = 44039;
    public static int KEY_4 = 37970;
    public static int KEY_5 = 974;
    public static int gate6 = 37469;
    public static int KEY_7 = 9554;

    /**
     * Writes the player's codes into hand, two entries for a rank held twice. The suits come
     * first, in order 1, 2, 3, 4 with the trump suit moved last, and skip the held-out rank. Then
     * come that rank's cards in fixed suit order 1 to 4, then codes 53 and 54. hand must have room
     * for every card, and entries past the last written one are left untouched.
     */
    public void encodeHand(byte[] hand, int player)
    {
        if (gate3 != SplashCanvas.keys[3]) return;
        int pos = 0;
        // The loop below swaps the trump suit to the last place. For trumpSuit 2: at q = 1,
        // order[3] becomes 2 and order[1] becomes 4, giving 1, 4, 3, 2. Trump 4, or no trump,
        // leaves 1, 2, 3, 4.
        int[] order =
        {
            1, 2, 3, 4
        };
        for (int q = 0; q < 4; q++)
        {
            if (q < 3 && trumpSuit == order[q])
            {
                order[3] = order[q];
                order[q] = 4;
            }
            switch (order[q])
            {
                case 1:
                    // Within a suit the codes rise by rank: suit 1 uses rank + 1, then each later
                    // suit adds another 13.
                    for (int rank = 0; rank < 13; rank++)
                    {
                        // Cards of the held-out rank are written after all suits, so they are
                        // skipped here. A held-out value of 0 matches no rank.
                        if (rank + 1 == jokerTiles[turn % 2])
                        {
                            continue;
                        }
                        if (players[player].intTable[rank] == 1)
                        {
                            hand[pos] = (byte) (rank + 1);
                            pos++;
                            continue;
                        }
                        if (players[player].intTable[rank] == 2)
                        {
                            hand[pos] = (byte) (rank + 1);
                            pos++;
                            hand[pos] = (byte) (rank + 1);
                            pos++;
                        }
                    }
                    break;
                case 2:
                    for (int rank = 0; rank < 13; rank++)
                    {
                        if (rank + 1 == jokerTiles[turn % 2])
                        {
                            continue;
                        }
                        if (players[player].newTable[rank] == 1)
                        {
                            hand[pos] = (byte) (rank + 14);
                            pos++;
                            continue;
                        }
                        if (players[player].newTable[rank] == 2)
                        {
                            hand[pos] = (byte) (rank + 14);
                            pos++;
                            hand[pos] = (byte) (rank + 14);
                            pos++;
                        }
                    }
                    break;
                case 3:
                    for (int rank = 0; rank < 13; rank++)
                    {
                        if (rank + 1 == jokerTiles[turn % 2])
                        {
                            continue;
                        }
                        if (players[player].hashTable[rank] == 1)
                        {
                            hand[pos] = (byte) (rank + 27);
                            pos++;
                            continue;
                        }
                        if (players[player].hashTable[rank] == 2)
                        {
                            hand[pos] = (byte) (rank + 27);
                            pos++;
                            hand[pos] = (byte) (rank + 27);
                            pos++;
                        }
                    }
                    break;
                case 4:
                    for (int rank = 0; rank < 13; rank++)
                    {
                        if (rank + 1 == jokerTiles[turn % 2])
                        {
                            continue;
                        }
                        if (players[player].byteTable[rank] == 1)
                        {
                            hand[pos] = (byte) (rank + 40);
                            pos++;
                            continue;
                        }
                        if (players[player].byteTable[rank] == 2)
                        {
                            hand[pos] = (byte) (rank + 40);
                            pos++;
                            hand[pos] = (byte) (rank + 40);
                            pos++;
                        }
                    }
                    break;
            }
        }
        // For held-out rank 5, the codes are 5, 18, 31 and 44, each written 0, 1 or 2 times.
        if (jokerTiles[turn % 2] > 0)
        {
            if (players[player].intTable[jokerTiles[turn % 2] - 1] == 1)
            {
                hand[pos] = jokerTiles[turn % 2];
                pos++;
            } else
            if (players[player].intTable[jokerTiles[turn % 2] - 1] == 2)
            {
                hand[pos] = jokerTiles[turn % 2];
                pos++;
                hand[pos] = jokerTiles[turn % 2];
                pos++;
            }
            if (players[player].newTable[jokerTiles[turn % 2] - 1] == 1)
            {
                hand[pos] = (byte) (jokerTiles[turn % 2] + 13);
                pos++;
            } else
            if (players[player].newTable[jokerTiles[turn % 2] - 1] == 2)
            {
                hand[pos] = (byte) (jokerTiles[turn % 2] + 13);
                pos++;
                hand[pos] = (byte) (jokerTiles[turn % 2] + 13);
                pos++;
            }
            if (players[player].hashTable[jokerTiles[turn % 2] - 1] == 1)
            {
                hand[pos] = (byte) (jokerTiles[turn % 2] + 26);
                pos++;
            } else
            if (players[player].hashTable[jokerTiles[turn % 2] - 1] == 2)
            {
                hand[pos] = (byte) (jokerTiles[turn % 2] + 26);
                pos++;
                hand[pos] = (byte) (jokerTiles[turn % 2] + 26);
                pos++;
            }
            if (players[player].byteTable[jokerTiles[turn % 2] - 1] == 1)
            {
                hand[pos] = (byte) (jokerTiles[turn % 2] + 39);
                pos++;
            } else
            if (players[player].byteTable[jokerTiles[turn % 2] - 1] == 2)
            {
                hand[pos] = (byte) (jokerTiles[turn % 2] + 39);
                pos++;
                hand[pos] = (byte) (jokerTiles[turn % 2] + 39);
                pos++;
            }
        }
        // The two charTable entries come last as codes 53 and 54, which drawTile draws from the
        // fifth sheet row.
        if (players[player].charTable[0] == 1)
        {
            hand[pos] = 53;
            pos++;
        } else
        if (players[player].charTable[0] == 2)
        {
            hand[pos] = 53;
            pos++;
            hand[pos] = 53;
            pos++;
        }
        if (players[player].charTable[1] == 1)
        {
            hand[pos] = 54;
            pos++;
        } else
        if (players[player].charTable[1] == 2)
        {
            hand[pos] = 54;
            pos++;
            hand[pos] = 54;
            pos++;
        }
    }

    /**
     * Encodes the player's hand into drawBuffer and draws it in one of four layouts, clearing each
     * slot as it draws. An unknown layout draws nothing and leaves drawBuffer filled, so the next
     * encode writes over the old codes.
     */
    public void drawHandRow(int player, int layout)
    {
        if (KEY_7 != SplashCanvas.keys[7]) return;
        encodeHand(drawBuffer, player);
        switch(layout) {
            // Layout 0 puts slots 0–12 at y 214 from x 66, slots 13–24 at y 234 from x 72, and
            // slots 25–32 at y 182 from x 92, all 14 pixels apart.
            case 0:
                // Three rows of tiles; a chosen tile is drawn raised. The first empty slot ends the loop.
                for (int index = 0; index < drawBuffer.length; index++)
                {
                    if (drawBuffer[index] > 0)
                    {
                        if (index < 13)
                        {
                            drawTile(66 + index * 14, 214 - (chosen[index] ? 4 : 0),
                                    drawBuffer[index], 4);
                        } else if (index < 25)
                        {
                            drawTile(72 + (index - 13) * 14, 234 - (chosen[index] ? 4 : 0),
                                    drawBuffer[index], 4);
                        } else
                        {
                            drawTile(92 + (index - 25) * 14, 182 - (chosen[index] ? 4 : 0),
                                    drawBuffer[index], 4);
                        }
                        drawBuffer[index] = 0;
                        continue;
                    }
                    // Setting index to 33 ends the loop once it increments, because drawBuffer has
                    // 33 slots.
                    index = 33;
                }

                break;

            // Layouts 1 to 3 draw one row from x 0 at y 70, 100 or 130, using 100 as the last
            // drawTile argument instead of 4.
            case 1:
                for (int index = 0; index < drawBuffer.length; index++)
                {
                    if (drawBuffer[index] > 0)
                    {
                        drawTile(index * 14, 70, drawBuffer[index], 100);
                        drawBuffer[index] = 0;
                        continue;
                    }
                    index = 33;
                }

                break;

            case 2:
                for (int index = 0; index < drawBuffer.length; index++)
                {
                    if (drawBuffer[index] > 0)
                    {
                        drawTile(index * 14, 100, drawBuffer[index], 100);
                        drawBuffer[index] = 0;
                        continue;
                    }
                    index = 33;
                }

                break;

            case 3:
                for (int index = 0; index < drawBuffer.length; index++)
                {
                    if (drawBuffer[index] > 0)
                    {
                        drawTile(index * 14, 130, drawBuffer[index], 100);
                        drawBuffer[index] = 0;
                        continue;
                    }
                    index = 33;
                }

                break;
        }
    }

    /**
     * Draws bidCards in one row at y 160 starting at x 20. It reads the array without clearing it,
     * so the row stays until bidCards changes.
     */
    public void drawDeckRow()
    {
        if (gate1 != SplashCanvas.keys[1]) return;
        for (int index = 0; index < bidCards.length; index++)
        {
            if (bidCards[index] > 0)
            {
                drawTile(index * 14 + 20, 160, bidCards[index], 100);
            } else
            {
                index = 33;
            }
        }

    }

    /**
     * Draws the player's buffer in one row from x 0 at y 200, 230, 260 or 290 chosen by layout.
     * The buffer is only read, so the same codes are drawn again on every call.
     */
    public void drawPlayerRow(int player, int layout)
    {
        if (KEY_7 != SplashCanvas.keys[7]) return;
        switch(layout) {
            case 0:
                for (int index = 0; index < players[player].buffer.length; index++)
                {
                    if (players[player].buffer[index] > 0)
                    {
                        drawTile(index * 14, 200, players[player].buffer[index], 100);
                    } else
                    {
                        index = 33;
                    }
                }

                break;

            case 1:
                for (int index = 0; index < players[player].buffer.length; index++)
                {
                    if (players[player].buffer[index] > 0)
                    {
                        drawTile(index * 14, 230, players[player].buffer[index], 100);
                    } else
                    {
                        index = 33;
                    }
                }

                break;

            case 2:
                for (int index = 0; index < players[player].buffer.length; index++)
                {
                    if (players[player].buffer[index] > 0)
                    {
                        drawTile(index * 14, 260, players[player].buffer[index], 100);
                    } else
                    {
                        index = 33;
                    }
                }

                break;

            case 3:
                for (int index = 0; index < players[player].buffer.length; index++)
                {
                    if (players[player].buffer[index] > 0)
                    {
                        drawTile(index * 14, 290, players[player].buffer[index], 100);
                    } else
                    {
                        index = 33;
                    }
                }

                break;
        }
    }

    /**
     * Starts a 30-tick animation of tile at one of five fixed positions. The last three arguments
     * are stored for updateAnimation.
     */
    public void startAnimation(int slot, int tile, int mode, int count)
    {
        if (KEY_7 != SplashCanvas.keys[7]) return;
        if (hasWinner)
        {
            return;
        }
        switch (slot)
        {

            // An unknown slot keeps the previous animX and animY, so the tile appears where the
            // last animation was.
            default:
                break;

            case 0:
                animX = 150;
                animY = 186;
                break;

            case 1:
                animX = 258;
                animY = 170;
                break;

            case 2:
                animX = 150;
                animY = 118;
                break;

            case 3:
                animX = 36;
                animY = 170;
                break;

            case 4:
                animX = 160;
                animY = 120;
                break;
        }
        animTimer = 30;
        animMode = mode;
        animTile = tile;
        animCount = count;
    }

    /**
     * Call once per tick. The tile shows only when animTimer % 6 is 3, 4 or 5, so it blinks 3
     * ticks on and 3 off. For example 29 is shown and 26 is hidden.
     */
    public void updateAnimation()
    {
        if (gate6 != SplashCanvas.keys[6]) return;
        if (animTimer > 0)
        {
            animTimer--;
            if (animTimer % 6 > 2)
            {
                drawTile(animX, animY, animTile, animCount);
                // Mode 2 adds a second tile 14 pixels right, with animCount + 1 as its last
                // argument, and also runs the countdown overlay.
                if (animMode == 2)
                {
                    drawTile(animX + 14, animY, animTile, animCount + 1);
                }
            }
            if (animMode == 2)
            {
                drawCountdown();
            }
        }
    }

    /**
     * Draws an overlay keyed to number = animTimer / 2. While animTimer is 26 or more, number is
     * over 12 and nothing is drawn, so the overlay starts 4 ticks into an animation.
     */
    public void drawCountdown()
    {
        if (gate6 != SplashCanvas.keys[6]) return;
        int number = animTimer / 2;
        if (number > 12)
        {
            return;
        }
        // For number 12 down to 6, two halves slide toward each other. At 12 they sit at y -25 and
        // 295; at 6, (6 * 320) / 14 = 137, giving y 112 and 158.
        if (number > 5)
        {
            SpriteRenderer.addImageRegion(75, -25 + ((12 - number) * 320) / 14, 146, 0, 0, 51, 52, 36, (byte) 0, 1000);
            SpriteRenderer.addImageRegion(75, 295 - ((12 - number) * 320) / 14, 146, 51, 0, 51, 52, 36, (byte) 0, 1000);
        } else
        if (number % 2 > 0)
        {
            // For number 5 down to 0, odd values draw both halves at y 135 and even values draw
            // the third region at x 102 instead.
            SpriteRenderer.addImageRegion(75, 135, 146, 0, 0, 51, 52, 36, (byte) 0, 1000);
            SpriteRenderer.addImageRegion(75, 135, 146, 51, 0, 51, 52, 36, (byte) 0, 1000);
        } else
        {
            SpriteRenderer.addImageRegion(75, 135, 146, 102, 0, 51, 52, 36, (byte) 0, 1000);
        }
        // Numbers 6 down to 3 each add an extra sprite or shape on top. Number 4 draws the same
        // region twice, at x 141 and 179, with the second flag set to 1.
        switch (number)
        {
            default:
                break;

            case 6:
                SpriteRenderer.addImageRegion(76, 160, 120, 0, 0, 32, 32, 3, (byte) 0, 999);
                break;

            case 5:
                SpriteRenderer.addImageRegion(76, 160, 120, 0, 32, 63, 64, 3, (byte) 0, 999);
                break;

            case 4:
                SpriteRenderer.addImageRegion(76, 141, 120, 63, 0, 39, 79, 3, (byte) 0, 999);
                SpriteRenderer.addImageRegion(76, 179, 120, 63, 0, 39, 79, 3, (byte) 1, 999);
                break;

            case 3:
                // A full 360-degree arc of 90 by 90 at (115, 75).
                SpriteRenderer.addArcShape((byte) 2, 115, 75, 90, 90, 0, 360, false, 0xf75673, 999);
                break;
        }
    }

    /**
     * x is pos % 315 and each full 315 moves the tile 15 pixels down: pos 322 gives x 7 and y +
     * 15. The sheet cell is column (card - 1) % 13 and row (card - 1) / 13 of 19-by-27 cells; card
     * 14 gives (0, 27) and card 54 gives (19, 108).
     */
    public void drawTile(int pos, int y, int card, int frame)
    {
        if (KEY_4 != SplashCanvas.keys[4]) return;
        SpriteRenderer.addImageRegion(3, pos % 315, y + 15 * (pos / 315), ((card - 1) % 13) * 19, ((card - 1) / 13) * 27, 19, 27, 36, (byte) 0, frame);
    }

    /**
     * Copies of the held-out rank that the player has in the trump suit, from 0 to 2. The rank
     * must be at least 1, or the index is -1.
     */
    public byte getSuitValue(int player)
    {
        if (gate3 != SplashCanvas.keys[3]) return 0;
        switch (trumpSuit)
        {
            case 1:
                return players[player].intTable[jokerTiles[turn % 2] - 1];

            case 2:
                return players[player].newTable[jokerTiles[turn % 2] - 1];

            case 3:
                return players[player].hashTable[jokerTiles[turn % 2] - 1];

            case 4:
                return players[player].byteTable[jokerTiles[turn % 2] - 1];
        }
        return 0;
    }

    /**
     * The same lookup as getSuitValue, made on the shared table of the trump suit.
     */
    public byte getTotalValue()
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        switch (trumpSuit)
        {
            case 1:
                return openCounts[jokerTiles[turn % 2] - 1];

            case 2:
                return hiddenCounts[jokerTiles[turn % 2] - 1];

            case 3:
                return bidValues[jokerTiles[turn % 2] - 1];

            case 4:
                return lockedCounts[jokerTiles[turn % 2] - 1];
        }
        return 0;
    }

    public int getPlayerSum(int player)
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        // Held-out rank copies in all four suits minus those in trump. For counts 1, 0, 2, 1 with
        // trump 3, this is 4 - 2 = 2.
        return (players[player].intTable[jokerTiles[turn % 2] - 1] + players[player].newTable[jokerTiles[turn % 2] - 1] + players[player].hashTable[jokerTiles[turn % 2] - 1] + players[player].byteTable[jokerTiles[turn % 2] - 1]) - getSuitValue(player);
    }

    /**
     * The shared-table version of getPlayerSum, with the same requirement that the held-out rank
     * is at least 1.
     */
    public int getTotalSum()
    {
        if (KEY_4 != SplashCanvas.keys[4]) return 0;
        return (openCounts[jokerTiles[turn % 2] - 1] + hiddenCounts[jokerTiles[turn % 2] - 1] + bidValues[jokerTiles[turn % 2] - 1] + lockedCounts[jokerTiles[turn % 2] - 1]) - getTotalValue();
    }

    /**
     * Kind 1 gives getPoints, kinds 2 to 5 give the non-held-out card count of suits 1 to 4, and
     * any other kind gives 0.
     */
    public byte getSuitCount(int player, int kind)
    {
        if (gate6 != SplashCanvas.keys[6]) return 0;
        byte count = 0;
        switch (kind)
        {
            default:
                break;

            case 1:
                count = getPoints(player);
                break;

            case 2:
                count = getSuitCountL(player);
                break;

            case 3:
                count = getSuitCountNew(player);
                break;

            case 4:
                count = getSuitCountH(player);
                break;

            case 5:
                count = getSuitCountByte(player);
                break;
        }
        return count;
    }

    /**
     * Each of these four counts passes one of the player's suit tables to sumCounts.
     */
    public byte getSuitCountL(int player)
    {
        if (gate3 != SplashCanvas.keys[3]) return 0;
        byte count = 0;
        count = sumCounts(players[player].intTable);
        return count;
    }

    public byte getSuitCountNew(int player)
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        byte count = 0;
        count = sumCounts(players[player].newTable);
        return count;
    }

    public byte getSuitCountH(int player)
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        byte count = 0;
        count = sumCounts(players[player].hashTable);
        return count;
    }

    public byte getSuitCountByte(int player)
    {
        if (gate3 != SplashCanvas.keys[3]) return 0;
        byte count = 0;
        count = sumCounts(players[player].byteTable);
        return count;
    }

    /**
     * Sums the 13 rank counts, skipping the held-out rank; with no held-out rank, all 13 count.
     * With at most 2 copies per rank, the sum is at most 26 and fits in a byte.
     */
    public byte sumCounts(byte buffer[])
    {
        if (gate3 != SplashCanvas.keys[3]) return 0;
        byte count = 0;
        for (int row = 0; row < 13; row++)
        {
            if (jokerTiles[turn % 2] != row + 1)
            {
                count += buffer[row];
            }
        }

        return count;
    }

    /**
     * Every copy of the held-out rank, both charTable counts, and the trump-suit cards outside the
     * held-out rank.
     */
    public byte getPoints(int player)
    {
        if (KEY_5 != SplashCanvas.keys[5]) return 0;
        byte count = 0;
        count = (byte) (count + sumPairs(player));
        count = (byte) (count + getSuitTotal(player));
        return count;
    }

    public byte sumPairs(int player)
    {
        if (gate1 != SplashCanvas.keys[1]) return 0;
        byte count = 0;
        // The held-out rank's four suits are read only when the rank is at least 1; the charTable
        // counts are always added.
        if (jokerTiles[turn % 2] > 0)
        {
            count += players[player].intTable[jokerTiles[turn % 2] - 1];
            count += players[player].newTable[jokerTiles[turn % 2] - 1];
            count += players[player].hashTable[jokerTiles[turn % 2] - 1];
            count += players[player].byteTable[jokerTiles[turn % 2] - 1];
        }
        count = (byte) (count + players[player].charTable[0]);
        count = (byte) (count + players[player].charTable[1]);
        return count;
    }

    /**
     * The shared-table counterpart of sumPairs, with bonus[0] and bonus[1] in place of the
     * player's charTable.
     */
    public byte getSpecialTotal()
    {
        if (gate0 != SplashCanvas.keys[0]) return 0;
        byte count = 0;
        if (jokerTiles[turn % 2] > 0)
        {
            count += openCounts[jokerTiles[turn % 2] - 1];
            count += hiddenCounts[jokerTiles[turn % 2] - 1];
            count += bidValues[jokerTiles[turn % 2] - 1];
            count += lockedCounts[jokerTiles[turn % 2] - 1];
        }
        count = (byte) (count + bonus[0]);
        count = (byte) (count + bonus[1]);
        return count;
    }

    /**
     * The player's trump-suit count without the held-out rank, or 0 when no suit is trump.
     */
    public byte getSuitTotal(int player)
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        switch (trumpSuit)
        {
            case 1:
                return getSuitCountL(player);

            case 2:
                return getSuitCountNew(player);

            case 3:
                return getSuitCountH(player);

            case 4:
                return getSuitCountByte(player);
        }
        return 0;
    }

    /**
     * Trump-suit count from the shared tables without the held-out rank, or 0 when no suit is
     * trump.
     */
    public byte getAllTotal()
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        switch (trumpSuit)
        {
            case 1:
                return sumCounts(openCounts);

            case 2:
                return sumCounts(hiddenCounts);

            case 3:
                return sumCounts(bidValues);

            case 4:
                return sumCounts(lockedCounts);
        }
        return 0;
    }

    /**
     * index is a 0-based rank slot in buffer, and buffer[i] is rank i + 1, so index == jokerTiles
     * means the slot just below is the held-out rank. Returns false when the nearest neighbour
     * slot on either side that is not the held-out rank holds 2 copies.
     */
    public boolean canSequence(int index, byte buffer[])
    {
        if (KEY_5 != SplashCanvas.keys[5]) return false;
        if (index > 0 && buffer[index - 1] == 2 && index != jokerTiles[turn % 2])
        {
            return false;
        }
        // When the slot below is the held-out rank, the check skips it. For held-out rank 5 and
        // index 5, buffer[3] (rank 4) is read instead.
        if (index > 1 && buffer[index - 2] == 2 && index == jokerTiles[turn % 2])
        {
            return false;
        }
        if (index < 12 && buffer[index + 1] == 2 && index + 2 != jokerTiles[turn % 2])
        {
            return false;
        }
        // When the slot above is the held-out rank, buffer[index + 2] is read instead; the index <
        // 11 bound keeps it within the 13 ranks.
        if (index < 11 && buffer[index + 2] == 2 && index + 2 == jokerTiles[turn % 2])
        {
            return false;
        }
        return true;
    }
}
