/*
 * Holds the whole state of a four-seat card game and moves it through numbered phases. update
 * advances the phase machine once per tick. setState either switches the phase at once or queues
 * it behind a tick count that update counts down. paint draws the board and then, depending on the
 * phase, a cursor marker, the end-of-hand score animation, or an item panel. playRound walks the
 * seats through each trick. reset must run before startGame, because startGame calls reset on the
 * player objects that reset creates. Each public method runs its body only when one of the gate
 * fields equals the matching entry of SplashCanvas.keys.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Seat indices run 0 to 3, and the partner of seat s is (s + 2) % 4. Seat 0 is the only seat for
 * which playRound stops and waits in phase 6 instead of choosing a play itself.
 */
public final class CardGame {
   int handType;
   /**
    * Starts at 4, one past the last seat index, and startGame puts it back to 4.
    */
   static byte currentSeat = 4;
   public static boolean enabled = false;
   static Random random;
   /**
    * The slots stay null until reset fills them, so calling startGame first would throw a
    * NullPointerException on players[i].reset().
    */
   CipherState[] players = new CipherState[4];
   /**
    * Index 0 is empty. Indices 1 to 4 are spades, hearts, clubs and diamonds, 5 is the small joker
    * and 6 is the big joker.
    */
   String[] suitNames = {"", "黑桃", "红桃", "梅花", "方块", "小王", "大王"};
   boolean visible = false;
   int animFrame = 0;
   /**
    * Ten cells of 32x41 laid out four per row. Phase 7 passes them to drawDigits to show
    * bonusScore.
    */
   byte[][] frameRects = {
         {0, 0, 32, 41},
         {32, 0, 32, 41},
         {64, 0, 32, 41},
         {96, 0, 32, 41},
         {0, 41, 32, 41},
         {32, 41, 32, 41},
         {64, 41, 32, 41},
         {96, 41, 32, 41},
         {0, 82, 32, 41},
         {32, 82, 32, 41}};
   boolean gameOver = false;
   public static final byte HAND_LIMIT = 19;
   public static final byte DECK_SIZE = 27;
   public static final byte TRUMP_LIMIT = 14;
   public static final byte TRICK_LIMIT = 20;
   public static final short KEY = 187;
   public static final byte EMPTY_CARD = 0;
   public static final byte STATE_INIT = 1;
   public static final byte STATE_DEAL = 2;
   public static final byte STATE_BID = 3;
   public static final byte STATE_PLAY = 4;
   public static final byte STATE_SCORE = 5;
   public static final byte STATE_END = 6;
   public static final byte STATE_EXTRA = 7;
   public static final byte handSize = 8;
   protected static final byte MARK_NONE = 0;
   protected static final byte FLAG = 1;
   protected static final byte MARK_VALUE = 2;
   protected static final byte MARK_ALL = 3;
   /**
    * The phase number that update and paint switch on. Only setState and the delay branch of
    * update write it.
    */
   static byte phase = 0;
   /**
    * Picks the thresholds used throughout. Level 1 rotates the deal while progress is below 48,
    * ends the hand when offsets reaches 12, and shows the bonus animation at 40. Level 2 uses 100,
    * 25 and 80 instead.
    */
   static byte level = 1;
   static byte progress = 0;
   static byte groupIndex = 0;
   static byte trumpSuit = 0;
   /**
    * Read as jokerTiles[turn % 2] in phase 7. A value v above 0 selects the strip offset (v - 1) *
    * 12, so v = 2 gives 12.
    */
   static byte[] jokerTiles = {1, 1};
   /**
    * A value of 4 means no seat. Phase 7 draws the score digits only when turn is below 4, and
    * startGame copies turn into nextState.
    */
   static byte turn = 4;
   static boolean isLeading = true;
   static byte nextState = 0;
   static byte currentSeat2 = 0;
   static byte roundStep = 0;
   static byte dealerSeat = 1;
   static byte controlSeat = 0;
   static boolean flagged = false;
   static byte cardCount = 0;
   static byte[] scratch = new byte[13];
   static byte[] countsMid = new byte[13];
   static byte[] countsHigh = new byte[13];
   static byte[] countsFour = new byte[13];
   static byte[] countsJokers = new byte[2];
   static byte[] openCounts = new byte[13];
   static byte[] hiddenCounts = new byte[13];
   static byte[] bidValues = new byte[13];
   static byte[] lockedCounts = new byte[13];
   static byte[] bonus = new byte[2];
   static byte[] bidCards = new byte[8];
   static int[] counts = new int[13];
   /**
    * offsets[groupIndex] marks where the current group ends in a player's buffer and
    * offsets[groupIndex - 1] where it starts. The hand ends once the end reaches the level's
    * limit.
    */
   static byte[] offsets = new byte[26];
   /**
    * While this is above zero, update does nothing but count down. When it reaches zero the switch
    * to pending takes effect.
    */
   static int delayTicks = 0;
   byte pending = 0;
   byte lastState = 0;
   int cursor = 0;
   int cardCursor = 0;
   int hoverIndex = 0;
   /**
    * Holds 33 flags indexed the same way as hoverIndex and cardCursor. Slots 0 to 12 are the first
    * row, 13 to 24 the second row and 25 to 32 the third.
    */
   boolean[] chosen = {
         false, false, false, false,
         false, false, false, false,
         false, false, false, false,
         false, false, false, false,
         false, false, false, false,
         false, false, false, false,
         false, false, false, false,
         false, false, false, false,
         false};

   int cursor2 = 0;
   /**
    * Has 33 slots to match chosen. drawSummary clears each slot after drawing it, and a zero slot
    * ends the run.
    */
   byte[] drawBuffer = new byte[33];

   public static int animX = 0;
   public static int animY = 0;
   public static int animTimer = 0;
   public static int animMode = 0;
   public static int animCount = 0;
   public static int animTile = 0;
   public static boolean hasWinner = true;
   boolean animating = false;
   byte effectStep = 0;
   int bonusScore = 0;
   public static byte[][][] layouts = {
         {{0, 0, 46, 81},
            {46, 0, 50, 81},
            {96, 0, 46, 81}},
         {{0, 0, 48, 76},
            {48, 0, 48, 76},
            {96, 0, 48, 76}},
         {{0, 0, 61, 81},
            {61, 0, 61, 81},
            {122, 0, 61, 81}},
         {{0, 0, 49, 74},
            {49, 0, 45, 74},
            {94, 0, 49, 74}},
         {{0, 0, 48, 80},
            {48, 0, 47, 80},
            {95, 0, 47, 80}},
         {{0, 0, 49, 77},
            {49, 0, 49, 77},
            {98, 0, 51, 77}}};
   /**
    * Ten 8x10 cells in a single row, used for the small score readout in phase 7.
    */
   byte[][] backRects = {
         {0, 0, 8, 10},
         {8, 0, 8, 10},
         {16, 0, 8, 10},
         {24, 0, 8, 10},
         {32, 0, 8, 10},
         {40, 0, 8, 10},
         {48, 0, 8, 10},
         {56, 0, 8, 10},
         {64, 0, 8, 10},
         {72, 0, 8, 10}};
   /**
    * cellBoundsA and cellBoundsB differ only in the width of their third cell, 11 against 12.
    */
   byte[][] cellBoundsA = {
         {0, 0, 11, 16},
         {11, 0, 12,16},
         {23,0,11,16},
         {35, 0, 12, 16},
         {47,0,12,16},
         {59,0,11,16}};
   byte[][] cellBoundsB = {
         {0, 0, 11, 16},
         {11, 0, 12,16},
         {23,0,12,16},
         {35, 0, 12, 16},
         {47,0,12,16},
         {59,0,11,16}};

   /**
    * Every construction replaces the shared static Random.
    */
   public CardGame() {
      CardGame.random = new Random();
   }

   /**
    * Rebuilds the four players. Seat 0 is created with 0 and seats 1 to 3 with
    * MainCanvas.selectionArray[0] to [2]. It then refills the tables, filling jokerTiles with 1,
    * the count tables with level and the rest with 0.
    */
   public void reset() {
      if (this.KEY_4 == SplashCanvas.keys[4]) {
      this.gameOver = false;
      this.animating = false;
      this.animFrame = 0;

      for (int i = 0; i < this.chosen.length; i++) {
         this.chosen[i] = false;
      }

      // Phase 0 makes the next update queue phase 1 after 10 ticks.
      phase = 0;
      for (int i = 0; i < this.players.length; i++) {
         this.players[i] = new CipherState(
               i > 0 ? MainCanvas.selectionArray[i - 1] : 0);
      }
      fillBytes(jokerTiles, 1);
      fillBytes(scratch, level);
      fillBytes(countsMid, level);
      fillBytes(countsHigh, level);
      fillBytes(countsFour, level);
      fillBytes(countsJokers, level);
      fillBytes(openCounts, 0);
      fillBytes(hiddenCounts, 0);
      fillBytes(bidValues, 0);
      fillBytes(lockedCounts, 0);
      fillBytes(bonus, 0);
      fillBytes(offsets, 0);

      progress = 0;
      turn = 4;
      // Unlike startGame, reset leaves isLeading true and keeps nextState at 0.
      isLeading = true;
      nextState = 0;
      roundStep = 0;
      groupIndex = 0;
      trumpSuit = 0;
   }
   }

   /**
    * Starts a new hand on the existing player objects. isLeading becomes false, and dealing starts
    * from the seat in turn because nextState is set from it.
    */
   public void startGame() {
      if (this.gate3 == SplashCanvas.keys[3]) {
      MainCanvas.toastScroll = 0;
      this.animating = false;

      for (int i = 0; i < this.chosen.length; i++) {
         this.chosen[i] = false;
      }

      for (int i = 0; i < this.players.length; i++) {
         this.players[i].reset();
      }

      this.animating = false;
      this.animFrame = 0;
      // counts holds the split of the leading group made in playRound, so it is emptied before a
      // new hand.
      fillInts(counts, 0);
      fillBytes(scratch, level);
      fillBytes(countsMid, level);
      fillBytes(countsHigh, level);
      fillBytes(countsFour, level);
      fillBytes(countsJokers, level);
      fillBytes(openCounts, 0);
      fillBytes(hiddenCounts, 0);
      fillBytes(bidValues, 0);
      fillBytes(lockedCounts, 0);
      fillBytes(bonus, 0);
      fillBytes(offsets, 0);
      isLeading = false;
      nextState = turn;
      flagged = false;
      trumpSuit = 0;
      progress = 0;
      roundStep = 0;
      groupIndex = 0;
      currentSeat = 4;
      this.gameOver = false;
   }
   }

   /**
    * One entry per item kind, indexed by players[2].seed in phase 8.
    */
   byte[][] iconRects = {
      {3, 5, 44, 44},
      {4,4,44,44},
      {13, 6, 44, 44},
      {5, 3, 44, 44},
      {2,2,44,44},
      {2,4,44,44}};
   /**
    * When visible, covers the 240x320 screen at layer 99. It then draws seat 0's encoded hand as
    * tiles spaced 14 pixels apart at y 40, followed by the other hand rows, the deck row and the
    * four player rows.
    */
   public void drawSummary() {
      if (this.KEY_4 == SplashCanvas.keys[4]) {
      if (this.visible) {
         SpriteRenderer.addBoxShape((byte)1, 0, 0, 240, 320, true, 20, 0, 99);

         encodeHand(drawBuffer, 0);
         // Setting i to 33 equals drawBuffer.length, so the loop ends at the first zero slot.
         // Every slot it drew has been cleared to zero by then.
         for(int i = 0; i < drawBuffer.length; i++){
            if(drawBuffer[i] > 0){
               drawTile(i *14, 40, drawBuffer[i], 100);
               drawBuffer[i] = 0;
            }
            else
               i = 33; // stop at the first empty slot
         }
         this.drawHandRow(1, 1);
         this.drawHandRow(2, 2);
         this.drawHandRow(3, 3);
         drawDeckRow();
         drawPlayerRow(0, 0);
         drawPlayerRow(1, 1);
         drawPlayerRow(2, 2);
         drawPlayerRow(3, 3);
      }
   }
   }

   /**
    * The board, the played cards and seat 0's hand are drawn only while gameOver is false. The
    * overlay for the current phase is drawn on top of them.
    */
   public void paint(Graphics g) {
      if (this.KEY_5 == SplashCanvas.keys[5]) {
      MainCanvas.fillScreen(g, 0);

      if (!this.gameOver) {
         drawBoard();
         // When enabled is set, the call shows 4 cards from the previous group. Otherwise it shows
         // roundStep cards from the current group.
         drawPlayedCards(CardGame.enabled ? 4 : CardGame.roundStep, CardGame.enabled ? CardGame.groupIndex - 1 : CardGame.groupIndex);
         drawHandRow(0, 0);
      }

      switch (phase) {
         case 2:
            updateAnimation();
            drawDirectionArrow(nextState);
            break;
         // The marker sits at x 66 + 14i, y 184 for slots 0 to 12. It sits at x 72 + 14(i - 13), y
         // 204 for slots 13 to 24, and at x 92 + 14(i - 25), y 152 beyond that. A chosen slot is
         // raised 4 pixels, so hoverIndex 15 gives x 100 and y 204, or y 200 if chosen.
         case 3:
            if (hoverIndex < 13) {
               drawMarker(66 + hoverIndex * 14, 184 - (chosen[hoverIndex] ? 4 : 0),
                     10);
            } else if (hoverIndex < 25) {
               drawMarker(72 + (hoverIndex - 13) * 14, 204 - (chosen[hoverIndex] ? 4 : 0),
                     10);
            } else {
               drawMarker(92 + (hoverIndex - 25) * 14, 152 - (chosen[hoverIndex] ? 4 : 0),
                     10);
            }
            break;
         // Phase 6 is where playRound waits for seat 0, and it uses the same layout as phase 3 but
         // driven by cardCursor.
         case 6:
            if (cardCursor < 13) {
               drawMarker(66 + cardCursor * 14, 184 - (chosen[cardCursor] ? 4 : 0),
                     10);
            } else if (cardCursor < 25) {
               drawMarker(72 + (cardCursor - 13) * 14, 204 - (chosen[cardCursor] ? 4 : 0),
                     10);
            } else {
               drawMarker(92 + (cardCursor - 25) * 14, 152 - (chosen[cardCursor] ? 4 : 0),
                     10);
            }
            break;
         case 7:
            // The end-of-hand screen appears only once playRound has set gameOver and roundStep is
            // 6.
            if (gameOver && roundStep == 6) {
            playEffects();
            if (!this.animating) {
               animFrame++;
               // The animation lasts 19 frames and plays only if bonusScore reaches the level's
               // threshold. The source rows swap between 41 and 0 every two frames, because
               // animFrame % 4 > 1 holds for frames 2 and 3 of each four.
               if (animFrame < 20
                     && (bonusScore >= (level == 2 ? 80 : 40))) {
                  // For an even turn the position terms subtract animFrame * 2, and for an odd
                  // turn they add it.
                  if (turn % 2 == 0) {
                     SpriteRenderer.addImageRegion(
                           81, 58,
                           99 - animFrame * 2, 0, animFrame % 4 > 1 ? 0 : 41,
                           40, 41,
                           20, (byte) 0, 103);
                     SpriteRenderer.addImageRegion(
                           81, 222,
                           99 - animFrame * 2, 40, animFrame % 4 > 1 ? 0 : 41,
                           40, 41,
                           20, (byte) 0, 103);
                     // The subtraction binds tighter than the shift, so (320 - 84) >>> 1 gives 118
                     // on even frames and 88 gives 116 on odd frames. This centres the image as
                     // its size alternates.
                     SpriteRenderer.addImage(
                           animFrame % 4 > 1 ? 77 : 78,
                           320 - (animFrame % 2 == 0 ? 84 : 88) >>> 1,
                           (240 - (animFrame % 2 == 0 ? 84 : 88) >>> 1) - animFrame * 2,
                           20, (byte) 0, 101);
                     SpriteRenderer.drawDigits(19, bonusScore,
                           176, 140 - animFrame * 2, frameRects,
                           0, 3, 102);
                  } else {
                     SpriteRenderer.addImageRegion(
                           16, 58,
                           99 + animFrame * 2, 0, animFrame % 4 > 1 ? 0 : 41,
                           40, 41,
                           20, (byte) 0, 103);
                     SpriteRenderer.addImageRegion(
                           16, 222,
                           99 + animFrame * 2, 40, animFrame % 4 > 1 ? 0 : 41,
                           40, 41,
                           20, (byte) 0, 103);
                     // For an odd turn, frames 10 and later swap the digits for three copies of
                     // image 15 at x 112, 144 and 176. Frames 4 to 9 draw image 14 alongside the
                     // digits.
                     if (animFrame >= 10) {
                        for (int i = 0; i < 3; i++) {
                           SpriteRenderer.addImage(15,
                                 112 + i * 32, 100 + animFrame * 2,
                                 20, (byte) 0, 104);
                        }
                     } else {
                        SpriteRenderer.drawDigits(18, bonusScore,
                              176, 140 + animFrame * 2, frameRects,
                              0, 3, 102);
                        if (animFrame > 3) {
                           for (int i = 0; i < 3; i++) {
                              SpriteRenderer.addImage(14,
                                    112 + i * 32, 100 + animFrame * 2,
                                    20, (byte) 0, 103);
                           }
                        }
                     }
                  }
               }
               }
               // The static result panel is drawn on every phase-7 frame of the end screen,
               // whether or not the animation ran.
               SpriteRenderer.addImage(17, 85, 44, 20, (byte) 0, 100);
               if (jokerTiles[turn % 2] > 0) {
                  SpriteRenderer.addImageRegion(
                        45, 157,
                        176, (jokerTiles[turn % 2] - 1) * 12, 0,
                        12, 11,
                        36, (byte) 0, 100);

               }
               if (turn < 4) {
                  SpriteRenderer.drawDigits(46, bonusScore, 167, 154, backRects, 0, 3, 100);
               }

               // All eight bidCards are drawn 14 pixels apart from x 101, including empty ones.
               for (int i = 0; i < bidCards.length; i++) {
                  drawTile(101 + i * 14, 122, bidCards[i], 100);
               }
            }
            break;
         // Shows the item panel for players[2].seed, which ranges from 0 to 5. Seeds 1, 2 and 4
         // show image 44. Any other seed shows image 61 at x 87 or 189, depending on whether
         // cursor2 is 0.
         case 8:
            SpriteRenderer.addImage(58, 85, 44, 20, (byte) 0, 200);
            SpriteRenderer.addImage(52 + players[2].seed, 161, 82, 3,(byte) 0, 201);
            SpriteRenderer.addImageFromBytes(
                  62 + players[2].seed, 115, 82, iconRects[players[2].seed], 3,(byte) 0, 201);
            SpriteRenderer.addImageFromBytes(59, 201, 82, markRects[players[2].seed], 3,(byte) 0, 201);
            if (players[2].seed == 1 || players[2].seed == 2 || players[2].seed == 4) {
               SpriteRenderer.addImage(44, 88, 170, 20, (byte) 0, 203);
            } else {
               SpriteRenderer.addImage(61, 85 + (cursor2 == 0 ? 2 : 104), 173, 20,
                     (byte) 0, 201);
            }
            switch (players[2].seed) {
               case 0:
                  // Describes the item that takes every big joker into the player's hand and has
                  // no effect when the player already holds them all.
                  MainCanvas.drawScrollingText(
                        100, 119,
                        7, 2,
                        "强行获得全部大王，替换玩家手上。如果所有大王已经在玩家手上。该道具无效。");
                  break;
               // Reads seat 2's encoded hand backwards from drawBuffer[24], drawing sumPairs(2)
               // tiles.
               case 1:
                  SpriteRenderer.addImageRegion(60, 160, 117, 0, 0, 65, 17, 17, (byte) 0, 201);
                  encodeHand(drawBuffer, 2);
                  for (int i = 0; i < sumPairs(2); i++) {
                     drawTile(i * 14 + 85 + 10, 164, drawBuffer[24 - i], 201);
                  }
                  break;
               case 2:
                  SpriteRenderer.addImageRegion(60, 160, 117, 65, 0, 29, 17, 17, (byte) 0, 201);
                  // Setting i to 33 ends the loop at the first empty bid card.
                  for (int i = 0; i < bidCards.length; i++) {
                     if (bidCards[i] > 0) {
                        drawTile(i * 14 + 85 + 15, 164, bidCards[i], 201);
                     } else {
                        i = 33; // stop at the first empty slot
                     }
                  }
                  break;
               case 3:
                  // Describes the item that swaps all cards with the teammate.
                  MainCanvas.drawScrollingText(
                        100, 119,
                        7, 2,
                        "使用将和队友交换所有牌。");
                  break;
               // Same as seed 1 but for seat 1's hand.
               case 4:
                  SpriteRenderer.addImageRegion(60, 160, 117, 0, 17, 65, 17, 17, (byte) 0, 201);
                  encodeHand(drawBuffer, 1);
                  for (int i = 0; i < sumPairs(1); i++) {
                     drawTile(i * 14 + 85 + 10, 164, drawBuffer[24 - i], 201);
                  }
                  break;
               case 5:
                  // Describes the item that changes the trump at random once.
                  MainCanvas.drawScrollingText(
                        100, 119,
                        7, 2,
                        "使用将牌将随机变化一次。");
                  break;
               default:
                  break;
            }
            break;
         default:
            break;

      }
   }
   }


   /**
    * A pending switch takes priority, and the tick on which it fires does no phase work.
    */
   public void update() {
      if (this.KEY_4 == SplashCanvas.keys[4]) {
      // a pending state switch waits until the delay runs out
      if (delayTicks > 0) {
         delayTicks--;
         if (delayTicks == 0) {
            switch( phase){
               case 2:
               // The pending state is chosen when the delay expires in phase 2. With level 1,
               // progress below 48 rotates nextState, below 54 returns it to turn, and otherwise
               // the hand moves on. A computer seat gets suggestPicks and phase 8 in place of the
               // queued state, while seat 0 goes to phase 3.
               if(progress < (level == 1 ? 48 : 100))
                  nextState = nextIndex(nextState);
               else if(progress < (level == 1 ? 54 : 108))
                  nextState = turn;
               else
               {
                  if(turn != 0){
                     suggestPicks(turn);
                     pending = 8;
                  }
                  else
                     pending = 3;
               }
               break;
            }
            lastState = phase;
            phase = pending;
         }
         return;
      }
      switch (phase) {
         case 0:
            // The 10-tick wait happens after reset.
            setState(1, 10);
            break;
         case 1:
            // Deals to nextState and evaluates, then switches to phase 2 at once. Phase 2 queues
            // phase 1 with a one-tick delay when animTimer is 0. That delay runs the progress
            // checks above, so the loop goes 1, 2, the delay, then 1 again until the thresholds
            // end it.
            dealCards(nextState);
            evaluateMove(nextState);
            setState(2, 0);
            break;
         case 2:
            if (animTimer == 0) {
               setState(1, 1);
            }
            break;
         case 7:
            playRound();
            break;
         default:
      }
   }
   }

   /**
    * Sets each player's five flags to true where the matching count is zero. It then advances the
    * trick, using roundStep from 0 to 7 as the step within a trick.
    */
   public void playRound() {
      if (this.gate6 == SplashCanvas.keys[6]) {
      for (int i = 0; i < players.length; i++) {
         players[i].flags[1] = getSuitCountL(i) == 0;
         players[i].flags[2] = getSuitCountNew(i) == 0;
         players[i].flags[3] = getSuitCountH(i) == 0;
         players[i].flags[4] = getSuitCountByte(i) == 0;
         players[i].flags[0] = getPoints(i) == 0;
      }
      // In the first group, the seat in turn leads.
      if (groupIndex == 0)
         currentSeat2 = turn;
      else {
         // After four plays, points are added and pickCard chooses the winner. The winner and
         // partner get modeLetter, the opponents get modeDo, and the step moves to 5. Step 5 then
         // waits here for roundStep to be advanced from outside.
         if (roundStep == 4) {
            addRoundPoints();
            currentSeat2 = (byte) pickCard(currentSeat, 4);

            players[currentSeat2].state = CipherState.modeLetter;
            players[(currentSeat2 + 2) % 4].state = CipherState.modeLetter;
            players[(currentSeat2 + 1) % 4].state = CipherState.modeDo;
            players[(currentSeat2 + 3) % 4].state = CipherState.modeDo;
            roundStep++;
            return;
         } else if (roundStep == 5)
            return;
         else if (roundStep == 6) {
            // Step 6 only checks whether the hand has run out of groups.
            if (offsets[groupIndex] >= (level == 2 ? 25 : 12)) {
               gameOver = true;
            }
            return;
         } else if (roundStep == 7) {
            // Step 7 starts the next trick. If the hand is over, it restarts the game and returns
            // to phase 1.
            roundStep = 0;
            fillInts(counts, 0);
            if (gameOver) {
               startGame();
               MainCanvas.needsRedraw = true;
               setState(1, 0);
               return;
            }
         }
      }

      // A new trick clears all four seat states, and its leader becomes currentSeat.
      if (roundStep == 0) {
         players[currentSeat2].state = CipherState.modeNull;
         players[(currentSeat2 + 2) % 4].state = CipherState.modeNull;
         players[(currentSeat2 + 1) % 4].state = CipherState.modeNull;
         players[(currentSeat2 + 3) % 4].state = CipherState.modeNull;
         currentSeat = currentSeat2;
      }

      // When the seat after the leader is about to play, the leader's group is copied from
      // buffer[offsets[groupIndex - 1]] up to buffer[offsets[groupIndex]]. For example, offsets of
      // 3 and 5 copy buffer[3] and buffer[4]. The branch reads offsets[groupIndex - 1], so it
      // relies on groupIndex being at least 1.
      if (currentSeat2 == nextIndex(currentSeat)) {
         int[] group = new int[offsets[groupIndex]
               - offsets[groupIndex - 1]];
         for (int i = 0; i < group.length; i++) {
            group[i] = players[currentSeat].buffer[offsets[groupIndex - 1]
                  + i];
         }
         handType = classifyGroup(group);
         counts = splitIntoGroups(group, handType == 1);
      }

      // Seat 0 waits in phase 6 with the cursor at slot 0.
      if (currentSeat2 == 0) {
         cardCursor = 0;
         setState(6, 0);
      }
      else {
         // Computer seats play one after another through recursion. The recursion ends at seat 0,
         // or once four plays are made and the hand's last group is reached.
         choosePlay(currentSeat2);
         roundStep++;
         currentSeat2 = nextIndex(currentSeat2);
         if (offsets[groupIndex] < (level == 2 ? 25 : 12)
               || roundStep != 4) {
            playRound();
         }
      }
   }
   }

   /**
    * A positive delay only queues the state, and a second queued call replaces the first one's
    * state and count. lastState is recorded only when the switch happens.
    */
   public void setState(int state, int delay) {
      if (this.gate0 == SplashCanvas.keys[0]) {
      if (delay <= 0) {
         lastState = phase;
         phase = (byte) state;
      } else {
         pending = (byte) state;
         delayTicks = delay;
      }
   }
   }

   /**
    * One rectangle per item kind, indexed by players[2].seed in phase 8.
    */
   byte[][] markRects = {
         {41, 17, 29, 17},
         {0, 0, 41, 17},
         {41, 34, 29, 17},
         {0, 17, 41, 17},
         {0, 34, 41, 17},
         {41, 0, 29, 17}};

   /**
    * Each method compares its gate with SplashCanvas.keys at the same index. setState uses index
    * 0, startGame 3, reset, drawSummary and update 4, paint 5, and playRound 6.
    */
   public static int gate0 = 64062;
   public static int gate1 = 329;
   public static int KEY_2 = 17962;
   public static int gate3 = 44039;
   public static int KEY_4 = 37970;
   public static int KEY_5 = 974;
   public static int gate6 = 37469;
   public static int KEY_7 = 9554;
}
