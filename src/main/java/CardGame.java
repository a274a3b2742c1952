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
   static byte leaderSeat = 4;
   public static boolean showPreviousTrick = false;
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
   boolean summaryVisible = false;
   int animFrame = 0;
   /**
    * Ten cells of 32x41 laid out four per row. Phase 7 passes them to drawDigits to show
    * defenderPoints.
    */
   byte[][] largeDigitRects = {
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
   boolean handOver = false;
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
    * Picks the thresholds used throughout. Level 1 rotates the deal while cardsDealt is below 48,
    * ends the hand when trickEnds reaches 12, and shows the bonus animation at 40. Level 2 uses 100,
    * 25 and 80 instead.
    */
   static byte level = 1;
   static byte cardsDealt = 0;
   static byte trickIndex = 0;
   static byte trumpSuit = 0;
   /**
    * Read as teamLevelRanks[bankerSeat % 2] in phase 7. A value v above 0 selects the strip offset (v - 1) *
    * 12, so v = 2 gives 12.
    */
   static byte[] teamLevelRanks = {1, 1};
   /**
    * A value of 4 means no seat. Phase 7 draws the score digits only when bankerSeat is below 4, and
    * startGame copies bankerSeat into receivingSeat.
    */
   static byte bankerSeat = 4;
   static boolean isFirstHand = true;
   static byte receivingSeat = 0;
   static byte seatToPlay = 0;
   static byte roundStep = 0;
   static byte defaultBankerSeat = 1;
   static byte declarerSeat = 0;
   static boolean pairDeclared = false;
   static byte lastDealtCard = 0;
   static byte[] undealtSpades = new byte[13];
   static byte[] undealtHearts = new byte[13];
   static byte[] undealtClubs = new byte[13];
   static byte[] undealtDiamonds = new byte[13];
   static byte[] undealtJokers = new byte[2];
   static byte[] playedSpades = new byte[13];
   static byte[] playedHearts = new byte[13];
   static byte[] playedClubs = new byte[13];
   static byte[] playedDiamonds = new byte[13];
   static byte[] playedJokers = new byte[2];
   static byte[] buriedCards = new byte[8];
   static int[] leadShape = new int[13];
   /**
    * trickEnds[trickIndex] marks where the current group ends in a player's playedCards and
    * trickEnds[trickIndex - 1] where it starts. The hand ends once the end reaches the level's
    * limit.
    */
   static byte[] trickEnds = new byte[26];
   /**
    * While this is above zero, update does nothing but count down. When it reaches zero the switch
    * to pendingPhase takes effect.
    */
   static int delayTicks = 0;
   byte pendingPhase = 0;
   byte previousPhase = 0;
   int trumpCursor = 0;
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

   int itemChoice = 0;
   /**
    * Has 33 slots to match chosen. drawSummary clears each slot after drawing it, and a zero slot
    * ends the run.
    */
   byte[] drawBuffer = new byte[33];

   public static int animX = 0;
   public static int animY = 0;
   public static int animTimer = 0;
   public static int animCopies = 0;
   public static int animLayer = 0;
   public static int animTile = 0;
   public static boolean suppressAnimation = true;
   boolean animating = false;
   byte effectStep = 0;
   int defenderPoints = 0;
   public static byte[][][] portraitFrames = {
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
   byte[][] smallDigitRects = {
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
    * MainCanvas.characterLineup[0] to [2]. It then refills the tables, filling teamLevelRanks with 1,
    * the count tables with level and the rest with 0.
    */
   public void reset() {
      if (this.KEY_4 == SplashCanvas.keys[4]) {
      this.handOver = false;
      this.animating = false;
      this.animFrame = 0;

      for (int i = 0; i < this.chosen.length; i++) {
         this.chosen[i] = false;
      }

      // Phase 0 makes the next update queue phase 1 after 10 ticks.
      phase = 0;
      for (int i = 0; i < this.players.length; i++) {
         this.players[i] = new CipherState(
               i > 0 ? MainCanvas.characterLineup[i - 1] : 0);
      }
      fillBytes(teamLevelRanks, 1);
      fillBytes(undealtSpades, level);
      fillBytes(undealtHearts, level);
      fillBytes(undealtClubs, level);
      fillBytes(undealtDiamonds, level);
      fillBytes(undealtJokers, level);
      fillBytes(playedSpades, 0);
      fillBytes(playedHearts, 0);
      fillBytes(playedClubs, 0);
      fillBytes(playedDiamonds, 0);
      fillBytes(playedJokers, 0);
      fillBytes(trickEnds, 0);
      fillBytes(buriedCards, 0);

      cardsDealt = 0;
      bankerSeat = 4;
      // Unlike startGame, reset leaves isFirstHand true and keeps receivingSeat at 0.
      isFirstHand = true;
      receivingSeat = 0;
      roundStep = 0;
      trickIndex = 0;
      trumpSuit = 0;
      pairDeclared = false;
   }
   }

   /**
    * Starts a new hand on the existing player objects. isFirstHand becomes false, and dealing starts
    * from bankerSeat because receivingSeat is set from it.
    */
   public void startGame() {
      if (this.gate3 == SplashCanvas.keys[3]) {
      MainCanvas.scrollLine = 0;
      this.animating = false;

      for (int i = 0; i < this.chosen.length; i++) {
         this.chosen[i] = false;
      }

      for (int i = 0; i < this.players.length; i++) {
         this.players[i].reset();
      }

      this.animating = false;
      this.animFrame = 0;
      // leadShape holds the split of the leading group made in playRound, so it is emptied before a
      // new hand.
      fillInts(leadShape, 0);
      fillBytes(undealtSpades, level);
      fillBytes(undealtHearts, level);
      fillBytes(undealtClubs, level);
      fillBytes(undealtDiamonds, level);
      fillBytes(undealtJokers, level);
      fillBytes(playedSpades, 0);
      fillBytes(playedHearts, 0);
      fillBytes(playedClubs, 0);
      fillBytes(playedDiamonds, 0);
      fillBytes(playedJokers, 0);
      fillBytes(trickEnds, 0);
      isFirstHand = false;
      receivingSeat = bankerSeat;
      pairDeclared = false;
      trumpSuit = 0;
      cardsDealt = 0;
      roundStep = 0;
      trickIndex = 0;
      leaderSeat = 4;
      this.handOver = false;
   }
   }

   /**
    * One entry per item kind, indexed by players[2].characterIndex in phase 8.
    */
   byte[][] faceRects = {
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
      if (this.summaryVisible) {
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
         drawBuriedCardsRow();
         drawPlayerRow(0, 0);
         drawPlayerRow(1, 1);
         drawPlayerRow(2, 2);
         drawPlayerRow(3, 3);
      }
   }
   }

   /**
    * The board, the played cards and seat 0's hand are drawn only while handOver is false. The
    * overlay for the current phase is drawn on top of them.
    */
   public void paint(Graphics g) {
      if (this.KEY_5 == SplashCanvas.keys[5]) {
      MainCanvas.fillScreen(g, 0);

      if (!this.handOver) {
         drawBoard();
         // When showPreviousTrick is set, the call shows 4 cards from the previous group. Otherwise it shows
         // roundStep cards from the current group.
         drawPlayedCards(CardGame.showPreviousTrick ? 4 : CardGame.roundStep, CardGame.showPreviousTrick && CardGame.roundStep > 0 ? CardGame.trickIndex - 1 : CardGame.trickIndex);
         drawHandRow(0, 0);
      }

      switch (phase) {
         case 2:
            updateAnimation();
            drawDealingCard(receivingSeat);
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
            // The end-of-hand screen appears only once playRound has set handOver and roundStep is
            // 6.
            if (handOver && roundStep == 6) {
            playEffects();
            if (!this.animating) {
               animFrame++;
               // The animation lasts 19 frames and plays only if defenderPoints reaches the level's
               // threshold. The source rows swap between 41 and 0 every two frames, because
               // animFrame % 4 > 1 holds for frames 2 and 3 of each four.
               if (animFrame < 20
                     && (defenderPoints >= (level == 2 ? 80 : 40))) {
                  // For an even bankerSeat the position terms subtract animFrame * 2, and for an odd
                  // bankerSeat they add it.
                  if (bankerSeat % 2 == 0) {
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
                           MainCanvas.screenWidth - (animFrame % 2 == 0 ? 84 : 88) >>> 1,
                           (MainCanvas.screenHeight - (animFrame % 2 == 0 ? 84 : 88) >>> 1) - animFrame * 2,
                           20, (byte) 0, 101);
                     SpriteRenderer.drawDigits(19, defenderPoints,
                           176, 140 - animFrame * 2, largeDigitRects,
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
                     // For an odd bankerSeat, frames 10 and later swap the digits for three copies of
                     // image 15 at x 112, 144 and 176. Frames 4 to 9 draw image 14 alongside the
                     // digits.
                     if (animFrame >= 10) {
                        for (int i = 0; i < 3; i++) {
                           SpriteRenderer.addImage(15,
                                 112 + i * 32, 100 + animFrame * 2,
                                 20, (byte) 0, 104);
                        }
                     } else {
                        SpriteRenderer.drawDigits(18, defenderPoints,
                              176, 140 + animFrame * 2, largeDigitRects,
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
               if (teamLevelRanks[bankerSeat % 2] > 0) {
                  SpriteRenderer.addImageRegion(
                        45, 157,
                        176, (teamLevelRanks[bankerSeat % 2] - 1) * 12, 0,
                        12, 11,
                        36, (byte) 0, 100);

               }
               if (bankerSeat < 4) {
                  SpriteRenderer.drawDigits(46, defenderPoints, 167, 154, smallDigitRects, 0, 3, 100);
               }

               // All eight buriedCards are drawn 14 pixels apart from x 101, including empty ones.
               for (int i = 0; i < buriedCards.length; i++) {
                  drawTile(101 + i * 14, 122, buriedCards[i], 100);
               }
            }
            break;
         // Shows the item panel for players[2].characterIndex, which ranges from 0 to 5. Seeds 1, 2 and 4
         // show image 44. Any other seed shows image 61 at x 87 or 189, depending on whether
         // itemChoice is 0.
         case 8:
            SpriteRenderer.addImage(58, 85, 44, 20, (byte) 0, 200);
            SpriteRenderer.addImage(52 + players[2].characterIndex, 161, 82, 3,(byte) 0, 201);
            SpriteRenderer.addImageFromBytes(
                  62 + players[2].characterIndex, 115, 82, faceRects[players[2].characterIndex], 3,(byte) 0, 201);
            SpriteRenderer.addImageFromBytes(59, 201, 82, itemNameRects[players[2].characterIndex], 3,(byte) 0, 201);
            if (players[2].characterIndex == 1 || players[2].characterIndex == 2 || players[2].characterIndex == 4) {
               SpriteRenderer.addImage(44, 88, 170, 20, (byte) 0, 203);
            } else {
               SpriteRenderer.addImage(61, 85 + (itemChoice == 0 ? 2 : 104), 173, 20,
                     (byte) 0, 201);
            }
            switch (players[2].characterIndex) {
               case 0:
                  // Describes the item that takes every big joker into the player's hand and has
                  // no effect when the player already holds them all.
                  MainCanvas.drawScrollingText(
                        100, 119,
                        7, 2,
                        "强行获得全部大王，替换玩家手上。如果所有大王已经在玩家手上。该道具无效。");
                  break;
               // Reads seat 2's encoded hand backwards from drawBuffer[24], drawing countLevelCardsAndJokers(2)
               // tiles.
               case 1:
                  SpriteRenderer.addImageRegion(60, 160, 117, 0, 0, 65, 17, 17, (byte) 0, 201);
                  encodeHand(drawBuffer, 2);
                  for (int i = 0; i < countLevelCardsAndJokers(2); i++) {
                     drawTile(i * 14 + 85 + 10, 164, drawBuffer[24 - i], 201);
                  }
                  break;
               case 2:
                  SpriteRenderer.addImageRegion(60, 160, 117, 65, 0, 29, 17, 17, (byte) 0, 201);
                  // Setting i to 33 ends the loop at the first empty bid card.
                  for (int i = 0; i < buriedCards.length; i++) {
                     if (buriedCards[i] > 0) {
                        drawTile(i * 14 + 85 + 15, 164, buriedCards[i], 201);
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
                  for (int i = 0; i < countLevelCardsAndJokers(1); i++) {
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
               // cardsDealt below 48 rotates receivingSeat, below 54 returns it to bankerSeat, and otherwise
               // the hand moves on. A computer seat gets buryCards and phase 8 in place of the
               // queued state, while seat 0 goes to phase 3.
               if(cardsDealt < (level == 1 ? 48 : 100))
                  receivingSeat = nextSeat(receivingSeat);
               else if(cardsDealt < (level == 1 ? 54 : 108))
                  receivingSeat = bankerSeat = bankerSeat > 3 ? defaultBankerSeat : bankerSeat;
               else
               {
                  if(bankerSeat != 0){
                     buryCards(bankerSeat);
                     pendingPhase = 8;
                  }
                  else
                     pendingPhase = 3;
               }
               break;
            }
            previousPhase = phase;
            phase = pendingPhase;
         }
         return;
      }
      switch (phase) {
         case 0:
            // The 10-tick wait happens after reset.
            setState(1, 10);
            break;
         case 1:
            // Deals to receivingSeat and evaluates, then switches to phase 2 at once. Phase 2 queues
            // phase 1 with a one-tick delay when animTimer is 0. That delay runs the cardsDealt
            // checks above, so the loop goes 1, 2, the delay, then 1 again until the thresholds
            // end it.
            dealOneCard(receivingSeat);
            decideTrumpDeclaration(receivingSeat);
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
    * Sets each player's five voidFlags to true where the matching count is zero. It then advances the
    * trick, using roundStep from 0 to 7 as the step within a trick.
    */
   public void playRound() {
      if (this.gate6 == SplashCanvas.keys[6]) {
      for (int i = 0; i < players.length; i++) {
         players[i].voidFlags[1] = countSpades(i) == 0;
         players[i].voidFlags[2] = countHearts(i) == 0;
         players[i].voidFlags[3] = countClubs(i) == 0;
         players[i].voidFlags[4] = countDiamonds(i) == 0;
         players[i].voidFlags[0] = countTrumps(i) == 0;
      }
      // In the first group, bankerSeat leads.
      if (trickIndex == 0)
         seatToPlay = bankerSeat;
      else {
         // After four plays, points are added and findTrickWinner chooses the winner. The winner and
         // partner get poseTrickWon, the opponents get poseTrickLost, and the step moves to 5. Step 5 then
         // waits here for roundStep to be advanced from outside.
         if (roundStep == 4) {
            addRoundPoints();
            seatToPlay = (byte) findTrickWinner(leaderSeat, 4);

            players[seatToPlay].pose = CipherState.poseTrickWon;
            players[(seatToPlay + 2) % 4].pose = CipherState.poseTrickWon;
            players[(seatToPlay + 1) % 4].pose = CipherState.poseTrickLost;
            players[(seatToPlay + 3) % 4].pose = CipherState.poseTrickLost;
            roundStep++;
            return;
         } else if (roundStep == 5)
            return;
         else if (roundStep == 6) {
            // Step 6 only checks whether the hand has run out of groups.
            if (trickEnds[trickIndex] >= (level == 2 ? 25 : 12)) {
               handOver = true;
            }
            return;
         } else if (roundStep == 7) {
            // Step 7 starts the next trick. If the hand is over, it restarts the game and returns
            // to phase 1.
            roundStep = 0;
            fillInts(leadShape, 0);
            if (handOver) {
               startGame();
               MainCanvas.redraw = true;
               setState(1, 0);
               return;
            }
         }
      }

      // A new trick clears all four seat states, and its leader becomes leaderSeat.
      if (roundStep == 0) {
         players[seatToPlay].pose = CipherState.poseNeutral;
         players[(seatToPlay + 2) % 4].pose = CipherState.poseNeutral;
         players[(seatToPlay + 1) % 4].pose = CipherState.poseNeutral;
         players[(seatToPlay + 3) % 4].pose = CipherState.poseNeutral;
         leaderSeat = seatToPlay;
      }

      // When the seat after the leader is about to play, the leader's group is copied from
      // playedCards[trickEnds[trickIndex - 1]] up to playedCards[trickEnds[trickIndex]]. For example, trickEnds of
      // 3 and 5 copy playedCards[3] and playedCards[4]. The branch reads trickEnds[trickIndex - 1], so it
      // relies on trickIndex being at least 1.
      if (seatToPlay == nextSeat(leaderSeat)) {
         int[] group = new int[trickEnds[trickIndex]
               - trickEnds[trickIndex - 1]];
         for (int i = 0; i < group.length; i++) {
            group[i] = players[leaderSeat].playedCards[trickEnds[trickIndex - 1]
                  + i];
         }
         handType = classifyGroup(group);
         leadShape = splitIntoGroups(group, handType == 1);
      }

      // Seat 0 waits in phase 6 with the cursor at slot 0.
      if (seatToPlay == 0) {
         cardCursor = 0;
         setState(6, 0);
      }
      else {
         // Computer seats play one after another through recursion. The recursion ends at seat 0,
         // or once four plays are made and the hand's last group is reached.
         choosePlay(seatToPlay);
         roundStep++;
         seatToPlay = nextSeat(seatToPlay);
         if (trickEnds[trickIndex] < (level == 2 ? 25 : 12)
               || roundStep != 4) {
            playRound();
         }
      }
   }
   }

   /**
    * A positive delay only queues the state, and a second queued call replaces the first one's
    * state and count. previousPhase is recorded only when the switch happens.
    */
   public void setState(int state, int delay) {
      if (this.gate0 == SplashCanvas.keys[0]) {
      if (delay <= 0) {
         previousPhase = phase;
         phase = (byte) state;
      } else {
         pendingPhase = (byte) state;
         delayTicks = delay;
      }
   }
   }

   /**
    * One rectangle per item kind, indexed by players[2].characterIndex in phase 8.
    */
   byte[][] itemNameRects = {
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

    /*
     * Handles one player's key presses for a multi-phase trick card game and lets computer seats pick
     * cards from grouped hand data. onKey branches on the static phase and roundStep fields: it moves
     * a cursor, marks cards in the chosen array, and then confirms a bury, a play or a trump choice.
     * The find* and findHighestOfKind helpers read a seat's groupBounds group boundaries, groupedHand cards
     * and per-suit count tables, then return card bytes. Cards 1 to 52 decode as suit (c-1)/13+1 and
     * rank (c-1)%13+1, and values above 52 are treated apart.
     */
    /**
     * 主游戏类 - 卡牌规则、出牌选择等。
     */
    byte mode = 0;

    public static int KEY_0 = 64062;
    public static int KEY_3 = 44039;

    /** 处理按键 */
    public void onKey(int keyCode) {
        // Every public method starts by comparing one KEY_ field with the matching
        // SplashCanvas.keys entry, and does nothing or returns a fallback when they differ.
        if (KEY_5 != SplashCanvas.keys[5]) return;
        // Checked before the roundStep 5 block below, so a step set to 6 there is not moved to 7
        // by the same key press.
        if (roundStep == 6 && handOver && !animating && (animFrame >= 20 || animFrame == 0)) {
            roundStep = 7;
        }
        if (roundStep == 5) {
            // Example: at level 2 trickEnds[trickIndex] must reach 25 to end the turn and go to step
            // 6; at any other level 12 is enough, else step 7 is used.
            int required = level == 2 ? 25 : 12;
            if (trickEnds[trickIndex] >= required) {
                settleHand();
                MainCanvas.redraw = true;
                roundStep = 6;
            } else {
                roundStep = 7;
            }
        }

        // The phase selects the screen: 3 buries cards, 6 plays cards, 8 is a yes/no choice, and 1
        // or 2 picks trump.
        switch (phase) {
            case 3:
                // Number of cards in seat 0's hand, used as the wrap bound so left from slot 0
                // jumps to the last card and right from the last card jumps to 0.
                int buryHandCount = sumHand(0);

                switch (keyCode) {
                    case MainCanvas.KEY_LEFT_CODE:
                    case 52: // '4'
                        hoverIndex--;
                        if (hoverIndex < 0) hoverIndex = buryHandCount - 1;
                        break;
                    case MainCanvas.KEY_RIGHT_CODE:
                    case 54: // '6'
                        hoverIndex++;
                        if (hoverIndex >= buryHandCount) hoverIndex = 0;
                        break;
                    case MainCanvas.KEY_UP_CODE:
                    case 50: // '2'
                        // Up marks the hovered slot and down unmarks it; marks are only read when
                        // confirm is pressed.
                        chosen[hoverIndex] = true;
                        break;
                    case MainCanvas.KEY_DOWN_CODE:
                    case 56: // '8'
                        chosen[hoverIndex] = false;
                        break;
                    case MainCanvas.KEY_FIRE_CODE:
                    case 53: // '5'
                        // encodeHand writes seat 0's cards into 33 slots; only slots with a
                        // positive card that are also marked in chosen are collected, in slot
                        // order.
                        byte[] buryHandSlots = new byte[33];
                        encodeHand(buryHandSlots, 0);

                        byte[] selectedCards = new byte[0];
                        for (int i = 0; i < 33; i++) {
                            if (buryHandSlots[i] > 0 && chosen[i]) {
                                selectedCards = appendByte(selectedCards, buryHandSlots[i]);
                            }
                        }

                        // The bury needs exactly 8 cards at level 2 and 6 otherwise; any other
                        // count shows a toast and leaves the marks in place so the player can
                        // adjust.
                        int needBottomCount = (level == 2) ? 8 : 6;
                        if (selectedCards.length == needBottomCount) {
                            for (int i = 0; i < needBottomCount; i++) {
                                // Each buried card is copied into buriedCards in selection order and
                                // removed from seat 0's hand before the move to phase 8.
                                buriedCards[i] = selectedCards[i];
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
                int playHandCount = sumHand(0);

                switch (keyCode) {
                    case MainCanvas.KEY_LEFT_CODE:
                    case 52: // '4'
                        cardCursor--;
                        if (cardCursor < 0) cardCursor = playHandCount - 1;
                        break;
                    case MainCanvas.KEY_RIGHT_CODE:
                    case 54: // '6'
                        cardCursor++;
                        if (cardCursor >= playHandCount) cardCursor = 0;
                        break;
                    case MainCanvas.KEY_UP_CODE:
                    case 50: // '2'
                        chosen[cardCursor] = true;
                        break;
                    case MainCanvas.KEY_DOWN_CODE:
                    case 56: // '8'
                        chosen[cardCursor] = false;
                        break;
                    case MainCanvas.KEY_FIRE_CODE:
                    case 53: // '5'
                        byte[] playHandSlots = new byte[33];
                        byte[] selectedPlayCards = new byte[0];
                        encodeHand(playHandSlots, 0);
                        // Only slots 0 to 24 are scanned here, unlike the 33 slots scanned in
                        // phase 3.
                        for (int i = 0; i < 25; i++) {
                            if (playHandSlots[i] > 0 && chosen[i]) {
                                selectedPlayCards = appendByte(selectedPlayCards, playHandSlots[i]);
                            }
                        }
                        // The collected cards go through isValidPlay against the full encoded
                        // hand; when it passes they go on the pile for seat 0, the round step and
                        // the current seat advance, and the game moves to phase 7.
                        if (isValidPlay(playHandSlots, selectedPlayCards)) {
                            addCardsToPile(selectedPlayCards, 0);
                            roundStep++;
                            seatToPlay = nextSeat(seatToPlay);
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
                        // MainCanvas.unlockedCharacterCounts[level] is at least 6; the step and seat then
                        // advance as for a manual play.
                        if (MainCanvas.unlockedCharacterCounts[level] >= 6) {
                            choosePlay(seatToPlay);
                            roundStep++;
                            seatToPlay = nextSeat(seatToPlay);
                            if (trickEnds[trickIndex] >= (level == 2 ? 25 : 12) && roundStep == 4) {
                                setState(7, 0);
                            } else {
                                setState(7, 0);
                            }
                        }
                        break;
                    case 49: // '1'
                        // Key 1 toggles showPreviousTrick only when trickIndex is above 1, or when it equals
                        // 1 and leaderSeat is 0.
                        if (trickIndex > 1 || (leaderSeat == 0 && trickIndex == 1)) {
                            showPreviousTrick = !showPreviousTrick;
                        }
                        break;
                }
                break;

            case 8:
                switch (keyCode) {
                    case MainCanvas.KEY_LEFT_CODE:
                    case MainCanvas.KEY_RIGHT_CODE:
                    case 52: // '4'
                    case 54: // '6'
                        // Flips itemChoice between two options: 0 gives ~0 = -1, and -1 & 1 = 1; 1
                        // gives ~1, whose low bit is 0, so the result is 0.
                        itemChoice = 1 & ~itemChoice;
                        break;
                    case MainCanvas.KEY_FIRE_CODE:
                    case 53: // '5'
                        if (itemChoice == 0) {
                            // The effect depends on seat 2's characterIndex, and seeds other than 5, 3 and 0
                            // do nothing. Choosing option 1 skips the effect, and setState(7, 0)
                            // runs in every case.
                            switch (players[2].characterIndex) {
                                case 5:
                                {
                                    // Seed 5 picks a random trump of 1 + randomInt(5), but only
                                    // when the teamLevelRanks entry for the bankerSeat side is non-zero.
                                    if (teamLevelRanks[bankerSeat % 2] != 0) {
                                        trumpSuit = (byte) (1 + randomInt(5));
                                    }
                                    break;
                                }
                                case 3:
                                {
                                    // Seed 3 swaps seat 0's and seat 2's four 13-entry count
                                    // tables slot by slot; only the first two heldJokers entries
                                    // are swapped.
                                    for (int k = 0; k < 13; k++) {
                                        byte temp;
                                        temp = players[0].heldSpades[k];
                                        players[0].heldSpades[k] = players[2].heldSpades[k];
                                        players[2].heldSpades[k] = temp;
                                        temp = players[0].heldHearts[k];
                                        players[0].heldHearts[k] = players[2].heldHearts[k];
                                        players[2].heldHearts[k] = temp;
                                        temp = players[0].heldClubs[k];
                                        players[0].heldClubs[k] = players[2].heldClubs[k];
                                        players[2].heldClubs[k] = temp;
                                        temp = players[0].heldDiamonds[k];
                                        players[0].heldDiamonds[k] = players[2].heldDiamonds[k];
                                        players[2].heldDiamonds[k] = temp;
                                        if (k < 2) {
                                            temp = players[0].heldJokers[k];
                                            players[0].heldJokers[k] = players[2].heldJokers[k];
                                            players[2].heldJokers[k] = temp;
                                        }
                                    }
                                    break;
                                }
                                case 0:
                                {
                                    // cardsToHandOver is how far level is above seat 0's heldJokers[1]; that
                                    // field is then set to level, and cardsToHandOver cards are moved out of
                                    // seat 0's tables.
                                    int cardsToHandOver = level - players[0].heldJokers[1];
                                    players[0].heldJokers[1] = level;
                                    // Each pass picks a random table and slot; a pass only counts
                                    // when seat 0 has a card there. The card goes to the first of
                                    // seats 1, 2 and 3 whose heldJokers[1] is still positive, using
                                    // up one of that seat's heldJokers[1]. If none is positive, the
                                    // card is only removed. Example: cardsToHandOver = 2 with seat 1 at 1 and
                                    // seat 2 at 3 sends one card to seat 1 and one to seat 2.
                                    while (cardsToHandOver > 0) {
                                        int randomTable = randomInt(3);
                                        int slot = randomInt(12);
                                        switch (randomTable) {
                                            case 0:
                                                if (players[0].heldSpades[slot] > 0) {
                                                    players[0].heldSpades[slot]--;
                                                    cardsToHandOver--;
                                                    if (players[1].heldJokers[1] > 0) {
                                                        players[1].heldJokers[1]--;
                                                        players[1].heldSpades[slot]++;
                                                    } else if (players[2].heldJokers[1] > 0) {
                                                        players[2].heldJokers[1]--;
                                                        players[2].heldSpades[slot]++;
                                                    } else if (players[3].heldJokers[1] > 0) {
                                                        players[3].heldJokers[1]--;
                                                        players[3].heldSpades[slot]++;
                                                    }
                                                }
                                                break;
                                            case 1:
                                                if (players[0].heldDiamonds[slot] > 0) {
                                                    players[0].heldDiamonds[slot]--;
                                                    cardsToHandOver--;
                                                    if (players[1].heldJokers[1] > 0) {
                                                        players[1].heldJokers[1]--;
                                                        players[1].heldDiamonds[slot]++;
                                                    } else if (players[2].heldJokers[1] > 0) {
                                                        players[2].heldJokers[1]--;
                                                        players[2].heldDiamonds[slot]++;
                                                    } else if (players[3].heldJokers[1] > 0) {
                                                        players[3].heldJokers[1]--;
                                                        players[3].heldDiamonds[slot]++;
                                                    }
                                                }
                                                break;
                                            case 2:
                                                if (players[0].heldHearts[slot] > 0) {
                                                    players[0].heldHearts[slot]--;
                                                    cardsToHandOver--;
                                                    if (players[1].heldJokers[1] > 0) {
                                                        players[1].heldJokers[1]--;
                                                        players[1].heldHearts[slot]++;
                                                    } else if (players[2].heldJokers[1] > 0) {
                                                        players[2].heldJokers[1]--;
                                                        players[2].heldHearts[slot]++;
                                                    } else if (players[3].heldJokers[1] > 0) {
                                                        players[3].heldJokers[1]--;
                                                        players[3].heldHearts[slot]++;
                                                    }
                                                }
                                                break;
                                            case 3:
                                                if (players[0].heldClubs[slot] > 0) {
                                                    players[0].heldClubs[slot]--;
                                                    cardsToHandOver--;
                                                    if (players[1].heldJokers[1] > 0) {
                                                        players[1].heldJokers[1]--;
                                                        players[1].heldClubs[slot]++;
                                                    } else if (players[2].heldJokers[1] > 0) {
                                                        players[2].heldJokers[1]--;
                                                        players[2].heldClubs[slot]++;
                                                    } else if (players[3].heldJokers[1] > 0) {
                                                        players[3].heldJokers[1]--;
                                                        players[3].heldClubs[slot]++;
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
                    case MainCanvas.KEY_RIGHT_CODE:
                    case 54: // '6'
                        // The trump cursor is clamped to 0..4 without wrapping, giving trump
                        // values 1 to 5 on confirm.
                        trumpCursor++;
                        if (trumpCursor > 4) trumpCursor = 4;
                        break;
                    case MainCanvas.KEY_LEFT_CODE:
                    case 52: // '4'
                        trumpCursor--;
                        if (trumpCursor < 0) trumpCursor = 0;
                        break;
                    case MainCanvas.KEY_FIRE_CODE:
                    case 53: // '5'
                        // A trump claim is only taken while animTimer is 0 and cardsDealt is under
                        // 48 at level 1, or under 100 at any other level.
                        if (animTimer == 0) {
                            boolean canClaim = false;
                            if (level == 1 && cardsDealt < 48) canClaim = true;
                            else if (level != 1 && cardsDealt < 100) canClaim = true;
                            if (canClaim) {
                                if (tryDeclareTrump(trumpCursor, false)) {
                                    // pairDeclared records that a trump was already set before this
                                    // claim replaced it.
                                    if (trumpSuit != 0) pairDeclared = true;
                                    trumpSuit = (byte) (trumpCursor + 1);
                                    // Choice 5 becomes trump 6 when seat 0's heldJokers[1] equals
                                    // 2; declarerSeat then passes to seat 0, and bankerSeat is reset to 0
                                    // while isFirstHand is set.
                                    if (trumpSuit == 5 && players[0].heldJokers[1] == 2) {
                                        trumpSuit = 6;
                                    }
                                    declarerSeat = 0;
                                    if (isFirstHand) bankerSeat = 0;
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }

    /** 清除隐藏 */
    public void hidePreviousTrick() {
        if (KEY_2 != SplashCanvas.keys[2]) {
            return;
        }
        showPreviousTrick = false;
    }

    /** 获取下一个座位 */
    public byte nextSeat(int seatIndex) {
        // Returns seat 0 when the guard fails, and otherwise the next seat clockwise.
        if (KEY_2 != SplashCanvas.keys[2]) return (byte) 0;
        seatIndex++;
        // Example with four seats: index 3 becomes 4, which is at least players.length, so 4 % 4 =
        // 0; any lower index just goes up by one.
        return (byte) (seatIndex >= players.length ? (seatIndex % players.length) : seatIndex);
    }

    /** 按花色查找标记为 100 的组（非主花色、非级牌） */
    public byte[] findRunCards(int player) {
        if (KEY_4 != SplashCanvas.keys[4]) return null;
        byte[] result = new byte[0];
        // Suits are tried from 1 to 4, skipping trump, and the scan stops at the first suit that
        // yields any group, so cards from different suits are never mixed.
        for (int suit = 1; suit < 5; suit++) {
            if (suit == trumpSuit) continue;
            // A group ends at groupBounds[gi][0] and starts at groupBounds[gi-1][0] in groupedHand; a
            // 100 in groupBounds[gi][1] marks the group wanted here.
            for (int gi = 1; gi < players[player].groupBounds.length; gi++) {
                int groupScore = players[player].groupBounds[gi][1];
                if (groupScore == 100) {
                    int startIdx = players[player].groupBounds[gi - 1][0];
                    byte startCard = players[player].groupedHand[startIdx];
                    // Suit and rank come from the group's first card, so only the first card of a
                    // group decides whether the whole group is taken. Example: card 27 gives suit
                    // 3 and rank 1.
                    int sCardSuit = (startCard - 1) / 13 + 1;
                    int sRank = (startCard - 1) % 13 + 1;
                    if ((sCardSuit == suit) && (sRank != teamLevelRanks[bankerSeat % 2])) {
                        for (int i = players[player].groupBounds[gi - 1][0]; i < players[player].groupBounds[gi][0]; i++) {
                            result = appendByte(result, players[player].groupedHand[i]);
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
    public byte[] findChainedPairs(int player) {
        // Returns the cards of the first group in groupedHand holding more than two cards, with
        // no regard to suit or trump, or null if there is none.
        if (KEY_7 != SplashCanvas.keys[7]) {
            return null;
        }
        byte[] result = new byte[0];
        for (int st = 1; st < 5; st++) {
            for (int gi = 1; gi < players[player].groupBounds.length; gi++) {
                // Group size is the difference of two neighbouring boundaries; boundaries 0 and 3
                // give 3, which qualifies.
                int groupSize = players[player].groupBounds[gi][0] - players[player].groupBounds[gi - 1][0];
                if (groupSize > 2) {
                    for (int i = players[player].groupBounds[gi - 1][0]; i < players[player].groupBounds[gi][0]; i++) {
                        result = appendByte(result, players[player].groupedHand[i]);
                    }
                    return result;
                }
            }
        }
        return null;
    }

    /** 查找对家有标记的非主花色的牌 */
    public byte[] findPartnerVoidCards(int player) {
        if (KEY_4 != SplashCanvas.keys[4]) return null;
        byte[] result = new byte[0];
        for (int suitNumber = 1; suitNumber < 5; suitNumber++) {
            // Picks the first non-trump suit marked in the opposite seat's voidFlags, e.g. seat 3 for
            // player 1, where pickSuitCards returns cards for this player.
            if (suitNumber != trumpSuit && players[(player + 2) % 4].voidFlags[suitNumber]) {
                result = pickSuitCards(player, true, 1, suitNumber, 0);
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
        // rank differs from the teamLevelRanks rank for this turn.
        if (KEY_0 != SplashCanvas.keys[0]) return null;
        byte[] result = new byte[0];
        for (int gi = 1; gi < players[player].groupBounds.length; gi++) {
            int size = players[player].groupBounds[gi][0] - players[player].groupBounds[gi - 1][0];
            if (size == 1) {
                int idx = players[player].groupBounds[gi - 1][0];
                byte loneCard = players[player].groupedHand[idx];
                // Example: card 15 decodes to suit (14/13)+1 = 2 and rank 14%13+1 = 2, so it
                // qualifies only when trump is 2 and the teamLevelRanks rank is not 2.
                if (loneCard < 53) {
                    int cardSuit = (loneCard - 1) / 13 + 1;
                    int cardRank = (loneCard - 1) % 13 + 1;
                    if ((cardSuit == trumpSuit) && (cardRank != teamLevelRanks[bankerSeat % 2])) {
                        return appendByte(result, players[player].groupedHand[players[player].groupBounds[gi - 1][0]]);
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
        for (int gi = 1; gi < players[player].groupBounds.length; gi++) {
            int size = players[player].groupBounds[gi][0] - players[player].groupBounds[gi - 1][0];
            if (size == 1) {
                byte loneCard = players[player].groupedHand[players[player].groupBounds[gi - 1][0]];
                // A one-card group qualifies if its card is above 52, or if its rank equals the
                // teamLevelRanks rank for the bankerSeat side whatever the suit.
                if (loneCard > 52 || (loneCard - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2]) {
                    return appendByte(result, loneCard);
                }
            }
        }
        // Returns null when no single card qualifies.
        return null;
    }

    /** 按花色取点数最大的一张非级牌 */
    public byte[] findHighestOfKind(int player, int kind) {
        // Kinds 2 to 5 select heldSpades, heldHearts, heldClubs or heldDiamonds; any other kind returns
        // an empty array.
        if (KEY_3 != SplashCanvas.keys[3]) return null;
        byte[] res = new byte[0];
        switch (kind) {
            case 2:
                // Each table is scanned from the highest index down, so the first slot with a
                // count and a rank that differs from the teamLevelRanks rank is the highest card that
                // qualifies, and at most one card is returned.
                for (int ci = players[player].heldSpades.length - 1; ci >= 0; ci--) {
                    if (players[player].heldSpades[ci] > 0 && ci + 1 != teamLevelRanks[bankerSeat % 2]) {
                        res = appendByte(res, (byte) (ci + 1));
                        break;
                    }
                }
                break;
            case 3:
                for (int ci = players[player].heldHearts.length - 1; ci >= 0; ci--) {
                    if (players[player].heldHearts[ci] > 0 && ci + 1 != teamLevelRanks[bankerSeat % 2]) {
                        // Each table adds its own offset to the index to rebuild the card value;
                        // for example heldHearts index 12 gives 26, which decodes to suit 2, rank
                        // 13.
                        res = appendByte(res, (byte) (ci + 14));
                        break;
                    }
                }
                break;
            case 4:
                for (int ci = players[player].heldClubs.length - 1; ci >= 0; ci--) {
                    if (players[player].heldClubs[ci] > 0 && ci + 1 != teamLevelRanks[bankerSeat % 2]) {
                        res = appendByte(res, (byte) (ci + 27));
                        break;
                    }
                }
                break;
            case 5:
                for (int ci = players[player].heldDiamonds.length - 1; ci >= 0; ci--) {
                    if (players[player].heldDiamonds[ci] > 0 && ci + 1 != teamLevelRanks[bankerSeat % 2]) {
                        res = appendByte(res, (byte) (ci + 40));
                        break;
                    }
                }
                break;
        }
        return res;
    }

    /**
     * Picks which cards a player in a four-seat game hands over, returning them as byte arrays of card
     * values in which 0 marks an empty slot. Each selector first compares a public gate field with an
     * entry of SplashCanvas.keys and returns null on a mismatch. It then works from card arrays
     * fetched through helper methods and from the player's CipherState. A card's rank class is read as (card
     * - 1) % 13, and classes 3, 8 and 11 form a separate group that the preferTrump flag either
     * favours or pushes to the end. Candidates are tried in falling order: blocks of cards bounded by
     * CipherState.runStarts, then adjacent equal pairs, then single cards, with taken cards overwritten by 0
     * in the local array so later passes skip them.
     */

    /**
     * Chooses count * 2 cards of the given suit for player, or hands the choice to hintCards when
     * getSuitCount reports no more than that many. With more cards, the sum of the splitIntoGroups
     * entries after index 0 picks the strategy. A sum up to count takes pairs and then singles
     * from the suit cards; otherwise a long enough block is tried first. Returns an empty array
     * when no pass adds a card.
     */
    public byte[] selectSuitPairs(int player, int suit, int count, boolean preferPoints) {
        if (gate3 != SplashCanvas.keys[3]) {
            return null;
        }

        byte[] result = new byte[0];

        int numTakePairs;
        int numNonPairs;
        int numPointCards;
        int numTakeTotal;
        int suitKind = suit;
        // Each unit of count is two cards, so count 3 asks for 6.
        numTakeTotal = count * 2;
        byte numSuit = getSuitCount(player, suitKind);
        byte[] suitCards = getCardsBySuit(player, suitKind);
        int[] suitCardValues = new int[suitCards.length];
        // Widened to int only to feed splitIntoGroups; suitCards itself is the array the passes
        // below mark with 0.
        for (int i = 0; i < suitCardValues.length; i++) suitCardValues[i] = suitCards[i];

        // Strictly more suit cards than needed; with exactly count * 2 or fewer, hintCards
        // decides.
        if (numSuit > numTakeTotal) {
            int[] groups = splitIntoGroups(suitCardValues, false);
            int pairsHeld = 0;
            // Index 0 of the groups array is left out of the sum.
            for (int i = 1; i < groups.length; i++) {
                pairsHeld += groups[i];
            }
            if (pairsHeld <= count) {
                numTakePairs = 0;
                numNonPairs = 0;
                numPointCards = 0;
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
                if (preferPoints) {
                    // Classes 8 and 11 go first, then class 3. For example, card 22 gives (22 - 1)
                    // % 13 = 8 and is taken here.
                    for (int i = 0; i < suitCards.length && numTakePairs + numNonPairs + numPointCards < numTakeTotal; i++) {
                        if ((suitCards[i] - 1) % 13 == 8 || (suitCards[i] - 1) % 13 == 11) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            numPointCards++;
                        }
                    }
                    for (int i = 0; i < suitCards.length && numTakePairs + numNonPairs + numPointCards < numTakeTotal; i++) {
                        if ((suitCards[i] - 1) % 13 == 3) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            numPointCards++;
                        }
                    }
                }
                // A cleared slot has class -1, which passes all three != tests, so the > 0 check
                // is what keeps zeros out.
                for (int i = 0; i < suitCards.length && numTakePairs + numNonPairs + numPointCards < numTakeTotal; i++) {
                    if ((suitCards[i] - 1) % 13 != 8 && (suitCards[i] - 1) % 13 != 11 &&
                        (suitCards[i] - 1) % 13 != 3 && suitCards[i] > 0) {
                        result = appendByte(result, suitCards[i]);
                        suitCards[i] = 0;
                        numNonPairs++;
                    }
                }
                // The last pass fills any remainder from whatever card is still in place,
                // including classes 3, 8 and 11 when preferPoints is false.
                for (int i = 0; i < suitCards.length && numTakePairs + numNonPairs + numPointCards < numTakeTotal; i++) {
                    if (suitCards[i] > 0) {
                        result = appendByte(result, suitCards[i]);
                        suitCards[i] = 0;
                        numNonPairs++;
                    }
                }
            } else {
                // groupBounds is read as start offsets into the pile's groupedHand, using column 0 only.
                // Block i - 1 spans groupBounds[i - 1][0] up to groupBounds[i][0], and blocks are
                // scanned from the last one down.
                int boundaryColumn = 0;
                for (int i = players[player].groupBounds.length - 1; i > 0; i--) {
                    byte card = players[player].groupedHand[players[player].groupBounds[i - 1][boundaryColumn]];
                    // Only the block's first card is tested for suit and rank class. With offsets
                    // 0, 5, 9 and count 2, block 5..8 has length 4, and if its first card passes,
                    // cards 5 to 8 are returned.
                    if (isNonLevelCardOfSuit(players[player].groupedHand[players[player].groupBounds[i - 1][boundaryColumn]], suitKind - 1)
                        && players[player].groupBounds[i][boundaryColumn] - players[player].groupBounds[i - 1][boundaryColumn] >= count * 2
                        && (((card - 1) % 13 != 3 && (card - 1) % 13 != 8 && (card - 1) % 13 != 11) && !preferPoints ||
                            preferPoints && ((card - 1) % 13 == 3 || (card - 1) % 13 == 8 || (card - 1) % 13 == 11))) {
                        for (int j = players[player].groupBounds[i - 1][boundaryColumn];
                             j < players[player].groupBounds[i - 1][boundaryColumn] + count * 2;
                             j ++) {
                            result = appendByte(result, players[player].groupedHand[j]);
                        }
                        // Setting i to 0 ends the scan after the first block taken.
                        i = 0;
                    }
                }

                // The second pass drops the rank class condition and takes the last long enough
                // block of the suit.
                if (result.length == 0) {
                    for (int i = players[player].groupBounds.length - 1; i > 0; i--) {
                        if (isNonLevelCardOfSuit(players[player].groupedHand[players[player].groupBounds[i - 1][boundaryColumn]], suitKind - 1)) {
                            if (players[player].groupBounds[i][boundaryColumn] - players[player].groupBounds[i - 1][boundaryColumn] >= count * 2) {
                                for (int j = players[player].groupBounds[i - 1][boundaryColumn];
                                     j < players[player].groupBounds[i - 1][boundaryColumn] + count * 2;
                                     j++) {
                                    result = appendByte(result, players[player].groupedHand[j]);
                                }
                                i = 0;
                            }
                        }
                    }
                }

                // No block fits, so the passes fall back to the suit cards. takenCount counts cards, and takenCount
                // / 2 < count stops the pair passes once count pairs are in.
                if (result.length == 0) {
                    int takenCount = 0;
                    for (int i = 1; i < suitCards.length && takenCount / 2 < count; i++) {
                        if (suitCards[i] == suitCards[i - 1] &&
                            (((suitCards[i] - 1) % 13 != 3 && (suitCards[i] - 1) % 13 != 8 && (suitCards[i] - 1) % 13 != 11) && !preferPoints ||
                             preferPoints && ((suitCards[i] - 1) % 13 == 3 || (suitCards[i] - 1) % 13 == 8 || (suitCards[i] - 1) % 13 == 11))) {
                            result = appendByte(result, suitCards[i]);
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            suitCards[i - 1] = 0;
                            takenCount += 2;
                        }
                    }
                    // Takes pairs of any class, including those the preferred pass above skipped.
                    for (int i = 1; i < suitCards.length && takenCount / 2 < count; i++) {
                        if (suitCards[i] > 0 && suitCards[i] == suitCards[i - 1]) {
                            result = appendByte(result, suitCards[i]);
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            suitCards[i - 1] = 0;
                            takenCount += 2;
                        }
                    }
                    // Takes singles that differ from their left neighbour, which may already be 0
                    // from a taken pair. The loop starts at 1, so slot 0 waits for the later
                    // passes.
                    for (int i = 1; i < suitCards.length && takenCount < count * 2; i++) {
                        if (suitCards[i] > 0 &&
                            suitCards[i] != suitCards[i - 1] &&
                            (((suitCards[i] - 1) % 13 != 3 && (suitCards[i] - 1) % 13 != 8 && (suitCards[i] - 1) % 13 != 11) && !preferPoints ||
                                preferPoints && ((suitCards[i] - 1) % 13 == 11 || (suitCards[i] - 1) % 13 == 8 || (suitCards[i] - 1) % 13 == 3))) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            takenCount++;
                        }
                    }
                    for (int i = 0; i < suitCards.length && takenCount < count * 2; i++) {
                        if (suitCards[i] > 0 &&
                            (((suitCards[i] - 1) % 13 != 3 && (suitCards[i] - 1) % 13 != 8 && (suitCards[i] - 1) % 13 != 11) && !preferPoints ||
                            preferPoints && ((suitCards[i] - 1) % 13 == 3 || (suitCards[i] - 1) % 13 == 8 || (suitCards[i] - 1) % 13 == 11))) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            takenCount++;
                        }
                    }
                    // Rank class is no longer checked from here on.
                    for (int i = 1; i < suitCards.length && takenCount < count * 2; i++) {
                        if (suitCards[i] > 0 &&
                            suitCards[i] != suitCards[i - 1]) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            takenCount++;
                        }
                    }
                    // Takes whatever is left, from slot 0, until count * 2 cards are in.
                    for (int i = 0; i < suitCards.length && takenCount < count * 2; i++) {
                        if (suitCards[i] > 0) {
                            result = appendByte(result, suitCards[i]);
                            suitCards[i] = 0;
                            takenCount++;
                        }
                    }
                }
            }
        } else {

            // getSuitCount and getCardsBySuit received suit unchanged, while hintCards is given
            // suit - 1.
            return hintCards(player, numTakeTotal, suitKind - 1, preferPoints);
        }

        return result;
    }

    /**
     * Works like selectSuitPairs but over getTrumpCards instead of one suit, with countTrumps
     * giving the value compared with count * 2. When that value equals count * 2, the whole
     * playable array is returned as is; when it is smaller, hintCards decides. Blocks are filtered
     * by isTrumpCard, and the pair fallback never adds single cards.
     */
    public byte[] selectTrumpPairs(int player, int suit, int count, boolean preferPoints) {
        if (gate0 != SplashCanvas.keys[0])
            return null;
        byte[] result = new byte[0];
        int numTakePairs;
        int numNonPairs;
        int numPointCards;
        int numTakeTotal;
        int suitKind = suit;
        numTakeTotal = count * 2;
        byte trumpCount = countTrumps(player);
        byte[] trumpCards = getTrumpCards(player);
        int[] trumpCardValues = new int[trumpCards.length];
        for (int i = 0; i < trumpCardValues.length; i++) trumpCardValues[i] = trumpCards[i];
        // With an exact match every playable card is needed, so no selection is done.
        if (trumpCount == numTakeTotal) {
            return trumpCards;
        } else if (trumpCount > numTakeTotal) {
            // splitIntoGroups is called with true here, unlike the suit version.
            int[] groups = splitIntoGroups(trumpCardValues, true);
            int pairsHeld = 0;
            for (int i = 1; i < groups.length; i++) {
                pairsHeld += groups[i];
            }
            if (pairsHeld <= count) {
                numTakePairs = 0;
                numNonPairs = 0;
                numPointCards = 0;
                // Uses the same pair rule as the suit version: adjacent equal values, both slots
                // cleared, and no limit against numTakeTotal.
                for (int i = 1; i < trumpCards.length; i++) {
                    if (trumpCards[i] == trumpCards[i - 1]) {
                        result = appendByte(result, trumpCards[i]);
                        result = appendByte(result, trumpCards[i]);
                        trumpCards[i] = 0;
                        trumpCards[i - 1] = 0;
                        numTakePairs += 2;
                    }
                }

                // With preferPoints, classes 8 and 11 and then 3 are taken before the rest. The
                // three kinds of pass together cover every nonzero card.
                if (preferPoints) {
                    for (int i = 0; i < trumpCards.length && numTakePairs + numNonPairs + numPointCards < numTakeTotal; i++) {
                        if ((trumpCards[i] - 1) % 13 == 8 || (trumpCards[i] - 1) % 13 == 11) {
                            result = appendByte(result, trumpCards[i]);
                            trumpCards[i] = 0;
                            numPointCards++;
                        }
                    }
                    for (int i = 0; i < trumpCards.length && numTakePairs + numNonPairs + numPointCards < numTakeTotal; i++) {
                        if ((trumpCards[i] - 1) % 13 == 3) {
                            result = appendByte(result, trumpCards[i]);
                            trumpCards[i] = 0;
                            numPointCards++;
                        }
                    }
                }
                for (int i = 0; i < trumpCards.length && numTakePairs + numNonPairs + numPointCards < numTakeTotal; i++) {
                    if ((trumpCards[i] - 1) % 13 != 8 && (trumpCards[i] - 1) % 13 != 11 && (trumpCards[i] - 1) % 13 != 3 && trumpCards[i] > 0) {
                        result = appendByte(result, trumpCards[i]);
                        trumpCards[i] = 0;
                        numNonPairs++;
                    }
                }
                // When not preferred, class 3 and then classes 8 and 11 come last, so they are
                // used only to reach the total.
                if (!preferPoints) {
                    for (int i = 0; i < trumpCards.length && numTakePairs + numNonPairs + numPointCards < numTakeTotal; i++) {
                        if ((trumpCards[i] - 1) % 13 == 3) {
                            result = appendByte(result, trumpCards[i]);
                            trumpCards[i] = 0;
                            numPointCards++;
                        }
                    }
                    for (int i = 0; i < trumpCards.length && numTakePairs + numNonPairs + numPointCards < numTakeTotal; i++) {
                        if ((trumpCards[i] - 1) % 13 == 8 || (trumpCards[i] - 1) % 13 == 11) {
                            result = appendByte(result, trumpCards[i]);
                            trumpCards[i] = 0;
                            numPointCards++;
                        }
                    }
                }
            } else {
                int boundaryColumn = 0;

                // Takes the last block whose first card passes isTrumpCard and is long enough. Its
                // first count * 2 cards are appended before every one of them is judged against
                // preferPoints.
                for (int i = players[player].groupBounds.length - 1; i > 0; i--) {
                    if (isTrumpCard(players[player].groupedHand[players[player].groupBounds[i - 1][boundaryColumn]])
                        && players[player].groupBounds[i][boundaryColumn] - players[player].groupBounds[i - 1][boundaryColumn] >= count * 2) {
                        // set when the run holds a card of the unwanted kind; the run is then dropped
                        boolean hasUnwantedCard = false;
                        for (int j = players[player].groupBounds[i - 1][boundaryColumn];
                             j < players[player].groupBounds[i - 1][boundaryColumn] + count * 2;
                             j++) {
                            result = appendByte(result, players[player].groupedHand[j]);

                            if (preferPoints) {
                                if (!((players[player].groupedHand[j] - 1) % 13 == 8 || (players[player].groupedHand[j] - 1) % 13 == 11 ||
                                        (players[player].groupedHand[j] - 1) % 13 == 3)) hasUnwantedCard = true;
                            } else {
                                if ((players[player].groupedHand[j] - 1) % 13 == 8 || (players[player].groupedHand[j] - 1) % 13 == 11 ||
                                    (players[player].groupedHand[j] - 1) % 13 == 3) hasUnwantedCard = true;
                            }
                        }

                        if (hasUnwantedCard) {
                            // A rejected block leaves result empty and the scan moves on to lower
                            // blocks; only a block that passes keeps its cards and stops the loop.
                            result = new byte[0];
                        } else {
                            i = 0;
                        }
                    }
                }

                // The second pass takes any long enough block that passes isTrumpCard, with no rank
                // class check.
                if (result.length == 0) {
                    for (int i = players[player].groupBounds.length - 1; i > 0; i--) {
                        if (isTrumpCard(players[player].groupedHand[players[player].groupBounds[i - 1][boundaryColumn]]) && players[player].groupBounds[i][boundaryColumn] - players[player].groupBounds[i - 1][boundaryColumn] >= count * 2) {
                            for (int j = players[player].groupBounds[i - 1][boundaryColumn];
                                 j < players[player].groupBounds[i - 1][boundaryColumn] + count * 2;
                                 j++) {
                                result = appendByte(result, players[player].groupedHand[j]);
                            }
                            i = 0;
                        }
                    }
                }

                // Only pairs are added from here, so the result can hold fewer than count * 2
                // cards, or none, when pairs run short. takenCount grows two at a time.
                if (result.length == 0) {
                    int takenCount = 0;

                    if (preferPoints) {
                        for (int i = 1; i < trumpCards.length && takenCount < count * 2; i++) {
                            if (trumpCards[i] == trumpCards[i - 1] &&
                                ((trumpCards[i] - 1) % 13 == 8 || (trumpCards[i] - 1) % 13 == 11)) {
                                result = appendByte(result, trumpCards[i]);
                                result = appendByte(result, trumpCards[i]);
                                trumpCards[i] = 0;
                                trumpCards[i - 1] = 0;
                                takenCount += 2;
                            }
                        }

                        for (int i = 1; i < trumpCards.length && takenCount < count * 2; i++) {
                            if (trumpCards[i] == trumpCards[i - 1] &&
                                (trumpCards[i] - 1) % 13 == 3) {
                                result = appendByte(result, trumpCards[i]);
                                result = appendByte(result, trumpCards[i]);
                                trumpCards[i] = 0;
                                trumpCards[i - 1] = 0;
                                takenCount += 2;
                            }
                        }
                    }

                    // Ordinary pairs are scanned from the end of the array down, unlike the other
                    // pair passes.
                    for (int i = trumpCards.length - 1; i > 0 && takenCount < count * 2; i--) {
                        if (trumpCards[i] > 0 && trumpCards[i] == trumpCards[i - 1] &&
                            (trumpCards[i] - 1) % 13 != 8 &&
                            (trumpCards[i] - 1) % 13 != 11 &&
                            (trumpCards[i] - 1) % 13 != 3) {
                            result = appendByte(result, trumpCards[i]);
                            result = appendByte(result, trumpCards[i]);
                            trumpCards[i] = 0;
                            trumpCards[i - 1] = 0;
                            takenCount += 2;
                        }
                    }

                    // Pairs of the unpreferred classes come after the ordinary ones.
                    if (!preferPoints) {
                        for (int i = 1; i < trumpCards.length && takenCount < count * 2; i++) {
                            if (trumpCards[i] == trumpCards[i - 1] &&
                                ((trumpCards[i] - 1) % 13 == 8 || (trumpCards[i] - 1) % 13 == 11)) {
                                result = appendByte(result, trumpCards[i]);
                                result = appendByte(result, trumpCards[i]);
                                trumpCards[i] = 0;
                                trumpCards[i - 1] = 0;
                                takenCount += 2;
                            }
                        }

                        for (int i = 1; i < trumpCards.length && takenCount < count * 2; i++) {
                            if (trumpCards[i] == trumpCards[i - 1] &&
                                (trumpCards[i] - 1) % 13 == 3) {
                                result = appendByte(result, trumpCards[i]);
                                result = appendByte(result, trumpCards[i]);
                                trumpCards[i] = 0;
                                trumpCards[i - 1] = 0;
                                takenCount += 2;
                            }
                        }
                    }
                }
            }
        } else {

            return hintCards(player, numTakeTotal, suitKind - 1, preferPoints);
        }

        return result;
    }

    /**
     * Returns the first count * 2 cards of a block from the player's pile. It returns null when no
     * block fits or when gate0 does not match keys[0]. Blocks are scanned from the last one down.
     * The first pass needs the block's first card to pass isTrumpCard and to match the rank class
     * that preferTrump asks for; the second pass drops the class test.
     */
    public byte[] findRunCards(int player, int count, boolean preferPoints) {
        if (gate0 != SplashCanvas.keys[0])
            return null;
        byte[] result = new byte[0];
        int boundaryColumn = 0;

        for (int i = players[player].groupBounds.length - 1; i > 0; i--) {
            byte card = players[player].groupedHand[players[player].groupBounds[i - 1][boundaryColumn]];

            // For example, with preferPoints and a first card of 4, (4 - 1) % 13 = 3, so the class
            // test passes.
            if (isTrumpCard(card)
                    && (((card - 1) % 13 != 3 && (card - 1) % 13 != 8 && (card - 1) % 13 != 11) && !preferPoints
                    || preferPoints && ((card - 1) % 13 == 3 || (card - 1) % 13 == 8 || (card - 1) % 13 == 11))
                    && players[player].groupBounds[i][boundaryColumn] - players[player].groupBounds[i - 1][boundaryColumn] >= count * 2) {
                for (int j = players[player].groupBounds[i - 1][boundaryColumn];
                     j < players[player].groupBounds[i - 1][boundaryColumn] + count * 2;
                     j ++) {
                    result = appendByte(result, players[player].groupedHand[j]);
                }
                i = 0;
            }
        }

        if (result.length == 0) {
            for (int i = players[player].groupBounds.length - 1; i > 0; i--) {
                if (isTrumpCard(players[player].groupedHand[players[player].groupBounds[i - 1][boundaryColumn]])
                    && players[player].groupBounds[i][boundaryColumn] - players[player].groupBounds[i - 1][boundaryColumn] >= count * 2) {
                    for (int j = players[player].groupBounds[i - 1][boundaryColumn];
                         j < players[player].groupBounds[i - 1][boundaryColumn] + count * 2;
                         j ++) {
                        result = appendByte(result, players[player].groupedHand[j]);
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

	// Card selection logic: picking cards from a player's hand by suit and rank, and building hints.
	static byte[] data;
	int state = 0;

	/**
	 * Builds up to amount card codes of one suit from that suit's count table. table[i] holds how
	 * many copies (1 or 2) of rank index i the player has, and a card code is i+1+(suit-1)*13, so
	 * rank index 8 in suit 2 gives 22. withoutRank limits ranks: 0 allows all, a positive value
	 * allows only rank indices above (withoutRank-1)%13, and a negative value allows only those at
	 * or below (-withoutRank-1)%13. For 5 that is index 5 and up; for -5 it is index 4 and down.
	 */
	byte[] pickSuitCards(int player, boolean preferPoints, int amount, int suit, int limitCard) {
		// On a mismatch the result is null rather than an empty array, so callers must handle
		// null.
		if(KEY_7 != SplashCanvas.keys[7]) {
			return null; 
		}
		byte[] list = new byte[0];
		byte[] table = null;
		// suit must be 1 to 4; any other value leaves table null.
		switch(suit) {
		case 1: table = players[player].heldSpades; break;
		case 2: table = players[player].heldHearts; break;
		case 3: table = players[player].heldClubs; break;
		case 4: table = players[player].heldDiamonds; break;
		}
		
		// Aggressive play spends rank indices 8, 11 and 3 first, singles before pairs. The passive
		// block at the end spends those ranks last instead.
		if(preferPoints) {
			// 2 Assen
			if(teamLevelRanks[bankerSeat%2] != 9 && table[8] == 1 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 8) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 8))) {
				// Every branch takes one card per decrement and tests amount > 0, so the list
				// never grows past the requested size and may come back shorter.
				list = appendByte(list, 9+((suit-1)*13));
				amount--;
			}

			// 2 Buben
			if(teamLevelRanks[bankerSeat%2] != 12 && table[11] == 1 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 11) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 11))) {
				list = appendByte(list, 12+((suit-1)*13));
				amount--;
			}

			// 2 Sieben
			if(teamLevelRanks[bankerSeat%2] != 4 && table[3] == 1 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 3) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 3))) {
				list = appendByte(list, 4+((suit-1)*13));
				amount--;
			}

			// 2x 2 Assen
			if(teamLevelRanks[bankerSeat%2] != 9 && table[8] == 2 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 8) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 8))) {
				// A pair is added whole only if amount allows; with amount 1, one copy is appended
				// and amount drops to 0.
				list = appendByte(list, 9+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 9+((suit-1)*13));
					amount--;
				}
			}

			// 2x 2 Buben
			if(teamLevelRanks[bankerSeat%2] != 12 && table[11] == 2 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 11) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 11))) {
				list = appendByte(list, 12+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 12+((suit-1)*13));
					amount--;
				}
			}

			// 2x 2 Sieben
			if(teamLevelRanks[bankerSeat%2] != 4 && table[3] == 2 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 3) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 3))) {
				list = appendByte(list, 4+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 4+((suit-1)*13));
					amount--;
				}
			}
		}

		// 1 er ohne Asse, Bub, Sieben, trumpf
		for(int i = 0; i < 13; i++) {
			if(i != 3 && i != 8 && i != 11 && i+1 != teamLevelRanks[bankerSeat%2] && table[i] == 1 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < i) ||
				(limitCard < 0 && (-limitCard-1)%13 >= i))) {
				list = appendByte(list, i+1+((suit-1)*13));
				amount--;
			}
		}

		// 2 er ohne Asse, Bub, Sieben, trumpf
		for(int i = 0; i < 13; i++) {
			if(i != 3 && i != 8 && i != 11 && i+1 != teamLevelRanks[bankerSeat%2] && table[i] == 2 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < i) ||
				(limitCard < 0 && (-limitCard-1)%13 >= i))) {
				list = appendByte(list, i+1+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, i+1+((suit-1)*13));
					amount--;
				}
			}
		}

		// Passive order for the held-back ranks: a single then a pair of index 3, then singles of
		// 8 and 11, then pairs of 8 and 11.
		if(!preferPoints) {
			// 1 Sieben
			if(teamLevelRanks[bankerSeat%2] != 4 && table[3] == 1 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 3) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 3))) {
				list = appendByte(list, 4+((suit-1)*13));
				amount--; 	
			}

			// 2 Sieben
			if(teamLevelRanks[bankerSeat%2] != 4 && table[3] == 2 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 3) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 3))) {
				list = appendByte(list, 4+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 4+((suit-1)*13));
					amount--; 	
				}
			}

			// 1 2 Asse
			if(teamLevelRanks[bankerSeat%2] != 9 && table[8] == 1 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 8) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 8))) {
				list = appendByte(list, 9+((suit-1)*13));
				amount--; 	
			}

			// 1 2 Buben
			if(teamLevelRanks[bankerSeat%2] != 12 && table[11] == 1 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 11) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 11))) {
				list = appendByte(list, 12+((suit-1)*13));
				amount--; 	
			}

			// 2x 2 Asse
			if(teamLevelRanks[bankerSeat%2] != 9 && table[8] == 2 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 8) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 8))) {
				list = appendByte(list, 9+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 9+((suit-1)*13));
					amount--; 	
				}
			}

			// 2x 2 Buben
			if(teamLevelRanks[bankerSeat%2] != 12 && table[11] == 2 && amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && (limitCard-1)%13 < 11) ||
				(limitCard < 0 && (-limitCard-1)%13 >= 11))) {
				list = appendByte(list, 12+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 12+((suit-1)*13));
					amount--; 	
				}
			}
		}

		return list;
	}
	
	/**
	 * @param p
	 * 			0 - 3
	 */
	byte[] pickTrumpCards(int player, boolean preferPoints, int amount, int limitCard) {
		if(gate3 != SplashCanvas.keys[3]) {
			return null; 
		}
		
		byte[] list = new byte[0];
		byte[] toPick = getTrumpCards(player);

		// Each aggressive loop takes single copies and pairs alike of its ranks, with indices 8
		// and 11 tried before 3.
		if(preferPoints) {
			// 2 Asse
			for(int i = 0; i < toPick.length; i++) {
				if( toPick[i] != 0 && 
					((toPick[i]-1)%13 == 8 || (toPick[i]-1)%13 == 11) && 
					amount > 0 &&
					(limitCard == 0 ||
					(limitCard > 0 && !beatsCard(limitCard, toPick[i], true)) ||
					(limitCard < 0 && beatsCard(-limitCard, toPick[i], true)))) {

					// With only one slot left, a pair is not split: i++ steps past the twin, so
					// both copies stay in toPick for later passes.
					if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

						if(amount > 1) {
							// toPick[i+1] is still nonzero when it is read, because only toPick[i]
							// has been cleared.
							byte[] a = appendByte(list, toPick[i]);
							toPick[i] = 0;
							amount--; 	
							list = appendByte(a, toPick[i+1]);
							toPick[i+1] = 0;
							amount--;
							i++;
						}
						else {
							i++;
						}
					}
					else {
						list = appendByte(list, toPick[i]);
						toPick[i] = 0;
						amount--; 	
					}
				}
			}

			// 2 Sieben
			for(int i = 0; i < toPick.length; i++) {
				if( toPick[i] != 0 && 
					(toPick[i]-1)%13 == 3 && 
					amount > 0 &&
					(limitCard == 0 ||
					(limitCard > 0 && !beatsCard(limitCard, toPick[i], true)) ||
					(limitCard < 0 && beatsCard(-limitCard, toPick[i], true)))) {

					if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

						if(amount > 1) {
							byte[] a = appendByte(list, toPick[i]);
							toPick[i] = 0;
							amount--; 	
							list = appendByte(a, toPick[i+1]);
							toPick[i+1] = 0;
							amount--;
							i++;
						}
						else {
							i++;
						}
					}
					else {
						list = appendByte(list, toPick[i]);
						toPick[i] = 0;
						amount--; 	
					}
				}
			}

			// 1 Asse
			for(int i = 0; i < toPick.length; i++) {
				if( toPick[i] != 0 &&
					((toPick[i]-1)%13 == 8 || (toPick[i]-1)%13 == 11) && 
					amount > 0 &&
					(limitCard == 0 ||
					(limitCard > 0 && !beatsCard(limitCard, toPick[i], true)) ||
					(limitCard < 0 && beatsCard(-limitCard, toPick[i], true)))) {

					if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

						if(amount > 1) {
							byte[] a = appendByte(list, toPick[i]);
							toPick[i] = 0;
							amount--; 	
							list = appendByte(a, toPick[i+1]);
							toPick[i+1] = 0;
							amount--;
							i++;
						}
						else {
							i++;
						}
					}
					else {
						list = appendByte(list, toPick[i]);
						toPick[i] = 0;
						amount--; 	
					}
				}
			}

			// 1 Sieben
			for(int i = 0; i < toPick.length; i++) {
				if( toPick[i] != 0 &&
					((toPick[i]-1)%13 == 3) && 
					amount > 0 &&
					(limitCard == 0 ||
					(limitCard > 0 && !beatsCard(limitCard, toPick[i], true)) ||
					(limitCard < 0 && beatsCard(-limitCard, toPick[i], true)))) {

					if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

						if(amount > 1) {
							byte[] a = appendByte(list, toPick[i]);
							toPick[i] = 0;
							amount--; 	
							list = appendByte(a, toPick[i+1]);
							toPick[i+1] = 0;
							amount--;
							i++;
						}
						else {
							i++;
						}
					}
					else {
						list = appendByte(list, toPick[i]);
						toPick[i] = 0;
						amount--; 	
					}
				}
			}
		}

		// 1 er ohne Asse, Bub, Sieben
		for(int i = 0; i < toPick.length; i++) {
			if( toPick[i] != 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && !beatsCard(limitCard, toPick[i], true)) ||
				(limitCard < 0 && beatsCard(-limitCard, toPick[i], true))) &&
				amount > 0 &&
				(toPick[i]-1)%13 != 8 &&  (toPick[i]-1)%13 != 11 && (toPick[i]-1)%13 != 3) {

				// Pairs are left alone here for the next pass; i++ skips the twin.
				if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {
					i++;
				}
				else {
					list = appendByte(list, toPick[i]);
					toPick[i] = 0;
					amount--; 	
				}
			}
		}

		// 2 er ohne Asse, Bub, Sieben
		for(int i = 0; i < toPick.length; i++) {
			// Because the pair test is part of the condition, only the first of two equal
			// neighbours starts a take. With one slot left, only that copy is taken and the twin
			// stays for the final pass.
			if( toPick[i] != 0 &&
				amount > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && !beatsCard(limitCard, toPick[i], true)) ||
				(limitCard < 0 && beatsCard(-limitCard, toPick[i], true))) &&
				(toPick[i]-1)%13 != 8 &&  (toPick[i]-1)%13 != 11 && (toPick[i]-1)%13 != 3 &&
				i+1 < toPick.length && toPick[i] == toPick[i+1]) {

				list = appendByte(list, toPick[i]);
				toPick[i] = 0;
				if(--amount > 0) {
					list = appendByte(list, toPick[i+1]);
					toPick[i+1] = 0;
					amount--;
				}
				i++;
			}
		}

		if(!preferPoints) {
			// Sieben, danach Asse
			for(int i = 0; i < toPick.length; i++) {
				// A single pass tests each card against index 3 first, then against index 8 or 11.
				if( toPick[i] != 0 ) {
					if( (toPick[i]-1)%13 == 3 && 
						amount > 0 &&
						(limitCard == 0 ||
						(limitCard > 0 && !beatsCard(limitCard, toPick[i], true)) ||
						(limitCard < 0 && beatsCard(-limitCard, toPick[i], true)))) {

						if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

							if(amount > 1) {
								byte[] a = appendByte(list, toPick[i]);
								toPick[i] = 0;
								amount--; 	
								list = appendByte(a, toPick[i+1]);
								toPick[i+1] = 0;
								amount--;
								i++;
								continue;
							}
							i++;
							continue;
						}
						// After this zeroing, the following test sees (0-1)%13, which is -1 in
						// Java, so the same entry cannot be taken twice.
						list = appendByte(list, toPick[i]);
						toPick[i] = 0;
						amount--; 	
					}

					if( ((toPick[i]-1)%13 == 8 || (toPick[i]-1)%13 == 11) && 
						amount > 0 &&
						(limitCard == 0 ||
						(limitCard > 0 && !beatsCard(limitCard, toPick[i], true)) ||
						(limitCard < 0 && beatsCard(-limitCard, toPick[i], true)))) {

						if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

							if(amount > 1) {
								byte[] a = appendByte(list, toPick[i]);
								toPick[i] = 0;
								amount--; 	
								list = appendByte(a, toPick[i+1]);
								toPick[i+1] = 0;
								amount--;
								i++;
							}
							else {
								i++;
							}
						}
						else {
							list = appendByte(list, toPick[i]);
							toPick[i] = 0;
							amount--; 	
						}
					}
				}
			}
		}

		// restliche Karten
		for(int i = 0; i < toPick.length; i++) {
			if( toPick[i] != 0 && toPick[i] > 0 &&
				(limitCard == 0 ||
				(limitCard > 0 && !beatsCard(limitCard, toPick[i], true)) ||
				(limitCard < 0 && beatsCard(-limitCard, toPick[i], true))) &&
				amount > 0) {
				list = appendByte(list, toPick[i]);
				toPick[i] = 0;
				amount--;
			}
		}

		return list;
	}
	
	/**
	 * Starts from pickTrumpCards for trumpf 0 or from pickSuitCards for 1 to 4; any other trumpf
	 * starts with an empty array. If getSuitCount(id, trumpf+1) is below amount, it tops up from
	 * players[id].groupedHand. A card is added only if isTrumpCard (trumpf 0) or
	 * isNonLevelCardOfSuit(card, trumpf) is false for it.
	 */
	public byte[] hintCards(int player, int amount, int suit, boolean preferPoints) {
		if(gate3 != SplashCanvas.keys[3]) {
			return null; 
		}
		byte[] cards = new byte[0];
		switch(suit) {
		case 0:
			cards = pickTrumpCards(player, preferPoints, amount, 0);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			cards = pickSuitCards(player, preferPoints, amount, suit, 0);
			break;
		}
		// filledCount starts at this count, not at cards.length, and every top-up loop stops once it
		// reaches amount. For amount 5 and a count of 3, the top-up adds at most 2 cards.
		int filledCount = getSuitCount(player, suit+1);
		if(filledCount < amount) {
			// preferPoints
			if(preferPoints) {
				// nur die Asse
				for(int i = 0; i < players[player].groupedHand.length && filledCount < amount; i++) {
					if( players[player].groupedHand[i] > 0 && 
						(suit == 0 ? !isTrumpCard(players[player].groupedHand[i]) : 
							!isNonLevelCardOfSuit(players[player].groupedHand[i], suit)) &&
						(((players[player].groupedHand[i]-1)%13 == 8) || ((players[player].groupedHand[i]-1)%13 == 11))) {
						cards = appendByte(cards, players[player].groupedHand[i]);
						filledCount++;
					}
				}
	
				// nur Seiben
				for(int i = 0; i < players[player].groupedHand.length && filledCount < amount; i++) {
					if( players[player].groupedHand[i] > 0 && 
						(suit == 0 ? !isTrumpCard(players[player].groupedHand[i]) : 
							!isNonLevelCardOfSuit(players[player].groupedHand[i], suit)) &&
						    (players[player].groupedHand[i]-1)%13 == 3) {
						cards = appendByte(cards, players[player].groupedHand[i]);
						filledCount++;
					}
				}
			}

			//ohne Asse, Sieben
			for(int i = 1; i < players[player].groupBounds.length && filledCount < amount; i++) {
				if( players[player].groupBounds[i][0] - players[player].groupBounds[i-1][0] == 1 &&
					(suit == 0 ? !isTrumpCard(players[player].groupedHand[players[player].groupBounds[i-1][0]]) : 
						!isNonLevelCardOfSuit(players[player].groupedHand[players[player].groupBounds[i-1][0]], suit)) &&
					(players[player].groupedHand[players[player].groupBounds[i-1][0]]-1)%13 != 8 &&  (players[player].groupedHand[players[player].groupBounds[i-1][0]]-1)%13 != 11 && 
					(players[player].groupedHand[players[player].groupBounds[i-1][0]]-1)%13 != 3 && (players[player].groupedHand[players[player].groupBounds[i-1][0]]-1)%13 != 12) {
					cards = appendByte(cards, players[player].groupedHand[players[player].groupBounds[i-1][0]]);
					filledCount++;
				}
			}
			for(int i = 1; i < players[player].groupBounds.length && filledCount < amount; i++) {
				if( players[player].groupBounds[i][0] - players[player].groupBounds[i-1][0] == 2 &&
					(suit == 0 ? !isTrumpCard(players[player].groupedHand[players[player].groupBounds[i-1][0]]) : 
						!isNonLevelCardOfSuit(players[player].groupedHand[players[player].groupBounds[i-1][0]], suit)) &&
					(players[player].groupedHand[players[player].groupBounds[i-1][0]]-1)%13 != 8 &&  (players[player].groupedHand[players[player].groupBounds[i-1][0]]-1)%13 != 11 &&
					(players[player].groupedHand[players[player].groupBounds[i-1][0]]-1)%13 != 3 && (players[player].groupedHand[players[player].groupBounds[i-1][0]]-1)%13 != 12) {
					cards = appendByte(cards, players[player].groupedHand[players[player].groupBounds[i-1][0]]);
					if(++filledCount < amount) {
						cards = appendByte(cards, players[player].groupedHand[players[player].groupBounds[i-1][0]]);
						filledCount++;
					}
				}
			}

			// nur 2 er 
			for(int i = 1; i < players[player].groupBounds.length && filledCount < amount; i++) {
				if( players[player].groupBounds[i][0] - players[player].groupBounds[i-1][0] == 1 &&
					(suit == 0 ? !isTrumpCard(players[player].groupedHand[players[player].groupBounds[i-1][0]]) : 
						!isNonLevelCardOfSuit(players[player].groupedHand[players[player].groupBounds[i-1][0]], suit)) &&
					(players[player].groupedHand[players[player].groupBounds[i-1][0]]-1)%13 == 12) {
					cards = appendByte(cards, players[player].groupedHand[players[player].groupBounds[i-1][0]]);
					filledCount++;
				}
			}
			for(int i = 1; i < players[player].groupBounds.length && filledCount < amount; i++) {
				if( players[player].groupBounds[i][0] - players[player].groupBounds[i-1][0] == 2 &&
					(suit == 0 ? !isTrumpCard(players[player].groupedHand[players[player].groupBounds[i-1][0]]) : 
						!isNonLevelCardOfSuit(players[player].groupedHand[players[player].groupBounds[i-1][0]], suit)) &&
					(players[player].groupedHand[players[player].groupBounds[i-1][0]]-1)%13 == 12) {
					cards = appendByte(cards, players[player].groupedHand[players[player].groupBounds[i-1][0]]);
					if(++filledCount < amount) {
						cards = appendByte(cards, players[player].groupedHand[players[player].groupBounds[i-1][0]]);
						filledCount++;
					}
				}
			}
			
			// nur Kategorien in reihen mit lücken
			for(int i = 1; i < players[player].groupBounds.length && filledCount < amount; i++) {
				// A step larger than 2 is treated as a run. j walks from groupBounds[i-1][0] in steps
				// of 2 while below groupBounds[i][0], adding each card outside classes 3, 8 and 11
				// twice while slots remain. For entries 4 and 9, j visits 4, 6 and 8.
				if( players[player].groupBounds[i][0] - players[player].groupBounds[i-1][0] > 2 ) {
					int j = players[player].groupBounds[i-1][0];
					if( (suit == 0 ? !isTrumpCard(players[player].groupedHand[j]) : 
						!isNonLevelCardOfSuit(players[player].groupedHand[j], suit))) {
						do {
							if( (players[player].groupedHand[j]-1)%13 != 8 &&  
								(players[player].groupedHand[j]-1)%13 != 11 &&
								(players[player].groupedHand[j]-1)%13 != 3) {
								cards = appendByte(cards, players[player].groupedHand[j]);
								if(++filledCount < amount) {
									cards = appendByte(cards, players[player].groupedHand[j]);
									filledCount++;
								}
							}
							j += 2;
						} while(filledCount < amount && j < players[player].groupBounds[i][0]);
					}
				}
			}

			// In passive play, index 3 cards and then index 8 or 11 cards are added only after
			// every other top-up source.
			if(!preferPoints) {
				// nur Seiben
				for(int i = 0; i < players[player].groupedHand.length && filledCount < amount; i++) {
					if( players[player].groupedHand[i] > 0 && 
						(suit == 0 ? !isTrumpCard(players[player].groupedHand[i]) : 
							!isNonLevelCardOfSuit(players[player].groupedHand[i], suit)) &&
						(players[player].groupedHand[i]-1)%13 == 3) {
						cards = appendByte(cards, players[player].groupedHand[i]);
						filledCount++;
					}
				}
		
				//Asse suchen
				for(int i = 0; i < players[player].groupedHand.length && filledCount < amount; i++) {
					if( players[player].groupedHand[i] > 0 && 
						(suit == 0 ? !isTrumpCard(players[player].groupedHand[i]) : 
							!isNonLevelCardOfSuit(players[player].groupedHand[i], suit)) &&
						((players[player].groupedHand[i]-1)%13 == 8 || (players[player].groupedHand[i]-1)%13 == 11)) {
						cards = appendByte(cards, players[player].groupedHand[i]);
						filledCount++;
					}
				}
			}
		}

		// The length is the first pick plus whatever the top-up added, so it need not equal
		// amount.
		return cards;
	}

	/**
	 * Picks cards from a player's hand and records cards moved onto the table. Each card is a byte: 0
	 * is empty, and from 1 up the suit index is (card-1)/13 and the rank index is (card-1)%13; values
	 * above 52 always count as playable. Every method first compares a static gate value with an entry
	 * of SplashCanvas.keys, and on a mismatch it returns null or does nothing. selectTrumpShape and
	 * selectSuitShape work out how many cards a request needs, filter the hand through
	 * getTrumpCards or getCardsBySuit, and then fill the answer in ordered passes. addCardsToPile
	 * moves played cards from the player's tables to the shared tallies and writes them into the
	 * player's playedCards at positions kept in offsets.
	 */
	int cursor0 = 0;

	/**
	 * Returns the groupedHand slice from groupBounds[0][0] up to groupBounds[1][0]. If that slice is
	 * empty, it falls back to the first byte that encodeHand writes into a 33-byte array.
	 */
	public byte[] getFirstGroupCards(int player) {
		if (gate3 != SplashCanvas.keys[3]) {
			return null;
		}

		byte[] retVal = new byte[0];
		for (int cnt = players[player].groupBounds[0][0] ; 
				cnt < players[player].groupBounds[1][0]; 
				cnt++) {
			retVal = appendByte(retVal, players[player].groupedHand[cnt]);
		}
		if (retVal.length == 0) {
			byte[] handSlots = new byte[33];
			encodeHand(handSlots, player);
			retVal = appendByte(retVal, handSlots[0]);
		}
		return retVal;
	}

	/**
	 * Keeps every card above 52. Among cards 1 to 52 it keeps those with the joker rank for this
	 * bankerSeat's parity or with suit number ((card-1)/13)+1 equal to trumpSuit. For example, card 27
	 * has rank number 1 and suit number 3, so it is kept when trumpSuit is 3.
	 */
	public byte[] getTrumpCards(int player) {
		if (gate0 != SplashCanvas.keys[0]) {
			return null;
		}

		byte[] retVal = new byte[0];
		for (int cnt = 0; cnt < players[player].groupedHand.length; cnt++) {
			if ((players[player].groupedHand[cnt] > 52) 
					|| (players[player].groupedHand[cnt] > 0 && 
					(((players[player].groupedHand[cnt] - 1) % 13) + 1 == teamLevelRanks[(bankerSeat) % 2] || 
					((players[player].groupedHand[cnt] - 1) / 13) + 1 == trumpSuit))) {
				retVal = appendByte(retVal, players[player].groupedHand[cnt]);
			}
		}
		return retVal;
	}

	/**
	 * color is offset by two, so color 2 selects cards 1 to 13 and color 4 selects cards 27 to 39.
	 * Joker-rank cards and cards above 52 are excluded.
	 */
	public byte[] getCardsBySuit(int player, int suitKind) {
		if (KEY_2 != SplashCanvas.keys[2]) {
			return null;
		}

		byte[] retVal = new byte[0];
		for(int cnt = 0; cnt < players[player].groupedHand.length; cnt++) {
			if(players[player].groupedHand[cnt] < 53 && players[player].groupedHand[cnt] > 0 && 
					((players[player].groupedHand[cnt] - 1) % 13) + 1 != teamLevelRanks[(bankerSeat) % 2] && 
					(players[player].groupedHand[cnt] - 1) / 13 == suitKind - 2) {
				retVal = appendByte(retVal, players[player].groupedHand[cnt]);
			}
		}
		return retVal;
	}

	public byte[] selectTrumpShape(int[] types, int player, boolean preferPoints) {    	
		
		if (gate1 != SplashCanvas.keys[1]) {
			return null;
		}

		// types[0] counts single cards and each later entry counts pairs. For example, types {1,2}
		// needs 1 + 2*2 = 5 cards.
		int cardsNeeded = types[0];
		for(int cnt = 1; cnt < types.length; cnt++) {
			cardsNeeded += types[cnt] * 2;
		}

		byte trumpCount = countTrumps(player);

		byte[] trumpCards = getTrumpCards(player);
		int[] trumpCardValues = new int[trumpCards.length];
		for(int cnt = 0; cnt < trumpCardValues.length; cnt++) {
			trumpCardValues[cnt] = trumpCards[cnt];
		}

		// Cards are chosen here only when countTrumps reports more than the need; otherwise the
		// choice goes to hintCards with depth 0.
		if (trumpCount > cardsNeeded) {
			int[] groups = splitIntoGroups(trumpCardValues, true);
			int pairsNeeded = 0;
			int pairsHeld = 0;
			for(int pairs = 1; pairs < types.length; pairs++) {
				pairsNeeded += types[pairs];
			}
			for(int pairs = 1; pairs < groups.length; pairs++) {
				pairsHeld += groups[pairs];
			}
			// When splitIntoGroups reports no more pairs than the request asks for, every pair is
			// taken first and the rest is filled with singles.
			if (pairsHeld <= pairsNeeded) {
				byte[] ret = new byte[0];
				int taken = 0;
				
				// every pair is taken first
				for (int n = 1; n < trumpCards.length; n++) {
					// Equal cards must sit next to each other for this test to work. Zeroing both
					// halves stops a third copy from pairing with them again.
					if (trumpCards[n] == trumpCards[n-1]) {
						ret = appendByte(ret, trumpCards[n]);
						ret = appendByte(ret, trumpCards[n]);
						trumpCards[n] = 0;
						trumpCards[n-1] = 0;
						taken += 2;
					}
				}
				
				// With preferPoints, rank indices 8 and 11 are taken first and then 3. Zeroed slots
				// give (0-1)%13 = -1 in Java, so they never match. The next pass skips those three
				// ranks, and the last pass takes whatever nonzero card remains.
				if (preferPoints) {
					for (int n = 0; n < trumpCards.length && taken < cardsNeeded; n++) {
						if (((trumpCards[n] - 1) % 13) == 8 || ((trumpCards[n] - 1) % 13) == 11) {
							ret = appendByte(ret, trumpCards[n]);
							trumpCards[n] = 0;
							taken++;
						}
					}
					for (int n = 0; n < trumpCards.length && taken < cardsNeeded; n++) {
						if (((trumpCards[n] - 1) % 13) == 3) {
							ret = appendByte(ret, trumpCards[n]);
							trumpCards[n] = 0;
							taken++;
						}
					}
				}
				
				for (int n = 0; n < trumpCards.length && taken < cardsNeeded; n++) {
					if (((trumpCards[n] - 1) % 13) != 8 && ((trumpCards[n] - 1) % 13) != 11 && ((trumpCards[n] - 1) % 13) != 3 
							&& trumpCards[n] > 0) {
						ret = appendByte(ret, trumpCards[n]);
						trumpCards[n] = 0;
						taken++;
					}
				}
				
				for (int n = 0; n < trumpCards.length && taken < cardsNeeded; n++) {
					if (trumpCards[n] > 0) {
						ret = appendByte(ret, trumpCards[n]);
						trumpCards[n] = 0;
						taken++;
					}
				}
				
				return ret;
			}
			// Scans runs from the last one backward for one that starts with a trump card, holds
			// at least pairsNeeded*2 cards and has the rank class that preferPoints asks for, then copies
			// its first pairsNeeded*2 cards. Setting n to 0 ends the scan after the first match.
			byte[] ret = new byte[0];
			for (int n = players[player].groupBounds.length - 1; n > 0; n--) {
				byte firstCard = players[player].groupedHand[players[player].groupBounds[n-1][0]];
				if (isTrumpCard(firstCard) 
						&& ((players[player].groupBounds[n][0] - players[player].groupBounds[n-1][0]) >= pairsNeeded * 2) 
						&& ((((firstCard - 1) % 13) != 3 && ((firstCard - 1) % 13) != 8 && ((firstCard - 1) % 13) != 11 && !preferPoints) 
								|| (preferPoints && (((firstCard - 1) % 13) == 3 || ((firstCard - 1) % 13) == 8 || ((firstCard - 1) % 13) == 11)))) {
					for (int c = players[player].groupBounds[n-1][0]; c < players[player].groupBounds[n-1][0] + pairsNeeded * 2; c++) {
						ret = appendByte(ret, players[player].groupedHand[c]);
					}
					n = 0;
				}
			}
			// The second scan drops the rank-class condition.
			if (ret.length ==  0) {
				for (int n = players[player].groupBounds.length - 1; n > 0; n--) {
					if (isTrumpCard(players[player].groupedHand[players[player].groupBounds[n-1][0]]) 
							&& ((players[player].groupBounds[n][0] - players[player].groupBounds[n-1][0]) >= pairsNeeded * 2)) {
						for (int c = players[player].groupBounds[n-1][0]; c < players[player].groupBounds[n-1][0] + pairsNeeded * 2; c++) {
							ret = appendByte(ret, players[player].groupedHand[c]);
						}
						n = 0;
					}
				}
			}
			
			if (ret.length < cardsNeeded) {
				// Every copy of a chosen value is cleared from trumpCards, so later passes cannot pick
				// it again.
				for (int m = 0; m < ret.length; m++) {
					for (int n = 0; n < trumpCards.length; n++) {
						if (ret[m] == trumpCards[n]) {
							trumpCards[n] = 0;
						}
					}
				}
				// resultLength counts cards, so it is halved when compared with pairsNeeded.
				int resultLength = ret.length;
				
				for (int n = 1; n < trumpCards.length && resultLength/2 < pairsNeeded; n++) {
					if (trumpCards[n] > 0 && trumpCards[n] == trumpCards[n-1] && 
							((((trumpCards[n] - 1) % 13) != 3 && ((trumpCards[n] - 1) % 13) != 8 && ((trumpCards[n] - 1) % 13) != 11 && !preferPoints) 
									|| (preferPoints && (((trumpCards[n] - 1) % 13) == 3 || ((trumpCards[n] - 1) % 13) == 8 || ((trumpCards[n] - 1) % 13) == 11)))) {
						ret = appendByte(ret, trumpCards[n]);
						ret = appendByte(ret, trumpCards[n]);
						trumpCards[n] = 0;
						trumpCards[n-1] = 0;
						resultLength += 2;
					}
				}
				
				for (int n = 1; n < trumpCards.length && resultLength/2 < pairsNeeded; n++) {
					if (trumpCards[n] > 0 && trumpCards[n] == trumpCards[n-1]) {
						ret = appendByte(ret, trumpCards[n]);
						ret = appendByte(ret, trumpCards[n]);
						trumpCards[n] = 0;
						trumpCards[n-1] = 0;
						resultLength += 2;
					}
				}
				
				// n jumps past a card equal to its right neighbour, and a card equal to its left one
				// is left, so that no pair member is taken as a single in this pass.
				for (int n = 1; n < trumpCards.length && resultLength < cardsNeeded; n++) {
					if (n + 1 < trumpCards.length && trumpCards[n] == trumpCards[n+1]) {
						n++;
					} else if (trumpCards[n] != trumpCards[n-1] && trumpCards[n] > 0 && 
							((((trumpCards[n] - 1) % 13) != 3 && ((trumpCards[n] - 1) % 13) != 8 
							&& ((trumpCards[n] - 1) % 13) != 11 && !preferPoints) 
									|| (preferPoints && (((trumpCards[n] - 1) % 13) == 3 
									|| ((trumpCards[n] - 1) % 13) == 8 || ((trumpCards[n] - 1) % 13) == 11)))) {
						ret = appendByte(ret, trumpCards[n]);
						trumpCards[n] = 0;
						resultLength++;
					}
				}
				// Starts at index 0, so it also reaches the first card, which the pass above never
				// examines.
				for (int n = 0; n < trumpCards.length && resultLength < cardsNeeded; n++) {
					if (trumpCards[n] > 0 && 
							(((((trumpCards[n] - 1) % 13) != 3 && ((trumpCards[n] - 1) % 13) != 8 
							&& ((trumpCards[n] - 1) % 13) != 11 && !preferPoints) 
									|| (preferPoints && (((trumpCards[n] - 1) % 13) == 3 
									|| ((trumpCards[n] - 1) % 13) == 8 || ((trumpCards[n] - 1) % 13) == 11))))) {
						ret = appendByte(ret, trumpCards[n]);
						trumpCards[n] = 0;
						resultLength++;
					}
				}
				// The last two passes ignore rank class and fill up to cardsNeeded with any
				// remaining cards.
				for (int n = 1; n < trumpCards.length && resultLength < cardsNeeded; n++) {
					if (n + 1 < trumpCards.length && trumpCards[n] == trumpCards[n+1]) {
						n++;
					} else if (trumpCards[n] != trumpCards[n-1] && trumpCards[n] > 0) {
						ret = appendByte(ret, trumpCards[n]);
						trumpCards[n] = 0;
						resultLength++;
					}
				}
				for (int n = 0; n < trumpCards.length && resultLength < cardsNeeded; n++) {
					if (trumpCards[n] > 0) {
						ret = appendByte(ret, trumpCards[n]);
						trumpCards[n] = 0;
						resultLength++;
					}
				}
				return ret;
			}
			return ret;
		}
		return hintCards(player, cardsNeeded, 0, preferPoints);
	}
	
	/**
	 * Mirrors selectTrumpShape but limited to one suit. depth is passed to getCardsBySuit, so depth 2
	 * means cards 1 to 13; runs are checked with isNonLevelCardOfSuit(t, depth - 1), and the fallback
	 * gets depth - 1.
	 */
	public byte[] selectSuitShape(int[] types, int player, int suitKind, boolean preferPoints) {

		if (gate6 != SplashCanvas.keys[6]) {
			return null;
		}

		// nr de group + nrPerechi * 2
		int cardsNeeded = types[0];
		for(int cnt = 1; cnt < types.length; cnt++) {
			cardsNeeded += types[cnt] * 2;
    	}

		byte suitCount = getSuitCount(player, suitKind);

		byte[] suitCards = getCardsBySuit(player, suitKind);
		int[] suitCardValues = new int[suitCards.length];
		for(int cnt = 0; cnt < suitCardValues.length; cnt++) {
			suitCardValues[cnt] = suitCards[cnt];
		}

		if (suitCount > cardsNeeded) {
			int[] groups = splitIntoGroups(suitCardValues, false);
			int pairsNeeded = 0;
			int pairsHeld = 0;
			for(int cnt = 1; cnt < types.length; cnt++) {
				pairsNeeded += types[cnt];
			}
			for(int cnt = 1; cnt < groups.length; cnt++) {
				pairsHeld += groups[cnt];
			}
			if (pairsHeld <= pairsNeeded) {
				byte[] ret = new byte[0];
				int taken = 0;
				
				// every pair is taken first
				for (int n = 1; n < suitCards.length; n++) {
					if (suitCards[n] == suitCards[n-1]) {
						ret = appendByte(ret, suitCards[n]);
						ret = appendByte(ret, suitCards[n]);
						suitCards[n] = 0;
						suitCards[n-1] = 0;
						taken += 2;
					}
				}
				
				if (preferPoints) {
					for (int n = 0; n < suitCards.length && taken < cardsNeeded; n++) {
						if (((suitCards[n] - 1) % 13) == 8 || ((suitCards[n] - 1) % 13) == 11) {
							ret = appendByte(ret, suitCards[n]);
							suitCards[n] = 0;
							taken++;
						}
					}
					for (int n = 0; n < suitCards.length && taken < cardsNeeded; n++) {
						if (((suitCards[n] - 1) % 13) == 3) {
							ret = appendByte(ret, suitCards[n]);
							suitCards[n] = 0;
							taken++;
						}
					}
				}
				
				for (int n = 0; n < suitCards.length && taken < cardsNeeded; n++) {
					if (((suitCards[n] - 1) % 13) != 8 && ((suitCards[n] - 1) % 13) != 11 && ((suitCards[n] - 1) % 13) != 3 
							&& suitCards[n] > 0) {
						ret = appendByte(ret, suitCards[n]);
						suitCards[n] = 0;
						taken++;
					}
				}
				
				for (int n = 0; n < suitCards.length && taken < cardsNeeded; n++) {
					if (suitCards[n] > 0) {
						ret = appendByte(ret, suitCards[n]);
						suitCards[n] = 0;
						taken++;
					}
				}
				
				return ret;
			}
			byte[] ret = new byte[0];
			for (int n = players[player].groupBounds.length - 1; n > 0; n--) {
				byte firstCard = players[player].groupedHand[players[player].groupBounds[n-1][0]];
				if (isNonLevelCardOfSuit(firstCard, suitKind - 1) 
						&& ((players[player].groupBounds[n][0] - players[player].groupBounds[n-1][0]) >= pairsNeeded * 2) 
						&& ((((firstCard - 1) % 13) != 3 && ((firstCard - 1) % 13) != 8 && ((firstCard - 1) % 13) != 11 && !preferPoints) 
								|| (preferPoints && (((firstCard - 1) % 13) == 3 || ((firstCard - 1) % 13) == 8 || ((firstCard - 1) % 13) == 11)))) {
					for (int c = players[player].groupBounds[n-1][0]; c < players[player].groupBounds[n-1][0] + pairsNeeded * 2; c++) {
						ret = appendByte(ret, players[player].groupedHand[c]);
					}
					n = 0;
				}
			}
			if (ret.length ==  0) {
				for (int n = players[player].groupBounds.length - 1; n > 0; n--) {
					if (isNonLevelCardOfSuit(players[player].groupedHand[players[player].groupBounds[n-1][0]], 
							suitKind - 1) 
							&& ((players[player].groupBounds[n][0] - players[player].groupBounds[n-1][0]) >= pairsNeeded * 2)) {
						for (int c = players[player].groupBounds[n-1][0]; c < players[player].groupBounds[n-1][0] + pairsNeeded * 2; c++) {
							ret = appendByte(ret, players[player].groupedHand[c]);
						}
						n = 0;
					}
				}
			}
			
			if (ret.length < cardsNeeded) {
				for (int m = 0; m < ret.length; m++) {
					for (int n = 0; n < suitCards.length; n++) {
						if (ret[m] == suitCards[n]) {
							suitCards[n] = 0;
						}
					}
				}
				int resultLength = ret.length;
				
				for (int n = 1; n < suitCards.length && resultLength/2 < pairsNeeded; n++) {
					// The suitCards[n] > 0 check stops two cleared slots from counting as a pair.
					if (suitCards[n] > 0 && suitCards[n] == suitCards[n-1] && 
							((((suitCards[n] - 1) % 13) != 3 && ((suitCards[n] - 1) % 13) != 8 && ((suitCards[n] - 1) % 13) != 11 && !preferPoints) 
									|| (preferPoints && (((suitCards[n] - 1) % 13) == 3 || ((suitCards[n] - 1) % 13) == 8 || ((suitCards[n] - 1) % 13) == 11)))) {
						ret = appendByte(ret, suitCards[n]);
						ret = appendByte(ret, suitCards[n]);
						suitCards[n] = 0;
						suitCards[n-1] = 0;
						resultLength += 2;
					}
				}
				
				for (int n = 1; n < suitCards.length && resultLength/2 < pairsNeeded; n++) {
					if (suitCards[n] > 0 && suitCards[n] == suitCards[n-1]) {
						ret = appendByte(ret, suitCards[n]);
						ret = appendByte(ret, suitCards[n]);
						suitCards[n] = 0;
						suitCards[n-1] = 0;
						resultLength += 2;
					}
				}
				
				// A card is taken as a single only if neither neighbour equals it. Starting at
				// index 0 also covers the first card.
				for (int n = 0; n < suitCards.length && resultLength < cardsNeeded; n++) {
					if ((n + 1 >= suitCards.length || suitCards[n] != suitCards[n+1])
							&& ((n - 1 < 0) || suitCards[n] != suitCards[n-1]) && suitCards[n] > 0 && 
							((((suitCards[n] - 1) % 13) != 3 && ((suitCards[n] - 1) % 13) != 8 
							&& ((suitCards[n] - 1) % 13) != 11 && !preferPoints) 
									|| (preferPoints && (((suitCards[n] - 1) % 13) == 3 
									|| ((suitCards[n] - 1) % 13) == 8 || ((suitCards[n] - 1) % 13) == 11)))) {
						ret = appendByte(ret, suitCards[n]);
						suitCards[n] = 0;
						resultLength++;
					}
				}
				for (int n = 1; n < suitCards.length && resultLength < cardsNeeded; n++) {
					if (n + 1 < suitCards.length && suitCards[n] == suitCards[n+1]) {
						n++;
					} else if (suitCards[n] != suitCards[n-1] && suitCards[n] > 0) {
						ret = appendByte(ret, suitCards[n]);
						suitCards[n] = 0;
						resultLength++;
					}
				}
				for (int n = 0; n < suitCards.length && resultLength < cardsNeeded; n++) {
					if (suitCards[n] > 0) {
						ret = appendByte(ret, suitCards[n]);
						suitCards[n] = 0;
						resultLength++;
					}
				}
				return ret;
			}
			return ret;
		}
		return hintCards(player, cardsNeeded, suitKind - 1, preferPoints);
	}

	/**
	 * Each card leaves the player's suit table and is added to the shared tally. For leaderSeat a
	 * new group opens: with trickEnds[0]=0 and 3 cards, trickEnds[1] becomes 3 and playedCards[0..2]
	 * receive them. Other players reuse the current group's range, so cards must hold at least
	 * that many entries.
	 */
	public void addCardsToPile(byte[] cards, int player) {
		if (gate1 != SplashCanvas.keys[1]) {
			return;
		}

		for(int cnt = 0; cnt < cards.length; cnt++) {
			removeCardCount(cards[cnt], player);
			addCardCount(cards[cnt]);
		}
		if (player == leaderSeat) {
			trickIndex++;

			trickEnds[trickIndex] = (byte) (cards.length + trickEnds[trickIndex - 1]);
		}
		for(int n = trickEnds[trickIndex - 1]; n < trickEnds[trickIndex]; n++) {
			players[player].playedCards[n] = cards[n - trickEnds[trickIndex - 1]];
		}
	}
	public void removeCardCount(int card, int player) {
		if (gate0 != SplashCanvas.keys[0]) {
			return;
		}

		// card must be at least 1, because 0 gives suit index 0 with rank index -1. Values from 66
		// up reach the default case and change nothing.
		int rankIndex = (card - 1) % 13;

		switch((card - 1) / 13) {
			case 0:
				players[player].heldSpades[rankIndex]--;
				break;
			case 1:
				players[player].heldHearts[rankIndex]--;
				break;
			case 2:
				players[player].heldClubs[rankIndex]--;
				break;
			case 3:
				players[player].heldDiamonds[rankIndex]--;
				break;
			case 4:
				players[player].heldJokers[rankIndex]--;
				break;
			default:
				break;
		}
	}

	public void addCardCount(int card) {
		if (gate6 != SplashCanvas.keys[6]) {
			return;
		}

		// Same decoding as removeCardCount, but it updates the shared tallies instead of the
		// player's tables.
		int rankIndex = (card - 1) % 13;

		switch((card - 1) / 13) {
		    case 0:
		    	playedSpades[rankIndex]++;
		    	break;
		    case 1:
		    	playedHearts[rankIndex]++;
		    	break;
		    case 2:
		    	playedClubs[rankIndex]++;
		    	break;
		    case 3:
		    	playedDiamonds[rankIndex]++;
		    	break;
		    case 4:
		    	playedJokers[rankIndex]++;
		    	break;
		    default:
		        break;
		}
	}

    /*
     * Chooses and plays the cards for one seat of a four-seat trick game, always ending in
     * addCardsToPile once the key check passes. The leader of the current trick is leaderSeat. A
     * leading seat tries a chain of finder methods, moving on only when one returns null or nothing. A
     * following seat reads the leader's cards for this trick from playedCards through trickEnds, then
     * decides by its position after the leader. That decision uses classifyGroup and splitIntoGroups
     * to describe the led shape, the seats' voidFlags for the led kind, and findTrickWinner, isValidPlay and beatsCard
     * to judge who is ahead. All trick state is in static fields, so trickEnds, trickIndex, leaderSeat and
     * each seat's playedCards must be current before choosePlay is called.
     */
    /**
     * Trick, level and trump data live in static fields, so every instance reads and writes the same
     * table; only players, val, pos and the key check belong to an instance.
     */

    static byte bankerTeam;
    static byte levelRank;
    static byte[] bottomCard;
    static byte[] remainingCards;
    static byte[] eventCards;
    /**
     * Names indexed by suit number; (card - 1) / 13 + 1 gives 1 to 4 for cards 1 to 52, and
     * entries 5 and 6 follow them.
     */
    String[] val = {"", "黑桃", "红桃", "梅花", "方块", "小王", "大王"};
    int pos = 0;

    /**
     * time is the seat to play. Kind 1 is handled apart from the other kinds, which index voidFlags at
     * type - 1. The led shape in re picks the branch: one test separates single-card leads, and a
     * second separates mixed leads from leads made only of re[1] groups.
     */
    public void choosePlay(int player) {
        // Returns before any seat is reset, so a mismatch leaves every seat as it was and plays no
        // cards.
        if (KEY_5 != SplashCanvas.keys[5]) {
            return;
        }
        // All four seats go through arrangeHand, not just player, because the choice below inspects
        // the other seats too.
        for (int i = 0; i < 4; i++) {
            arrangeHand(i);
        }
        // 跟牌：本轮已有人先出
        if (player != leaderSeat) {
            // Empty default for the follow play; several branches below may still replace it with
            // null.
            byte[] chosenCards = new byte[0];
            // Trick length is the gap between consecutive trickEnds entries, which needs trickIndex >=
            // 1.
            int[] ledCards = new int[trickEnds[trickIndex] - trickEnds[trickIndex - 1]];
            for (int i = 0; i < ledCards.length; i++) {
                // Copies the leader's cards for this trick, widening bytes to int for the helper
                // methods.
                ledCards[i] = players[leaderSeat].playedCards[trickEnds[trickIndex - 1] + i];
            }
            // opponentCards result of 1 is also what splitIntoGroups is told about through its second
            // argument.
            int ledKind = classifyGroup(ledCards);
            // ledGroups describes the led shape. Below, ledGroups[0] and ledGroups[1] pick single-card leads, and ledGroups[1]
            // * 2 is later asked of hintCards as a card count.
            int[] ledGroups = splitIntoGroups(ledCards, ledKind == 1);
            // 首家的下家
            if (player == nextSeat(leaderSeat)) {
                // False for a single-card lead: ledGroups has only one entry, or it reads 1 in ledGroups[0] and
                // 0 in ledGroups[1]. ledGroups[1] is never read when ledGroups has one entry.
                if (ledGroups.length != 1 && (ledGroups[1] != 0 || ledGroups[0] != 1)) {
                    // && binds tighter than ||, so this reads as (more than two entries and ledGroups[2]
                    // non-zero) or ledGroups[0] non-zero. True means a mixed lead; false leaves a lead
                    // made only of ledGroups[1] groups, and ledGroups[2] is not read when ledGroups has two entries.
                    if (ledGroups.length != 2 && ledGroups[2] != 0 || ledGroups[0] != 0) {
                        if (ledKind == 1) {
                            // opponentCards kind 1 lead of mixed shape goes to selectTrumpShape with false; the
                            // third seat passes true at the same point.
                            chosenCards = selectTrumpShape(ledGroups, player, false);
                        } else if (players[player].voidFlags[ledKind - 1]) {
                            chosenCards = matchShapeWithTrumps(player, ledCards);
                            if (chosenCards == null || chosenCards.length == 0) {
                                boolean partnerCanTrump = false;
                                // partnerCanTrump becomes true only when the next seat's flag is clear,
                                // the seat after it has the flag set, and matchShapeWithTrumps finds a
                                // non-empty answer for that later seat.
                                if (!players[nextSeat(player)].voidFlags[ledKind - 1] && players[nextSeat(player + 1)].voidFlags[ledKind - 1]) {
                                    byte[] partnerAnswer = matchShapeWithTrumps(nextSeat(player + 1), ledCards);
                                    if (partnerAnswer != null && partnerAnswer.length > 0) {
                                        partnerCanTrump = true;
                                    }
                                }
                                chosenCards = selectSuitShape(ledGroups, player, ledKind, partnerCanTrump);
                            }
                        } else {
                            // Same look-ahead as above, reached without trying matchShapeWithTrumps
                            // for this seat first.
                            boolean partnerCanTrump = false;
                            if (!players[nextSeat(player)].voidFlags[ledKind - 1] && players[nextSeat(player + 1)].voidFlags[ledKind - 1]) {
                                byte[] partnerAnswer = matchShapeWithTrumps(nextSeat(player + 1), ledCards);
                                if (partnerAnswer != null && partnerAnswer.length > 0) {
                                    partnerCanTrump = true;
                                }
                            }
                            chosenCards = selectSuitShape(ledGroups, player, ledKind, partnerCanTrump);
                        }
                    } else if (ledKind == 1) {
                        // The flag is true only for one group (ledGroups[1] == 1) whose first card is at
                        // most 52 and whose rank offset differs from teamLevelRanks[bankerSeat % 2] - 1. For
                        // example, with a levels entry of 2, led card 15 has offset (15 - 1) % 13
                        // = 1, equal to 2 - 1, so it passes false.
                        chosenCards = selectTrumpPairs(player, ledKind, ledGroups[1], ledGroups[1] == 1 && ledCards[0] < SMALL_JOKER && (ledCards[0] - 1) % 13 != teamLevelRanks[bankerSeat % 2] - 1);
                        System.out.println(chosenCards.length);
                    } else if (players[player].voidFlags[ledKind - 1]) {
                        // Tries a run from this seat; if one exists, the point estimate below
                        // decides whether it stands.
                        chosenCards = findRunCards(player, ledGroups[1], false);
                        if (chosenCards != null && chosenCards.length != 0) {
                            // points estimates what the trick may carry. Each led card at rank
                            // offset 3 adds 5, and offsets 8 or 11 add 10, so a led pair at offset
                            // 8 alone reaches 20 and keeps the run found above.
                            int points = 0;
                            for (int i = 0; i < ledCards.length; i++) {
                                if ((ledCards[i] - 1) % 13 == 3) {
                                    points += 5;
                                } else if ((ledCards[i] - 1) % 13 == 8 || ((ledCards[i] - 1) % 13 == 11)) {
                                    points += 10;
                                }
                            }

                            // opponentCards holds the next seat's cards of this kind, copied into opponentCodes as ints
                            // for splitIntoGroups.
                            byte[] opponentCards = getCardsBySuit(nextSeat(player), ledKind);
                            int[] opponentCodes = new int[opponentCards.length];
                            for (int i = 0; i < opponentCodes.length; i++) {
                                opponentCodes[i] = opponentCards[i];
                            }

                            int[] opponentGroups = splitIntoGroups(opponentCodes, false);
                            // opponentPairs sums every count in opponentGroups after index 0; only when it does not
                            // exceed the trick length do opponentCards's cards join the estimate.
                            int opponentPairs = 0;
                            for (int i = 1; i < opponentGroups.length; i++) {
                                opponentPairs += opponentGroups[i];
                            }
                            if (opponentPairs <= ledCards.length) {
                                if (opponentCards.length <= ledCards.length) {
                                    for (int i = 0; i < opponentCards.length; i++) {
                                        if ((opponentCards[i] - 1) % 13 == 3) {
                                            points += 5;
                                        } else if ((opponentCards[i] - 1) % 13 == 8 || ((opponentCards[i] - 1) % 13 == 11)) {
                                            points += 10;
                                        }
                                    }
                                } else {
                                    // For a holding longer than the trick, only a card equal to
                                    // the one before it scores, at double value, so a pair at
                                    // offset 11 adds 20.
                                    for (int i = 1; i < opponentCards.length; i++) {
                                        if (opponentCards[i] == opponentCards[i - 1]) {
                                            if ((opponentCards[i] - 1) % 13 == 3) {
                                                points += 10;
                                            } else if ((opponentCards[i] - 1) % 13 == 8 || ((opponentCards[i] - 1) % 13 == 11)) {
                                                points += 20;
                                            }
                                        }
                                    }
                                }
                            }

                            // The same estimate for the seat two after this one, with partnerCards and partnerCodes in
                            // the roles of opponentCards and opponentCodes.
                            byte[] partnerCards = getCardsBySuit(nextSeat(player + 1), ledKind);
                            int[] partnerCodes = new int[partnerCards.length];
                            for (int i = 0; i < partnerCodes.length; i++) {
                                partnerCodes[i] = partnerCards[i];
                            }

                            int[] partnerGroups = splitIntoGroups(partnerCodes, false);
                            int partnerPairs = 0;
                            for (int i = 1; i < partnerGroups.length; i++) {
                                partnerPairs += partnerGroups[i];
                            }
                            if (partnerPairs <= ledCards.length) {
                                for (int i = 0; i < partnerCards.length; i++) {
                                    if ((partnerCards[i] - 1) % 13 == 3) {
                                        points += 5;
                                    } else if ((partnerCards[i] - 1) % 13 == 8 || ((partnerCards[i] - 1) % 13 == 11)) {
                                        points += 10;
                                    }
                                }
                                // Besides the card values, a holding shorter than the trick adds
                                // 10 more.
                                if (partnerCards.length < ledCards.length)
                                    points += 10;
                            } else {
                                for (int i = 1; i < partnerCards.length; i++) {
                                    if (partnerCards[i] == partnerCards[i - 1]) {
                                        if ((partnerCards[i] - 1) % 13 == 3) {
                                            points += 10;
                                        } else if ((partnerCards[i] - 1) % 13 == 8 || ((partnerCards[i] - 1) % 13 == 11)) {
                                            points += 20;
                                        }
                                    }
                                }
                            }
                            // Below 20 the run is replaced by hintCards for ledGroups[1] * 2 cards at
                            // slot ledKind - 1; at 20 or more the run from findRunCards is played.
                            if (points < 20) {
                                boolean preferPoints = false;
                                if (!players[nextSeat(player)].voidFlags[ledKind - 1] && players[nextSeat(player + 1)].voidFlags[ledKind - 1]) {
                                    byte[] otherRun = findRunCards(nextSeat(player + 1), ledGroups[1], false);
                                    if (otherRun != null && otherRun.length > 0) {
                                        preferPoints = true;
                                    }
                                }
                                chosenCards = hintCards(player, ledGroups[1] * 2, ledKind - 1, preferPoints);
                            }
                        } else {
                            // No run for this seat: hintCards decides, told through preferPoints whether the
                            // seat two ahead could answer with a run while the next seat's flag is
                            // clear.
                            boolean preferPoints = false;
                            if (!players[nextSeat(player)].voidFlags[ledKind - 1] && players[nextSeat(player + 1)].voidFlags[ledKind - 1]) {
                                byte[] otherRun = findRunCards(nextSeat(player + 1), ledGroups[1], false);
                                if (otherRun != null && otherRun.length > 0) {
                                    preferPoints = true;
                                }
                            }
                            chosenCards = hintCards(player, ledGroups[1] * 2, ledKind - 1, preferPoints);
                        }
                    } else {
                        // Own flag clear: selectSuitPairs decides, with the same look-ahead flag preferPoints.
                        boolean preferPoints = false;
                        if (!players[nextSeat(player)].voidFlags[ledKind - 1] && players[nextSeat(player + 1)].voidFlags[ledKind - 1]) {
                            byte[] otherRun = findRunCards(nextSeat(player + 1), ledGroups[1], false);
                            if (otherRun != null && otherRun.length > 0) {
                                preferPoints = true;
                            }
                        }
                        chosenCards = selectSuitPairs(player, ledKind, ledGroups[1], preferPoints);
                        if (chosenCards != null && chosenCards.length == 0) {}
                    }
                } else if (ledKind == 1) {
                    // Single kind 1 lead: a countUnseenHigherTrumps of 0 for the led card sends the seat
                    // straight to hintCards.
                    if (countUnseenHigherTrumps(ledCards[0], player) == 0) {
                        chosenCards = hintCards(player, 1, 0, false);
                    } else if (players[nextSeat(player)].voidFlags[0]) {
                        chosenCards = pickTrumpCards(player, true, 1, ledCards[0]);
                        if (chosenCards == null || chosenCards.length == 0) {
                            chosenCards = hintCards(player, 1, 0, false);
                        }
                    } else if ((ledCards[0] - 1) % 13 != 8 && (ledCards[0] - 1) % 13 != 11) {
                        chosenCards = hintCards(player, 1, 0, false);
                    } else {
                        chosenCards = pickTrumpCards(player, true, 1, findTrumpCard(nextSeat(player)));
                        if (chosenCards == null || chosenCards.length == 0) {
                            chosenCards = hintCards(player, 1, 0, false);
                        }
                    }
                } else if (players[player].voidFlags[ledKind - 1]) {
                    if (players[nextSeat(player)].voidFlags[ledKind - 1]) {
                        chosenCards = findHighCard(player);
                    } else {
                        chosenCards = pickTrumpCards(player, true, 1, -53);
                    }
                    if (chosenCards == null || chosenCards.length == 0) {
                        chosenCards = hintCards(player, 1, ledKind - 1, false);
                    }
                } else if (players[nextSeat(player)].voidFlags[ledKind - 1]) {
                    chosenCards = hintCards(player, 1, ledKind - 1, false);
                } else if (players[nextSeat(player + 1)].voidFlags[ledKind - 1]) {
                    chosenCards = pickSuitCards(player, true, 1, ledKind - 1, 0);
                } else {
                    // With neither following seat's flag set, this seat's first findHighestOfKind card
                    // is played when it is above the led card and not below the next seat's first.
                    // For example, own 30 against led 28 and next 29 qualifies. Both arrays are
                    // read at [0] with no length check.
                    byte[] nextHighest = findHighestOfKind(nextSeat(player), ledKind);
                    byte[] ownHighest = findHighestOfKind(player, ledKind);
                    if (ownHighest[0] > ledCards[0] && ownHighest[0] >= nextHighest[0]) {
                        chosenCards = ownHighest;
                    } else {
                        chosenCards = pickSuitCards(player, false, 1, ledKind - 1, 0);
                    }
                }
                // Each position branch ends here; the return keeps control out of the later
                // position checks and the lead code.
                addCardsToPile(chosenCards, player);
                return;
            }
            // 首家的对家
            if (player == nextSeat(leaderSeat + 1)) {
                // The leader is this seat's partner, so partnerWinning is true when findTrickWinner over the
                // first two plays reports leaderSeat, meaning the partner is ahead.
                boolean partnerWinning = findTrickWinner(leaderSeat, 2) == leaderSeat;
                // previousPlay holds the second seat's play, the same length as the lead.
                int[] previousPlay = new int[ledCards.length];
                for (int i = 0; i < previousPlay.length; i++) {
                    previousPlay[i] = players[nextSeat(leaderSeat)].playedCards[trickEnds[trickIndex - 1] + i];
                }
                if (ledGroups.length != 1 && (ledGroups[1] != 0 || ledGroups[0] != 1)) {
                    if (ledGroups.length != 2 && ledGroups[2] != 0 || ledGroups[0] != 0) {
                        if (ledKind == 1) {
                            // The third seat passes true to selectTrumpShape where the second seat
                            // passes false.
                            chosenCards = selectTrumpShape(ledGroups, player, true);
                        } else if (players[player].voidFlags[ledKind - 1]) {
                            // Partner ahead: selectSuitShape gets false only when the next
                            // seat's flag is set and matchShapeWithTrumps finds a follow for this
                            // seat; every other case passes true.
                            if (partnerWinning) {
                                if (players[nextSeat(player)].voidFlags[ledKind - 1]) {
                                    byte[] ownAnswer = matchShapeWithTrumps(player, ledCards);
                                    if (ownAnswer != null && ownAnswer.length != 0) {
                                        chosenCards = selectSuitShape(ledGroups, player, ledKind, false);
                                    } else {
                                        chosenCards = selectSuitShape(ledGroups, player, ledKind, true);
                                    }
                                } else {
                                    chosenCards = selectSuitShape(ledGroups, player, ledKind, true);
                                }
                            } else {
                                // Partner not ahead: follow with matchShapeWithTrumps, but switch to
                                // selectSuitShape(false) when isTrumpCard holds for the second
                                // seat's first card and isValidPlay ranks the second seat's cards over
                                // the planned follow.
                                chosenCards = matchShapeWithTrumps(player, ledCards);
                                if (!partnerWinning && isTrumpCard(previousPlay[0]) && chosenCards != null && chosenCards.length > 0) {
                                    int playCodes[] = new int[chosenCards.length];
                                    for (int i = 0; i < playCodes.length; i++) {
                                        playCodes[i] = chosenCards[i];
                                    }
                                    if (isValidPlay(previousPlay, playCodes)) {
                                        chosenCards = selectSuitShape(ledGroups, player, ledKind, false);
                                    }
                                }
                                if (chosenCards == null || chosenCards.length == 0) {
                                    chosenCards = selectSuitShape(ledGroups, player, ledKind, false);
                                }
                            }
                        } else if (players[nextSeat(player)].voidFlags[ledKind - 1]) {
                            byte[] ownAnswer = matchShapeWithTrumps(player, ledCards);
                            if (ownAnswer != null && ownAnswer.length != 0) {
                                chosenCards = selectSuitShape(ledGroups, player, ledKind, false);
                            } else {
                                chosenCards = selectSuitShape(ledGroups, player, ledKind, true);
                            }
                        } else {
                            chosenCards = selectSuitShape(ledGroups, player, ledKind, partnerWinning);
                        }
                    } else if (ledKind == 1) {
                        // preferPoints is true only with the partner ahead and either more than one ledGroups[1]
                        // group or beatsCard favouring the led card over the next seat's
                        // findPairCard.
                        boolean preferPoints = partnerWinning && (ledGroups[1] > 1 || beatsCard(ledCards[0], findPairCard(nextSeat(player)), true));
                        chosenCards = selectTrumpPairs(player, ledKind, ledGroups[1], preferPoints);
                    } else if (players[player].voidFlags[ledKind - 1]) {
                        // opponentCards run is tried first. It is replaced when the second seat's first card
                        // passes isTrumpCard and isValidPlay ranks its cards over the run. With the
                        // partner ahead, it is also replaced by selectSuitShape(true) for a
                        // lead longer than two cards, or when the next seat cannot answer. Any
                        // empty result falls back to selectSuitShape(false).
                        chosenCards = findRunCards(player, ledGroups[1], false);
                        if (!partnerWinning && isTrumpCard(previousPlay[0])) {
                            if (chosenCards != null && chosenCards.length > 0) {
                                int playCodes[] = new int[chosenCards.length];
                                for (int i = 0; i < playCodes.length; i++) {
                                    playCodes[i] = chosenCards[i];
                                }
                                if (isValidPlay(previousPlay, playCodes)) {
                                    chosenCards = selectSuitShape(ledGroups, player, ledKind, false);
                                }
                            }
                        } else if (partnerWinning) {
                            if (ledCards.length > 2) {
                                chosenCards = selectSuitShape(ledGroups, player, ledKind, true);
                            } else if (players[nextSeat(player)].voidFlags[ledKind - 1]) {
                                byte[] otherRun = findRunCards(nextSeat(player), ledGroups[1], false);
                                if (otherRun == null || otherRun.length == 0) {
                                    chosenCards = selectSuitShape(ledGroups, player, ledKind, true);
                                }
                            } else if (beatsCard(ledCards[0], findHighestPairOfKind(nextSeat(player), ledKind), false)) {
                                chosenCards = selectSuitShape(ledGroups, player, ledKind, true);
                            }
                        }
                        if (chosenCards == null || chosenCards.length == 0) {
                            chosenCards = selectSuitShape(ledGroups, player, ledKind, false);
                        }
                    } else {
                        // Same choice without a run of this seat's own to start from.
                        if (!partnerWinning && isTrumpCard(previousPlay[0])) {
                            chosenCards = selectSuitShape(ledGroups, player, ledKind, false);
                        } else if (partnerWinning) {
                            if (ledCards.length > 2) {
                                chosenCards = selectSuitShape(ledGroups, player, ledKind, true);
                            } else if (players[nextSeat(player)].voidFlags[ledKind - 1]) {
                                byte[] otherRun = findRunCards(nextSeat(player), ledGroups[1], false);
                                if (otherRun == null || otherRun.length == 0) {
                                    chosenCards = selectSuitShape(ledGroups, player, ledKind, true);
                                }
                            } else if (beatsCard(ledCards[0], findHighestPairOfKind(nextSeat(player), ledKind), false)) {
                                chosenCards = selectSuitShape(ledGroups, player, ledKind, true);
                            }
                        }
                        if (chosenCards == null || chosenCards.length == 0) {
                            chosenCards = selectSuitShape(ledGroups, player, ledKind, false);
                        }
                    }
                } else {
                    if (ledKind == 1) {
                        // Single kind 1 lead: hintCards gets true only with the partner ahead and
                        // countUnseenHigherTrumps 0. Otherwise the next seat's slot 0 flag and the rank offsets
                        // of both played cards pick the approach.
                        if (countUnseenHigherTrumps(ledCards[0], player) == 0 && partnerWinning) {
                            chosenCards = hintCards(player, 1, 0, true);
                        } else if (players[nextSeat(player)].voidFlags[0]) {
                            if (partnerWinning) {
                                chosenCards = hintCards(player, 1, 0, true);
                            } else {
                                chosenCards = pickTrumpCards(player, true, 1, previousPlay[0]);
                                if (chosenCards == null || chosenCards.length == 0) {
                                    chosenCards = hintCards(player, 1, 0, false);
                                }
                            }
                        } else if ((ledCards[0] - 1) % 13 != 8 && (ledCards[0] - 1) % 13 != 11 && (previousPlay[0] - 1) % 13 != 8
                                && (previousPlay[0] - 1) % 13 != 11) {
                            // Reached only when neither played card sits at rank offset 8 or 11.
                            if (partnerWinning) {
                                // With the partner ahead, findHighCard is tried only when
                                // trumpSuit is below 5 and the led card is at most 52, not at the
                                // level rank and below rank offset 12. For example, card 13 has
                                // offset 12 and goes to hintCards.
                                if (trumpSuit < 5 && ledCards[0] < SMALL_JOKER && (ledCards[0] - 1) % 13 + 1 != teamLevelRanks[bankerSeat % 2] && (ledCards[0] - 1) % 13 < 12) {
                                    chosenCards = findHighCard(player);
                                    if (chosenCards == null || chosenCards.length == 0) {
                                        chosenCards = hintCards(player, 1, 0, false);
                                    }
                                } else {
                                    chosenCards = hintCards(player, 1, 0, false);
                                }
                            } else {
                                // Opponent ahead: the high card stands unless beatsCard favours
                                // the second seat's card over it. In that case a next-seat
                                // countPointsInSuit above 5 leads to pickTrumpCards, otherwise to
                                // hintCards.
                                chosenCards = findHighCard(player);
                                if (chosenCards != null && chosenCards.length != 0) {
                                    if (beatsCard(previousPlay[0], chosenCards[0], true)) {
                                        if (countPointsInSuit(ledKind - 1, nextSeat(player)) > 5) {
                                            chosenCards = pickTrumpCards(player, false, 1, previousPlay[0]);
                                            if (chosenCards == null || chosenCards.length == 0) {
                                                chosenCards = hintCards(player, 1, 0, false);
                                            }
                                        } else {
                                            chosenCards = hintCards(player, 1, 0, false);
                                        }
                                    }
                                } else {
                                    chosenCards = hintCards(player, 1, 0, false);
                                }
                            }
                        } else {
                            // One of the two played cards is at rank offset 8 or 11: pickTrumpCards
                            // aims at the next seat's findTrumpCard.
                            chosenCards = pickTrumpCards(player, true, 1, findTrumpCard(nextSeat(player)));
                            if (chosenCards == null || chosenCards.length == 0) {
                                chosenCards = hintCards(player, 1, 0, false);
                            }
                        }
                    } else {
                        // Here partnerTop only records whether isTrumpCard holds for the second
                        // seat's first card.
                        boolean partnerTop = isTrumpCard(previousPlay[0]);
                        if (players[player].voidFlags[ledKind - 1]) {
                            // Own flag set and the second seat on isTrumpCard: the next seat's
                            // flag or its countPointsInSuit above 5 decides whether pickTrumpCards is
                            // asked with false or true.
                            if (partnerTop) {
                                if (players[nextSeat(player)].voidFlags[ledKind - 1]) {
                                    chosenCards = pickTrumpCards(player, false, 1, previousPlay[0]);
                                } else if (countPointsInSuit(ledKind - 1, nextSeat(player)) > 5) {
                                    chosenCards = pickTrumpCards(player, true, 1, previousPlay[0]);
                                } else {
                                    chosenCards = hintCards(player, 1, ledKind - 1, false);
                                }
                                if (chosenCards == null || chosenCards.length == 0) {
                                    chosenCards = hintCards(player, 1, ledKind - 1, false);
                                }
                            } else if (players[nextSeat(player)].voidFlags[ledKind - 1]) {
                                // If the next seat has both the led-kind and slot 0 flags set, the
                                // slot passed to hintCards depends on partnerWinning and this seat's own
                                // slot 0 flag.
                                if (players[nextSeat(player)].voidFlags[0]) {
                                    if (partnerWinning) {
                                        chosenCards = hintCards(player, 1, ledKind - 1, true);
                                    } else if (players[player].voidFlags[0]) {
                                        chosenCards = hintCards(player, 1, ledKind - 1, false);
                                    } else {
                                        chosenCards = hintCards(player, 1, 0, true);
                                    }
                                } else {
                                    chosenCards = pickTrumpCards(player, true, 1, findTrumpCard(nextSeat(player)));
                                    if (chosenCards == null || chosenCards.length == 0) {
                                        chosenCards = findHighCard(player);
                                        if (chosenCards == null || chosenCards.length == 0) {
                                            chosenCards = hintCards(player, 1, ledKind - 1, false);
                                        }
                                    }
                                }
                            } else if (findTrickWinner(leaderSeat, 2) == leaderSeat && beatsCard(ledCards[0], findHighestOfKind(nextSeat(player), ledKind)[0], false)) {
                                // Repeats the partnerWinning test inline, with beatsCard favouring the
                                // led card over the next seat's first findHighestOfKind card.
                                chosenCards = hintCards(player, 1, ledKind - 1, true);
                            } else if (players[player].voidFlags[0]) {
                                chosenCards = hintCards(player, 1, ledKind - 1, false);
                            } else {
                                chosenCards = hintCards(player, 1, 0, true);
                            }
                        } else if (partnerTop) {
                            chosenCards = hintCards(player, 1, ledKind - 1, false);
                        } else if (findTrickWinner(leaderSeat, 2) == leaderSeat) {
                            if (players[nextSeat(player)].voidFlags[ledKind - 1]) {
                                if (players[nextSeat(player)].voidFlags[0]) {
                                    chosenCards = hintCards(player, 1, ledKind - 1, true);
                                } else {
                                    chosenCards = hintCards(player, 1, ledKind - 1, false);
                                }
                            } else if (beatsCard(ledCards[0], findHighestOfKind(nextSeat(player), ledKind)[0], false)) {
                                chosenCards = hintCards(player, 1, ledKind - 1, true);
                            } else if (!beatsCard(previousPlay[0], findHighestOfKind(player, ledKind)[0], false)
                                    && beatsCard(findHighestOfKind(player, ledKind)[0], findHighestOfKind(nextSeat(player), ledKind)[0], false)) {
                                // Own first findHighestOfKind card is played when the second seat's
                                // card does not beat it and it beats the next seat's first card.
                                chosenCards = findHighestOfKind(player, ledKind);
                            } else {
                                chosenCards = hintCards(player, 1, ledKind - 1, false);
                            }
                        } else if (players[nextSeat(player)].voidFlags[ledKind - 1]) {
                            if (players[nextSeat(player)].voidFlags[0]) {
                                if (!beatsCard(previousPlay[0], findHighestOfKind(player, ledKind)[0], false)) {
                                    chosenCards = findHighestOfKind(player, ledKind);
                                } else {
                                    chosenCards = hintCards(player, 1, ledKind - 1, false);
                                }
                            } else {
                                chosenCards = hintCards(player, 1, ledKind - 1, false);
                            }
                        } else if (!beatsCard(previousPlay[0], findHighestOfKind(player, ledKind)[0], false)
                                && beatsCard(findHighestOfKind(player, ledKind)[0], findHighestOfKind(nextSeat(player), ledKind)[0], false)) {
                            chosenCards = findHighestOfKind(player, ledKind);
                        } else {
                            chosenCards = hintCards(player, 1, ledKind - 1, false);
                        }
                    }
                    // Catches any branch above that left chosenCards null or empty.
                    if (chosenCards == null || chosenCards.length == 0) {
                        chosenCards = hintCards(player, 1, ledKind - 1, false);
                    }
                }
                addCardsToPile(chosenCards, player);
                return;
            }
            // 首家的上家
            int[] previousPlay = new int[ledCards.length];
            // previousPlay holds the third seat's play, the seat just before this one.
            for (int i = 0; i < previousPlay.length; i++) {
                previousPlay[i] = players[nextSeat(leaderSeat + 1)].playedCards[trickEnds[trickIndex - 1] + i];
            }
            // findTrickWinner over all three plays. This seat's partner is the second seat, so partnerTop
            // means the partner is ahead.
            int winningCard = findTrickWinner(leaderSeat, 3);
            boolean partnerTop = winningCard == nextSeat(leaderSeat);
            // 当前最大的不是队友时，改记当前最大的那张牌
            if (!partnerTop) {
                // After this winningCard holds a seat index when the partner is ahead and a card value
                // otherwise; every later card use of winningCard sits on a path where partnerTop is
                // false. For example, if the leader is ahead with card 40, winningCard becomes 40.
                if (winningCard == leaderSeat) {
                    winningCard = ledCards[0];
                } else {
                    winningCard = previousPlay[0];
                }
            }
            if (ledGroups.length != 1 && (ledGroups[1] != 0 || ledGroups[0] != 1)) {
                if (ledGroups.length != 2 && ledGroups[2] != 0 || ledGroups[0] != 0) {
                    if (ledKind == 1) {
                        chosenCards = selectTrumpShape(ledGroups, player, false);
                    } else if (players[player].voidFlags[ledKind - 1]) {
                        // An opponent is ahead and countTrickPoints(3) is above 5: try to follow,
                        // but drop the follow when the winning opponent's first card passes
                        // isTrumpCard and isValidPlay ranks its cards over it.
                        if (!partnerTop && countTrickPoints(3) > 5) {
                            chosenCards = matchShapeWithTrumps(player, ledCards);
                            if (chosenCards != null && chosenCards.length > 0) {
                                int playCodes[] = new int[chosenCards.length];
                                for (int i = 0; i < playCodes.length; i++) {
                                    playCodes[i] = chosenCards[i];
                                }
                                if (findTrickWinner(leaderSeat, 3) == leaderSeat) {
                                    if (isTrumpCard(ledCards[0]) && isValidPlay(ledCards, playCodes)) {
                                        chosenCards = null;
                                    }
                                } else if (isTrumpCard(previousPlay[0]) && isValidPlay(previousPlay, playCodes)) {
                                    chosenCards = null;
                                }
                            }
                            if (chosenCards == null || chosenCards.length == 0) {
                                chosenCards = selectSuitShape(ledGroups, player, ledKind, false);
                            }
                        } else {
                            chosenCards = selectSuitShape(ledGroups, player, ledKind, partnerTop);
                        }
                    } else {
                        chosenCards = selectSuitShape(ledGroups, player, ledKind, partnerTop);
                    }
                } else if (ledKind == 1) {
                    // Kind 1 leads longer than two cards go to selectTrumpShape. Shorter ones may be
                    // answered with a pair when points are at stake and winningCard does not beat the
                    // pair.
                    if (ledCards.length > 2) {
                        chosenCards = selectTrumpShape(ledGroups, player, partnerTop);
                    } else if (!partnerTop && countTrickPoints(3) > 5) {
                        // Only a positive pairCard is used, repeated to make the two-card play.
                        byte pairCard = (byte) findPairCard(player);
                        if (pairCard > 0 && !beatsCard(winningCard, pairCard, true)) {
                            chosenCards = new byte[]{pairCard, pairCard};
                        } else {
                            chosenCards = selectTrumpPairs(player, ledKind, ledGroups[1], partnerTop);
                        }
                    } else {
                        chosenCards = selectTrumpPairs(player, ledKind, ledGroups[1], partnerTop);
                    }
                } else if (ledCards.length <= 2 && !partnerTop && countTrickPoints(3) > 5) {
                    if (players[player].voidFlags[ledKind - 1]) {
                        if (isTrumpCard(winningCard)) {
                            byte pairCard = (byte) findPairCard(player);
                            if (pairCard > 0 && !beatsCard(winningCard, pairCard, true)) {
                                chosenCards = new byte[]{pairCard, pairCard};
                            } else {
                                chosenCards = selectSuitPairs(player, ledKind, ledGroups[1], partnerTop);
                            }
                        } else {
                            // If the winning card is not on isTrumpCard, this seat tries a
                            // one-group run before selectSuitPairs.
                            chosenCards = findRunCards(player, 1, true);
                            if (chosenCards == null || chosenCards.length == 0) {
                                chosenCards = selectSuitPairs(player, ledKind, ledGroups[1], partnerTop);
                            }
                        }
                    } else if (isTrumpCard(winningCard)) {
                        chosenCards = selectSuitPairs(player, ledKind, ledGroups[1], partnerTop);
                    } else {
                        byte pairCard = (byte) findHighestPairOfKind(player, ledKind);
                        if (pairCard > 0 && !beatsCard(winningCard, pairCard, false)) {
                            chosenCards = new byte[]{pairCard, pairCard};
                        } else {
                            chosenCards = selectSuitPairs(player, ledKind, ledGroups[1], partnerTop);
                        }
                    }
                } else {
                    chosenCards = selectSuitPairs(player, ledKind, ledGroups[1], partnerTop);
                }
            } else if (ledKind == 1) {
                // Single kind 1 lead: with the partner ahead, hintCards gets true; otherwise
                // pickTrumpCards aims at the winning card.
                if (partnerTop) {
                    chosenCards = hintCards(player, 1, 0, partnerTop);
                } else if (countTrickPoints(3) <= 5) {
                    chosenCards = pickTrumpCards(player, true, 1, winningCard);
                    if (chosenCards == null || chosenCards.length == 0 || chosenCards[0] > 52) {
                        chosenCards = hintCards(player, 1, 0, false);
                    }
                } else {
                    chosenCards = pickTrumpCards(player, true, 1, winningCard);
                    if (chosenCards == null || chosenCards.length == 0) {
                        chosenCards = hintCards(player, 1, 0, false);
                    }
                }
            } else if (players[player].voidFlags[ledKind - 1]) {
                // Own flag set and more than 5 points with an opponent ahead: pickTrumpCards aims at
                // winningCard if it passes isTrumpCard, otherwise at 0.
                if (!partnerTop && countTrickPoints(3) > 5) {
                    if (isTrumpCard(winningCard)) {
                        chosenCards = pickTrumpCards(player, true, 1, winningCard);
                        if (chosenCards == null || chosenCards.length == 0) {
                            chosenCards = hintCards(player, 1, ledKind - 1, false);
                        }
                    } else {
                        chosenCards = pickTrumpCards(player, true, 1, 0);
                        if (chosenCards == null || chosenCards.length == 0) {
                            chosenCards = hintCards(player, 1, ledKind - 1, false);
                        }
                    }
                } else {
                    chosenCards = hintCards(player, 1, ledKind - 1, partnerTop);
                }
            } else if (partnerTop) {
                chosenCards = hintCards(player, 1, ledKind - 1, partnerTop);
            } else if (countTrickPoints(3) == 0) {
                if (isTrumpCard(winningCard)) {
                    chosenCards = hintCards(player, 1, ledKind - 1, false);
                } else {
                    chosenCards = pickSuitCards(player, true, 1, ledKind - 1, winningCard);
                    if (chosenCards == null || chosenCards.length == 0
                            || (chosenCards[0] - 1) % 13 != 11 && (chosenCards[0] - 1) % 13 != 8 && (chosenCards[0] - 1) % 13 != 3) {
                        chosenCards = hintCards(player, 1, ledKind - 1, false);
                    }
                }
            } else if (isTrumpCard(winningCard)) {
                chosenCards = hintCards(player, 1, ledKind - 1, false);
            } else {
                chosenCards = pickSuitCards(player, true, 1, ledKind - 1, winningCard);
                if (chosenCards == null || chosenCards.length == 0) {
                    chosenCards = hintCards(player, 1, ledKind - 1, false);
                }
            }
            addCardsToPile(chosenCards, player);
            return;
        }
        // 本轮首家出牌
        byte[] leadCards = findRunCards(player);
        // opponentCards single card, or two unequal cards while trumpSuit is below 5, is dropped when either
        // neighbour, (player + 1) % 4 or (player + 3) % 4, has the flag for leadCards[0]'s suit set. opponentCards lead
        // that starts with two equal cards always survives. For leadCards = {20}, the suit is 19 / 13 + 1
        // = 2, so voidFlags[2] of both neighbours is read.
        if (leadCards != null && (leadCards.length == 1 || trumpSuit < 5 && leadCards.length > 1 && leadCards[0] != leadCards[1])
                && (players[(player + 1) % 4].voidFlags[(leadCards[0] - 1) / 13 + 1] || players[(player + 3) % 4].voidFlags[(leadCards[0] - 1) / 13 + 1])) {
            leadCards = null;
        }
        if (leadCards == null || leadCards.length == 0) {
            leadCards = findChainedPairs(player);
            // opponentCards gap lead whose first card is above 52 is refused.
            if (leadCards != null && leadCards.length > 0 && leadCards[0] > 52) {
                leadCards = null;
            }
            if (leadCards == null || leadCards.length == 0) {
                leadCards = findPartnerVoidCards(player);
                if (leadCards == null || leadCards.length == 0) {
                    leadCards = findLoneCard(player);
                    if (leadCards == null || leadCards.length == 0) {
                        // getFirstGroupCards is the last resort, and its length is read at once, so it
                        // must not return null here.
                        leadCards = getFirstGroupCards(player);
                        // Two cards at rank offset 8 or 11 that fail isTrumpCard are replaced by a
                        // one-group findRunCards lead when a neighbour's flag for that suit is set
                        // and the seat checked with findRunCards also holds a run.
                        if (leadCards.length == 2 && ((leadCards[0] - 1) % 13 == 8 || (leadCards[0] - 1) % 13 == 11) && !isTrumpCard(leadCards[0])) {
                            if (players[(player + 1) % 4].voidFlags[(leadCards[0] - 1) / 13 + 1]) {
                                byte[] opponentCards = findRunCards(nextSeat(player), 1, false);
                                if (opponentCards != null && opponentCards.length > 0) {
                                    leadCards = findRunCards(player, 1, false);
                                }
                            }
                            if (leadCards != null && leadCards[0] < SMALL_JOKER && players[(player + 3) % 4].voidFlags[(leadCards[0] - 1) / 13 + 1]) {
                                byte[] opponentCards = findRunCards(nextSeat(player + 2), 1, false);
                                if (opponentCards != null && opponentCards.length > 0) {
                                    leadCards = findRunCards(player, 1, false);
                                }
                            }
                        }
                        // If that replacement produced nothing, getFirstGroupCards supplies the lead
                        // again.
                        if (leadCards == null || leadCards.length == 0) {
                            leadCards = getFirstGroupCards(player);
                        }
                    }
                }
            }
        }
        addCardsToPile(leadCards, player);
    }

	/**
	 * Builds each seat's ordered output buffer of card values, plus a pairs table of (running slot
	 * count, score) entries that marks where each placed group ends. Values 1–52 are suit*13+rank, and
	 * 53 and 54 are two extra cards. arrangeHand clears a seat, lays out every non-trump suit with
	 * placeSuitCards, then calls placeAllTrumps. placeAllTrumps lays out the trump suit, the wild-rank cards
	 * of other suits and finally the trump wild card, 53 and 54. Every placement goes through
	 * fillCardSlots, which writes into the first zero slot, so call order fixes output order. All
	 * methods share the static trump, wild-rank, bonus and count state, and each returns early unless
	 * its gate field equals the matching SplashCanvas.keys entry.
	 */

	/**
	 * Returns an empty array unless countTrumps(i) is at least map.length and findCombinationTracked
	 * succeeds. Otherwise it collects the hand cards that cover the requested groups: for each
	 * matched group, taken from the offsets that strings gives, then strings[0] single cards from
	 * the front.
	 */
	byte[] matchShapeWithTrumps (int player, int[] ledCards){
		if (KEY_2 != SplashCanvas.keys[2]){return null;}
		
		byte[] answer = new byte[0];
		if(countTrumps(player) >= ledCards.length){
		byte[] trumpCards = getTrumpCards(player);
		int[] trumpCodes = new int[trumpCards.length];
		for (int index = 0; index < trumpCodes.length; index++) {
			trumpCodes[index] = trumpCards[index];
		}
		//	Разбиваем в массив найденные комбинации
		int[] ledCopy = new int[ledCards.length]; System.arraycopy(ledCards, 0, ledCopy, 0, ledCards.length);
		int[] ledGroups = splitIntoGroups(ledCopy,false);
		int[]	ledGroupSizes=new int[ledGroups.length]; System.arraycopy(ledGroups, 0, ledGroupSizes, 0, ledGroups.length);
		//	Разбиваем в массив карты на руках
		int[] trumpGroups = splitIntoGroups(trumpCodes,true);
		int[]	trumpGroupSizes=new int[trumpGroups.length]; System.arraycopy(trumpGroups, 0, trumpGroupSizes, 0, trumpGroups.length);
		// Проверяем возможность постоения запрошенной комбинации:
		int[] firstPlacement = {0,0,0};
		// Для начала строим массив индексов входимости одной комбинации в другую.
		int[] assignedGroups = new int[ledGroups.length];
		
		// trumpCodes is refilled from trumpCards first, because splitIntoGroups was given trumpCodes and may have
		// changed it.
		if(findCombinationTracked(ledGroups, trumpGroups, firstPlacement, assignedGroups)){
				for (int kk = 0; kk < trumpCodes.length; kk++) {
					trumpCodes[kk]=trumpCards[kk];
				}
//			    Сортируем массив переданных карт
					SpriteRenderer.sortNumbers(0, true, trumpCodes);
						sortTopTrumpsLast(trumpCodes);
						// Одиночные карты переносим в начало массива, пары пропускаем
						for (int kk = 0; kk < trumpCodes.length; kk++) {
							if(kk==trumpCodes.length-1) {
								int single=trumpCodes[kk];
								for (int kk2 = kk; kk2 > 0; kk2--) {
									trumpCodes[kk2] = trumpCodes[kk2 - 1];
								}
								trumpCodes[0] = single;
							}else if (trumpCodes[kk] != trumpCodes[kk + 1]) {
								int single=trumpCodes[kk];
								for (int kk2 = kk; kk2 > 0; kk2--) {
									trumpCodes[kk2] = trumpCodes[kk2 - 1];
								}
								trumpCodes[0] = single;
							} else {
								kk++;
							}
						}

					// Rotating trumpCodes[1..trumpGroupSizes[0]-1] to the front reverses the first trumpGroupSizes[0]
					// entries; with trumpGroupSizes[0]=3, [8,5,3,...] becomes [3,5,8,...].
					if(trumpGroupSizes[0]>1){
					for (int f = 1; f < trumpGroupSizes[0]; f++) {
						int moved=trumpCodes[f];
						for (int k=f;k>0;k--)
							trumpCodes[k]=trumpCodes[k-1];
						trumpCodes[0]=moved;
					}
					}
					ledGroupSizes[0]=0;
					SpriteRenderer.sortNumbers(0, true, ledGroupSizes);
					// Each group's start offset is trumpGroupSizes[0] singles plus two slots for every
					// earlier pair group before assignedGroups[kk]. Taken cards are zeroed so the later
					// scans skip them.
					for (int kk = 1; kk < assignedGroups.length; kk++) {
						int slot = trumpGroupSizes[0];
						for (int jj = 1; jj < assignedGroups[kk]; jj++) {
							slot += trumpGroupSizes[jj] * 2;
						}
						int position = slot;
						int placed = slot;
						while (placed < slot + ledGroupSizes[kk] * 2) {
						if (trumpCodes[position] > 0) {
							answer = appendByte(answer, trumpCodes[position]);
							trumpCodes[position] = 0;
							placed++;
						}
						position++;
						}
						}
					int slot = 0;
					int singlesTaken = 0;
					// The last pass takes assignedGroups[0] still-nonzero cards from the start, so it
					// never reuses a card claimed above.
					while (singlesTaken < assignedGroups[0]) {
						if (trumpCodes[slot] > 0) {
							answer = appendByte(answer, trumpCodes[slot]);
							singlesTaken++;
						}
						slot++;
						}
		}
		}
		
		return answer;
	}
	/**
	 * For the chosen kind, each rank held once is appended once and each rank held twice is
	 * appended twice, as rank value plus the suit offset. The collected cards are returned, or
	 * null for an unknown kind.
	 */
	public byte[] collectKindBytes (int player, int kind){ 
		if (KEY_7 != SplashCanvas.keys[7]){return null;}
		switch (kind) {
			case 0: {
				byte[] cards = new byte[0];
				for (int rankIndex = 0; rankIndex < players[player].heldSpades.length; rankIndex++) {
					if (players[player].heldSpades[rankIndex] == 1) {
						cards = appendByte(cards, rankIndex + 1);
					} else if (players[player].heldSpades[rankIndex] == 2) {
						cards = appendByte(cards, rankIndex + 1);
					cards = appendByte(cards, rankIndex + 1);
					}
				}
				
				return cards;
			}
			case 3: {
				byte[] cards = new byte[0];
				for (int rankIndex = 0; rankIndex < players[player].heldDiamonds.length; rankIndex++) {
					if (players[player].heldDiamonds[rankIndex] == 1) {
						cards = appendByte(cards, rankIndex + 40);
					} else if (players[player].heldDiamonds[rankIndex] == 2) {
						cards = appendByte(cards, rankIndex + 40);
					cards = appendByte(cards, rankIndex + 40);
					}
				}
				
				return cards;
			}
			case 2: {
				byte[] cards = new byte[0];
				for (int rankIndex = 0; rankIndex < players[player].heldClubs.length; rankIndex++) {
					if (players[player].heldClubs[rankIndex] == 1) {
						cards = appendByte(cards, rankIndex + 27);
					} else if (players[player].heldClubs[rankIndex] == 2) {
						cards = appendByte(cards, rankIndex + 27);
					cards = appendByte(cards, rankIndex + 27);
					}
				}
				
				return cards;
			}
			case 1: {
				byte[] cards = new byte[0];
				for (int rankIndex = 0; rankIndex < players[player].heldHearts.length; rankIndex++) {
					if (players[player].heldHearts[rankIndex] == 1) {
						cards = appendByte(cards, rankIndex + 14);
					} else if (players[player].heldHearts[rankIndex] == 2) {
						cards = appendByte(cards, rankIndex + 14);
					cards = appendByte(cards, rankIndex + 14);
					}
				}
				
				return cards;
			}
			case 4: {
				byte[] cards = new byte[0];
				for (int rankIndex = 0; rankIndex < players[player].heldJokers.length; rankIndex++) {
					if (players[player].heldJokers[rankIndex] == 1) {
						cards = appendByte(cards, rankIndex + 53);
					} else if (players[player].heldJokers[rankIndex] == 2) {
						cards = appendByte(cards, rankIndex + 53);
					cards = appendByte(cards, rankIndex + 53);
					}
				}
				
				return cards;
			}
		}
		return null;
	}
	/**
	 * Writes one group at the first empty slot of field and stops scanning after it. With count 0
	 * a single card is written. Otherwise count slots are written as equal pairs, and the pairs
	 * table gets a new entry.
	 */
	public void fillCardSlots (byte[] hand, byte[][] groupTable, int cardValue, int playerId, int count, int score){ 
		if (KEY_4 != SplashCanvas.keys[4]){return;}
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] == EMPTY_CARD) {
				if (count == 0) {
					hand[i] = (byte)cardValue;
				} else {
					// Ordinary run: cardValue 5 with count 6 writes 5,5,6,6,7,7. The index check
					// stops the run at the end of hand.
					if (cardValue <= 52 && ((cardValue - 1) % 13 + 1) != teamLevelRanks[bankerSeat%2]) {
						for (int offset = 0; offset < count; offset++) {
							if(i+offset>=hand.length)break;
								int runCard = cardValue + offset / 2;
								int runPosition = cardValue - 1 + offset / 2 + (((cardValue - 1) % 13)+1 < teamLevelRanks[bankerSeat%2] && ((cardValue - 1) % 13)+1 + offset / 2 >= teamLevelRanks[bankerSeat%2] ? 1 : 0);
								// When the run passes rank 13, the overflow position picks in turn
								// a wild-rank pair from the first suit in order 4–1 that is not
								// trump and holds two, then the trump wild card, then 53, then 54.
								if ((cardValue - 1) / 13 < runPosition / 13) {
									switch (runPosition % 13) {
										case 0:
											if(trumpSuit != 4 && players[playerId].heldDiamonds[teamLevelRanks[bankerSeat%2]-1] == 2){
												hand[i + offset] = (byte)(teamLevelRanks[bankerSeat%2]+39);
											}else if(trumpSuit != 3 && players[playerId].heldClubs[teamLevelRanks[bankerSeat%2]-1] == 2){
												hand[i + offset] = (byte)(teamLevelRanks[bankerSeat%2]+26);
											}else if(trumpSuit != 2 && players[playerId].heldHearts[teamLevelRanks[bankerSeat%2]-1] == 2){
												hand[i + offset] = (byte)(teamLevelRanks[bankerSeat%2]+13);
											}else if(trumpSuit != 1 && players[playerId].heldSpades[teamLevelRanks[bankerSeat%2]-1] == 2){
												hand[i + offset] = teamLevelRanks[bankerSeat%2];
											}
											break;
										case 1:
											hand[i + offset] = (byte) ((trumpSuit - 1) * 13 + teamLevelRanks[bankerSeat%2]);
											break;
										case 2:
											hand[i + offset] = SMALL_JOKER;
											break;
										case 3:
											hand[i + offset] = BIG_JOKER;
											break;
										default:
											break;
									}
								} else {
									// A run starting below the wild rank steps over it. With wild
									// 6, cardValue 5 and offset=2, runCard is 6, so it becomes 7.
									if ((runCard - 1) % 13+1 >= teamLevelRanks[bankerSeat%2] && ((cardValue - 1) % 13)+1 < teamLevelRanks[bankerSeat%2]) {
										runCard++;
									}
									hand[i + offset] = (byte)(runCard);
								}
						}
					} else {
						// Wild-rank, 53 and 54 starts are a chain of steps: 0 is a non-trump wild
						// pair, 1 the trump wild pair, 2 is 53 and 3 is 54. chainStep picks the
						// starting step, and each loop pass writes one pair and advances.
						int chainStep = 0;
						switch (cardValue) {
							case BIG_JOKER:
								chainStep = 3;
								break;
							case SMALL_JOKER:
								chainStep = 2;
								break;
							default:
								if(cardValue == teamLevelRanks[bankerSeat%2]+(trumpSuit-1)*13){
									chainStep=1;
									break;
								}
						}
						int offset = 0;
						do {
							switch (chainStep) {
								case 1:
									if(teamLevelRanks[bankerSeat%2] > 0) {
										hand[i + offset * 2] = (byte) (teamLevelRanks[bankerSeat % 2] + (trumpSuit - 1) * 13);
										hand[i + offset * 2 + 1] = (byte) (teamLevelRanks[bankerSeat % 2] + (trumpSuit - 1) * 13);
									}
									break;
								case 2:
									hand[i + offset * 2] = SMALL_JOKER;
									hand[i + offset * 2 + 1] = SMALL_JOKER;
									break;
								case 3:
									hand[i + offset * 2] = BIG_JOKER;
									hand[i + offset * 2 + 1] = BIG_JOKER;
									break;
								case 0:
									if(teamLevelRanks[bankerSeat%2] > 0)
									if (((cardValue - 1) % 13)+1 == teamLevelRanks[bankerSeat % 2]) {
										hand[i + offset * 2] = (byte) (cardValue);
										hand[i + offset * 2 + 1] = (byte) (cardValue);
									} else {
										if (trumpSuit != 1 && players[playerId].heldSpades[teamLevelRanks[bankerSeat % 2] - 1] == 2) {
											hand[i + offset*2] = teamLevelRanks[bankerSeat % 2];
											hand[i + offset*2+1] = teamLevelRanks[bankerSeat % 2];
											}else if(trumpSuit != 2 && players[playerId].heldHearts[teamLevelRanks[bankerSeat%2]-1] == 2){
											hand[i + offset*2] = (byte)(teamLevelRanks[bankerSeat%2]+13);
											hand[i + offset*2+1] = (byte)(teamLevelRanks[bankerSeat%2]+13);
										}else if(trumpSuit != 3 && players[playerId].heldClubs[teamLevelRanks[bankerSeat%2]-1] == 2){
											hand[i + offset*2] = (byte)(teamLevelRanks[bankerSeat%2]+26);
											hand[i + offset*2+1] = (byte)(teamLevelRanks[bankerSeat%2]+26);
										}else if(trumpSuit != 4 && players[playerId].heldDiamonds[teamLevelRanks[bankerSeat%2]-1] == 2){
											hand[i + offset*2] = (byte)(teamLevelRanks[bankerSeat%2]+39);
											hand[i + offset*2+1] = (byte)(teamLevelRanks[bankerSeat%2]+39);
										}
									}
									break;
								default:
									break;
							}

							// Without a trump suit there is no trump wild card, so step 0 jumps
							// straight to 53.
							if(chainStep == 0 && trumpSuit>4){
								chainStep+=2;
							}else{
								chainStep++;
							}
							offset++;
						} while (offset < count/2);
					}
				}
				i = hand.length;
			}
		}
		// groupTable[0] is never written and stays 0, so entry k holds the slot total after k groups. A
		// single card, then a run of 4, gives groupTable[1][0]=1 and groupTable[2][0]=5.
		for (int i = 1; i < groupTable.length; i++) {
			if (groupTable[i][0] == EMPTY_CARD) {
				groupTable[i][0] = (byte) (groupTable[i-1][0]+(count==0?1:count));
				groupTable[i][1] = (byte) score;
				i = groupTable.length;
			}
		}
	}
	/**
	 * Walks ranks 1–13 of one non-trump suit, skipping the wild rank; single copies go in one slot
	 * and doubled ranks start a paired run of countChain length.
	 */
	public void placeSuitCards (int suitId, int playerId, byte[] rankCounts, byte[] hand, byte[][] groupTable, byte[] dataTable2, byte[][][] combinationsTable, byte[] playedCounts){ 
		if (gate6 != SplashCanvas.keys[6]){return;}
		for (int i = 0; i < 13; i++) {
			if (i + 1 != teamLevelRanks[bankerSeat % 2]) {
				if (rankCounts[i] == 1) {
					fillCardSlots(hand, groupTable, i + 1 + (suitId * 13), playerId, 0, scoreLead(i, rankCounts, dataTable2, combinationsTable, playedCounts));
				} else if (rankCounts[i] == 2) {
					int runLength = countChain(i, rankCounts, 1); // Кол-во последовательных значений
					fillCardSlots(hand, groupTable, i + 1 + (suitId * 13), playerId, runLength * 2, scoreSequence(i, runLength, rankCounts, dataTable2, combinationsTable, playedCounts));
					// The i-- together with i+=runLength leaves the loop at the first rank after the
					// run. The decrement is dropped when the run steps over the wild rank, because
					// fillCardSlots skipped that rank and the run ends one rank higher.
					if (i + 1 > teamLevelRanks[bankerSeat % 2] || i + 1 + runLength < teamLevelRanks[bankerSeat % 2]) {
						i--;
					}
					i += runLength;
				}
			}
		}
	}
	/**
	 * Trump-suit counterpart of placeSuitCards, writing into the seat's own buffers. It returns
	 * dodge unchanged (-1 from placeAllTrumps) unless a run passed rank 13.
	 */
	public int placeTrumpSuitCards (int overflowStep, int playerId, byte[] rankCounts, byte[] playedCounts){ if (KEY_4 != SplashCanvas.keys[4]){return 0;}
		for (int i = 0; i < 13; i++) {
			if (i + 1 != teamLevelRanks[bankerSeat % 2]) {
				if (rankCounts[i] == 1) {
					fillCardSlots(players[playerId].groupedHand, players[playerId].groupBounds, i + 1 + (trumpSuit-1) * 13, playerId, 0, scoreRemaining(i, playerId, rankCounts, players[playerId].unusedTrumpTable, players[playerId].unusedTrumpSlots, playedCounts));
				} else if (rankCounts[i] == 2) {
					int runLength = countTrumpChain(playerId, i + 1, rankCounts, 1); // Кол-во последовательных значений
					fillCardSlots(players[playerId].groupedHand, players[playerId].groupBounds, i + 1 + (trumpSuit-1) * 13, playerId, runLength * 2, probabilityScore(i, playerId, runLength, rankCounts, players[playerId].unusedTrumpTable, players[playerId].unusedTrumpSlots, playedCounts));
					// Overflow beyond rank 13 already placed some steps after the suit. Starting
					// at rank 12 (i=11) with runLength=4 gives overflowStep 1, so placeRemainingCards resumes
					// at card 53.
					if (i+runLength+(i+1<teamLevelRanks[bankerSeat%2]?1:0)>13) {
						overflowStep = i+runLength+(i+1<teamLevelRanks[bankerSeat%2]?1:0)-14;
					}
					if (i + 1 > teamLevelRanks[bankerSeat % 2] || i + 1 + runLength < teamLevelRanks[bankerSeat % 2]) {
						i--;
					}
					i+=runLength;
				}
			}
		}
		return overflowStep;
	}
	/**
	 * Used when the trump run did not overflow; it places the wild-rank card of a given non-trump
	 * suit. It returns idx unchanged unless the seat holds two copies.
	 */
	public int placeLevelRun (int nextStep, int playerId, int suit, byte[] rankCounts){ if (KEY_4 != SplashCanvas.keys[4]){return 0;}
		if(trumpSuit != suit && trumpSuit>0 && teamLevelRanks[bankerSeat%2]>0 && rankCounts[teamLevelRanks[bankerSeat%2]-1]>0){
			if(rankCounts[teamLevelRanks[bankerSeat%2]-1]==1){
				// Score is the extra-card counts plus bonuses (plus seat and total values when
				// there is a trump) times 100 over 4 or 6. For example, heldJokers {1,0}, playedJokers
				// zero and no trump give 1*100/4 = 25.
				fillCardSlots(players[playerId].groupedHand, players[playerId].groupBounds, teamLevelRanks[bankerSeat%2]+(suit-1)*13, playerId, 0, (players[playerId].heldJokers[0] + players[playerId].heldJokers[1] + playedJokers[0]+playedJokers[1] + (trumpSuit < 5 ? countTrumpLevelCards(playerId)+countPlayedTrumpLevelCards() : 0)) * 100 / (4 + (trumpSuit < 5 ? 2 : 0)));
			}else{
				int runLength = countTrumpChain(playerId, teamLevelRanks[bankerSeat%2]+(suit-1)*13, rankCounts, 1); // Кол-во последовательных значений
				fillCardSlots(players[playerId].groupedHand, players[playerId].groupBounds, teamLevelRanks[bankerSeat%2]+(suit-1)*13, playerId, runLength*2, (players[playerId].heldJokers[0] + players[playerId].heldJokers[1] + playedJokers[0]+playedJokers[1] + (trumpSuit < 5 ? countTrumpLevelCards(playerId)+countPlayedTrumpLevelCards() : 0)) * 100 / (4 + (trumpSuit < 5 ? 2 : 0)));
				
				// The returned value becomes the placeRemainingCards mode, so steps the run
				// already covered are not placed again.
				nextStep=runLength-(trumpSuit>4?0:1);
			}
		}
		return nextStep;
	}
	/**
	 * Recursive step chain: mode 0 is the trump wild card, 1 is card 53 and 2 is card 54. Each
	 * case advances mode by the steps it placed and recurses, and any mode past 2 matches no case
	 * and ends it.
	 */
	public void placeRemainingCards (int step, int playerId, byte[] trumpCounts){ if (gate1 != SplashCanvas.keys[1]){return;}
		switch (step) {
			case 0:
				if (teamLevelRanks[bankerSeat % 2] > 0 && trumpSuit < 5) {
					if (trumpCounts[teamLevelRanks[bankerSeat % 2] - 1] == 1) {
						fillCardSlots(players[playerId].groupedHand, players[playerId].groupBounds, teamLevelRanks[bankerSeat % 2] + (trumpSuit-1) * 13, playerId, 0, (players[playerId].heldJokers[0] + players[playerId].heldJokers[1] + playedJokers[0]+playedJokers[1]) * 100 / 4);
						step++;
					} else if (trumpCounts[teamLevelRanks[bankerSeat % 2] - 1] == 2) {
						int runLength = countTrumpChain(playerId, teamLevelRanks[bankerSeat%2]+(trumpSuit-1)*13, trumpCounts, 1); // Кол-во последовательных значений
						fillCardSlots(players[playerId].groupedHand, players[playerId].groupBounds, teamLevelRanks[bankerSeat%2]+(trumpSuit-1)*13, playerId, runLength*2, ((players[playerId].heldJokers[0]+playedJokers[0] > 0?1:0) + (players[playerId].heldJokers[1]+playedJokers[1] > 0?1:0)) * 100 / 2);
						step++;
						step += runLength-1;
					} else {
						step++;
					}
				} else {
					step++;
				}
				placeRemainingCards(step, playerId, trumpCounts);
				break;
			case 1:
				if (players[playerId].heldJokers[0] == 1) {
					fillCardSlots(players[playerId].groupedHand, players[playerId].groupBounds, SMALL_JOKER, playerId, 0, (players[playerId].heldJokers[1] + playedJokers[1]) * 100 / 2);
					step++;
				} else if (players[playerId].heldJokers[0] == 2) {
					// Holding two of both 53 and 54 writes a four-slot run and jumps step by 2 to
					// 3, ending the recursion.
					fillCardSlots(players[playerId].groupedHand, players[playerId].groupBounds, SMALL_JOKER, playerId, players[playerId].heldJokers[1]==2 ? 4 : 2, players[playerId].heldJokers[1] + playedJokers[1] > 0 ? 100 : 80);
					step += players[playerId].heldJokers[1]==2 ? 2 : 1;
				} else {
					step++;
				}
				placeRemainingCards(step, playerId, trumpCounts);
				break;
			case 2:
				if (players[playerId].heldJokers[1] > 0) {
					fillCardSlots(players[playerId].groupedHand, players[playerId].groupBounds, BIG_JOKER, playerId, players[playerId].heldJokers[1]==1 ? 0 : 2, 100);
				}
				break;
		}
	}
	/**
	 * The first doubled wild rank met while postlast is true is skipped and the flag is cleared,
	 * so every later suit's pair is placed; the returned flag is passed along the chain of calls.
	 */
	public boolean placeLevelCards (int playerId, byte[] rankCounts, int suit, boolean skipLevelPair){ if (KEY_4 != SplashCanvas.keys[4]){return false;}
		if (rankCounts[teamLevelRanks[bankerSeat%2]-1] == 1) {
			fillCardSlots(players[playerId].groupedHand, players[playerId].groupBounds, teamLevelRanks[bankerSeat%2]+(suit-1)*13, playerId, 0, (players[playerId].heldJokers[0] + players[playerId].heldJokers[1] + playedJokers[0]+playedJokers[1]) * 100 / 4);
		} else if (rankCounts[teamLevelRanks[bankerSeat%2]-1] == 2) {
			if (skipLevelPair) {
				skipLevelPair = false;
			} else {
				fillCardSlots(players[playerId].groupedHand, players[playerId].groupBounds, teamLevelRanks[bankerSeat%2]+(suit-1)*13, playerId, 2, (players[playerId].heldJokers[0] + players[playerId].heldJokers[1] + playedJokers[0]+playedJokers[1]) * 100 / 4);
			}
			
		}
		return skipLevelPair;
	}
	/**
	 * Lays out the trump suit, then branches on whether its run overflowed. If it did, it places
	 * wild-rank pairs in suit order 4,3,2,1 and then the remaining cards. If not, it tries
	 * placeLevelRun for suits 1–4 in turn and falls back to mode 0.
	 */
	public void placeAllTrumps (int player){ if (gate0 != SplashCanvas.keys[0]){return;}
		int resumeStep = -1;
		byte[] trumpCounts = null;
		switch (trumpSuit) {
			case 1:
				resumeStep = placeTrumpSuitCards(resumeStep, player, players[player].heldSpades, playedSpades);
				trumpCounts = players[player].heldSpades;
				break;
			case 2:
				resumeStep = placeTrumpSuitCards(resumeStep, player, players[player].heldHearts, playedHearts);
				trumpCounts = players[player].heldHearts;
				break;
			case 3:
				resumeStep = placeTrumpSuitCards(resumeStep, player, players[player].heldClubs, playedClubs);
				trumpCounts = players[player].heldClubs;
				break;
			case 4:
				resumeStep = placeTrumpSuitCards(resumeStep, player, players[player].heldDiamonds, playedDiamonds);
				trumpCounts = players[player].heldDiamonds;
				break;
		}
		if (resumeStep != -1) {
			boolean skipLevelPair = true;
			if (trumpSuit != 4) {
				skipLevelPair = placeLevelCards(player, players[player].heldDiamonds, 4, skipLevelPair);
			}
			if (trumpSuit != 3) {
				skipLevelPair = placeLevelCards(player, players[player].heldClubs, 3, skipLevelPair);
			}
			if (trumpSuit != 2) {
				skipLevelPair = placeLevelCards(player, players[player].heldHearts, 2, skipLevelPair);
			}
			if (trumpSuit != 1) {
				placeLevelCards(player, players[player].heldSpades, 1, skipLevelPair);
			}
			placeRemainingCards(resumeStep, player, trumpCounts);
		} else {
			resumeStep = placeLevelRun(resumeStep, player, 1, players[player].heldSpades);
			if (resumeStep != -1) {
				if (trumpSuit != 4) {
					placeLevelCards(player, players[player].heldDiamonds, 4, false);
				}
				if (trumpSuit != 3) {
					placeLevelCards(player, players[player].heldClubs, 3, false);
				}
				if (trumpSuit != 2) {
					placeLevelCards(player, players[player].heldHearts, 2, false);
				}
				placeRemainingCards(resumeStep, player, trumpCounts);
			} else {
				resumeStep = placeLevelRun(resumeStep, player, 2, players[player].heldHearts);
				if (resumeStep != -1) {
					if (trumpSuit != 4) {
						placeLevelCards(player, players[player].heldDiamonds, 4, false);
					}
					if (trumpSuit != 3) {
						placeLevelCards(player, players[player].heldClubs, 3, false);
					}
					placeRemainingCards(resumeStep, player, trumpCounts);
				} else {
					resumeStep = placeLevelRun(resumeStep, player, 3, players[player].heldClubs);
					if (resumeStep != -1) {
						if (trumpSuit != 4) {
							placeLevelCards(player, players[player].heldDiamonds, 4, false);
						}
						placeRemainingCards(resumeStep, player, trumpCounts);
					} else {
						resumeStep = placeLevelRun(resumeStep, player, 4, players[player].heldDiamonds);
						if (resumeStep != -1) {
							placeRemainingCards(resumeStep, player, trumpCounts);
						} else {
							placeRemainingCards(0, player, trumpCounts);
						}
					}
				}
			}
		}
	}
	/**
	 * Order matters because placement always appends: non-trump suits 0–3 come first, then the
	 * trump suit, the wild-rank cards, and 53 and 54 last.
	 */
	public void arrangeHand (int player){ if (KEY_2 != SplashCanvas.keys[2]){return;}
		fillBytes(players[player].groupedHand,0);
		for (int i0 = 0; i0 < players[player].groupBounds.length; i0++) {
			players[player].groupBounds[i0][0] = 0;
			players[player].groupBounds[i0][1] = 0;
		}
		if (trumpSuit != 1) {
			placeSuitCards(0, player, players[player].heldSpades, players[player].groupedHand, players[player].groupBounds, players[player].unusedSpadeTable, players[player].unusedSpadeSlots, playedSpades);
		}
		if (trumpSuit != 2) {
			placeSuitCards(1, player, players[player].heldHearts, players[player].groupedHand, players[player].groupBounds, players[player].unusedHeartTable, players[player].unusedHeartSlots, playedHearts);
		}
		if (trumpSuit != 3) {
			placeSuitCards(2, player, players[player].heldClubs, players[player].groupedHand, players[player].groupBounds, players[player].unusedClubTable, players[player].unusedClubSlots, playedClubs);
		}
		if (trumpSuit != 4) {
			placeSuitCards(3, player, players[player].heldDiamonds, players[player].groupedHand, players[player].groupBounds, players[player].unusedDiamondTable, players[player].unusedDiamondSlots, playedDiamonds);
		}
		placeAllTrumps(player);
	}
	/**
	 * Only the gate comparison runs; the body has no effect.
	 */
	public void reserveSeat (int li){ if (gate0 != SplashCanvas.keys[0]){return;}
	}
	public void finishSeat (int i){ if (gate6 != SplashCanvas.keys[6]){return;}
	}
	public void checkSeat (int n){ if (gate6 != SplashCanvas.keys[6]){return;}

	} 

	/**
	 * Decides which of four seats wins a trick in a trump card game with level ranks and two jokers,
	 * and deals single cards from shared pools. Card codes 1-52 have suit (c-1)/13+1 and rank
	 * (c-1)%13+1, and 53 and 54 are SMALL_JOKER and BIG_JOKER; a card is trump if it is a joker, has rank
	 * teamLevelRanks[bankerSeat % 2] or has suit trumpSuit. findTrickWinner cuts the current play out of each CipherState's playedCards,
	 * then chooseWinner and decideTrick walk the later seats recursively, comparing each reply with
	 * the current winner through classifyGroup, classifyCombo, isValidPlay, beatsCard and a
	 * backtracking group-fitting search. Each public method first compares a gate field with the same
	 * slot of SplashCanvas.keys and returns 0, false or nothing on a mismatch.
	 */
    static final int SMALL_JOKER = 53;
    static final int BIG_JOKER = 54;
    String[] suitN = {"", "黑桃", "红桃", "梅花", "方块", "小王", "大王"};
    public static int gate4=8436+29534;
    public static int gate7=50001-40447;



/**
 * Turns classifyGroup's result into the lead suit (0 all trump, -1 mixed, else the suit number)
 * and starts the chain at i = 2 with the next seat as the first challenger.
 */
public int findTrickWinner(int leader, final int playCount) {
    if(gate6!=SplashCanvas.keys[6])return 0;
    int[] cards = new int[trickEnds[trickIndex] - trickEnds[trickIndex - 1]];
    for (int i = 0; i < cards.length; i++) {
    cards[i] = players[leader].playedCards[trickEnds[trickIndex - 1] + i];
}
    return chooseWinner(leader, nextSeat(leader), false, classifyGroup(cards) - 1, 2, playCount);
}

/**
 * w0 is the seat winning so far and w1 the seat compared with it, both read at the same hand
 * offsets; the chain recurses to nextSeat(w1) while i < difficulty, so difficulty 4 compares the
 * replies at i = 2, 3 and 4.
 */
public int chooseWinner(int winnerSeat, int challengerSeat, boolean trumped, final int ledSuit, int playNumber, final int playCount) {
    if(gate3!=SplashCanvas.keys[3])return 0;
    int size = trickEnds[trickIndex] - trickEnds[trickIndex - 1];
    int[] challengerCards = new int[size];
    int[] winnerCards = new int[size];
    for (int a = 0; a < challengerCards.length; a++) {
    challengerCards[a] = players[challengerSeat].playedCards[trickEnds[trickIndex - 1] + a];
    winnerCards[a] = players[winnerSeat].playedCards[trickEnds[trickIndex - 1] + a];
}
    int winnerClass = classifyGroup(winnerCards);
    int challengerClass = classifyGroup(challengerCards);
    if (playNumber == 2) {
    handType = classifyCombo(winnerCards, winnerClass == 1);
}
    int challengerCombo = classifyCombo(challengerCards, challengerClass == 1);
    // For an all-trump lead only an all-trump reply can take over, as isValidPlay decides; any
    // other reply leaves winnerSeat.
    if (ledSuit == 0) {
    if (challengerClass == 1) {
    if (playNumber < playCount) {
    return chooseWinner(isValidPlay(winnerCards, challengerCards) ? winnerSeat : challengerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return isValidPlay(winnerCards, challengerCards) ? winnerSeat : challengerSeat;
}
    else
    {
    if (playNumber < playCount) {
    return chooseWinner(winnerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return winnerSeat;
}
}
    else {
    return decideTrick(challengerClass, trumped, winnerCards, challengerCards, winnerSeat, challengerSeat, ledSuit, playNumber, handType, challengerCombo, playCount);
}
}

/**
 * Both arrays are changed in place: slot 0 of each is zeroed and left out, and u is reordered by
 * SpriteRenderer.sortNumbers before the search.
 */
public boolean findCombination(int[] sizes, int[] capacities, int[] firstPlacement) {
    if(gate3!=SplashCanvas.keys[3])return false;
    sizes[0] = 0;
    capacities[0] = 0;
    SpriteRenderer.sortNumbers(0, true, sizes);
    int[] assignment = new int[sizes.length];
    return searchCombination(sizes, capacities, sizes.length - 1, capacities.length - 1, firstPlacement, assignment);
}

/**
 * path[0] keeps u's original slot 0, and path[p] then receives the capacity index chosen for group
 * p.
 */
public boolean findCombinationTracked(int[] sizes, int[] capacities, int[] firstPlacement, int[] assignment) {
    if(gate7!=SplashCanvas.keys[7])return false;
    assignment[0] = sizes[0];
    sizes[0] = 0;
    capacities[0] = 0;
    SpriteRenderer.sortNumbers(0, true, sizes);
    return searchCombination(sizes, capacities, sizes.length - 1, capacities.length - 1, firstPlacement, assignment);
}

// Backtracking search that fits every group size in u into the capacities in v
public boolean searchCombination(int[] sizes, int[] capacities, int sizeIndex, int capacityIndex, int[] firstPlacement, int[] assignment) {
    if(gate7!=SplashCanvas.keys[7])return false;
    // Slot 0 is a sentinel, so sizeIndex == 0 means every group has been placed.
    if (sizeIndex == 0) {
    return true;
}
    else if (capacities[capacityIndex] >= sizes[sizeIndex]) {
    int savedSize = sizes[sizeIndex];
    // While firstPlacement[2] is 0 the next placement records its capacity index in firstPlacement[0] and its size in
    // firstPlacement[1]; any undo clears all three.
    if (firstPlacement[2] == 0) {
    firstPlacement[2] = 1;
    firstPlacement[0] = capacityIndex;
    firstPlacement[1] = sizes[sizeIndex];
}
    // The next group restarts at the last capacity, so groups share one while it has room.
    // Example: sizes = {0,2,1}, capacities = {0,3}: size 1 leaves capacities[1] at 2, size 2 leaves 0, and sizeIndex reaches 0.
    capacities[capacityIndex] -= sizes[sizeIndex];
    assignment[sizeIndex] = capacityIndex;
    sizes[sizeIndex] = 0;
    if (searchCombination(sizes, capacities, sizeIndex - 1, capacities.length - 1, firstPlacement, assignment)) {
    return true;
}
    // sizes[sizeIndex] is restored before being added back, so capacities[capacityIndex] regains the right amount.
    sizes[sizeIndex] = savedSize;
    assignment[sizeIndex] = 0;
    capacities[capacityIndex] += sizes[sizeIndex];
    if (firstPlacement[2] == 1) {
    firstPlacement[0] = 0;
    firstPlacement[1] = 0;
    firstPlacement[2] = 0;
}
    if (capacityIndex > 0) {
    return searchCombination(sizes, capacities, sizeIndex, capacityIndex - 1, firstPlacement, assignment);
}
}

else if (capacityIndex != 0) {
    return searchCombination(sizes, capacities, sizeIndex, capacityIndex - 1, firstPlacement, assignment);
}
    return false;
}

/**
 * handType here is the lead's class passed down; friend turns true once an all-trump reply has
 * taken the trick from a non-trump lead.
 */
public int decideTrick(int challengerClass, boolean trumped, int[] winnerCards, int[] challengerCards, int winnerSeat, int challengerSeat, final int ledSuit, int playNumber, int ledCombo, int challengerCombo, final int playCount) {
    if(gate3!=SplashCanvas.keys[3])return 0;
    if (challengerClass == 1) {
    if (trumped) {
    if (ledCombo == 2) {
    int[] leadSizes = new int[leadShape.length];
    System.arraycopy(leadShape, 0, leadSizes, 0, leadShape.length);
    int[] challengerGroups = splitIntoGroups(challengerCards, true);
    int[] challengerGroupsCopy = new int[challengerGroups.length];
    System.arraycopy(challengerGroups, 0, challengerGroupsCopy, 0, challengerGroups.length);
    int[] challengerPlacement = new int[3];
    // When the challenger's trump groups can hold the lead's sizes, winnerSeat's fit is computed too and
    // the two are ranked by the card the first placement points to; otherwise winnerSeat keeps the trick,
    // with the chain continuing while playNumber < playCount.
    if (findCombination(leadSizes, challengerGroups, challengerPlacement)) {
    int[] winnerGroups = splitIntoGroups(winnerCards, true);
    int[] winnerGroupsCopy = new int[winnerGroups.length];
    System.arraycopy(winnerGroups, 0, winnerGroupsCopy, 0, winnerGroups.length);
    int[] winnerPlacement = new int[3];
    System.arraycopy(leadShape, 0, leadSizes, 0, leadShape.length);
    findCombination(leadSizes, winnerGroups, winnerPlacement);
    SpriteRenderer.sortNumbers(0, true, winnerCards);
    sortTopTrumpsLast(winnerCards);
    SpriteRenderer.sortNumbers(0, true, challengerCards);
    sortTopTrumpsLast(challengerCards);
    boolean c = false;
    // challengerPlacement[1] is the size of the first group placed; 0 compares the last cards after sorting.
    if (challengerPlacement[1] != 0) {
    if (challengerPlacement[1] == 1) {
    int winnerPairCard = 0, challengerPairCard = 0;
    for (int l = 0; l < winnerCards.length - 1; l++) {
    if (winnerCards[l] == winnerCards[l + 1]) {
    winnerPairCard = winnerCards[l];
}
    if (challengerCards[l] == challengerCards[l + 1]) {
    challengerPairCard = challengerCards[l];
}
}
    if (beatsCard(winnerPairCard, challengerPairCard, true)) {
    c = true;
}
}
    else {
    // Example: winnerGroupsCopy = {0,2,4} and winnerPlacement = {2,2,1} give num0 = 2 + (4 - 2) + 1 = 5, so the card at
    // the fifth adjacent equal match in winnerCards is compared.
    int num0 = 0, num1 = 0;
    for (int k = 1; k < winnerPlacement[0]; k++) {
    num0 += winnerGroupsCopy[k];
}
    num0 += winnerGroupsCopy[winnerPlacement[0]] - winnerPlacement[1];
    num0++;
    for (int k = 1; k < winnerCards.length; k++) {
    if (winnerCards[k] == winnerCards[k - 1]) {
    num0--;
    if (num0 <= 0) {
    num0 = winnerCards[k];
    k = winnerCards.length;
}
}
}
    for (int k = 1; k < challengerPlacement[0]; k++) {
    num1 += challengerGroupsCopy[k];
}
    num1 += challengerGroupsCopy[challengerPlacement[0]] - challengerPlacement[1];
    num1++;
    for (int k = 1; k < challengerCards.length; k++) {
    if (challengerCards[k] == challengerCards[k - 1]) {
    num1--;
    if (num1 <= 0) {
    num1 = challengerCards[k];
    k = challengerCards.length;
}
}
}
    if (beatsCard(num0, num1, true)) {
    c = true;
}
}
}
    else {
    if (beatsCard(winnerCards[winnerCards.length - 1], challengerCards[challengerCards.length - 1], true)) {
    c = true;
}
}
    // beatsCard returns true on equal codes, so ties stay with winnerSeat.
    if (c) {
    if (playNumber < playCount) {
    return chooseWinner(winnerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return winnerSeat;
}
    else {
    if (playNumber < playCount) {
    return chooseWinner(challengerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return challengerSeat;
}
}
    if (playNumber < playCount) {
    return chooseWinner(winnerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return winnerSeat;
}
    else {
    if (playNumber < playCount) {
    return chooseWinner(isValidPlay(winnerCards, challengerCards) ? winnerSeat : challengerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return isValidPlay(winnerCards, challengerCards) ? winnerSeat : challengerSeat;
}
}
    else {
    // A mixed lead is split into group sizes and the trump reply wins only if its groups can hold
    // them, which sets trumped for the rest of the chain.
    if (ledCombo == 2) {
    int[] leadGroups = splitIntoGroups(winnerCards, false);
    if (playNumber == 2) {
    System.arraycopy(leadGroups, 0, leadShape, 0, leadGroups.length);
}
    if (!findCombination(leadGroups, splitIntoGroups(challengerCards, true), new int[3])) {
    if (playNumber < playCount) {
    return chooseWinner(winnerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return winnerSeat;
}
    else {
    boolean c = true;
    if (playNumber < playCount) {
    return chooseWinner(challengerSeat, nextSeat(challengerSeat), c, ledSuit, ++playNumber, playCount);
}
    return challengerSeat;
}
}
    else {
    // Any other lead is taken when the classes match or both are pair runs.
    if (ledCombo == challengerCombo || (ledCombo > 2 && challengerCombo > 2)) {
    trumped = true;
}
    if (playNumber < playCount) {
    return chooseWinner(trumped ? challengerSeat : winnerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return trumped ? challengerSeat : winnerSeat;
}
}
}
    else if (challengerClass == ledSuit + 1) {
    if (ledCombo == 2) {
    if (playNumber < playCount) {
    return chooseWinner(winnerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return winnerSeat;
}
    int c = winnerSeat;
    if (trumped) {
    if (playNumber < playCount) {
    return chooseWinner(winnerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return winnerSeat;
}
    else if (ledCombo == challengerCombo || (ledCombo > 2 && challengerCombo > 2)) {
    if (ledCombo == challengerCombo) {
    if (challengerCards[0] > winnerCards[0]) {
    c = challengerSeat;
}
}
    else if (classifyCombo(winnerCards, false) < challengerCombo) {
    c = challengerSeat;
}
    if (playNumber < playCount) {
    return chooseWinner(c, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return c;
}
    else {
    if (playNumber < playCount) {
    return chooseWinner(winnerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return winnerSeat;
}
}
    else {
    if (playNumber < playCount) {
    return chooseWinner(winnerSeat, nextSeat(challengerSeat), trumped, ledSuit, ++playNumber, playCount);
}
    return winnerSeat;
}
}

/**
 * Returns true when n0 holds against a0: a single or pair falls only to a higher card of the same
 * class, class 2 always holds, and a run falls only to a run whose lowest card beats it.
 */
public boolean isValidPlay(int[] winnerCards, int[] challengerCards) {
    if(gate7!=SplashCanvas.keys[7])return false;
    int size = trickEnds[trickIndex] - trickEnds[trickIndex - 1];
    int winnerFirst = winnerCards[0];
    int challengerFirst = challengerCards[0];
    int winnerCombo = classifyCombo(winnerCards, true);
    int challengerCombo = classifyCombo(challengerCards, true);
    if (winnerCombo == 1) {
    if (challengerCombo == 1) {
    if (beatsCard(winnerFirst, challengerFirst, true)) {
    return true;
}
    else {
    return false;
}
}
    else {
    return true;
}
}
    else if (winnerCombo == 0) {
    if (beatsCard(winnerFirst, challengerFirst, true)) {
    return true;
}
    else {
    return false;
}
}
    else if (winnerCombo == 2) {
    return true;
}
    else {
    if (challengerCombo > 2) {
    if (beatsCard(winnerCombo - 3, challengerCombo - 3, true)) {
    return true;
}
    else {
    return false;
}
}
    else {
    return true;
}
}
}

/**
 * True when p0 is at least as strong as p1: BIG_JOKER, then SMALL_JOKER, then level-rank cards with the
 * trump-suit one first, then plain codes. Example: level 5, trumpSuit 2: 18 (rank 5, suit 2) beats
 * 5 (rank 5, suit 1).
 */
public boolean beatsCard(int card, int otherCard, boolean trumpOrder) {
    if(gate1!=SplashCanvas.keys[1])return false;
    if (trumpOrder) {
    if (card == BIG_JOKER) {
    return true;
}
    else if (card == SMALL_JOKER) {
    if (otherCard == BIG_JOKER) {
    return false;
}
    else {
    return true;
}
}
    else {
    if (otherCard > 52) {
    return false;
}
    else {
    if ((card - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2]) {
    if ((otherCard - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2]) {
    if ((card - 1) / 13 + 1 == trumpSuit) {
    return true;
}
    else {
    if ((otherCard - 1) / 13 + 1 == trumpSuit) {
    return false;
}
    else {
    return true;
}
}
}
    else {
    return true;
}
}
    else {
    if ((otherCard - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2]) {
    return false;
}
else
    {
    // Outside jokers and level cards only the code numbers decide, not trumpSuit.
    if (otherCard > card) {
    return false;
}
    else {
    return true;
}
}
}
}
}
}
    else {
    if (otherCard > card) {
    return false;
}
    else {
    return true;
}
}
}

/**
 * Example: trumpSuit 3, level 5, cards {2, 7}: neither is trump and both are suit 1, so the result
 * is 2.
 */
public int classifyGroup(int[] cards) {
    if(gate1!=SplashCanvas.keys[1])return 0;
    boolean hasTrump = false;
    for (int i = 0; i < cards.length; i++) {
    if (cards[i] > 52) {
    hasTrump = true;
    i = cards.length;
}
    else if ((cards[i] - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2] || (cards[i] - 1) / 13 + 1 == trumpSuit) {
    hasTrump = true;
    i = cards.length;
}
}
    if (hasTrump) {
    boolean allMatch = true;
    for (int i = 0; i < cards.length; i++) {
    if (cards[i] < SMALL_JOKER) {
    if ((cards[i] - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2] || (cards[i] - 1) / 13 + 1 == trumpSuit) {
}
    else {
    allMatch = false;
    i = cards.length;
}
}
}
    if (allMatch) {
    return 1;
}
    else {
    return 0;
}
}
    else {
    int suit = (cards[0] - 1) / 13 + 1;
    boolean allMatch = true;
    for (int j = 0; j < cards.length; j++) {
    if ((cards[j] - 1) / 13 + 1 != suit) {
    allMatch = false;
    j = cards.length;
}
}
    if (allMatch) {
    return 1 + suit;
}
    else {
    return 0;
}
}
}

// 0: at most one card, 1: pair, 2: anything else, 3 + lowest card: run of consecutive pairs
public int classifyCombo(int[] group, boolean trumpOrder) {
    if(gate7!=SplashCanvas.keys[7])return 0;
    if (group.length <= 1) {
    return 0;
}
    else if (group.length == 2) {
    if (group[0] == group[1]) {
    return 1;
}
    else {
    return 2;
}
}
    else {
    // Longer even hands must pair off exactly; matched pairs are zeroed in the copy and any
    // leftover card gives class 2.
    if (group.length % 2 != 0) {
    return 2;
}
    else {
    int[] cards = new int[group.length];
    System.arraycopy(group, 0, cards, 0, group.length);
    boolean allPaired = true;
    for (int i = 0; i < cards.length; i++) {
    for (int j = i + 1; j < cards.length; j++) {
    if (cards[i] == 0 || cards[i] == cards[j]) {
    if (cards[i] != 0) {
    cards[j] = 0;
    cards[i] = 0;
}
    j = cards.length;
}
}
    if (cards[i] != 0) {
    allPaired = false;
    i = cards.length;
}
}
    // group itself is sorted here, with trumps moved to the end when trumpOrder; count starts at 1 and
    // each pair linked to the next rank adds one.
    if (allPaired) {
    int count = 1;
    SpriteRenderer.sortNumbers(0, true, group);
    if (trumpOrder) {
    sortTopTrumpsLast(group);
}
    int pairIndex = 0;
    while (pairIndex < group.length) {
    boolean noLink = true;
    // Example: level 4, {3,3,5,5}: 5 - 3 = 2 and rank 3 + 1 is the level, so the pairs link and,
    // with group[0] = 3, the result is 6.
    for (int j = 0; j < group.length; j += 2) {
    if (trumpOrder) {
    if (group[pairIndex] == SMALL_JOKER) {
    if (group[j] == BIG_JOKER) {
    count++;
    pairIndex = j;
    j = group.length;
    noLink = false;
}
}
    else if (group[pairIndex] == BIG_JOKER) {
    j = group.length;
}
    else {
    if ((group[pairIndex] - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2]) {
    if ((group[pairIndex] - 1) / 13 + 1 == trumpSuit) {
    if (group[j] == SMALL_JOKER) {
    count++;
    pairIndex = j;
    j = group.length;
    noLink = false;
}
}
    else {
    if ((group[j] - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2] && (group[j] - 1) / 13 + 1 == trumpSuit) {
    count++;
    pairIndex = j;
    j = group.length;
    noLink = false;
}
}
}
    else if ((group[pairIndex] - 1) % 13 == (teamLevelRanks[bankerSeat % 2] == 13 ? 11 : 12)) {
    if ((group[j] - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2] && (group[j] - 1) / 13 + 1 != trumpSuit) {
    count++;
    pairIndex = j;
    j = group.length;
    noLink = false;
}
}
    else if ((group[j] - 1) % 13 + 1 != teamLevelRanks[bankerSeat % 2] && group[j] - group[pairIndex] == 1 || pairIndex + 1 < group.length
            && (group[pairIndex] - 1) % 13 + 2 == teamLevelRanks[bankerSeat % 2] && group[j] - group[pairIndex] == 2) {
    count++;
    pairIndex = j;
    j = group.length;
    noLink = false;
}
}
}
    else if ((group[j] - 1) % 13 + 1 != teamLevelRanks[bankerSeat % 2] && group[j] - group[pairIndex] == 1 || pairIndex + 1 < group.length
            && (group[pairIndex] - 1) % 13 + 2 == teamLevelRanks[bankerSeat % 2] && group[j] - group[pairIndex] == 2) {
    count++;
    pairIndex = j;
    j = group.length;
    noLink = false;
}
}
    if (noLink) {
    pairIndex = group.length;
}
}
    if (count < group.length / 2) {
    return 2;
}
    else {
    return 3 + group[0];
}
}
    else {
    return 2;
}
}
}
}

/**
 * Each category is pushed to the end in turn, so the order ends with off-suit level cards by suit,
 * the trump-suit level card, SMALL_JOKER and BIG_JOKER.
 */
public void sortTopTrumpsLast(int[] codes) {
    if(gate6!=SplashCanvas.keys[6])return;
    for (int i = 0; i < 7; i++) {
    moveCategoryLast(codes, 0, i);
}
}

// Moves the cards of one trump category to the end of the unsorted part of the array
public void moveCategoryLast(int[] codes, int movedCount, final int category) {
    if(gate0!=SplashCanvas.keys[0])return;
    for (int i = 0; i < codes.length - movedCount; i++) {
    boolean matches = false;
    switch (category) {
    case 0:
        if ((codes[i] - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2] && (codes[i] - 1) / 13 == 0 && (codes[i] - 1) / 13 + 1 != trumpSuit) {
    matches = true;
}
    break;
    case 1:
        if ((codes[i] - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2] && (codes[i] - 1) / 13 == 1 && (codes[i] - 1) / 13 + 1 != trumpSuit) {
    matches = true;
}
    break;
    case 2:
        if ((codes[i] - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2] && (codes[i] - 1) / 13 == 2 && (codes[i] - 1) / 13 + 1 != trumpSuit) {
    matches = true;
}
    break;
    case 3:
        if ((codes[i] - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2] && (codes[i] - 1) / 13 == 3 && (codes[i] - 1) / 13 + 1 != trumpSuit) {
    matches = true;
}
    break;
    case 4:
        if ((codes[i] - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2] && (codes[i] - 1) / 13 + 1 == trumpSuit) {
    matches = true;
}
    break;
    case 5:
        if (codes[i] == SMALL_JOKER) {
    matches = true;
}
    break;
    case 6:
        if (codes[i] == BIG_JOKER) {
    matches = true;
}
    break;
}
    if (matches) {
    // The match moves to index length - 1 - movedCount and the cards after it shift left; the scan then
    // restarts while movedCount is below 9 for categories 0-3 or below 3 for 4-6.
    int[] unsortedPart = new int[codes.length - movedCount];
    System.arraycopy(codes, 0, unsortedPart, 0, unsortedPart.length);


    System.arraycopy(unsortedPart, 0, codes, 0, i);
    codes[codes.length - 1 - movedCount] = unsortedPart[i];
    System.arraycopy(unsortedPart, i + 1, codes, i, unsortedPart.length - i - 1);

    movedCount++;
    if (category < 4 && movedCount < 9 || category >= 4 && movedCount < 3) {
    moveCategoryLast(codes, movedCount, category);
}
}
}
}

public boolean isTrumpCard(int card) {
    if(gate6!=SplashCanvas.keys[6])return false;
    if (card > 52) {
    return true;
}
    else if ((card - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2] || (card - 1) / 13 + 1 == trumpSuit) {
    return true;
}
    else {
    return false;
}
}

/**
 * True only for a non-joker card of suit categ whose rank is not the level rank.
 */
public boolean isNonLevelCardOfSuit(int card, int suit) {
    if(gate4!=SplashCanvas.keys[4])return false;
    if (card < SMALL_JOKER) {
    if ((card - 1) % 13 + 1 != teamLevelRanks[bankerSeat % 2] && (card - 1) / 13 + 1 == suit) {
    return true;
}
else
    {
    return false;
}
}
else
    {
    return false;
}
}

/**
 * Deals one card to seat player: from one past a random code it cycles through 1-54 and moves one
 * copy of the first code still in its pool into the CipherState's count array, storing that code in
 * lastDealtCard.
 */
public void dealOneCard(int player) {
    if(gate6!=SplashCanvas.keys[6])return;
    boolean searching = true;
    int cardCode = randomInt(53) + 1;
    do {
    cardCode++;
    if (cardCode > 54) {
    cardCode = 1;
}
    if (cardCode < 14) {
    if (undealtSpades[cardCode - 1] > 0) {
    undealtSpades[cardCode - 1]--;
    players[player].heldSpades[cardCode - 1]++;
    ++ cardsDealt;
    searching = false;
}
}
    else if (cardCode < 27) {
    if (undealtHearts[cardCode - 14] > 0) {
    undealtHearts[cardCode - 14]--;
    players[player].heldHearts[cardCode - 14]++;
    ++ cardsDealt;
    searching = false;
}
}
    else if (cardCode < 40) {
    if (undealtClubs[cardCode - 27] > 0) {
    undealtClubs[cardCode - 27]--;
    players[player].heldClubs[cardCode - 27]++;
    ++ cardsDealt;
    searching = false;
}
}
    else if (cardCode < 53) {
    if (undealtDiamonds[cardCode - 40] > 0) {
    undealtDiamonds[cardCode - 40]--;
    players[player].heldDiamonds[cardCode - 40]++;
    ++ cardsDealt;
    searching = false;
}
}
    else {
    if (undealtJokers[cardCode - 53] > 0) {
    undealtJokers[cardCode - 53]--;
    players[player].heldJokers[cardCode - 53]++;
    ++ cardsDealt;
    searching = false;
}
}
    if (!searching) {
    lastDealtCard = (byte) cardCode;
}
} while (searching && cardsDealt < 54 * level);
}

    /*
     * Turns each player's per-suit card counts into an ordered list of card codes, queues sprites for
     * hands, rows and a blinking play animation, and counts cards around the trump suit and the
     * held-out rank teamLevelRanks[bankerSeat % 2]. Codes 1–13, 14–26, 27–39 and 40–52 come from a CipherState's
     * heldSpades, heldHearts, heldClubs and heldDiamonds, and 53 and 54 from its two heldJokers entries.
     * drawTile maps any code to a 19-by-27 cell of a sprite sheet. trumpSuit, teamLevelRanks and bankerSeat are
     * shared statics, so they must be set before any encoding, drawing or counting call. Every method
     * does nothing, or returns zero or false, unless its gate field equals the matching
     * SplashCanvas.keys entry.
     */
    protected static final byte SUIT_JOKER = 2;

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
                        if (rank + 1 == teamLevelRanks[bankerSeat % 2])
                        {
                            continue;
                        }
                        if (players[player].heldSpades[rank] == 1)
                        {
                            hand[pos] = (byte) (rank + 1);
                            pos++;
                            continue;
                        }
                        if (players[player].heldSpades[rank] == 2)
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
                        if (rank + 1 == teamLevelRanks[bankerSeat % 2])
                        {
                            continue;
                        }
                        if (players[player].heldHearts[rank] == 1)
                        {
                            hand[pos] = (byte) (rank + 14);
                            pos++;
                            continue;
                        }
                        if (players[player].heldHearts[rank] == 2)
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
                        if (rank + 1 == teamLevelRanks[bankerSeat % 2])
                        {
                            continue;
                        }
                        if (players[player].heldClubs[rank] == 1)
                        {
                            hand[pos] = (byte) (rank + 27);
                            pos++;
                            continue;
                        }
                        if (players[player].heldClubs[rank] == 2)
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
                        if (rank + 1 == teamLevelRanks[bankerSeat % 2])
                        {
                            continue;
                        }
                        if (players[player].heldDiamonds[rank] == 1)
                        {
                            hand[pos] = (byte) (rank + 40);
                            pos++;
                            continue;
                        }
                        if (players[player].heldDiamonds[rank] == 2)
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
        if (teamLevelRanks[bankerSeat % 2] > 0)
        {
            if (players[player].heldSpades[teamLevelRanks[bankerSeat % 2] - 1] == 1)
            {
                hand[pos] = teamLevelRanks[bankerSeat % 2];
                pos++;
            } else
            if (players[player].heldSpades[teamLevelRanks[bankerSeat % 2] - 1] == 2)
            {
                hand[pos] = teamLevelRanks[bankerSeat % 2];
                pos++;
                hand[pos] = teamLevelRanks[bankerSeat % 2];
                pos++;
            }
            if (players[player].heldHearts[teamLevelRanks[bankerSeat % 2] - 1] == 1)
            {
                hand[pos] = (byte) (teamLevelRanks[bankerSeat % 2] + 13);
                pos++;
            } else
            if (players[player].heldHearts[teamLevelRanks[bankerSeat % 2] - 1] == 2)
            {
                hand[pos] = (byte) (teamLevelRanks[bankerSeat % 2] + 13);
                pos++;
                hand[pos] = (byte) (teamLevelRanks[bankerSeat % 2] + 13);
                pos++;
            }
            if (players[player].heldClubs[teamLevelRanks[bankerSeat % 2] - 1] == 1)
            {
                hand[pos] = (byte) (teamLevelRanks[bankerSeat % 2] + 26);
                pos++;
            } else
            if (players[player].heldClubs[teamLevelRanks[bankerSeat % 2] - 1] == 2)
            {
                hand[pos] = (byte) (teamLevelRanks[bankerSeat % 2] + 26);
                pos++;
                hand[pos] = (byte) (teamLevelRanks[bankerSeat % 2] + 26);
                pos++;
            }
            if (players[player].heldDiamonds[teamLevelRanks[bankerSeat % 2] - 1] == 1)
            {
                hand[pos] = (byte) (teamLevelRanks[bankerSeat % 2] + 39);
                pos++;
            } else
            if (players[player].heldDiamonds[teamLevelRanks[bankerSeat % 2] - 1] == 2)
            {
                hand[pos] = (byte) (teamLevelRanks[bankerSeat % 2] + 39);
                pos++;
                hand[pos] = (byte) (teamLevelRanks[bankerSeat % 2] + 39);
                pos++;
            }
        }
        // The two heldJokers entries come last as codes 53 and 54, which drawTile draws from the
        // fifth sheet row.
        if (players[player].heldJokers[0] == 1)
        {
            hand[pos] = SMALL_JOKER;
            pos++;
        } else
        if (players[player].heldJokers[0] == 2)
        {
            hand[pos] = SMALL_JOKER;
            pos++;
            hand[pos] = SMALL_JOKER;
            pos++;
        }
        if (players[player].heldJokers[1] == 1)
        {
            hand[pos] = BIG_JOKER;
            pos++;
        } else
        if (players[player].heldJokers[1] == 2)
        {
            hand[pos] = BIG_JOKER;
            pos++;
            hand[pos] = BIG_JOKER;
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
     * Draws buriedCards in one row at y 160 starting at x 20. It reads the array without clearing it,
     * so the row stays until buriedCards changes.
     */
    public void drawBuriedCardsRow()
    {
        if (gate1 != SplashCanvas.keys[1]) return;
        for (int index = 0; index < buriedCards.length; index++)
        {
            if (buriedCards[index] > 0)
            {
                drawTile(index * 14 + 20, 160, buriedCards[index], 100);
            } else
            {
                index = 33;
            }
        }

    }

    /**
     * Draws the player's playedCards in one row from x 0 at y 200, 230, 260 or 290 chosen by layout.
     * The playedCards is only read, so the same codes are drawn again on every call.
     */
    public void drawPlayerRow(int player, int layout)
    {
        if (KEY_7 != SplashCanvas.keys[7]) return;
        switch(layout) {
            case 0:
                for (int index = 0; index < players[player].playedCards.length; index++)
                {
                    if (players[player].playedCards[index] > 0)
                    {
                        drawTile(index * 14, 200, players[player].playedCards[index], 100);
                    } else
                    {
                        index = 33;
                    }
                }

                break;

            case 1:
                for (int index = 0; index < players[player].playedCards.length; index++)
                {
                    if (players[player].playedCards[index] > 0)
                    {
                        drawTile(index * 14, 230, players[player].playedCards[index], 100);
                    } else
                    {
                        index = 33;
                    }
                }

                break;

            case 2:
                for (int index = 0; index < players[player].playedCards.length; index++)
                {
                    if (players[player].playedCards[index] > 0)
                    {
                        drawTile(index * 14, 260, players[player].playedCards[index], 100);
                    } else
                    {
                        index = 33;
                    }
                }

                break;

            case 3:
                for (int index = 0; index < players[player].playedCards.length; index++)
                {
                    if (players[player].playedCards[index] > 0)
                    {
                        drawTile(index * 14, 290, players[player].playedCards[index], 100);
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
    public void startAnimation(int slot, int tile, int copies, int layer)
    {
        if (KEY_7 != SplashCanvas.keys[7]) return;
        if (suppressAnimation)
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
        animCopies = copies;
        animTile = tile;
        animLayer = layer;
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
                drawTile(animX, animY, animTile, animLayer);
                // Mode 2 adds a second tile 14 pixels right, with animLayer + 1 as its last
                // argument, and also runs the countdown overlay.
                if (animCopies == 2)
                {
                    drawTile(animX + 14, animY, animTile, animLayer + 1);
                }
            }
            if (animCopies == 2)
            {
                drawThrowEffect();
            }
        }
    }

    /**
     * Draws an overlay keyed to number = animTimer / 2. While animTimer is 26 or more, number is
     * over 12 and nothing is drawn, so the overlay starts 4 ticks into an animation.
     */
    public void drawThrowEffect()
    {
        if (gate6 != SplashCanvas.keys[6]) return;
        int step = animTimer / 2;
        if (step > 12)
        {
            return;
        }
        // For step 12 down to 6, two halves slide toward each other. At 12 they sit at y -25 and
        // 295; at 6, (6 * 320) / 14 = 137, giving y 112 and 158.
        if (step > 5)
        {
            SpriteRenderer.addImageRegion(75, -25 + ((12 - step) * 320) / 14, 146, 0, 0, 51, 52, 36, (byte) 0, 1000);
            SpriteRenderer.addImageRegion(75, 295 - ((12 - step) * 320) / 14, 146, 51, 0, 51, 52, 36, (byte) 0, 1000);
        } else
        if (step % 2 > 0)
        {
            // For step 5 down to 0, odd values draw both halves at y 135 and even values draw
            // the third region at x 102 instead.
            SpriteRenderer.addImageRegion(75, 135, 146, 0, 0, 51, 52, 36, (byte) 0, 1000);
            SpriteRenderer.addImageRegion(75, 135, 146, 51, 0, 51, 52, 36, (byte) 0, 1000);
        } else
        {
            SpriteRenderer.addImageRegion(75, 135, 146, 102, 0, 51, 52, 36, (byte) 0, 1000);
        }
        // Numbers 6 down to 3 each add an extra sprite or shape on top. Number 4 draws the same
        // region twice, at x 141 and 179, with the second flag set to 1.
        switch (step)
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
                SpriteRenderer.addArcShape((byte) 2, 115, 75, 90, 90, 0, 360, false, 20, 0xf75673, 999);
                break;
        }
    }

    /**
     * x is pos % 315 and each full 315 moves the tile 15 pixels down: pos 322 gives x 7 and y +
     * 15. The sheet cell is column (card - 1) % 13 and row (card - 1) / 13 of 19-by-27 cells; card
     * 14 gives (0, 27) and card 54 gives (19, 108).
     */
    public void drawTile(int pos, int y, int card, int layer)
    {
        if (KEY_4 != SplashCanvas.keys[4]) return;
        SpriteRenderer.addImageRegion(3, pos % 315, y + 15 * (pos / 315), ((card - 1) % 13) * 19, ((card - 1) / 13) * 27, 19, 27, 36, (byte) 0, layer);
    }

    /**
     * Copies of the held-out rank that the player has in the trump suit, from 0 to 2. The rank
     * must be at least 1, or the index is -1.
     */
    public byte countTrumpLevelCards(int player)
    {
        if (gate3 != SplashCanvas.keys[3]) return 0;
        switch (trumpSuit)
        {
            case 1:
                return players[player].heldSpades[teamLevelRanks[bankerSeat % 2] - 1];

            case 2:
                return players[player].heldHearts[teamLevelRanks[bankerSeat % 2] - 1];

            case 3:
                return players[player].heldClubs[teamLevelRanks[bankerSeat % 2] - 1];

            case 4:
                return players[player].heldDiamonds[teamLevelRanks[bankerSeat % 2] - 1];
        }
        return 0;
    }

    /**
     * The same lookup as countTrumpLevelCards, made on the shared table of the trump suit.
     */
    public byte countPlayedTrumpLevelCards()
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        switch (trumpSuit)
        {
            case 1:
                return playedSpades[teamLevelRanks[bankerSeat % 2] - 1];

            case 2:
                return playedHearts[teamLevelRanks[bankerSeat % 2] - 1];

            case 3:
                return playedClubs[teamLevelRanks[bankerSeat % 2] - 1];

            case 4:
                return playedDiamonds[teamLevelRanks[bankerSeat % 2] - 1];
        }
        return 0;
    }

    public int countOtherLevelCards(int player)
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        // Held-out rank copies in all four suits minus those in trump. For counts 1, 0, 2, 1 with
        // trump 3, this is 4 - 2 = 2.
        return (players[player].heldSpades[teamLevelRanks[bankerSeat % 2] - 1] + players[player].heldHearts[teamLevelRanks[bankerSeat % 2] - 1] + players[player].heldClubs[teamLevelRanks[bankerSeat % 2] - 1] + players[player].heldDiamonds[teamLevelRanks[bankerSeat % 2] - 1]) - countTrumpLevelCards(player);
    }

    /**
     * The shared-table version of countOtherLevelCards, with the same requirement that the held-out rank
     * is at least 1.
     */
    public int countPlayedOtherLevelCards()
    {
        if (KEY_4 != SplashCanvas.keys[4]) return 0;
        return (playedSpades[teamLevelRanks[bankerSeat % 2] - 1] + playedHearts[teamLevelRanks[bankerSeat % 2] - 1] + playedClubs[teamLevelRanks[bankerSeat % 2] - 1] + playedDiamonds[teamLevelRanks[bankerSeat % 2] - 1]) - countPlayedTrumpLevelCards();
    }

    /**
     * Kind 1 gives countTrumps, kinds 2 to 5 give the non-held-out card count of suits 1 to 4, and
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
                count = countTrumps(player);
                break;

            case 2:
                count = countSpades(player);
                break;

            case 3:
                count = countHearts(player);
                break;

            case 4:
                count = countClubs(player);
                break;

            case 5:
                count = countDiamonds(player);
                break;
        }
        return count;
    }

    /**
     * Each of these four counts passes one of the player's suit tables to countNonLevelCards.
     */
    public byte countSpades(int player)
    {
        if (gate3 != SplashCanvas.keys[3]) return 0;
        return countNonLevelCards(players[player].heldSpades);
    }

    public byte countHearts(int player)
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        return countNonLevelCards(players[player].heldHearts);
    }

    public byte countClubs(int player)
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        return countNonLevelCards(players[player].heldClubs);
    }

    public byte countDiamonds(int player)
    {
        if (gate3 != SplashCanvas.keys[3]) return 0;
        return countNonLevelCards(players[player].heldDiamonds);
    }

    /**
     * Sums the 13 rank counts, skipping the held-out rank; with no held-out rank, all 13 count.
     * With at most 2 copies per rank, the sum is at most 26 and fits in a byte.
     */
    public byte countNonLevelCards(byte rankCounts[])
    {
        if (gate3 != SplashCanvas.keys[3]) return 0;
        byte count = 0;
        for (int rankIndex = 0; rankIndex < 13; rankIndex++)
        {
            if (teamLevelRanks[bankerSeat % 2] != rankIndex + 1)
            {
                count += rankCounts[rankIndex];
            }
        }

        return count;
    }

    /**
     * Every copy of the held-out rank, both heldJokers counts, and the trump-suit cards outside the
     * held-out rank.
     */
    public byte countTrumps(int player)
    {
        if (KEY_5 != SplashCanvas.keys[5]) return 0;
        byte count = 0;
        count = (byte) (count + countLevelCardsAndJokers(player));
        count = (byte) (count + countTrumpSuitCards(player));
        return count;
    }

    public byte countLevelCardsAndJokers(int player)
    {
        if (gate1 != SplashCanvas.keys[1]) return 0;
        byte count = 0;
        // The held-out rank's four suits are read only when the rank is at least 1; the heldJokers
        // counts are always added.
        if (teamLevelRanks[bankerSeat % 2] > 0)
        {
            count += players[player].heldSpades[teamLevelRanks[bankerSeat % 2] - 1];
            count += players[player].heldHearts[teamLevelRanks[bankerSeat % 2] - 1];
            count += players[player].heldClubs[teamLevelRanks[bankerSeat % 2] - 1];
            count += players[player].heldDiamonds[teamLevelRanks[bankerSeat % 2] - 1];
        }
        count = (byte) (count + players[player].heldJokers[0]);
        count = (byte) (count + players[player].heldJokers[1]);
        return count;
    }

    /**
     * The shared-table counterpart of countLevelCardsAndJokers, with playedJokers[0] and playedJokers[1] in place of the
     * player's heldJokers.
     */
    public byte countPlayedLevelCardsAndJokers()
    {
        if (gate0 != SplashCanvas.keys[0]) return 0;
        byte count = 0;
        if (teamLevelRanks[bankerSeat % 2] > 0)
        {
            count += playedSpades[teamLevelRanks[bankerSeat % 2] - 1];
            count += playedHearts[teamLevelRanks[bankerSeat % 2] - 1];
            count += playedClubs[teamLevelRanks[bankerSeat % 2] - 1];
            count += playedDiamonds[teamLevelRanks[bankerSeat % 2] - 1];
        }
        count = (byte) (count + playedJokers[0]);
        count = (byte) (count + playedJokers[1]);
        return count;
    }

    /**
     * The player's trump-suit count without the held-out rank, or 0 when no suit is trump.
     */
    public byte countTrumpSuitCards(int player)
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        switch (trumpSuit)
        {
            case 1:
                return countSpades(player);

            case 2:
                return countHearts(player);

            case 3:
                return countClubs(player);

            case 4:
                return countDiamonds(player);
        }
        return 0;
    }

    /**
     * Trump-suit count from the shared tables without the held-out rank, or 0 when no suit is
     * trump.
     */
    public byte countPlayedTrumpSuitCards()
    {
        if (KEY_2 != SplashCanvas.keys[2]) return 0;
        switch (trumpSuit)
        {
            case 1:
                return countNonLevelCards(playedSpades);

            case 2:
                return countNonLevelCards(playedHearts);

            case 3:
                return countNonLevelCards(playedClubs);

            case 4:
                return countNonLevelCards(playedDiamonds);
        }
        return 0;
    }

    /**
     * index is a 0-based rank slot in rankCounts, and rankCounts[i] is rank i + 1, so index == teamLevelRanks
     * means the slot just below is the held-out rank. Returns false when the nearest neighbour
     * slot on either side that is not the held-out rank holds 2 copies.
     */
    public boolean hasNoAdjacentPair(int index, byte rankCounts[])
    {
        if (KEY_5 != SplashCanvas.keys[5]) return false;
        if (index > 0 && rankCounts[index - 1] == 2 && index != teamLevelRanks[bankerSeat % 2])
        {
            return false;
        }
        // When the slot below is the held-out rank, the check skips it. For held-out rank 5 and
        // index 5, rankCounts[3] (rank 4) is read instead.
        if (index > 1 && rankCounts[index - 2] == 2 && index == teamLevelRanks[bankerSeat % 2])
        {
            return false;
        }
        if (index < 12 && rankCounts[index + 1] == 2 && index + 2 != teamLevelRanks[bankerSeat % 2])
        {
            return false;
        }
        // When the slot above is the held-out rank, rankCounts[index + 2] is read instead; the index <
        // 11 bound keeps it within the 13 ranks.
        if (index < 11 && rankCounts[index + 2] == 2 && index + 2 == teamLevelRanks[bankerSeat % 2])
        {
            return false;
        }
        return true;
    }

	/**
	 * Chooses which cards a seat gives up and keeps the round state that choice depends on. A seat's
	 * hand is stored in its CipherState as four 13-entry count tables, one per suit: heldSpades,
	 * heldHearts, heldClubs and heldDiamonds are suits 1 to 4, and each entry holds how many copies of a
	 * rank the seat has. The code tests those counts for 1 (a single) and 2 (a pair). buryCards
	 * reads the static level, trumpSuit, bankerSeat and teamLevelRanks fields and asks helper scorers such as
	 * scoreSingle, emptyRatio and pickBestSuit about each rank. It then removes the chosen cards from
	 * the tables and appends them to the static buriedCards array. These statics are shared by every
	 * instance, so they must be set before buryCards runs.
	 */

		// Takes cards out of the seat's hand into buriedCards; a card is stored as rank + 1,
		// offset by 13 for each suit (1, 14, 27, 40).
		public void buryCards(int seat) {
		// Does nothing unless the gate value matches the shared key table.
		if (gate0 != SplashCanvas.keys[0]) {
			return;
		}
		// Counts the cards placed so far and is also the next write index; each step checks it
		// against the quota (8 when level is 2, else 6) before adding a card.
		int buriedCount = 0;
		// Suit number 1 to 4, or 0 or less when no suit is preferred. With no trump set it picks
		// between the two strategies below; with a trump set it only excludes that suit from later
		// steps.
		int bestSuit = pickBestSuit(seat);
		// No trump suit is set, since trump values run from 1 to 4.
		if (trumpSuit > 4) {
			if (bestSuit > 0) {
				// First pass over every suit except bestSuit. Lone cards with a scoreSingle under 100
				// are cleared from the hand, except the teamLevelRanks rank.
				for (int i = 0; i < 4; i++) {
					if (i + 1 != bestSuit) {
						switch (i) {
						case 0:
							// With rankIndex = 4 in heldSpades the card written is 5; the same rank in
							// heldHearts would be written as 18.
							for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
								if (players[seat].heldSpades[rankIndex] == 1 &&
										scoreSingle(rankIndex, players[seat].heldSpades) < 100 &&
										buriedCount < (level == 2? 8: 6) && (rankIndex + 1) != teamLevelRanks[bankerSeat % 2]) {
									players[seat].heldSpades[rankIndex] = EMPTY_CARD;
									buriedCards[buriedCount] = (byte)(rankIndex + 1);
									buriedCount++;
								}
							}
						break;
						case 1:
							for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
								if (players[seat].heldHearts[rankIndex] == 1 &&
										scoreSingle(rankIndex, players[seat].heldHearts) < 100  && 
										buriedCount < (level == 2? 8: 6) && (rankIndex + 1) != teamLevelRanks[bankerSeat % 2]) {
									players[seat].heldHearts[rankIndex] = EMPTY_CARD;
									buriedCards[buriedCount] = (byte)(rankIndex + 14);
									buriedCount++;
								}
							}
						break;
						case 2:
							for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
								if (players[seat].heldClubs[rankIndex] == 1 &&
										scoreSingle(rankIndex, players[seat].heldClubs) < 100 &&
										buriedCount < (level == 2? 8: 6) && (rankIndex + 1) != teamLevelRanks[bankerSeat % 2]) {
									players[seat].heldClubs[rankIndex] = EMPTY_CARD;
									buriedCards[buriedCount] = (byte)(rankIndex + 27);
									buriedCount++;
								}
							}
						break;
						case 3:
							for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
								if (players[seat].heldDiamonds[rankIndex] == 1 && 
										scoreSingle(rankIndex, players[seat].heldDiamonds) < 100 &&
										buriedCount < (level == 2? 8: 6) && (rankIndex + 1) != teamLevelRanks[bankerSeat % 2]) {
									players[seat].heldDiamonds[rankIndex] = EMPTY_CARD;
									buriedCards[buriedCount] = (byte)(rankIndex + 40);
									buriedCount++;
								}
							}
						break;
						}
					}
				}
				// Repeats until the quota is met. Each pass first tries pairs and the teamLevelRanks
				// rank, then takes one copy per rank from the bestSuit suit. When the other suits cannot
				// supply enough discards, the bestSuit suit is drained over several passes.
				do {
					for (int i = 0; i < 4; i++) {
						if (i + 1 != bestSuit) {
							switch (i) {
							case 0:
								for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
									// The test is buriedCount < 7 rather than the quota because a pair
									// writes two entries; this keeps the second write at index 7
									// or below.
									if (players[seat].heldSpades[rankIndex] == 2
											&& (rankIndex + 1) != teamLevelRanks[bankerSeat % 2]
											&& emptyRatio(rankIndex, players[seat].heldSpades) < 100
											&& buriedCount < 7) {	
										// Setting the count to EMPTY_CARD drops both copies, which
										// matches the two entries written just below.
										players[seat].heldSpades[rankIndex] = EMPTY_CARD;		
										buriedCards[buriedCount] = (byte)(rankIndex + 1);		
										buriedCount++;		
										buriedCards[buriedCount] = (byte)(rankIndex + 1);
										buriedCount++;			
									}
								}
							break;
							case 1:
								for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
									if (players[seat].heldHearts[rankIndex] == 2 && (rankIndex + 1) != teamLevelRanks[bankerSeat % 2]
											&& emptyRatio(rankIndex, players[seat].heldHearts) < 100 && buriedCount < 7) {		
										players[seat].heldHearts[rankIndex] = EMPTY_CARD;		
										buriedCards[buriedCount] = (byte)(rankIndex + 14);		
										buriedCount++;		
										buriedCards[buriedCount] = (byte)(rankIndex + 14);
										buriedCount++;			
									}
								}
							break;
							case 2:
								for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
									if (players[seat].heldClubs[rankIndex] == 2 && (rankIndex + 1) != teamLevelRanks[bankerSeat % 2]
											&& emptyRatio(rankIndex, players[seat].heldClubs) < 100 && buriedCount < 7) {			
										players[seat].heldClubs[rankIndex] = EMPTY_CARD;		
										buriedCards[buriedCount] = (byte)(rankIndex + 27);		
										buriedCount++;		
										buriedCards[buriedCount] = (byte)(rankIndex + 27);
										buriedCount++;			
									}
								}
							break;
							case 3:
								for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
									if (players[seat].heldDiamonds[rankIndex] == 2 && (rankIndex + 1) != teamLevelRanks[bankerSeat % 2]
											&& emptyRatio(rankIndex, players[seat].heldDiamonds) < 100 && buriedCount < 7) {
										players[seat].heldDiamonds[rankIndex] = EMPTY_CARD;		
										buriedCards[buriedCount] = (byte)(rankIndex + 40);		
										buriedCount++;		
										buriedCards[buriedCount] = (byte)(rankIndex + 40);
										buriedCount++;			
									}
								}
							break;
							}
						}
					}
					// Handles the teamLevelRanks rank in each suit. A lone copy goes while the quota
					// allows and heldJokers[0] + heldJokers[1] is under 4; a pair goes only when one
					// of those two entries is 0. The card value is teamLevelRanks plus 0, 13, 26 or
					// 39. For example, teamLevelRanks 5 in heldHearts reads index 4 and writes 18.
					if (teamLevelRanks[bankerSeat % 2] > 0) {
						if (players[seat].heldSpades[teamLevelRanks[bankerSeat % 2] - 1] == 1 && buriedCount < (level == 2? 8: 6) && players[seat].heldJokers[0] + players[seat].heldJokers[1] < 4) {	
							players[seat].heldSpades[teamLevelRanks[bankerSeat % 2] - 1] = EMPTY_CARD;		
							buriedCards[buriedCount] = teamLevelRanks[bankerSeat % 2];		
							buriedCount++;		
						} else if (players[seat].heldSpades[teamLevelRanks[bankerSeat % 2] - 1] == 2 &&
								(players[seat].heldJokers[0] == 0 || players[seat].heldJokers[1] == 0) &&
								buriedCount < 7) {			
							players[seat].heldSpades[teamLevelRanks[bankerSeat % 2] - 1] = EMPTY_CARD;		
							buriedCards[buriedCount] = teamLevelRanks[bankerSeat % 2];		
							buriedCount++;		
							buriedCards[buriedCount] = teamLevelRanks[bankerSeat % 2];
							buriedCount++;			
						}
						if (players[seat].heldHearts[teamLevelRanks[bankerSeat % 2] - 1] == 1 && buriedCount < (level == 2? 8: 6) && players[seat].heldJokers[0] + players[seat].heldJokers[1] < 4) {	
							players[seat].heldHearts[teamLevelRanks[bankerSeat % 2] - 1] = EMPTY_CARD;		
							buriedCards[buriedCount] = (byte)(teamLevelRanks[bankerSeat % 2] + 13);		
							buriedCount++;		
						} else if (players[seat].heldHearts[teamLevelRanks[bankerSeat % 2] - 1] == 2 &&
								(players[seat].heldJokers[0] == 0 || players[seat].heldJokers[1] == 0) &&
								buriedCount < 7) {	
							players[seat].heldHearts[teamLevelRanks[bankerSeat % 2] - 1] = EMPTY_CARD;		
							buriedCards[buriedCount] = (byte)(teamLevelRanks[bankerSeat % 2] + 13);		
							buriedCount++;		
							buriedCards[buriedCount] = (byte)(teamLevelRanks[bankerSeat % 2] + 13);
							buriedCount++;			
						}
						if (players[seat].heldClubs[teamLevelRanks[bankerSeat % 2] - 1] == 1 && buriedCount < (level == 2? 8: 6) && players[seat].heldJokers[0] + players[seat].heldJokers[1] < 4) {	
							players[seat].heldClubs[teamLevelRanks[bankerSeat % 2] - 1] = EMPTY_CARD;		
							buriedCards[buriedCount] = (byte)(teamLevelRanks[bankerSeat % 2] + 26);		
							buriedCount++;		
						} else if (players[seat].heldClubs[teamLevelRanks[bankerSeat % 2] - 1] == 2 &&
								(players[seat].heldJokers[0] == 0 || players[seat].heldJokers[1] == 0) &&
								buriedCount < 7) {			
							players[seat].heldClubs[teamLevelRanks[bankerSeat % 2] - 1] = EMPTY_CARD;		
							buriedCards[buriedCount] = (byte)(teamLevelRanks[bankerSeat % 2] + 26);		
							buriedCount++;		
							buriedCards[buriedCount] = (byte)(teamLevelRanks[bankerSeat % 2] + 26);
							buriedCount++;			
						}
						if (players[seat].heldDiamonds[teamLevelRanks[bankerSeat % 2] - 1] == 1 && buriedCount < (level == 2? 8: 6) && players[seat].heldJokers[0] + players[seat].heldJokers[1] < 4) {	
							players[seat].heldDiamonds[teamLevelRanks[bankerSeat % 2] - 1] = EMPTY_CARD;		
							buriedCards[buriedCount] = (byte)(teamLevelRanks[bankerSeat % 2] + 39);		
							buriedCount++;		
						} else if (players[seat].heldDiamonds[teamLevelRanks[bankerSeat % 2] - 1] == 2 &&
								(players[seat].heldJokers[0] == 0 || players[seat].heldJokers[1] == 0) &&
								buriedCount < 7) {				
							players[seat].heldDiamonds[teamLevelRanks[bankerSeat % 2] - 1] = EMPTY_CARD;		
							buriedCards[buriedCount] = (byte)(teamLevelRanks[bankerSeat % 2] + 39);		
							buriedCount++;		
							buriedCards[buriedCount] = (byte)(teamLevelRanks[bankerSeat % 2] + 39);
							buriedCount++;			
						}
					}
					// Only the bestSuit suit is drawn from here, one copy per rank per pass, and the
					// teamLevelRanks rank is not excluded.
					for (int i = 0; i < 4; i++) {
						if (i + 1 == bestSuit) {
							switch (i) {
							case 0:
								for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
									if (players[seat].heldSpades[rankIndex] > 0 && buriedCount < (level == 2? 8: 6)) {
										players[seat].heldSpades[rankIndex]--;
										buriedCards[buriedCount] = (byte)(rankIndex + 1);
										buriedCount++;
									}
								}
							break;
							case 1:
								for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
									if (players[seat].heldHearts[rankIndex] > 0 && buriedCount < (level == 2? 8: 6)) {
										players[seat].heldHearts[rankIndex]--;
										buriedCards[buriedCount] = (byte)(rankIndex + 14);
										buriedCount++;
									}
								}
							break;
							case 2:
								for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
									if (players[seat].heldClubs[rankIndex] > 0 && buriedCount < (level == 2? 8: 6)) {
										players[seat].heldClubs[rankIndex]--;
										buriedCards[buriedCount] = (byte)(rankIndex + 27);
										buriedCount++;
									}
								}
							break;
							case 3:
								for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
									if (players[seat].heldDiamonds[rankIndex] > 0 && buriedCount < (level == 2? 8: 6)) {
										players[seat].heldDiamonds[rankIndex]--;
										buriedCards[buriedCount] = (byte)(rankIndex + 40);
										buriedCount++;
									}
								}
							break;
							}
						}
					}
				} while (buriedCount < (level == 2? 8: 6));
			} else {
				// With no best suit, a suit qualifies for pair discards when sortTopTrumpsLast
				// returns 1 and it holds index 8 or index 11. That index must not be the
				// teamLevelRanks rank; values 9 and 12 are those two indices in card form.
				if (countTwos(players[seat].heldSpades) == 1 && 
						((players[seat].heldSpades[8] > 0 && teamLevelRanks[bankerSeat % 2] != 9) || 
								(players[seat].heldSpades[11] > 0 && ((teamLevelRanks[bankerSeat % 2]) != 12)))) {	
					for (int rankIndex = 0; rankIndex < 10; rankIndex++) {
						// A pair goes only when the next rank up has fewer than 2 copies. rankIndex stops
						// at 9, so rankIndex + 1 reads index 10 at most.
						if (players[seat].heldSpades[rankIndex] == 2 &&
								(rankIndex + 1) != teamLevelRanks[bankerSeat % 2] &&
								players[seat].heldSpades[rankIndex + 1] < 2 &&
								emptyRatio(rankIndex, players[seat].heldSpades) < 70) {
							// Takes every copy of the rank, one per iteration. This loop is
							// bounded by buriedCount < 8 instead of the level quota.
							for (int copiesLeft = players[seat].heldSpades[rankIndex]; copiesLeft > 0 && buriedCount < 8; copiesLeft--, buriedCount++) {
								players[seat].heldSpades[rankIndex]--;
								buriedCards[buriedCount] = (byte)(rankIndex + 1);
							}
						}
					}
				}	
				if (countTwos(players[seat].heldHearts) == 1 && 
					((players[seat].heldHearts[8] > 0 && teamLevelRanks[bankerSeat % 2] != 9) || 
							(players[seat].heldHearts[11] > 0 && ((teamLevelRanks[bankerSeat % 2]) != 12)))) {	
					for (int rankIndex = 0; rankIndex < 10; rankIndex++) {
						if (players[seat].heldHearts[rankIndex] == 2 &&
								(rankIndex + 1) != teamLevelRanks[bankerSeat % 2] &&
								players[seat].heldHearts[rankIndex + 1] < 2 &&
								emptyRatio(rankIndex, players[seat].heldHearts) < 70) {
							for (int copiesLeft = players[seat].heldHearts[rankIndex]; copiesLeft > 0 && buriedCount < 8; copiesLeft--, buriedCount++) {
								players[seat].heldHearts[rankIndex]--;
								buriedCards[buriedCount] = (byte)(rankIndex + 14);
							}
						}
					}
				}	
				if (countTwos(players[seat].heldClubs) == 1 &&
					((players[seat].heldClubs[8] > 0 && teamLevelRanks[bankerSeat % 2] != 9) ||
							(players[seat].heldClubs[11] > 0 && ((teamLevelRanks[bankerSeat % 2]) != 12)))) {	
					for (int rankIndex = 0; rankIndex < 10; rankIndex++) {
						if (players[seat].heldClubs[rankIndex] == 2 &&
								(rankIndex + 1) != teamLevelRanks[bankerSeat % 2] &&
								players[seat].heldClubs[rankIndex + 1] < 2 &&
								emptyRatio(rankIndex, players[seat].heldClubs) < 70) {
							for (int copiesLeft = players[seat].heldClubs[rankIndex]; copiesLeft > 0 && buriedCount < 8; copiesLeft--, buriedCount++) {
								players[seat].heldClubs[rankIndex]--;
								buriedCards[buriedCount] = (byte)(rankIndex + 27);
							}
						}
					}
				}	
				if (countTwos(players[seat].heldDiamonds) == 1 &&
						((players[seat].heldDiamonds[8] > 0 && teamLevelRanks[bankerSeat % 2] != 9) ||
								(players[seat].heldDiamonds[11] > 0 && ((teamLevelRanks[bankerSeat % 2]) != 12)))) {	
					for (int rankIndex = 0; rankIndex < 10; rankIndex++) {
						if (players[seat].heldDiamonds[rankIndex] == 2 &&
								(rankIndex + 1) != teamLevelRanks[bankerSeat % 2] &&
								players[seat].heldDiamonds[rankIndex + 1] < 2 &&
									emptyRatio(rankIndex, players[seat].heldDiamonds) < 70) {
							for (int copiesLeft = players[seat].heldDiamonds[rankIndex]; copiesLeft > 0 && buriedCount < 8; copiesLeft--, buriedCount++) {
								players[seat].heldDiamonds[rankIndex]--;
								buriedCards[buriedCount] = (byte)(rankIndex + 40);
							}
						}
					}
				}
				// Next come lone cards scored under 100 from all four suits, rank by rank. The
				// teamLevelRanks rank and indices 3, 8 and 11 are kept.
				for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
					if ((rankIndex + 1) != teamLevelRanks[bankerSeat % 2] && rankIndex != 3 && rankIndex != 8 && rankIndex != 11) {
						if (players[seat].heldSpades[rankIndex] == 1 &&
								buriedCount < (level == 2? 8: 6) &&
								scoreSingle(rankIndex, players[seat].heldSpades) < 100) {
							players[seat].heldSpades[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 1);
							buriedCount++;
						}
						if (players[seat].heldHearts[rankIndex] == 1 &&
								buriedCount < (level == 2? 8: 6) &&
								scoreSingle(rankIndex, players[seat].heldHearts) < 100) {
							players[seat].heldHearts[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 14);
							buriedCount++;
						}
						if (players[seat].heldClubs[rankIndex] == 1 &&
								buriedCount < (level == 2? 8: 6) &&
								scoreSingle(rankIndex, players[seat].heldClubs) < 100) {
							players[seat].heldClubs[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 27);
							buriedCount++;
						}
						if (players[seat].heldDiamonds[rankIndex] == 1 &&
								buriedCount < (level == 2? 8: 6) &&
								scoreSingle(rankIndex, players[seat].heldDiamonds) < 100) {
							players[seat].heldDiamonds[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 40);
							buriedCount++;
						}
					}
				}
				// Fills any remaining quota with copies of the ranks not excluded, lowest index
				// first and suit 1 before suit 4 within a rank. If the hand has too few such
				// cards, buriedCount stays below the quota.
				for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
					if ((rankIndex + 1) != teamLevelRanks[bankerSeat % 2] && rankIndex != 3 && rankIndex != 3 && rankIndex != 8 && rankIndex != 11) {
						while (players[seat].heldSpades[rankIndex] > 0 &&
								buriedCount < (level == 2? 8: 6)) {
							players[seat].heldSpades[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 1);
							buriedCount++;
						}		
						while (players[seat].heldHearts[rankIndex] > 0 &&
								buriedCount < (level == 2? 8: 6)) {
							players[seat].heldHearts[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 14);
							buriedCount++;
						}		
						while (players[seat].heldClubs[rankIndex] > 0 &&
								buriedCount < (level == 2? 8: 6)) {
							players[seat].heldClubs[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 27);
							buriedCount++;
						}		
						while (players[seat].heldDiamonds[rankIndex] > 0 &&
								buriedCount < (level == 2? 8: 6)) {	
							players[seat].heldDiamonds[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 40);
							buriedCount++;
						}
					}
				}		
			}
		} else {
			// Per suit: {weight, suit number}; a suit number of 0 leaves the suit out.
			int[][] suitWeights = {
					{0, 0}, 
					{0, 0}, 
					{0, 0}, 
					{0, 0}};	
			// Lengths of suits 1 to 4. A suit enters the weighting only if it is not trump and
			// holds fewer than 9 cards.
			int[] suitLengths = {countSpades(seat), countHearts(seat), countClubs(seat), countDiamonds(seat)}; 
			if (trumpSuit != 1 && suitLengths[0] < 9) {
				suitWeights[0][1] = 1;
			}
			if (trumpSuit != 2 && suitLengths[1] < 9) {
				suitWeights[1][1] = 2;
			}
			if (trumpSuit != 3 && suitLengths[2] < 9) {
				suitWeights[2][1] = 3;
			}
			if (trumpSuit != 4 && suitLengths[3] < 9) {
				suitWeights[3][1] = 4;
			}
			// Set when countTrumps(seat) exceeds 15. It flips the sign of the weight given to
			// indices 3, 8 and 11, and it enables a later step that can discard those ranks.
			boolean mayBuryPoints = false;
			if (countTrumps(seat) > 15) {
				mayBuryPoints = true;
			}
			for (int i = 0; i < 4; i++) {
				switch (suitWeights[i][1]) {
				case 1:
					// Indices 3, 8 and 11 count once, twice and twice. With mayBuryPoints true, counts
					// of 1, 0 and 2 and a suit length of 4 give (1 + 0 + 4) * 10 + (5 - 4) * 5 =
					// 55. That is before deducting 10 per unit of sortTopTrumpsLast and 20 per
					// countPairedRanks.
					suitWeights[0][0] += ((players[seat].heldSpades[3] + 
							(players[seat].heldSpades[8] * 2) + 
							(players[seat].heldSpades[11] * 2)) * (mayBuryPoints? 10: -10));
					suitWeights[0][0] += ((5 - suitLengths[0]) * (5));
					suitWeights[0][0] -= countTwos(players[seat].heldSpades) * 10;
					suitWeights[0][0] -= countPairedRanks(players[seat].heldSpades) * 20;
				break;
				case 2:
					suitWeights[1][0] += ((players[seat].heldHearts[3] + 
							(players[seat].heldHearts[8] * 2) + 
							(players[seat].heldHearts[11] * 2)) * (mayBuryPoints? 10: -10));
					suitWeights[1][0] += ((5 - suitLengths[1]) * (5));
					suitWeights[1][0] -= countTwos(players[seat].heldHearts) * 10;
					suitWeights[1][0] -= countPairedRanks(players[seat].heldHearts) * 20;
				break;
				case 3:
					suitWeights[2][0] += ((players[seat].heldClubs[3] + 
							(players[seat].heldClubs[8] * 2) + 
							(players[seat].heldClubs[11] * 2)) * (mayBuryPoints? 10: -10));
					suitWeights[2][0] += ((5 - suitLengths[2]) * (5));
					suitWeights[2][0] -= countTwos(players[seat].heldClubs) * 10;
					suitWeights[2][0] -= countPairedRanks(players[seat].heldClubs) * 20;
				break;
				case 4:
					suitWeights[3][0] += ((players[seat].heldDiamonds[3] + 
							(players[seat].heldDiamonds[8] * 2) + 
							(players[seat].heldDiamonds[11] * 2)) * (mayBuryPoints? 10: -10));
					suitWeights[3][0] += ((5 - suitLengths[3]) * (5));
					suitWeights[3][0] -= countTwos(players[seat].heldDiamonds) * 10;
					suitWeights[3][0] -= countPairedRanks(players[seat].heldDiamonds) * 20;
				break;
				}
			}
			// SpriteRenderer.sortRows reorders the rows by weight. The loop below walks the rows
			// from index 3 down to 0, so that ordering decides which suit is emptied first. Rows
			// whose suit number is 0 match no case and are skipped.
			SpriteRenderer.sortRows(0, true, suitWeights);	
			for (int i = 3; i >= 0; i--) {
				switch (suitWeights[i][1]) {
				case 1:
					// A suit is worked on only when its length minus countWinningCardsInSuit for that suit
					// index is less than the room still open, 9 - buriedCount. For example, with buriedCount at 2
					// the difference must be under 7.
					if (countSpades(seat) - countWinningCardsInSuit(0, seat) < (9 - buriedCount)) {
						for (int candidateRank = 0; candidateRank < 13; candidateRank++) {
							if ((candidateRank + 1) != teamLevelRanks[bankerSeat % 2]) { 
								// A rank goes in full when it is a pair that matchShapeWithTrumps
								// accepts with emptyRatio under 100, or a single scored under 100.
								// Copies are taken one at a time until the quota stops the loop.
								if (
										((players[seat].heldSpades[candidateRank] == 2 &&
											hasNoAdjacentPair(candidateRank, players[seat].heldSpades) &&
											emptyRatio(candidateRank, players[seat].heldSpades) < 100)) || 
												((players[seat].heldSpades[candidateRank] == 1 &&
												scoreSingle(candidateRank, players[seat].heldSpades) < 100))
											) {
									while (players[seat].heldSpades[candidateRank] > 0 &&
											buriedCount < (level == 2? 8: 6)) {
										players[seat].heldSpades[candidateRank]--;
										buriedCards[buriedCount] = (byte)(candidateRank + 1);
										buriedCount++;
									}
								}
							}
						}
					}
					break;
				case 2:
					if (countHearts(seat) - countWinningCardsInSuit(1, seat) < (9 - buriedCount)) {
						for (int candidateRank = 0; candidateRank < 13; candidateRank++) {
							if ((candidateRank + 1) != teamLevelRanks[bankerSeat % 2]) { 
								if 	(((players[seat].heldHearts[candidateRank] == 2 &&
										hasNoAdjacentPair(candidateRank, players[seat].heldHearts) &&
										emptyRatio(candidateRank, players[seat].heldHearts) < 100)) ||
											((players[seat].heldHearts[candidateRank] == 1 &&
											scoreSingle(candidateRank, players[seat].heldHearts) < 100))
										) {
									while (players[seat].heldHearts[candidateRank] > 0 &&
											buriedCount < (level == 2? 8: 6)) {
										players[seat].heldHearts[candidateRank]--;
										buriedCards[buriedCount] = (byte)(candidateRank + 14);
										buriedCount++;
									}
								}
							}
						}
					}	
					break;
				case 3:
					if (countClubs(seat) - countWinningCardsInSuit(2, seat) < (9 - buriedCount)) {
						for (int candidateRank = 0; candidateRank < 13; candidateRank++) {
							if ((candidateRank + 1) != teamLevelRanks[bankerSeat % 2]) { 
								if (
										((players[seat].heldClubs[candidateRank] == 2 &&
											hasNoAdjacentPair(candidateRank, players[seat].heldClubs) &&
											emptyRatio(candidateRank, players[seat].heldClubs) < 100))
												|| ((players[seat].heldClubs[candidateRank] == 1 &&
													scoreSingle(candidateRank, players[seat].heldClubs) < 100))
											) {
									while (players[seat].heldClubs[candidateRank] > 0 &&
											buriedCount < (level == 2? 8: 6)) {
										players[seat].heldClubs[candidateRank]--;
										buriedCards[buriedCount] = (byte)(candidateRank + 27);
										buriedCount++;
									}
								}
							}
						}	
					}
					break;
				case 4:
					if (countDiamonds(seat) - countWinningCardsInSuit(3, seat) < (9 - buriedCount)) {
						for (int candidateRank = 0; candidateRank < 13; candidateRank++) {
							if ((candidateRank + 1) != teamLevelRanks[bankerSeat % 2]) { 
								if (
										((players[seat].heldDiamonds[candidateRank] == 2 &&
											hasNoAdjacentPair(candidateRank, players[seat].heldDiamonds) &&
											emptyRatio(candidateRank, players[seat].heldDiamonds) < 100))
												|| ((players[seat].heldDiamonds[candidateRank] == 1 &&
													scoreSingle(candidateRank, players[seat].heldDiamonds) < 100))
												) {
									while (players[seat].heldDiamonds[candidateRank] > 0 &&
											buriedCount < (level == 2? 8: 6)) {
										players[seat].heldDiamonds[candidateRank]--;
										buriedCards[buriedCount] = (byte)(candidateRank + 40);
										buriedCount++;
									}
								}
							}
						}	
					}
				break;
				}
			}	
			// With mayBuryPoints, ranks at indices 3, 8 and 11 outside the trump suit may go one copy
			// at a time. That happens for a single scored under 100, or for one copy of a pair
			// when countChain(rankIndex, table, 1) returns 1.
			if (mayBuryPoints) {
				for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
					if ((rankIndex + 1) != teamLevelRanks[bankerSeat % 2] &&
							(rankIndex == 3 || rankIndex == 8 || rankIndex == 11)) {
						if (trumpSuit != 1 && buriedCount < (level == 2? 8: 6) && ((players[seat].heldSpades[rankIndex] == 1 && scoreSingle(rankIndex, players[seat].heldSpades) < 100) ||
										(players[seat].heldSpades[rankIndex] == 2 && countChain(rankIndex, players[seat].heldSpades, 1) == 1))) {
							players[seat].heldSpades[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 1);
							buriedCount++;
						}
						if (trumpSuit != 2 && buriedCount < (level == 2? 8: 6) && ((players[seat].heldHearts[rankIndex] == 1 && scoreSingle(rankIndex, players[seat].heldHearts) < 100) ||
										(players[seat].heldHearts[rankIndex] == 2 && countChain(rankIndex, players[seat].heldHearts, 1) == 1))) {
							players[seat].heldHearts[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 14);
							buriedCount++;
						}
						if (trumpSuit != 3 && buriedCount < (level == 2? 8: 6) && ((players[seat].heldClubs[rankIndex] == 1 && scoreSingle(rankIndex, players[seat].heldClubs) < 100) ||
										(players[seat].heldClubs[rankIndex] == 2 && countChain(rankIndex, players[seat].heldClubs, 1) == 1))) {
							players[seat].heldClubs[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 27);
							buriedCount++;
						}
						if (trumpSuit != 4&& buriedCount < (level == 2? 8: 6) && ((players[seat].heldDiamonds[rankIndex] == 1 && scoreSingle(rankIndex, players[seat].heldDiamonds) < 100) ||
										(players[seat].heldDiamonds[rankIndex] == 2 && countChain(rankIndex, players[seat].heldDiamonds, 1) == 1))) {
							players[seat].heldDiamonds[rankIndex]--;
							buriedCards[buriedCount] = (byte)(rankIndex + 40);
							buriedCount++;
						}
					}
				}
			}
			// Lone cards scored under 100 are taken next, subject to the bestSuit and trump checks in
			// each condition. The teamLevelRanks rank and indices 3, 8 and 11 are still kept.
			for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
				if ((rankIndex + 1) != teamLevelRanks[bankerSeat % 2] && rankIndex != 3 && rankIndex != 8 && rankIndex != 11) {
					if (bestSuit != 1 && trumpSuit != 1 && players[seat].heldSpades[rankIndex] == 1 && buriedCount < (level == 2? 8: 6) && scoreSingle(rankIndex, players[seat].heldSpades) < 100) {
						players[seat].heldSpades[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 1);
						buriedCount++;
					}
					if (bestSuit != 2 && trumpSuit != 2 && players[seat].heldHearts[rankIndex] == 1 && buriedCount < (level == 2? 8: 6) && scoreSingle(rankIndex, players[seat].heldHearts) < 100) {
						players[seat].heldHearts[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 14);
						buriedCount++;
					}
					if (bestSuit != 3 && trumpSuit != 3 && players[seat].heldClubs[rankIndex] == 1 && buriedCount < (level == 2? 8: 6) && scoreSingle(rankIndex, players[seat].heldClubs) < 100) {
						players[seat].heldClubs[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 27);
						buriedCount++;
					}
					if (bestSuit != 4 && trumpSuit != 4 && players[seat].heldDiamonds[rankIndex] == 1 && buriedCount < (level == 2? 8: 6) && scoreSingle(rankIndex, players[seat].heldDiamonds) < 100) {
						players[seat].heldDiamonds[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 40);
						buriedCount++;
					}
				}
			}
			
			// Lone cards at indices 0 to 9 are then taken without any scoreSingle test, again
			// from suits that are neither bestSuit nor trump.
			for (int rankIndex = 0; rankIndex < 10; rankIndex++) {
				if ((rankIndex + 1) != teamLevelRanks[bankerSeat % 2] && rankIndex != 3 && rankIndex != 8 && rankIndex != 11) {
					if (bestSuit != 1 && trumpSuit != 1 && players[seat].heldSpades[rankIndex] == 1 && buriedCount < (level == 2? 8: 6)) {
						players[seat].heldSpades[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 1);
						buriedCount++;
					}
					if (bestSuit != 2 && trumpSuit != 2 && players[seat].heldHearts[rankIndex] == 1 && buriedCount < (level == 2? 8: 6)) {
						players[seat].heldHearts[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 14);
						buriedCount++;
					}
					if (bestSuit != 3 && trumpSuit != 3 && players[seat].heldClubs[rankIndex] == 1 && buriedCount < (level == 2? 8: 6)) {
						players[seat].heldClubs[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 27);
						buriedCount++;
					}
					if (bestSuit != 4 && trumpSuit != 4 && players[seat].heldDiamonds[rankIndex] == 1 && buriedCount < (level == 2? 8: 6)) {
						players[seat].heldDiamonds[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 40);
						buriedCount++;
					}
				}
			}
			// Fills the remaining quota with any copies from suits that are neither bestSuit nor trump,
			// still keeping the teamLevelRanks rank and indices 3, 8 and 11.
			for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
				if ((rankIndex + 1) != teamLevelRanks[bankerSeat % 2] && rankIndex != 3 && rankIndex != 8 && rankIndex != 11) {
					while (bestSuit != 1 && trumpSuit != 1 && players[seat].heldSpades[rankIndex] > 0 &&
							buriedCount < (level == 2? 8: 6)) { 
						players[seat].heldSpades[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 1);
						buriedCount++;
					}
					while (bestSuit != 2 && trumpSuit != 2 && players[seat].heldHearts[rankIndex] > 0 &&
							buriedCount < (level == 2? 8: 6)) {
						players[seat].heldHearts[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 14);
						buriedCount++;
					}
					while (bestSuit != 3 && trumpSuit != 3 && players[seat].heldClubs[rankIndex] > 0 &&
							buriedCount < (level == 2? 8: 6)) {
						players[seat].heldClubs[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 27);
						buriedCount++;
					}
					while (bestSuit != 4 && trumpSuit != 4 && players[seat].heldDiamonds[rankIndex] > 0 &&
							buriedCount < (level == 2? 8: 6)) {
						players[seat].heldDiamonds[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 40);
						buriedCount++;
					}
				}
			}
			// Last step: copies from the trump suit itself, any rank except the teamLevelRanks rank.
			// If even this runs out, the method returns with buriedCount below the quota.
			for (int rankIndex = 0; rankIndex < 13; rankIndex++) {
				if ((rankIndex + 1) != teamLevelRanks[bankerSeat % 2]) {
					while (trumpSuit == 1 && players[seat].heldSpades[rankIndex] > 0 &&
							buriedCount < (level == 2? 8: 6)) {
						players[seat].heldSpades[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 1);
						buriedCount++;
					}
					while (trumpSuit == 2 && players[seat].heldHearts[rankIndex] > 0 &&
							buriedCount < (level == 2? 8: 6)) {
						players[seat].heldHearts[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 14);
						buriedCount++;
					}
					while (trumpSuit == 3 && players[seat].heldClubs[rankIndex] > 0 &&
							buriedCount < (level == 2? 8: 6)) {
						players[seat].heldClubs[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 27);
						buriedCount++;
					}
					while (trumpSuit == 4 && players[seat].heldDiamonds[rankIndex] > 0 &&
							buriedCount < (level == 2? 8: 6)) {
						players[seat].heldDiamonds[rankIndex]--;
						buriedCards[buriedCount] = (byte)(rankIndex + 40);
						buriedCount++;
					}
				}
			}
		}	
	}

    /**
     * Chooses and scores moves for a four-seat trick game. decideTrumpDeclaration decides whether seat n
     * declares or overrides the trump suit, and the other methods turn each seat's per-suit tables
     * plus the shared static counters into counts and 0–100 style scores. Card ids 1–52 map to rank
     * (id-1)%13+1 and suit (id-1)/13+1, and ids 53 and 54 are tracked in heldJokers[0] and
     * heldJokers[1]. All round state is static and shared, except the players array, and
     * teamLevelRanks[bankerSeat % 2] picks the rank that nearly every method treats specially. Each method
     * checks its guard field against SplashCanvas.keys first and returns 0, false or nothing on a
     * mismatch.
     */

    /**
     * Decides whether seat n declares trump, and with which card, writing trumpSuit, pairDeclared, bankerSeat
     * and declarerSeat, and starting an animation with the card id and a count of 1 or 2. The
     * branch taken depends on cardsDealt, trumpSuit, pairDeclared and isFirstHand, in that order.
     */
    public void decideTrumpDeclaration(int seatIndex) {
        if(KEY_7 != SplashCanvas.keys[7])return;
        CardGame.suppressAnimation = false;
        // A zero entry for the current parity skips all bidding and falls through to the else
        // branch, which fixes trumpSuit at 6.
        if (CardGame.teamLevelRanks[bankerSeat % 2] != 0) {
            if (CardGame.trumpSuit == 6) {
                return;
            }
            // Past the level threshold (48 at level 1, 100 otherwise) no seat may bid any more;
            // only the one forced choice below can still happen.
            if (CardGame.cardsDealt > (CardGame.level == 1 ? 48 : 100)) {
                // Only at exactly 51 or 103, and only if nobody declared, is trump derived from
                // lastDealtCard. For example lastDealtCard 20 gives (19)/13+1 = 2, lastDealtCard 52 gives
                // 51/13+1 = 4, and anything above 52 gives 5.
                if (CardGame.trumpSuit == 0 && CardGame.cardsDealt == ((CardGame.level == 1) ? 51 : 103)) {
                    if (CardGame.lastDealtCard > 52) {
                        CardGame.trumpSuit = 5;
                    } else {
                        CardGame.trumpSuit = (byte) ((CardGame.lastDealtCard - 1) / 13 + 1);
                    }
                    startAnimation(4, CardGame.lastDealtCard, 1, 100);
                }
                return;
            } else {
                // Seat 0 never declares through this path.
                if (seatIndex == 0) {
                    return;
                }
                // With trump already at 5, only an opposing seat holding a pair of 54 while
                // leading can raise it to 6.
                if (CardGame.trumpSuit == 5) {
                    if (CardGame.isFirstHand && CardGame.declarerSeat % 2 != seatIndex % 2 && this.players[seatIndex].heldJokers[1] == 2) {
                        CardGame.bankerSeat = (byte) seatIndex;
                        CardGame.declarerSeat = (byte) seatIndex;
                        CardGame.trumpSuit = 6;
                        startAnimation(seatIndex, BIG_JOKER, 2, 100);
                    }
                    return;
                } else {
                    // Seat total that the non-leading override checks below subtract from the suit
                    // counts.
                    byte trumpSuitCount = countTrumpSuitCards(seatIndex);
                    if (CardGame.pairDeclared) {
                        if (CardGame.isFirstHand) {
                            // After a flagged declaration, an opposing seat can override only with
                            // a pair of 53 or 54, and 54 wins when both are pairs.
                            if (CardGame.declarerSeat % 2 != seatIndex % 2 && (this.players[seatIndex].heldJokers[1] == 2 || this.players[seatIndex].heldJokers[0] == 2)) {
                                if (this.players[seatIndex].heldJokers[1] == 2) {
                                    CardGame.trumpSuit = 6;
                                    startAnimation(seatIndex, BIG_JOKER, 2, 100);
                                } else {
                                    CardGame.trumpSuit = 5;
                                    startAnimation(seatIndex, SMALL_JOKER, 2, 100);
                                }
                                CardGame.bankerSeat = (byte) seatIndex;
                                CardGame.declarerSeat = (byte) seatIndex;
                            }
                        } else if ((this.players[seatIndex].heldJokers[0] == 2 || this.players[seatIndex].heldJokers[1] == 2) && ((CardGame.declarerSeat != seatIndex && hasStrongHand(seatIndex)) || (CardGame.declarerSeat % 2 != seatIndex % 2 && CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 13) || CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 12 || CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 9)) {
                            CardGame.trumpSuit = (byte) ((this.players[seatIndex].heldJokers[1] == 2) ? 6 : 5);
                            CardGame.pairDeclared = true;
                            CardGame.declarerSeat = (byte) seatIndex;
                            startAnimation(seatIndex, (this.players[seatIndex].heldJokers[1] == 2) ? BIG_JOKER : SMALL_JOKER, 2, 100);
                        }
                    } else if (CardGame.trumpSuit == 0) {
                        // Each rank-1 card of suits 1–4 is tested in turn, so several matches each
                        // start an animation and the last one decides trumpSuit. Holding rank 1 of
                        // suits 1 and 3, for example, leaves trumpSuit at 3.
                        if (CardGame.isFirstHand) {
                            if (this.players[seatIndex].heldSpades[0] > 0) {
                                CardGame.trumpSuit = 1;
                                startAnimation(seatIndex, 1, 1, 100);
                            }
                            if (this.players[seatIndex].heldHearts[0] > 0) {
                                CardGame.trumpSuit = 2;
                                startAnimation(seatIndex, 14, 1, 100);
                            }
                            if (this.players[seatIndex].heldClubs[0] > 0) {
                                CardGame.trumpSuit = 3;
                                startAnimation(seatIndex, 27, 1, 100);
                            }
                            if (this.players[seatIndex].heldDiamonds[0] > 0) {
                                CardGame.trumpSuit = 4;
                                startAnimation(seatIndex, 40, 1, 100);
                            }
                            // Running after the suit checks lets a pair of 53 or 54 replace any
                            // suit chosen above.
                            if (this.players[seatIndex].heldJokers[0] == 2 || this.players[seatIndex].heldJokers[1] == 2) {
                                CardGame.trumpSuit = (byte) ((this.players[seatIndex].heldJokers[1] == 2) ? 6 : 5);
                                CardGame.pairDeclared = true;
                                startAnimation(seatIndex, (this.players[seatIndex].heldJokers[1] == 2) ? BIG_JOKER : SMALL_JOKER, 2, 100);
                            }
                            // bankerSeat and declarerSeat move only when one of the checks above actually
                            // declared.
                            if (CardGame.trumpSuit != 0) {
                                CardGame.bankerSeat = (byte) seatIndex;
                                CardGame.declarerSeat = (byte) seatIndex;
                            }
                        } else {
                            // Non-leading single declarations need the current-rank card in that
                            // suit and at least 6 cards of the suit at level 2, else 3. The
                            // animated id is rank + 13*(suit-1); for example rank 5 in suit 3
                            // gives 31.
                            if (this.players[seatIndex].heldSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] > 0 && countSpades(seatIndex) >= ((CardGame.level == 2) ? 6 : 3)) {
                                CardGame.trumpSuit = 1;
                                startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2], 1, 100);
                            }
                            if (this.players[seatIndex].heldHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] > 0 && countHearts(seatIndex) >= ((CardGame.level == 2) ? 6 : 3)) {
                                CardGame.trumpSuit = 2;
                                startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2] + 13, 1, 100);
                            }
                            if (this.players[seatIndex].heldClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] > 0 && countClubs(seatIndex) >= ((CardGame.level == 2) ? 6 : 3)) {
                                CardGame.trumpSuit = 3;
                                startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2] + 26, 1, 100);
                            }
                            if (this.players[seatIndex].heldDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] > 0 && countDiamonds(seatIndex) >= ((CardGame.level == 2) ? 6 : 3)) {
                                CardGame.trumpSuit = 4;
                                startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2] + 39, 1, 100);
                            }
                            if ((this.players[seatIndex].heldJokers[0] == 2 || this.players[seatIndex].heldJokers[1] == 2) && ((CardGame.declarerSeat != seatIndex && hasStrongHand(seatIndex)) || (CardGame.declarerSeat % 2 != seatIndex % 2 && CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 13) || CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 12 || CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 9)) {
                                CardGame.trumpSuit = (byte) ((this.players[seatIndex].heldJokers[1] == 2) ? 6 : 5);
                                CardGame.pairDeclared = true;
                                startAnimation(seatIndex, (this.players[seatIndex].heldJokers[1] == 2) ? BIG_JOKER : SMALL_JOKER, 2, 100);
                            }
                            // Unlike the leading branch, bankerSeat is left unchanged here and only
                            // declarerSeat moves.
                            if (CardGame.trumpSuit != 0) {
                                CardGame.declarerSeat = (byte) seatIndex;
                            }
                        }
                    } else {
                        // The controlling seat may reinforce its own single declaration with a
                        // pair of the same rank card in the trump suit, which flags it without
                        // changing trumpSuit.
                        if (CardGame.declarerSeat == seatIndex) {
                            switch (CardGame.trumpSuit) {
                                case 1: {
                                    if (this.players[seatIndex].heldSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2) {
                                        CardGame.pairDeclared = true;
                                        startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2], 2, 100);
                                    }
                                    break;
                                }
                                case 2: {
                                    if (this.players[seatIndex].heldHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2) {
                                        CardGame.pairDeclared = true;
                                        startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2] + 13, 2, 100);
                                    }
                                    break;
                                }
                                case 3: {
                                    if (this.players[seatIndex].heldClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2) {
                                        CardGame.pairDeclared = true;
                                        startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2] + 26, 2, 100);
                                    }
                                    break;
                                }
                                case 4: {
                                    if (this.players[seatIndex].heldDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2) {
                                        CardGame.pairDeclared = true;
                                        startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2] + 39, 2, 100);
                                    }
                                    break;
                                }
                            }
                        }
                        // While leading, a different seat overrides with a pair of any rank-1 card
                        // or of 53/54. Every match runs, so the last match wins, and bankerSeat and
                        // declarerSeat follow only if one matched.
                        if (CardGame.isFirstHand && CardGame.declarerSeat != seatIndex) {
                            if (this.players[seatIndex].heldSpades[0] == 2) {
                                CardGame.trumpSuit = 1;
                                startAnimation(seatIndex, 1, 2, 100);
                                CardGame.pairDeclared = true;
                            }
                            if (this.players[seatIndex].heldHearts[0] == 2) {
                                CardGame.trumpSuit = 2;
                                startAnimation(seatIndex, 14, 2, 100);
                                CardGame.pairDeclared = true;
                            }
                            if (this.players[seatIndex].heldClubs[0] == 2) {
                                CardGame.trumpSuit = 3;
                                startAnimation(seatIndex, 27, 2, 100);
                                CardGame.pairDeclared = true;
                            }
                            if (this.players[seatIndex].heldDiamonds[0] == 2) {
                                CardGame.trumpSuit = 4;
                                startAnimation(seatIndex, 40, 2, 100);
                                CardGame.pairDeclared = true;
                            }
                            if (this.players[seatIndex].heldJokers[0] == 2 || this.players[seatIndex].heldJokers[1] == 2) {
                                CardGame.trumpSuit = (byte) ((this.players[seatIndex].heldJokers[1] == 2) ? 6 : 5);
                                startAnimation(seatIndex, (this.players[seatIndex].heldJokers[1] == 2) ? BIG_JOKER : SMALL_JOKER, 2, 100);
                                CardGame.pairDeclared = true;
                            }
                            if (CardGame.pairDeclared) {
                                CardGame.bankerSeat = (byte) seatIndex;
                                CardGame.declarerSeat = (byte) seatIndex;
                            }
                        } else {
                            if (CardGame.declarerSeat != seatIndex) {
                                // The else-if chain means the first qualifying suit wins. The suit
                                // count minus trumpSuitCount must exceed 4 for a same-side seat and 0 for an
                                // opposing seat; for example a same-side count of 9 with trumpSuitCount of 3
                                // gives 6, which qualifies.
                                if (this.players[seatIndex].heldSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2 && countSpades(seatIndex) - trumpSuitCount > ((CardGame.declarerSeat % 2 == seatIndex % 2) ? 4 : 0)) {
                                    CardGame.trumpSuit = 1;
                                    startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2], 2, 100);
                                    CardGame.pairDeclared = true;
                                } else if (this.players[seatIndex].heldHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2 && countHearts(seatIndex) - trumpSuitCount > ((CardGame.declarerSeat % 2 == seatIndex % 2) ? 4 : 0)) {
                                    CardGame.trumpSuit = 2;
                                    startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2] + 13, 2, 100);
                                    CardGame.pairDeclared = true;
                                } else if (this.players[seatIndex].heldClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2 && countClubs(seatIndex) - trumpSuitCount > ((CardGame.declarerSeat % 2 == seatIndex % 2) ? 4 : 0)) {
                                    CardGame.trumpSuit = 3;
                                    startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2] + 26, 2, 100);
                                    CardGame.pairDeclared = true;
                                } else if (this.players[seatIndex].heldDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2 && countDiamonds(seatIndex) - trumpSuitCount > ((CardGame.declarerSeat % 2 == seatIndex % 2) ? 4 : 0)) {
                                    CardGame.trumpSuit = 4;
                                    startAnimation(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2] + 39, 2, 100);
                                    CardGame.pairDeclared = true;
                                } else if ((this.players[seatIndex].heldJokers[0] == 2 || this.players[seatIndex].heldJokers[1] == 2) && ((CardGame.declarerSeat != seatIndex && CardGame.cardsDealt > ((CardGame.level == 1) ? 43 : 95) && (trumpSuitCount < 3 || hasStrongHand(seatIndex))) || CardGame.declarerSeat % 2 != seatIndex % 2 && CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 13 || (CardGame.declarerSeat != seatIndex && (CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 12 || CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 9)))) {
                                    CardGame.trumpSuit = (byte) ((this.players[seatIndex].heldJokers[1] == 2) ? 6 : 5);
                                    startAnimation(seatIndex, (this.players[seatIndex].heldJokers[1] == 2) ? BIG_JOKER : SMALL_JOKER, 2, 100);
                                    CardGame.pairDeclared = true;
                                }
                                if (CardGame.pairDeclared) {
                                    CardGame.declarerSeat = (byte) seatIndex;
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

    /**
     * Returns the first suit, from 1 to 4, where the seat holds more than 10 cards and either i
     * exceeds 4 or the suit table has more than two entries equal to 2. It returns 0 when none
     * qualifies.
     */
    public int pickBestSuit(int seat) {
        if(gate3 != SplashCanvas.keys[3])return 0;
        int firstSuitWinners = this.countWinningCardsInSuit(0, seat);
        this.countWinningCardsInSuit(0, seat);
        this.countWinningCardsInSuit(0, seat);
        this.countWinningCardsInSuit(0, seat);
        // The fixed test order means suit 1 wins whenever it and a later suit both qualify.
        if (countSpades(seat) > 10 && (firstSuitWinners > 4 || this.countTwos(this.players[seat].heldSpades) > 2)) {
            return 1;
        }
        if (countHearts(seat) > 10 && (firstSuitWinners > 4 || this.countTwos(this.players[seat].heldHearts) > 2)) {
            return 2;
        }
        if (countClubs(seat) > 10 && (firstSuitWinners > 4 || this.countTwos(this.players[seat].heldClubs) > 2)) {
            return 3;
        }
        if (countDiamonds(seat) > 10 && (firstSuitWinners > 4 || this.countTwos(this.players[seat].heldDiamonds) > 2)) {
            return 4;
        }
        return 0;
    }

    public boolean hasStrongHand(int seat) {
        if(KEY_7 != SplashCanvas.keys[7])return false;
        // True when the four countWinningCardsInSuit(0, seat) results add up to more than 10, for example four
        // results of 3 give 12. Otherwise it defers to pickBestSuit, so any qualifying suit also
        // makes this true.
        if (this.countWinningCardsInSuit(0, seat) + this.countWinningCardsInSuit(0, seat) + this.countWinningCardsInSuit(0, seat) + this.countWinningCardsInSuit(0, seat) > 10) {
            return true;
        }
        return this.pickBestSuit(seat) > 0;
    }

    /**
     * Sums array entries at indices start+1 through 12, skipping the current rank's index. For
     * example start 9 with rank 12 adds indices 10 and 12 only; a start of 12 or more returns 0.
     */
    public int sumCountsAbove(int start, byte[] rankCounts) {
        if(gate6 != SplashCanvas.keys[6])return 0;
        int total = 0;
        for (int i = start + 1; i < 13; ++i) {
            if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                total += rankCounts[i];
            }
        }
        return total;
    }

    /**
     * For card id n and seat n2, n4 grows by 2 for each slot that outranks the card, and n3 adds
     * what the seat holds plus the shared counts in those slots. The result n4 - n3 is larger when
     * fewer of those slots are accounted for.
     */
    public int countUnseenHigherTrumps(final int cardCode, final int seat) {
        if(KEY_7 != SplashCanvas.keys[7])return 0;
        int seenCopies = 0;
        int higherCopies = 0;
        // Card 54 skips every block and returns 0; card 53 counts only the 54 slot, giving 2 minus
        // (heldJokers[1] + playedJokers[1]).
        if (cardCode < BIG_JOKER) {
            seenCopies = seenCopies + this.players[seat].heldJokers[1] + CardGame.playedJokers[1];
            higherCopies += 2;
            if (cardCode < SMALL_JOKER) {
                seenCopies = seenCopies + this.players[seat].heldJokers[0] + CardGame.playedJokers[0];
                higherCopies += 2;
                // When the card is the current rank in the trump suit, only the 53/54 slots above
                // are counted.
                if ((cardCode - 1) % 13 + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] || (cardCode - 1) / 13 + 1 != CardGame.trumpSuit) {
                    if ((cardCode - 1) % 13 + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                        // An ordinary card adds the current-rank card of all four suits (8 to higherCopies),
                        // then each trump-suit rank index above the card's own.
                        seenCopies = seenCopies + this.players[seat].heldSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + this.players[seat].heldHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + this.players[seat].heldClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + this.players[seat].heldDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1];
                        higherCopies += 8;
                        for (int i = 0; i < 13; ++i) {
                            if ((cardCode - 1) % 13 < i) {
                                higherCopies += 2;
                                // With trumpSuit 5 or 6 no case matches, yet higherCopies still grows by 2
                                // for each index.
                                switch (CardGame.trumpSuit) {
                                    case 1: {
                                        seenCopies = seenCopies + this.players[seat].heldSpades[i] + CardGame.playedSpades[i];
                                        break;
                                    }
                                    case 2: {
                                        seenCopies = seenCopies + this.players[seat].heldHearts[i] + CardGame.playedHearts[i];
                                        break;
                                    }
                                    case 3: {
                                        seenCopies = seenCopies + this.players[seat].heldClubs[i] + CardGame.playedClubs[i];
                                        break;
                                    }
                                    case 4: {
                                        seenCopies = seenCopies + this.players[seat].heldDiamonds[i] + CardGame.playedDiamonds[i];
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // A current-rank card outside the trump suit is outranked by the trump
                        // suit's current-rank card as well as by 53 and 54.
                        higherCopies += 2;
                        switch (CardGame.trumpSuit) {
                            case 1: {
                                seenCopies = seenCopies + this.players[seat].heldSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1];
                                break;
                            }
                            case 2: {
                                seenCopies = seenCopies + this.players[seat].heldHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1];
                                break;
                            }
                            case 3: {
                                seenCopies = seenCopies + this.players[seat].heldClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1];
                                break;
                            }
                            case 4: {
                                seenCopies = seenCopies + this.players[seat].heldDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1];
                                break;
                            }
                        }
                    }
                }
            }
        }
        return higherCopies - seenCopies;
    }

    /**
     * Counts how far a run of entries equal to 2 continues upward from index n, adding 1 to n2 for
     * each step. When the next index is the current rank's, the step jumps two places; for example
     * with rank 5 and n=3, array[5]==2 moves straight to index 5.
     */
    public int countChain(int rankIndex, final byte[] rankCounts, int chainLength) {
        if(KEY_4 != SplashCanvas.keys[4])return 0;
        // rankIndex < 12 keeps rankIndex+1 inside the 13-entry table, and rankIndex < 11 does the same for rankIndex+2 below.
        if (rankIndex < 12 && rankIndex + 2 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && rankCounts[rankIndex + 1] == 2) {
            return this.countChain(rankIndex + 1, rankCounts, ++chainLength);
        }
        if (rankIndex < 11 && rankIndex + 2 == CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && rankCounts[rankIndex + 2] == 2) {
            return this.countChain(rankIndex + 2, rankCounts, ++chainLength);
        }
        return chainLength;
    }

    /**
     * Follows card ids upward from n2 for seat n, adding 1 to n3 for each next card the seat holds
     * as a pair. It continues through ordinary ranks, then the current-rank cards, then 53, and
     * stops at 54 or at the first gap.
     */
    public int countTrumpChain(final int seatIndex, final int cardCode, final byte[] rankCounts, int chainLength) {
        if(gate3 != SplashCanvas.keys[3])return 0;
        switch (cardCode) {
            case SMALL_JOKER: {
                if (this.players[seatIndex].heldJokers[1] == 2) {
                    ++chainLength;
                    break;
                }
                break;
            }
            case BIG_JOKER: {
                break;
            }
            default: {
                // A current-rank card outside the trump suit leads on to the trump suit's
                // current-rank card only when countTrumpLevelCards(seatIndex) is 2; otherwise it leads on to 53 if
                // the seat holds a pair of 53.
                if ((cardCode - 1) % 13 + 1 == CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                    if (CardGame.trumpSuit <= 4 && (cardCode - 1) / 13 + 1 != CardGame.trumpSuit) {
                        if (CardGame.trumpSuit >= 5 || countTrumpLevelCards(seatIndex) != 2) {
                            break;
                        }
                        return this.countTrumpChain(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2] + (CardGame.trumpSuit - 1) * 13, rankCounts, ++chainLength);
                    } else {
                        if (this.players[seatIndex].heldJokers[0] != 2) {
                            break;
                        }
                        return this.countTrumpChain(seatIndex, SMALL_JOKER, rankCounts, ++chainLength);
                    }
                } else if (CardGame.trumpSuit >= 5) {
                    break;
                } else {
                    // The top ordinary index is 12, or 11 when the current rank is 13 and index 12
                    // is skipped.
                    if ((cardCode - 1) % 13 != ((CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 13) ? 11 : 12)) {
                        // Steps to the next id when the index above is a pair and not the current
                        // rank; otherwise it steps two ids when the index above is the current
                        // rank and the one after is a pair.
                        if ((((cardCode - 1) % 13 + 1 < 13 && rankCounts[(cardCode - 1) % 13 + 1] == 2 && (cardCode - 1) % 13 + 2 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) || ((cardCode - 1) % 13 + 2 < 13 && rankCounts[(cardCode - 1) % 13 + 2] == 2 && (cardCode - 1) % 13 + 2 == CardGame.teamLevelRanks[CardGame.bankerSeat % 2]))) {
                            ++chainLength;
                            return this.countTrumpChain(seatIndex, ((cardCode - 1) % 13 + 2 == CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) ? (cardCode + 2) : (cardCode + 1), rankCounts, chainLength);
                        }
                        break;
                    } else {
                        // From the top ordinary card the chain moves to a non-trump current-rank
                        // card if any non-trump suit holds a pair there. The target id is always
                        // suit 2's when trump is 1, and suit 1's otherwise.
                        if (CardGame.trumpSuit != 1 && this.players[seatIndex].heldSpades[(CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1) % 13] == 2
                                || CardGame.trumpSuit != 2 && this.players[seatIndex].heldHearts[(CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1) % 13] == 2
                                || CardGame.trumpSuit != 3 && this.players[seatIndex].heldClubs[(CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1) % 13] == 2
                                || CardGame.trumpSuit != 4 && this.players[seatIndex].heldDiamonds[(CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1) % 13] == 2) {
                            ++chainLength;
                            return this.countTrumpChain(seatIndex, CardGame.teamLevelRanks[CardGame.bankerSeat % 2] + ((CardGame.trumpSuit == 1) ? 13 : 0), rankCounts, chainLength);
                        }
                        break;
                    }
                }
            }
        }
        return chainLength;
    }

    /**
     * Counts entries equal to 2 across the 13 ranks, leaving out the current rank's index.
     */
    public int countPairedRanks(final byte[] rankCounts) {
        if(KEY_7 != SplashCanvas.keys[7])return 0;
        int pairedRanks = 0;
        for (int i = 0; i < 13; ++i) {
            if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && rankCounts[i] == 2) {
                ++pairedRanks;
            }
        }
        return pairedRanks;
    }

    /**
     * Counts pairs held by seat n among cards 53 and 54, the current-rank card of each suit, and
     * the trump suit's other ranks. For example a pair of 54, one current-rank pair and two trump
     * pairs give 4.
     */
    public int countTrumpPairs(final int seat) {
        if(KEY_5 != SplashCanvas.keys[5])return 0;
        int pairCount = 0;
        if (this.players[seat].heldJokers[0] == 2) {
            ++pairCount;
        }
        if (this.players[seat].heldJokers[1] == 2) {
            ++pairCount;
        }
        // Skipped when the current entry is 0, which would otherwise index -1.
        if (CardGame.teamLevelRanks[CardGame.bankerSeat % 2] > 0) {
            if (this.players[seat].heldSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2) {
                ++pairCount;
            }
            if (this.players[seat].heldHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2) {
                ++pairCount;
            }
            if (this.players[seat].heldClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2) {
                ++pairCount;
            }
            if (this.players[seat].heldDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 2) {
                ++pairCount;
            }
        }
        if (CardGame.trumpSuit > 0 && CardGame.trumpSuit < 5) {
            // The empty array is always replaced, because this block runs only for trumpSuit 1–4
            // and every case assigns a table.
            byte[] trumpSuitCounts = new byte[0];
            switch (CardGame.trumpSuit) {
                case 1: {
                    trumpSuitCounts = this.players[seat].heldSpades;
                    break;
                }
                case 2: {
                    trumpSuitCounts = this.players[seat].heldHearts;
                    break;
                }
                case 3: {
                    trumpSuitCounts = this.players[seat].heldClubs;
                    break;
                }
                case 4: {
                    trumpSuitCounts = this.players[seat].heldDiamonds;
                    break;
                }
            }
            for (int i = 0; i < 13; ++i) {
                if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && trumpSuitCounts[i] == 2) {
                    ++pairCount;
                }
            }
        }
        return pairCount;
    }

    /**
     * Counts zero entries from start through 12, except the current rank's index, and turns them
     * into a percentage of 12 with integer division. For example 3 zeros give 100 - 300/12 = 75,
     * and none gives 100.
     */
    public int emptyRatio(int start, final byte[] rankCounts) {
        if(KEY_4 != SplashCanvas.keys[4])return 0;
        int emptyRanks = 0;
        for (int i = start; i < 13; ++i) {
            if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && rankCounts[i] == 0) {
                ++emptyRanks;
            }
        }
        return 100 - emptyRanks * 100 / 12;
    }

    /**
     * Adds the entries of array and array4 above index n, excluding the current rank, then adds
     * countLevelCardsAndJokers(n2) and countPlayedLevelCardsAndJokers(). It compares that total with the number of slots still
     * above n, and scales the shortfall against 36 into a score where 100 means nothing is
     * missing.
     */
    public int scoreRemaining(final int rankIndex, final int seat, final byte[] heldCounts, final byte[] unusedTable, final byte[][][] unusedSlots, final byte[] playedCounts) {
        if(gate6 != SplashCanvas.keys[6])return 0;
        int seenSuitCards = this.sumCountsAbove(rankIndex, heldCounts);
        for (int i = rankIndex + 1; i < 13; ++i) {
            if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                seenSuitCards += playedCounts[i];
            }
        }
        final int seenHigherCards = seenSuitCards + this.countLevelCardsAndJokers(seat) + this.countPlayedLevelCardsAndJokers();
        boolean levelRankBelow = false;
        // Once index rankIndex is past the current rank, that rank is no longer among the slots above, so
        // the count is 12-rankIndex instead of 11-rankIndex.
        if (rankIndex + 1 > CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
            levelRankBelow = true;
        }
        // For example rankIndex=10, rank 5, level 1 and a total of 4 give (2*1)+12-4 = 10, so the method
        // returns 100 - 1000/36 = 73.
        final int unseenHigherCards = (levelRankBelow ? ((12 - rankIndex) * CardGame.level) : ((11 - rankIndex) * CardGame.level)) + 12 - seenHigherCards;
        return 100 - unseenHigherCards * 100 / 36;
    }

    /**
     * Counts empty windows of length n3 above index n, treating array plus array4 as one table,
     * and turns the count into a score that falls as more windows are empty. n3 must not be 0,
     * because the final division would throw ArithmeticException.
     */
    public int probabilityScore(final int rankIndex, final int seat, final int runLength, final byte[] heldCounts, final byte[] unusedTable, final byte[][][] unusedSlots, final byte[] playedCounts) {
        if(KEY_5 != SplashCanvas.keys[5])return 0;
        int emptyWindows = 0;
        // Single-card case: each empty rank from rankIndex, empty 53 and 54, and each suit's empty
        // current-rank card add 1. The count is scaled against 18.
        if (runLength == 1) {
            for (int i = rankIndex; i < 13; ++i) {
                if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && heldCounts[i] + playedCounts[i] == 0) {
                    ++emptyWindows;
                }
            }
            if (this.players[seat].heldJokers[0] + CardGame.playedJokers[0] == 0) {
                ++emptyWindows;
            }
            if (this.players[seat].heldJokers[1] + CardGame.playedJokers[1] == 0) {
                ++emptyWindows;
            }
            if (this.players[seat].heldSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 0) {
                ++emptyWindows;
            }
            if (this.players[seat].heldHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 0) {
                ++emptyWindows;
            }
            if (this.players[seat].heldClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 0) {
                ++emptyWindows;
            }
            if (this.players[seat].heldDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] == 0) {
                ++emptyWindows;
            }
            return 100 - emptyWindows * 100 / 18;
        }
        // Windows start at rankIndex+runLength and must end before 17, so rankIndex=2 with runLength=2 checks starts 4 through
        // 14, which is 11 windows.
        for (int windowStart = rankIndex + runLength; windowStart < 17; ++windowStart) {
            if (windowStart + runLength < 17) {
                boolean windowEmpty = true;
                // Windows ending below 13 are empty only if every index in [windowStart, windowStart+runLength), other than
                // the current rank's, totals 0.
                if (windowStart + runLength < 13) {
                    for (int k = windowStart; k < windowStart + runLength; ++k) {
                        if (k + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && heldCounts[k] + playedCounts[k] > 0) {
                            windowEmpty = false;
                        }
                    }
                } else {
                    // Windows reaching past the ordinary ranks are judged only by their end value.
                    // At 13 every non-trump suit's current-rank card is checked, at 14 the array's
                    // current-rank entry, at 15 card 53 and at 16 card 54.
                    switch (windowStart + runLength) {
                        case 14: {
                            if (heldCounts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + playedCounts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] > 0) {
                                windowEmpty = false;
                                break;
                            }
                            break;
                        }
                        case 15: {
                            if (this.players[seat].heldJokers[0] + CardGame.playedJokers[0] > 0) {
                                windowEmpty = false;
                                break;
                            }
                            break;
                        }
                        case 16: {
                            if (this.players[seat].heldJokers[1] + CardGame.playedJokers[1] > 0) {
                                windowEmpty = false;
                                break;
                            }
                            break;
                        }
                        case 13: {
                            if ((CardGame.trumpSuit == 1 || this.players[seat].heldSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] != 0) && (CardGame.trumpSuit == 2 || this.players[seat].heldHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] != 0) && (CardGame.trumpSuit == 3 || this.players[seat].heldClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] != 0) && (CardGame.trumpSuit == 4 || this.players[seat].heldDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] + CardGame.playedDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] != 0)) {
                                windowEmpty = false;
                                break;
                            }
                            break;
                        }
                    }
                }
                if (windowEmpty) {
                    ++emptyWindows;
                }
            }
        }
        // Scaled against 16 slots per unit of runLength; for example 4 empty windows with runLength=2 give 100 -
        // 400/32 = 88.
        return 100 - emptyWindows * 100 / (16 * runLength);
    }

   /*
    * Scores hands and tricks for a four-seat card game and moves the match on between rounds. Cards
    * are coded 1 to 52, with rank index (c - 1) % 13 and suit (c - 1) / 13 + 1, plus 53 and 54. A
    * hand is also kept as per-rank count arrays of length 13, and most rank scans skip the 1-based
    * rank stored in teamLevelRanks for the side given by bankerSeat % 2. Static fields hold match state shared
    * by every instance, while players holds the four seats' CipherState tables that the scoring
    * methods read. countWinningCards builds on countChain, canLeadRun and scoreSingle, and settleHand
    * turns the points credited by addRoundPoints into the next bankerSeat and teamLevelRanks value.
    */
   /**
    * All match state below is static, so every CardGame instance reads and changes the same bankerSeat,
    * level and teamLevelRanks.
    */
   String[] cardNames = {"", "\u9ed1\u6843", "\u7ea2\u6843", "\u6885\u82b1", "\u65b9\u5757", "\u5c0f\u738b",
           "\u5927\u738b"};
   public static int KEY_6 = 37469;
   
   /**
    * Rates from 0 to 100 how fully the ranks above game_cards are covered, adding player_cards
    * counts to the value from sumCountsAbove and comparing the sum with an expected total.
    */
   public int scoreLead(final int rankIndex, final byte[] heldCounts, final byte[] unusedTable, final byte[][][] unusedSlots, final byte[] playedCounts) {
        if (CardGame. KEY_4 != SplashCanvas.keys[4]) {
            return 0;
        }
        int seenSuitCards = this.sumCountsAbove(rankIndex, heldCounts);
        // Adds playedCounts for every rank above rankIndex except the teamLevelRanks rank.
        for (int i = rankIndex + 1; i < 13; ++i) {
            if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                seenSuitCards += playedCounts[i];
            }
        }
        // Expected total: 12 - rankIndex ranks lie above rankIndex, one fewer when the
        // teamLevelRanks rank is at or above rankIndex + 1, times level. With rankIndex 10,
        // teamLevelRanks 2 and level 2 this is 4, so seenSuitCards = 0 gives 100 - 400 / 24 = 84 and seenSuitCards = 4 gives
        // 100.
        final int higherCopies = (rankIndex + 1 > CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) ? ((12 - rankIndex) * CardGame.level) : ((11 - rankIndex) * CardGame.level);
        return 100 - (higherCopies - seenSuitCards) * 100 / 24;
    }
    
    /**
     * Scores 0 to 100 by how many ranks, or windows of game_name consecutive ranks, from
     * game_cards upward are empty in both hand_cards and game_method; more empty ones mean a lower
     * score.
     */
    public int scoreSequence(final int rankIndex, final int runLength, final byte[] heldCounts, final byte[] unusedTable, final byte[][][] unusedSlots, final byte[] playedCounts) {
        if (CardGame. gate3 != SplashCanvas.keys[3]) {
            return 0;
        }
        int emptyWindows = 0;
        // For single cards, each rank from rankIndex (inclusive) to 12 held in neither array
        // counts; 12 empty ranks give 0.
        if (runLength == 1) {
            for (int i = rankIndex; i < 13; ++i) {
                if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && heldCounts[i] + playedCounts[i] == 0) {
                    ++emptyWindows;
                }
            }
            return 100 - emptyWindows * 100 / 12;
        }
        // Windows start at rankIndex + runLength and must end by index 12; the teamLevelRanks rank is
        // ignored inside a window, so a window holding only that rank still counts as empty.
        for (int windowStart = rankIndex + runLength; windowStart < 13; ++windowStart) {
            if (windowStart + runLength <= 13) {
                boolean windowEmpty = true;
                for (int rankInWindow = windowStart; rankInWindow < windowStart + runLength; ++rankInWindow) {
                    if (rankInWindow + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && heldCounts[rankInWindow] + playedCounts[rankInWindow] != 0) {
                        windowEmpty = false;
                    }
                }
                if (windowEmpty) {
                    ++emptyWindows;
                }
            }
        }
        // Example: runLength 2 with 3 empty windows gives 100 - 300 / 24 = 88.
        return 100 - emptyWindows * 100 / (12 * runLength);
    }
    
    /**
     * True when the hand holds some card in every rank (player_info 1), or in every window of
     * player_info consecutive ranks that the loop checks, with the teamLevelRanks rank ignored.
     */
    public boolean canLeadRun(final int rankIndex, final int runLength, final byte[] heldCounts) {
        if (CardGame. KEY_4 != SplashCanvas.keys[4]) {
            return false;
        }
        // Single cards: every rank from rankIndex to 12 other than the teamLevelRanks rank must be
        // held.
        if (runLength == 1) {
            for (int i = rankIndex; i < 13; ++i) {
                if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && heldCounts[i] == 0) {
                    return false;
                }
            }
            return true;
        }
        // Window starts run from rankIndex + runLength to just below 13 - runLength;
        // rankIndex 2 and runLength 2 give starts 4 to 10.
        for (int windowStart = rankIndex + runLength; windowStart < 13 - runLength; ++windowStart) {
            // Windows starting above the teamLevelRanks rank cannot contain it and are summed whole;
            // the others skip it, and the windowRank < 13 bound keeps them inside the array.
            if (windowStart + 1 > CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                int windowTotal = 0;
                for (int rankInWindow = windowStart; rankInWindow < windowStart + runLength; ++rankInWindow) {
                    windowTotal += heldCounts[rankInWindow];
                }
                if (windowTotal == 0) {
                    return false;
                }
            }
            else {
                int windowTotalSkippingLevel = 0;
                for (int windowRank = windowStart; windowRank < windowStart + runLength && windowRank < 13; ++windowRank) {
                    if (windowRank + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                        windowTotalSkippingLevel += heldCounts[windowRank];
                    }
                }
                if (windowTotalSkippingLevel == 0) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Same rating as scoreLead without the player_cards term. It is exactly 100 only when
     * sumCountsAbove matches the expected total, because any difference moves the result by at
     * least 4.
     */
    public int scoreSingle(final int rankIndex, final byte[] heldCounts) {
        if (CardGame. KEY_7 != SplashCanvas.keys[7]) {
            return 0;
        }
        final int heldHigherCards = this.sumCountsAbove(rankIndex, heldCounts);
        final int higherCopies = (rankIndex + 1 > CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) ? ((12 - rankIndex) * CardGame.level) : ((11 - rankIndex) * CardGame.level);
        return 100 - (higherCopies - heldHigherCards) * 100 / 24;
    }
    
    /**
     * Counts ranks held as a pair (count 2), leaving out the teamLevelRanks rank.
     */
    public int countTwos(final byte[] rankCounts) {
        if (CardGame. gate1 != SplashCanvas.keys[1]) {
            return 0;
        }
        int pairedRanks = 0;
        for (int i = 0; i < 13; ++i) {
            if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && rankCounts[i] == 2) {
                ++pairedRanks;
            }
        }
        return pairedRanks;
    }
    
    // Slot 0 of the result receives the number of unpaired cards, the following slots the lengths of chained pair runs.
    public int[] splitIntoGroups(final int[] cardValues, final boolean trumpOrder) {
        // Callers get null rather than an array when this check fails.
        if (CardGame. KEY_7 != SplashCanvas.keys[7]) {
            return null;
        }
        // At most cardValues.length / 2 pairs can form chains, plus slot 0 for the single count.
        final int[] groupLengths = new int[cardValues.length / 2 + 1];
        final int[] sortedCards = new int[cardValues.length];
        final int[] pairValues = new int[cardValues.length];
        for (int i = 0; i < cardValues.length; ++i) {
            sortedCards[i] = cardValues[i];
        }
        // The scan below finds pairs only if sortNumbers leaves equal values next to each other.
        SpriteRenderer.sortNumbers(0, true, sortedCards);
        // Each adjacent equal pair goes to pairValues and both copies are zeroed; a third equal value
        // then compares against 0 and stays single, so three equal cards make one pair and one
        // single. Card values are positive, so 0 marks a removed slot.
        for (int j = 1; j < sortedCards.length; ++j) {
            if (sortedCards[j - 1] == sortedCards[j]) {
                pairValues[j] = sortedCards[j];
                sortedCards[j] = (sortedCards[j - 1] = 0);
            }
        }
        // Whatever is still nonzero is unpaired, and its count goes to slot 0.
        for (int k = 0; k < sortedCards.length; ++k) {
            if (sortedCards[k] != 0) {
                ++groupLengths[0];
            }
        }
        // Number of paired cards, two per pair.
        final int pairedCardCount = cardValues.length - groupLengths[0];
        if (pairedCardCount > 0) {
            final int[] pairCards = new int[pairedCardCount];
            // Rebuilds each pair as two adjacent entries of pairCards from pairValues's nonzero values in
            // order; setting sourceIndex to the length ends the inner search after one hit.
            for (int l = 0; l < pairCards.length - 1; l += 2) {
                for (int sourceIndex = 0; sourceIndex < pairValues.length; ++sourceIndex) {
                    if (pairValues[sourceIndex] != 0) {
                        pairCards[l] = pairValues[sourceIndex];
                        pairCards[l + 1] = pairValues[sourceIndex];
                        pairValues[sourceIndex] = 0;
                        sourceIndex = pairValues.length;
                    }
                }
            }
            SpriteRenderer.sortNumbers(0, true, pairCards);
            // With trumpOrder set, sortTopTrumpsLast reorders the pairs before chaining, and the joker and
            // trump rules in the switch below apply.
            if (trumpOrder) {
                this.sortTopTrumpsLast(pairCards);
            }
            int chainLength = 1;
            int chainCount = 0;
            // Pairs not yet placed in a chain.
            int pairsLeft = pairCards.length / 2;
            // Each pass follows one chain from the first pair still nonzero: each link moves position to
            // the next pair, increments chainLength and zeroes the pair just left; when no successor exists
            // chainEnds stays true and the pass ends.
            do {
                chainLength = 1;
                int position = 0;
                while (position < pairCards.length) {
                    final int linkedFrom = position;
                    if (pairCards[position] == 0) {
                        position += 2;
                    }
                    else {
                        boolean chainEnds = true;
                        // candidate visits pair starts only; setting candidate to the length stops the search,
                        // since the breaks inside the switch only leave the switch.
                        for (int candidate = 0; candidate < pairCards.length; candidate += 2) {
                            if (trumpOrder) {
                                // 53 and 54 are the two jokers
                                switch (pairCards[position]) {
                                    case SMALL_JOKER: {
                                        if (pairCards[candidate] == BIG_JOKER) {
                                            chainEnds = false;
                                            position = candidate;
                                            candidate = pairCards.length;
                                            ++chainLength;
                                        }
                                        break;
                                    }
                                    // A 54 pair never has a successor.
                                    case BIG_JOKER: {
                                        candidate = pairCards.length;
                                        break;
                                    }
                                    default: {
                                        // With trumpOrder set, the order past the top plain rank is an
                                        // off-suit teamLevelRanks-rank pair, then the trumpSuit
                                        // teamLevelRanks-rank pair, then 53, then 54.
                                        if ((pairCards[position] - 1) % 13 + 1 == CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                                            if ((pairCards[position] - 1) / 13 + 1 == CardGame.trumpSuit) {
                                                if (pairCards[candidate] == SMALL_JOKER) {
                                                    chainEnds = false;
                                                    position = candidate;
                                                    candidate = pairCards.length;
                                                    ++chainLength;
                                                }
                                                break;
                                            }
                                            if ((pairCards[candidate] - 1) % 13 + 1 == CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && (pairCards[candidate] - 1) / 13 + 1 == CardGame.trumpSuit) {
                                                chainEnds = false;
                                                position = candidate;
                                                candidate = pairCards.length;
                                                ++chainLength;
                                            }
                                            break;
                                        }
                                        // The top plain rank index is 12, or 11 when the
                                        // teamLevelRanks rank is 13; from there the chain links to an
                                        // off-suit teamLevelRanks-rank pair.
                                        if ((pairCards[position] - 1) % 13 == ((CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 13) ? 11 : 12)) {
                                            if ((pairCards[candidate] - 1) % 13 + 1 == CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && (pairCards[candidate] - 1) / 13 + 1 != CardGame.trumpSuit) {
                                                chainEnds = false;
                                                position = candidate;
                                                candidate = pairCards.length;
                                                ++chainLength;
                                            }
                                            break;
                                        }
                                        // Plain link: the next value is one higher and not of the
                                        // teamLevelRanks rank, or two higher when the rank between
                                        // them is the teamLevelRanks rank, which is jumped over.
                                        if ((pairCards[candidate] - 1) % 13 + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && pairCards[candidate] - pairCards[position] == 1 || position + 1 < pairCards.length && (pairCards[position] - 1) % 13 + 2 == CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && pairCards[candidate] - pairCards[position] == 2) {
                                            position = candidate;
                                            candidate = pairCards.length;
                                            ++chainLength;
                                            chainEnds = false;
                                        }
                                        break;
                                    }
                                }
                            }
                            else if ((pairCards[candidate] - 1) % 13 + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && pairCards[candidate] - pairCards[position] == 1 || position + 1 < pairCards.length && (pairCards[position] - 1) % 13 + 2 == CardGame.teamLevelRanks[CardGame.bankerSeat % 2] && pairCards[candidate] - pairCards[position] == 2) {
                                position = candidate;
                                candidate = pairCards.length;
                                ++chainLength;
                                chainEnds = false;
                            }
                        }
                        // Zeroing the pair just left stops later passes from starting at it.
                        pairCards[linkedFrom] = 0;
                        pairCards[linkedFrom + 1] = 0;
                        if (chainEnds) {
                            position = pairCards.length;
                        }
                    }
                }
                // Example with trumpOrder false and teamLevelRanks 2: {5, 5, 6, 6, 9} leaves 9 single and pairs
                // 5 and 6, which differ by 1, so one pass gives chainLength = 2 and the result is {1, 2,
                // 0}.
                groupLengths[++chainCount] = chainLength;
                pairsLeft -= chainLength;
            } while (pairsLeft > 0);
        }
        return groupLengths;
    }
    
    public void scoreHandTypes(final byte[] rankCounts, final byte[] game_card, final byte[] game_method, final byte[] player_cards, final byte[][] game_info) {
        if (CardGame. gate0 != SplashCanvas.keys[0]) {
            return;
        }
        int winningCards = 0;
        for (int i = 0; i < 13; ++i) {
            if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                if (rankCounts[i] == 2) {
                    final int chainLength = this.countChain(i, rankCounts, 1);
                    if (this.canLeadRun(i, chainLength, rankCounts)) {
                        int chainStep = 0;
                        do {
                            if (i + chainStep + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                                winningCards += 2;
                            }
                            ++chainStep;
                        } while (chainLength - chainStep > 0);
                    }
                    if (chainLength > 1) {
                        i += chainLength - 1;
                    }
                }
                else if (rankCounts[i] == 1 && this.scoreSingle(i, rankCounts) == 100) {
                    ++winningCards;
                }
            }
        }
    }
    
    /**
     * Counts likely winners: 2 for each non-teamLevelRanks rank in a pair chain that canLeadRun
     * accepts, and 1 for each single whose scoreSingle is exactly 100.
     */
    public int countWinningCards(final byte[] rankCounts) {
        if (CardGame. KEY_6 != SplashCanvas.keys[6]) {
            return 0;
        }
        int winningCards = 0;
        for (int i = 0; i < 13; ++i) {
            if (i + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                if (rankCounts[i] == 2) {
                    // The chainLength result is used as a chain length: canLeadRun checks windows
                    // of that size, and i skips past it afterwards.
                    final int chainLength = this.countChain(i, rankCounts, 1);
                    if (this.canLeadRun(i, chainLength, rankCounts)) {
                        int chainStep = 0;
                        // The do-while adds at least once even when chainLength returns 0; a rank
                        // in the chain equal to the teamLevelRanks rank adds nothing.
                        do {
                            if (i + chainStep + 1 != CardGame.teamLevelRanks[CardGame.bankerSeat % 2]) {
                                winningCards += 2;
                            }
                            ++chainStep;
                        } while (chainLength - chainStep > 0);
                    }
                    // Example: a chain of 2 found at i = 4 moves i to 5, and the loop increment
                    // resumes at 6.
                    if (chainLength > 1) {
                        i += chainLength - 1;
                    }
                }
                else if (rankCounts[i] == 1 && this.scoreSingle(i, rankCounts) == 100) {
                    ++winningCards;
                }
            }
        }
        return winningCards;
    }
    
    /**
     * b 0 to 3 picks which of seat n's four suit tables countWinningCards scans; any other b
     * gives 0.
     */
    public int countWinningCardsInSuit(final int suitIndex, final int seat) {
        if (CardGame. KEY_2 != SplashCanvas.keys[2]) {
            return 0;
        }
        switch (suitIndex) {
            case 0: {
                return this.countWinningCards(this.players[seat].heldSpades);
            }
            case 1: {
                return this.countWinningCards(this.players[seat].heldHearts);
            }
            case 2: {
                return this.countWinningCards(this.players[seat].heldClubs);
            }
            case 3: {
                return this.countWinningCards(this.players[seat].heldDiamonds);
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
    public int countPointsInSuit(int suitNumber, final int seat) {
        if (CardGame. gate3 != SplashCanvas.keys[3]) {
            return 0;
        }
        int points = 0;
        int levelRankPoints = 0;
        // levelRankPoints is the point value of the teamLevelRanks rank itself: 5 for rank 4, 10 for 9 or 12, else
        // 0. Only those three values reach the teamLevelRanks - 1 index, so a teamLevelRanks of 0 never
        // indexes the tables.
        if (CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 4 || CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 9 || CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 12) {
            levelRankPoints = ((CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 4) ? 5 : 10);
        }
        // For trumps, teamLevelRanks-rank cards of all four suits count first, and then the trumpSuit
        // table is scored as a suit.
        if (suitNumber == 0) {
            if (levelRankPoints > 0) {
                points = points + this.players[seat].heldSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] * levelRankPoints + this.players[seat].heldHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] * levelRankPoints + this.players[seat].heldClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] * levelRankPoints + this.players[seat].heldDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] * levelRankPoints;
            }
            suitNumber = CardGame.trumpSuit;
        }
        switch (suitNumber) {
            case 1: {
                points += this.players[seat].heldSpades[3] * 5 + this.players[seat].heldSpades[8] * 10 + this.players[seat].heldSpades[11] * 10;
                break;
            }
            case 2: {
                points += this.players[seat].heldHearts[3] * 5 + this.players[seat].heldHearts[8] * 10 + this.players[seat].heldHearts[11] * 10;
                break;
            }
            case 3: {
                points += this.players[seat].heldClubs[3] * 5 + this.players[seat].heldClubs[8] * 10 + this.players[seat].heldClubs[11] * 10;
                break;
            }
            case 4: {
                points += this.players[seat].heldDiamonds[3] * 5 + this.players[seat].heldDiamonds[8] * 10 + this.players[seat].heldDiamonds[11] * 10;
                break;
            }
            default: {
                break;
            }
        }
        // The suit sum above already included suit suitNumber's teamLevelRanks rank, so it is taken off: in
        // trumps it was counted twice, and in a plain suit it drops out. Example: teamLevelRanks 9, suitNumber
        // 2, heldHearts[3] 1 and heldHearts[8] 2 give 5 + 20 - 20 = 5.
        if (levelRankPoints > 0) {
            switch (suitNumber) {
                case 1: {
                    points -= this.players[seat].heldSpades[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] * levelRankPoints;
                    break;
                }
                case 2: {
                    points -= this.players[seat].heldHearts[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] * levelRankPoints;
                    break;
                }
                case 3: {
                    points -= this.players[seat].heldClubs[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] * levelRankPoints;
                    break;
                }
                case 4: {
                    points -= this.players[seat].heldDiamonds[CardGame.teamLevelRanks[CardGame.bankerSeat % 2] - 1] * levelRankPoints;
                    break;
                }
            }
        }
        return points;
    }
    
    /**
     * Adds the points of every card in the current playedCards slice of all four seats to the capturedPoints of
     * the seat that findTrickWinner returns for leaderSeat.
     */
    public void addRoundPoints() {
        if (CardGame. KEY_2 != SplashCanvas.keys[2]) {
            return;
        }
        int points = 0;
        for (int i = CardGame.trickEnds[CardGame.trickIndex - 1]; i < CardGame.trickEnds[CardGame.trickIndex]; ++i) {
            for (int j = 0; j < 4; ++j) {
                // Java's % keeps the sign, so an empty slot (0) gives -1 and scores nothing.
                if ((this.players[j].playedCards[i] - 1) % 13 == 3) {
                    points += 5;
                }
                else if ((this.players[j].playedCards[i] - 1) % 13 == 8 || (this.players[j].playedCards[i] - 1) % 13 == 11) {
                    points += 10;
                }
            }
        }
        final int winnerSeat = this.findTrickWinner(CardGame.leaderSeat, 4);
        this.players[winnerSeat].capturedPoints += points;
    }
    
    /**
     * Same sum as addRoundPoints, but over only game_name seats from leaderSeat, wrapping past 3,
     * and it returns the total without crediting anyone.
     */
    public int countTrickPoints(final int seatCount) {
        if (CardGame. gate0 != SplashCanvas.keys[0]) {
            return 0;
        }
        int points = 0;
        for (int i = CardGame.trickEnds[CardGame.trickIndex - 1]; i < CardGame.trickEnds[CardGame.trickIndex]; ++i) {
            for (int j = 0; j < seatCount; ++j) {
                // Example: leaderSeat 3 and seatCount 2 read seats 3 and 0.
                final int seat = (CardGame.leaderSeat + j) % 4;
                if ((this.players[seat].playedCards[i] - 1) % 13 == 3) {
                    points += 5;
                }
                else if ((this.players[seat].playedCards[i] - 1) % 13 == 8 || (this.players[seat].playedCards[i] - 1) % 13 == 11) {
                    points += 10;
                }
            }
        }
        return points;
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
     * Totals the points of the side opposite bankerSeat. At or over the threshold it moves bankerSeat with
     * nextSeat and raises the new bankerSeat's teamLevelRanks by the excess; below it, bankerSeat's side keeps
     * bankerSeat and its value rises.
     */
    public void settleHand() {
        if (CardGame. KEY_5 != SplashCanvas.keys[5]) {
            return;
        }
        int buriedPoints = 0;
        // The buriedCards bonus counts only when the seat from findTrickWinner(leaderSeat, 4) differs in
        // parity from bankerSeat; its point cards count double their trick value, or four times when
        // leadShape[1] is above zero.
        if (this.findTrickWinner(CardGame.leaderSeat, 4) % 2 != CardGame.bankerSeat % 2) {
            this.startEffects();
            for (int i = 0; i < 8; ++i) {
                if ((CardGame.buriedCards[i] - 1) % 13 == 3) {
                    buriedPoints += ((CardGame.leadShape.length > 1 && CardGame.leadShape[1] > 0) ? 20 : 10);
                }
                else if ((CardGame.buriedCards[i] - 1) % 13 == 8 || (CardGame.buriedCards[i] - 1) % 13 == 11) {
                    buriedPoints += ((CardGame.leadShape.length > 1 && CardGame.leadShape[1] > 0) ? 40 : 20);
                }
            }
        }
        // Seats bankerSeat + 1 and bankerSeat + 3 have the parity opposite to turn.
        final int defenderTotal = buriedPoints + (this.players[(CardGame.bankerSeat + 1) % 4].capturedPoints + this.players[(CardGame.bankerSeat + 3) % 4].capturedPoints);
        this.defenderPoints = defenderTotal;
        // Threshold 80 at level 2, else 40. Example at level 1: 65 passes and adds (65 - 40) / 20
        // = 1; at level 2, 30 fails and adds 2, since 30 < 40.
        if (defenderTotal >= ((CardGame.level == 2) ? 80 : 40)) {
            CardGame.bankerSeat = this.nextSeat(CardGame.bankerSeat);
            // Only a value above 1 is raised; 0 or 1 is left as is.
            if (CardGame.teamLevelRanks[CardGame.bankerSeat % 2] > 1) {
                CardGame.teamLevelRanks[CardGame.bankerSeat % 2] += (defenderTotal - ((CardGame.level == 2) ? 80 : 40)) / ((CardGame.level == 2) ? 40 : 20);
            }
            // Values of 14 or more wrap to 0.
            if (CardGame.teamLevelRanks[CardGame.bankerSeat % 2] >= 14) {
                CardGame.teamLevelRanks[CardGame.bankerSeat % 2] = 0;
            }
        }
        else {
            // Checked before the increments: in story mode a teamLevelRanks value of 0 bumps
            // unlockedCharacterCounts[level], switches state and saves, and any save error is ignored.
            if (MainCanvas.storyMode == 1 && CardGame.teamLevelRanks[CardGame.bankerSeat % 2] == 0) {
                MainCanvas.unlockedCharacterCounts[CardGame.level]++;
                MainCanvas.setState(MainCanvas.STATE_STORY_MODE_SELECT);
                try {
                    MainCanvas.saveData();
                }
                catch (Exception ex) {}
            }
            // Raises by 4 for zero points, by 2 below half the threshold, else by 1.
            if (defenderTotal == 0) {
                CardGame.teamLevelRanks[CardGame.bankerSeat % 2] += 4;
            }
            else if (defenderTotal < ((CardGame.level == 2) ? 40 : 20)) {
                CardGame.teamLevelRanks[CardGame.bankerSeat % 2] += 2;
            }
            else {
                ++CardGame.teamLevelRanks[CardGame.bankerSeat % 2];
            }
            if (CardGame.teamLevelRanks[CardGame.bankerSeat % 2] >= 14) {
                CardGame.teamLevelRanks[CardGame.bankerSeat % 2] = 0;
            }
            // Adding 2 keeps bankerSeat's parity, so the same teamLevelRanks entry stays selected.
            CardGame.bankerSeat = (byte)((CardGame.bankerSeat + 2) % 4);
        }
    }
    
    public void fillInts(final int[] array, final int value) {
        if (CardGame. gate3 != SplashCanvas.keys[3]) {
            return;
        }
        for (int i = 0; i < array.length; ++i) {
            array[i] = value;
        }
    }
    
    /**
     * n is cast to byte, so values outside -128 to 127 wrap.
     */
    public static void fillBytes(final byte[] array, final int value) {
        if (CardGame. gate1 != SplashCanvas.keys[1]) {
            return;
        }
        for (int i = 0; i < array.length; ++i) {
            array[i] = (byte)value;
        }
    }
    
    /**
     * Returns a new array one longer with n cast to byte at the end; anArray is left unchanged,
     * and null comes back when the check fails.
     */
    public byte[] appendByte(final byte[] anArray, final int value) {
        if (CardGame. KEY_4 != SplashCanvas.keys[4]) {
            return null;
        }
        final byte[] result = new byte[anArray.length + 1];
        System.arraycopy(anArray, 0, result, 0, anArray.length);
        result[anArray.length] = (byte)value;
        return result;
    }
    
    /**
     * Returns 0 to n inclusive from the shared random; n of -1 would divide by zero.
     */
    public static int randomInt(final int max) {
        if (CardGame. KEY_2 != SplashCanvas.keys[2]) {
            return 0;
        }
        return Math.abs(CardGame.random.nextInt()) % (max + 1);
    }
    
    /**
     * Hands s to SpriteRenderer.addText with fixed layout arguments; nothing happens when the
     * check fails.
     */
    public void showMessage(final String text) {
        if (CardGame. gate3 != SplashCanvas.keys[3]) {
            return;
        }
        SpriteRenderer.addText((byte)4, text, 300, 120, 17, 16776960, 10000);
    }
    
    /**
     * Returns the last positive card in seat n's groupedHand that isTrumpCard accepts, or 0 if
     * none, since later matches overwrite earlier ones.
     */
    public int findTrumpCard(final int seat) {
        if (CardGame. gate0 != SplashCanvas.keys[0]) {
            return 0;
        }
        byte found = 0;
        for (int i = 0; i < this.players[seat].groupedHand.length; ++i) {
            if (this.players[seat].groupedHand[i] > 0 && this.isTrumpCard(this.players[seat].groupedHand[i])) {
                found = this.players[seat].groupedHand[i];
            }
        }
        return found;
    }
    
    /**
     * Same scan as findTrumpCard with isNonLevelCardOfSuit(card, n2) as the test.
     */
    public int findMatchingCard(final int seat, final int suitNumber) {
        if (CardGame. KEY_4 != SplashCanvas.keys[4]) {
            return 0;
        }
        byte found = 0;
        for (int i = 0; i < this.players[seat].groupedHand.length; ++i) {
            if (this.players[seat].groupedHand[i] > 0 && this.isNonLevelCardOfSuit(this.players[seat].groupedHand[i], suitNumber)) {
                found = this.players[seat].groupedHand[i];
            }
        }
        return found;
    }
    
    /**
     * Returns the last trump card equal to the one after it in groupedHand, or 0; equal cards
     * count only when adjacent.
     */
    public int findPairCard(final int seat) {
        if (CardGame. gate0 != SplashCanvas.keys[0]) {
            return 0;
        }
        byte found = 0;
        for (int i = 0; i < this.players[seat].groupedHand.length - 1; ++i) {
            if (this.players[seat].groupedHand[i + 1] > 0 && this.players[seat].groupedHand[i + 1] == this.players[seat].groupedHand[i] && this.isTrumpCard(this.players[seat].groupedHand[i])) {
                found = this.players[seat].groupedHand[i];
            }
        }
        return found;
    }
    
    /**
     * For group index (1 tests isTrumpCard, others isNonLevelCardOfSuit with index - 1), scans groupBounds
     * from the end for a boundary whose card is in the group and whose gap to the next boundary
     * holds at least n2 pairs, and returns the card n2 * 2 places before that next boundary.
     * Example: boundaries 2 and 8 with n2 2 give gap 6 and return groupedHand[4].
     */
    public int findSequenceCard(final int seat, final int groupType, final int pairCount) {
        if (CardGame. KEY_5 != SplashCanvas.keys[5]) {
            return 0;
        }
        // No search when voidFlags[groupType - 1] is set; groupType must be at least 1.
        if (!this.players[seat].voidFlags[groupType - 1]) {
            // i stops at 1, so groupBounds[0] serves only as a lower boundary.
            for (int i = this.players[seat].groupBounds.length - 1; i > 0; --i) {
                if (((groupType == 1) ? this.isTrumpCard(this.players[seat].groupedHand[this.players[seat].groupBounds[i - 1][0]]) : this.isNonLevelCardOfSuit(this.players[seat].groupedHand[this.players[seat].groupBounds[i - 1][0]], groupType - 1)) && this.players[seat].groupBounds[i][0] - this.players[seat].groupBounds[i - 1][0] >= pairCount * 2) {
                    return this.players[seat].groupedHand[this.players[seat].groupBounds[i][0] - pairCount * 2];
                }
            }
        }
        return 0;
    }

    /**
     * Holds the rules checks and table drawing for a four-seat trick card game in which seat 0 is the
     * local player. Cards are coded 1 to 52 as suit * 13 + rank, with rank 1 to 13, and 53 and 54 are
     * the two jokers. Each seat's holdings are counted per rank in four 13-entry suit tables plus a
     * two-entry joker table. Static state ties the methods together: the level rank per side in
     * teamLevelRanks, trumpSuit, bankerSeat, leaderSeat, and trickEnds into each seat's playedCards. drawBoard
     * builds the HUD each frame and, in phases 1 and 2, asks tryDeclareTrump which declarations seat 0
     * may make; isValidPlay judges a selected play against the lead or against the opponents'
     * holdings.
     */

    /**
     * Scans the suit table chosen by kind (2 to 5 for suit index 0 to 3) and returns the code of
     * the highest rank the player holds exactly twice, skipping the level rank, or 0 when there is
     * none. Later ranks overwrite earlier matches, so the last hit wins; for example kind 3 with a
     * pair at rank index 4 gives 4 + 14 = 18.
     */
    public int findHighestPairOfKind(int player, int kind) {
        if (KEY_5 != SplashCanvas.keys[5]) {
            return 0;
        }
        int found = 0;
        for (int rank = 0; rank < 13; rank++) {
            if (rank + 1 == teamLevelRanks[bankerSeat % 2]) {
                continue;
            }
            switch (kind) {
                case 2:
                    if (players[player].heldSpades[rank] == 2) {
                        found = rank + 1;
                    }
                    break;
                case 3:
                    if (players[player].heldHearts[rank] == 2) {
                        found = rank + 14;
                    }
                    break;
                case 4:
                    if (players[player].heldClubs[rank] == 2) {
                        found = rank + 27;
                    }
                    break;
                case 5:
                    if (players[player].heldDiamonds[rank] == 2) {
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
        for (int idx = 0; idx < players[player].heldSpades.length; idx++) {
            sum += players[player].heldSpades[idx];
        }
        for (int idx = 0; idx < players[player].heldHearts.length; idx++) {
            sum += players[player].heldHearts[idx];
        }
        for (int idx = 0; idx < players[player].heldClubs.length; idx++) {
            sum += players[player].heldClubs[idx];
        }
        for (int idx = 0; idx < players[player].heldDiamonds.length; idx++) {
            sum += players[player].heldDiamonds[idx];
        }
        return sum + players[player].heldJokers[0] + players[player].heldJokers[1];
    }

    /**
     * Draws the cards of play slot for seats players, walking clockwise from leaderSeat. A slot
     * of 0 returns at once because trickEnds[slot - 1] would be read out of range.
     */
    public void drawPlayedCards(int seatCount, int group) {
        if (gate3 != SplashCanvas.keys[3]) {
            return;
        }
        if (group == 0) {
            return;
        }
        int position;
        for (int seatIdx = 0; seatIdx < seatCount; seatIdx++) {
            int seat = (seatIdx + leaderSeat) % 4;
            switch (seat) {
                case 0:
                    // Seat 0 lays the play out centred in rows of 13, 14 pixels apart; for 5 cards
                    // the left edge is (320 - 70 + 12) / 2 = 131.
                    for (position = 0; position < trickEnds[group] - trickEnds[group - 1]; position++) {
                        drawTile(((MainCanvas.screenWidth - (trickEnds[group] - trickEnds[group - 1]) * 14) + 12) / 2 + position % 13 * 14,
                                195 + position / 13 * 20,
                                players[seat].playedCards[position + trickEnds[group - 1]], 4);
                    }
                    break;
                case 1:
                    // Opponent seats stack rows of 4 that climb 20 pixels per row, and the layer
                    // 10 - position / 4 drops per row so that lower rows are drawn over upper ones.
                    for (position = 0; position < trickEnds[group] - trickEnds[group - 1]; position++) {
                        drawTile(259 + position % 4 * 14,
                                174 - position / 4 * 20,
                                players[seat].playedCards[position + trickEnds[group - 1]], 10 - position / 4);
                    }
                    break;
                case 2:
                    for (position = 0; position < trickEnds[group] - trickEnds[group - 1]; position++) {
                        drawTile(134 + position % 4 * 14,
                                139 - position / 4 * 20,
                                players[seat].playedCards[position + trickEnds[group - 1]], 10 - position / 4);
                    }
                    break;
                case 3:
                    for (position = 0; position < trickEnds[group] - trickEnds[group - 1]; position++) {
                        drawTile(position % 4 * 14,
                                174 - position / 4 * 20,
                                players[seat].playedCards[position + trickEnds[group - 1]], 10 - position / 4);
                    }
                    break;
            }
        }
    }

    /**
     * Queues the HUD for one frame: labels, side images mirrored by bankerSeat parity, bankerSeat indicator,
     * trump icon, each side's level rank, opponent card count and portraits, then the declaration
     * buttons in phases 1 and 2.
     */
    public void drawBoard() {
        if (KEY_5 != SplashCanvas.keys[5]) {
            return;
        }
        SpriteRenderer.addShadowText((byte) 4, showPreviousTrick ? "取消" : "上轮", 63, 1, 20, 4538112, 16578304, 100);
        // The auto label appears only once the saved value for the current level reaches 8.
        if (MainCanvas.unlockedCharacterCounts[level] >= 8) {
            SpriteRenderer.addShadowText((byte) 4, "自动", 140, 1, 20, 4538112, 16578304, 100);
        }

        MainCanvas.mainCanvas.updateRisingParticles(5);

        // On even turns the two side images and their indicators swap sides.
        boolean rotated = bankerSeat % 2 == 0;
        SpriteRenderer.addImage(6, 160, 175, 33, (byte) 0, 3);
        SpriteRenderer.addImage(0, 0, 0, 20, (byte) 0, 0);
        SpriteRenderer.addImage(11, 0, 240, 36, (byte) 0, 1);
        SpriteRenderer.addImage(73, 0, 0, 20, (byte) 0, 2);
        SpriteRenderer.addImage(rotated ? 72 : 71, 31, 0, 20, (byte) 0, 2);
        SpriteRenderer.addImage(rotated ? 71 : 72, 258, 0, 20, (byte) 0, 2);
        SpriteRenderer.addImage(74, 289, 0, 20, (byte) 0, 2);
        if (bankerSeat < 4) {
            // The source region picks a 13 by 14 cell: bankerSeat / 2 selects the column and bankerSeat % 2
            // moves up one 14-pixel row, so bankerSeat 3 reads from x 13, y 28.
            SpriteRenderer.addImageRegion(20,
                    rotated ? 267 : 39, 18, bankerSeat / 2 * 13,
                    42 - bankerSeat % 2 * 14, 13, 14, 20, (byte) 0, 3);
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
        if (teamLevelRanks[0] > 0) {
            SpriteRenderer.addImageRegion(45,
                    292, 32, (teamLevelRanks[0] - 1) * 12,
                    0, 12, 11, 36, (byte) 0, 3);
        }
        if (teamLevelRanks[1] > 0) {
            SpriteRenderer.addImageRegion(45,
                    2, 32, (teamLevelRanks[1] - 1) * 12,
                    0, 12, 11, 36, (byte) 0, 3);
        }
        if (bankerSeat < 4) {
            // Adds the card counts of seats bankerSeat + 1 and bankerSeat + 3 modulo 4; at bankerSeat 0 that is
            // seats 1 and 3.
            SpriteRenderer.drawDigits(46,
                    players[(bankerSeat + 1) % 4].capturedPoints + players[(bankerSeat + 3) % 4].capturedPoints,
                    rotated ? 50 : 278,
                    31, smallDigitRects, 0, 3, 3);
        }
        SpriteRenderer.addImage(50, 300, 240, 36, (byte) 0, 2);
        
        SpriteRenderer.addImageFromBytes(62 + players[1].characterIndex,
                320, 187, portraitFrames[players[1].characterIndex][players[1].pose],
                40, (byte) 1, 3);
        
        SpriteRenderer.addImageFromBytes(62 + players[2].characterIndex,
                160, 147, portraitFrames[players[2].characterIndex][players[2].pose],
                33, (byte) 0, 3);
        
        SpriteRenderer.addImageFromBytes(62 + players[3].characterIndex,
                0, 187, portraitFrames[players[3].characterIndex][players[3].pose],
                36, (byte) 0, 3);
        
        // Declaration buttons: a box marks the cursor column, and each of the five buttons is lit
        // only while cardsDealt stays within 48 at level 1 or 100 otherwise, and tryDeclareTrump
        // accepts that suit.
        if (phase == 1 || phase == 2) {
            SpriteRenderer.addImage(33, 160, 147, 33, (byte) 0, 5);
            SpriteRenderer.addBoxShape((byte) 1,
                    107 + 21 * trumpCursor, 143, 21, 22, false, 36, 16715535, 7);
            for (int i = 0; i < 5; i++) {
                // The cardsDealt test comes first, so past the limit tryDeclareTrump, with its
                // startAnimation call, is not run.
                if ((cardsDealt > (level == 1 ? 48 : 100)) || !tryDeclareTrump(i, true)) {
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
        int leadPairCount = 0;
        int pairCount = 0;
        if (cards.length == 0) return false;

        for (int idx = 1; idx < leadShape.length; idx++) {
            leadPairCount += leadShape[idx];
        }
        // Counts adjacent equal codes, so a sorted play of 4, 4, 9, 9 gives 2 pairs.
        for (int idx = 1; idx < cards.length; idx++) {
            if (cards[idx] == cards[idx - 1]) {
                pairCount++;
            }
        }
        // Leading: the play must form a recognised group, and a mixed lead (combo type 2) is
        // accepted only if no opponent can beat any part of it.
        if (leaderSeat == 0) {
            int[] played = new int[cards.length];
            for (int idx = 0; idx < played.length; idx++) {
                played[idx] = cards[idx];
            }
            int groupType = classifyGroup(played);
            if (groupType == 0) {
                return false;
            }
            int comboType = classifyCombo(played, groupType == 1);
            for (int s = 1; s < 4; s++) arrangeHand(s);
            int startPos;
            // groups[0] holds the number of singles; each later entry is the length in pairs of
            // one paired part.
            int[] groups = splitIntoGroups(played, groupType == 1);
            if (comboType == 2) {
                SpriteRenderer.sortNumbers(0, true, played);
                if (groupType == 1) {
                    sortTopTrumpsLast(played);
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
                int top1 = 0;
                int top2 = 0;
                int top3 = 0;
                int topPair1 = 0;
                int topPair2 = 0;
                int topPair3 = 0;
                // Seats whose flag for this group is set are skipped, leaving their best single
                // and best pair at 0.
                if (!players[1].voidFlags[groupType - 1]) {
                    top1 = groupType == 1 ? findTrumpCard(1)
                            : findMatchingCard(1, groupType - 1);
                    topPair1 = groupType == 1 ? findPairCard(1)
                            : findHighestPairOfKind(1, groupType);
                }
                if (!players[2].voidFlags[groupType - 1]) {
                    top2 = groupType == 1 ? findTrumpCard(2)
                            : findMatchingCard(2, groupType - 1);
                    topPair2 = groupType == 1 ? findPairCard(2)
                            : findHighestPairOfKind(2, groupType);
                }
                if (!players[3].voidFlags[groupType - 1]) {
                    top3 = groupType == 1 ? findTrumpCard(3)
                            : findMatchingCard(3, groupType - 1);
                    topPair3 = groupType == 1 ? findPairCard(3)
                            : findHighestPairOfKind(3, groupType);
                }
                // Reduces the three opponents to one best single and one best pair with beatsCard,
                // folding left to right.
                int bestSingleOfTwo = beatsCard(top1, top2, groupType == 1) ? top1 : top2;
                int bestSingle = beatsCard(bestSingleOfTwo, top3, groupType == 1)
                        ? bestSingleOfTwo : top3;
                int bestPairOfTwo = beatsCard(topPair1, topPair2, groupType == 1)
                        ? topPair1 : topPair2;
                int bestPair = beatsCard(bestPairOfTwo, topPair3, groupType == 1)
                        ? bestPairOfTwo : topPair3;
                // Every single at the front must beat the best opposing single.
                for (int pos = 0; pos < groups[0]; pos++) {
                    if (!beatsCard(played[pos], bestSingle, groupType == 1)) {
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
                        if (!beatsCard(played[startPos], bestPair, groupType == 1)) {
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
                        int bestRunCard = beatsCard(cardPick, cand3, groupType == 1)
                                ? cardPick : cand3;
                        int baseIdx = groups[0];
                        for (int ofs = 1; ofs < pos; ofs++) {
                            baseIdx += groups[ofs] * 2;
                        }
                        if (!beatsCard(played[baseIdx], bestRunCard, groupType == 1)) {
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
        if (cards.length != trickEnds[trickIndex] - trickEnds[trickIndex - 1]) {
            return false;
        }
        int[] played = new int[cards.length];
        for (int idx = 0; idx < played.length; idx++) {
            played[idx] = cards[idx];
        }
        int[] leadCards = new int[trickEnds[trickIndex] - trickEnds[trickIndex - 1]];
        for (int idx = 0; idx < leadCards.length; idx++) {
            leadCards[idx] = players[leaderSeat].playedCards[trickEnds[trickIndex - 1] + idx];
        }
        int leadType = classifyGroup(leadCards);
        int leadCombo = classifyCombo(leadCards, leadType == 1);
        int playType = classifyGroup(played);
        byte heldCount = 0;
        int matched = 0;
        int heldPairCount = 0;
        // For the led group, heldCount takes seat 0's count from the matching helper, matched counts
        // played cards in that group, and heldPairCount comes from the marked-card helpers.
        switch (leadType) {
            case 1:
                heldCount = countTrumps(0);
                for (int j = 0; j < played.length; j++) {
                    // Trump means a joker, a card of the level rank, or a card of the trump suit.
                    if (played[j] > 52 || played[j] > 0 && (
                            (played[j] - 1) % 13 + 1 == teamLevelRanks[bankerSeat % 2]
                                    || (played[j] - 1) / 13 + 1 == trumpSuit)) {
                        matched++;
                    }
                }
                heldPairCount = countTrumpPairs(0);
                break;
            case 2:
                heldCount = countSpades(0);
                for (int j = 0; j < played.length; j++) {
                    // For a plain suit, level-rank cards are excluded, because they count as
                    // trump; the suit index must equal leadType - 2.
                    if (played[j] < SMALL_JOKER && played[j] > 0
                            && ((played[j] - 1) % 13 + 1) != teamLevelRanks[bankerSeat % 2]
                            && (played[j] - 1) / 13 == leadType - 2) {
                        matched++;
                    }
                }
                heldPairCount = countPairedRanks(players[0].heldSpades);
                break;
            case 3:
                heldCount = countHearts(0);
                for (int j = 0; j < played.length; j++) {
                    if (played[j] < SMALL_JOKER && played[j] > 0
                            && ((played[j] - 1) % 13 + 1) != teamLevelRanks[bankerSeat % 2]
                            && (played[j] - 1) / 13 == leadType - 2) {
                        matched++;
                    }
                }
                heldPairCount = countPairedRanks(players[0].heldHearts);
                break;
            case 4:
                heldCount = countClubs(0);
                for (int j = 0; j < played.length; j++) {
                    if (played[j] < SMALL_JOKER && played[j] > 0
                            && ((played[j] - 1) % 13 + 1) != teamLevelRanks[bankerSeat % 2]
                            && (played[j] - 1) / 13 == leadType - 2) {
                        matched++;
                    }
                }
                heldPairCount = countPairedRanks(players[0].heldClubs);
                break;
            case 5:
                heldCount = countDiamonds(0);
                for (int j = 0; j < played.length; j++) {
                    if (played[j] < SMALL_JOKER && played[j] > 0
                            && ((played[j] - 1) % 13 + 1) != teamLevelRanks[bankerSeat % 2]
                            && (played[j] - 1) / 13 == leadType - 2) {
                        matched++;
                    }
                }
                heldPairCount = countPairedRanks(players[0].heldDiamonds);
                break;
        }
        // When heldCount reaches the play's length, the play must be all of the led group and follow
        // its shape; otherwise every held card of that group must be played.
        if (heldCount >= played.length) {
            if (leadType != playType) {
                return false;
            }
            switch (leadCombo) {
                case 0:
                    break;
                case 1:
                    // A paired lead must be answered with a pair unless heldPairCount is 0.
                    if (played[0] != played[1] && heldPairCount > 0) {
                        return false;
                    }
                    break;
                case 2:
                    // For longer combos the play needs at least as many pairs as the smaller of
                    // the counts total and heldPairCount.
                    if (pairCount < Math.min(leadPairCount, heldPairCount)) {
                        return false;
                    }
                    break;
                default:
                    if (pairCount < Math.min(leadPairCount, heldPairCount)) {
                        return false;
                    }
                    break;
            }
        } else if (heldCount != matched) {
            return false;
        }
        return true;
    }

    /**
     * Decides whether seat 0 may declare with button suit (0 to 3 for the suit tables, 4 for
     * jokers) and, when it may, calls startAnimation with the card code and 1 or 2 before
     * returning true. It also stores winner in suppressAnimation first.
     */
    public boolean tryDeclareTrump(int suit, boolean checkOnly) {
        if (gate6 != SplashCanvas.keys[6]) {
            return false;
        }
        suppressAnimation = checkOnly;
        if (teamLevelRanks[bankerSeat % 2] == EMPTY_CARD) {
            return false;
        }
        if (trumpSuit == STATE_END) {
            return false;
        }
        // Under state 5 only a joker button is accepted, and only when declarerSeat is not 0 and
        // seat 0 holds both copies of card 54.
        if (trumpSuit == 5) {
            if (declarerSeat != 0 && suit == 4) {
                if (players[0].heldJokers[1] == 2) {
                    startAnimation(0, BIG_JOKER, 2, 100);
                    return true;
                }
            }
            return false;
        }
        if (trumpSuit != 0) {
            if (pairDeclared) {
                // Only the joker choice passes: a pair of card 54 whatever declarerSeat is, a pair
                // of 53 only with declarerSeat other than 0.
                if (suit == 4 && (declarerSeat != 0 && players[0].heldJokers[0] == 2
                        || players[0].heldJokers[1] == 2)) {
                    startAnimation(0, players[0].heldJokers[1] == 2 ? BIG_JOKER : SMALL_JOKER, 2, 100);
                    return true;
                }
                return false;
            }
            switch (suit) {
                case 0:
                    // With a suit declared, a pair of the level rank in another suit is allowed
                    // only when declarerSeat is not 0, and in the same suit only when it is 0. The
                    // card code is rank + 13 * suit, so level 5 in suit 2 gives 31.
                    if ((trumpSuit != 1 && declarerSeat != 0
                            || trumpSuit == 1 && declarerSeat == 0)
                            && players[0].heldSpades[teamLevelRanks[bankerSeat % 2] - 1] == 2) {
                        startAnimation(0, teamLevelRanks[bankerSeat % 2], 2, 100);
                        return true;
                    }
                    return false;
                case 1:
                    if ((trumpSuit != 2 && declarerSeat != 0
                            || trumpSuit == 2 && declarerSeat == 0)
                            && players[0].heldHearts[teamLevelRanks[bankerSeat % 2] - 1] == 2) {
                        startAnimation(0, teamLevelRanks[bankerSeat % 2] + 13, 2, 100);
                        return true;
                    }
                    return false;
                case 2:
                    if ((trumpSuit != 3 && declarerSeat != 0
                            || trumpSuit == 3 && declarerSeat == 0)
                            && players[0].heldClubs[teamLevelRanks[bankerSeat % 2] - 1] == 2) {
                        startAnimation(0, teamLevelRanks[bankerSeat % 2] + 26, 2, 100);
                        return true;
                    }
                    return false;
                case 3:
                    if ((trumpSuit != 4 && declarerSeat != 0
                            || trumpSuit == 4 && declarerSeat == 0)
                            && players[0].heldDiamonds[teamLevelRanks[bankerSeat % 2] - 1] == 2) {
                        startAnimation(0, teamLevelRanks[bankerSeat % 2] + 39, 2, 100);
                        return true;
                    }
                    return false;
                case 4:
                    if (declarerSeat != 0 && players[0].heldJokers[0] == 2
                            || players[0].heldJokers[1] == 2) {
                        startAnimation(0, players[0].heldJokers[1] == 2 ? BIG_JOKER : SMALL_JOKER, 2, 100);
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
                if (players[0].heldSpades[teamLevelRanks[bankerSeat % 2] - 1] > 0) {
                    startAnimation(0, teamLevelRanks[bankerSeat % 2], 1, 100);
                    return true;
                }
                return false;
            case 1:
                if (players[0].heldHearts[teamLevelRanks[bankerSeat % 2] - 1] > 0) {
                    startAnimation(0, teamLevelRanks[bankerSeat % 2] + 13, 1, 100);
                    return true;
                }
                return false;
            case 2:
                if (players[0].heldClubs[teamLevelRanks[bankerSeat % 2] - 1] > 0) {
                    startAnimation(0, teamLevelRanks[bankerSeat % 2] + 26, 1, 100);
                    return true;
                }
                return false;
            case 3:
                if (players[0].heldDiamonds[teamLevelRanks[bankerSeat % 2] - 1] > 0) {
                    startAnimation(0, teamLevelRanks[bankerSeat % 2] + 39, 1, 100);
                    return true;
                }
                return false;
            case 4:
                if (players[0].heldJokers[0] == 2 || players[0].heldJokers[1] == 2) {
                    startAnimation(0, players[0].heldJokers[1] == 2 ? BIG_JOKER : SMALL_JOKER, 2, 100);
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Draws image 51 that rises 1 pixel for two ticks out of every four, one layer above frame.
     */
    public void drawMarker(int x, int y, int layer) {
        if (KEY_4 != SplashCanvas.keys[4]) {
            return;
        }
        SpriteRenderer.addImage(51, x + 5,
                y - (MainCanvas.tickCounter % 4 > 1 ? 1 : 0), 33, (byte) 0, layer + 1);
    }

    /**
     * Slides image 6 from (160, 175) by (3 - delayTicks) * 10 pixels: down, right, up or left for
     * direction 0 to 3. With delayTicks 1 the offset is 20; at 0 nothing is drawn.
     */
    public void drawDealingCard(int seat) {
        if (KEY_4 != SplashCanvas.keys[4]) {
            return;
        }
        if (delayTicks == 0) {
            return;
        }
        switch (seat) {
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
