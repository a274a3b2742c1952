import java.util.function.BooleanSupplier;

/** Opens the card table from the main menu and plays on through the canvas's key handlers. */
final class Table {
    private Table() {
    }

    static CardGame game() {
        return MainCanvas.mainCanvas.game;
    }

    static void open(int level, boolean story) {
        open(level, story, 0);
    }

    /** Mode select (entry 0 is level 2, entry 1 level 1), free or story play, then a character. */
    static void open(int level, boolean story, int character) {
        Host.startToMenu(false);
        Host.key(Host.FIRE);
        Host.waitFor("mode select", () -> MainCanvas.currentState == MainCanvas.STATE_MODE_SELECT);
        if (level == 1) {
            Host.key(Host.LEFT);
        }
        Host.key(Host.FIRE);
        Host.waitFor("story or free play", () -> MainCanvas.currentState == MainCanvas.STATE_STORY_MODE_SELECT);
        if (story) {
            Host.key(Host.LEFT);
        }
        Host.key(Host.FIRE);
        Host.waitFor("the character pick", () -> MainCanvas.currentState == MainCanvas.STATE_CHARACTER_SELECT);
        for (int i = 0; i < character; i++) {
            Host.key(Host.LEFT);
        }
        Host.key(Host.FIRE);
        Host.waitFor("the table", () -> MainCanvas.currentState == MainCanvas.STATE_CARD_TABLE && !MainCanvas.redraw);
    }

    /** Gives seat 0 the progress that unlocks key 9, which lets the computer play for it. */
    static void unlockAutoPlay() {
        MainCanvas.unlockedCharacterCounts[CardGame.level] = 6;
    }

    /** Presses key 9 with the progress that unlocks it given for that press only. */
    static void autoPlay() {
        byte progress = MainCanvas.unlockedCharacterCounts[CardGame.level];
        unlockAutoPlay();
        Host.key(57);
        MainCanvas.unlockedCharacterCounts[CardGame.level] = progress;
    }

    /** A seat's count tables for suits 1 to 4, each indexed by rank. */
    static byte[][] suits(CipherState p) {
        return new byte[][] {p.heldSpades, p.heldHearts, p.heldClubs, p.heldDiamonds};
    }

    static int handSize(int seat) {
        return game().sumHand(seat);
    }

    /** Marks n cards from the hovered one on (raw Right marks, raw Down moves right) and fires. */
    static void bury(int n) {
        for (int i = 0; i < n; i++) {
            Host.key(Host.RIGHT);
            Host.key(Host.DOWN);
        }
        Host.key(Host.FIRE);
    }

    /**
     * Plays on until done: seat 0 buries the first cards of its hand, skips or uses the item, and
     * plays with key 9; trick and hand ends are passed with fire.
     */
    static void playUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!Host.holds(done)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; phase " + CardGame.phase + ", step " + CardGame.roundStep + "\n" + Host.lastError());
            }
            int[] now = new int[2];
            Host.ui(() -> {
                now[0] = MainCanvas.currentState != MainCanvas.STATE_CARD_TABLE || MainCanvas.redraw ? -1 : CardGame.phase;
                now[1] = CardGame.roundStep;
            });
            switch (now[0]) {
                case 3:
                    bury(CardGame.level == 2 ? 8 : 6);
                    break;
                case 8:
                    Host.key(Host.FIRE);
                    break;
                case 6:
                    autoPlay();
                    break;
                case 7:
                    if (now[1] == 5 || now[1] == 6) {
                        Host.key(Host.FIRE);
                        break;
                    }
                default:
                    Host.frames(1);
            }
        }
    }

    /** True once a hand has ended and the next one is being dealt afresh. */
    static BooleanSupplier nextHandDealt() {
        int[] seen = {0};
        return () -> {
            if (game().handOver) {
                seen[0] = 1;
            }
            return seen[0] == 1 && !game().handOver && CardGame.phase <= 2 && CardGame.cardsDealt > 0;
        };
    }
}
