public final class CipherState {

    String label;
    int characterIndex;
    int pose;

    /**
     * These are static but not final, so any code can reassign them. reset reads poseNeutral at the
     * moment it runs.
     */
    public static byte poseNeutral   = 0;
    public static byte poseTrickWon = 1;
    public static byte poseTrickLost     = 2;

    byte[] heldSpades  = new byte[13];
    byte[] heldHearts  = new byte[13];
    byte[] heldClubs = new byte[13];
    byte[] heldDiamonds = new byte[13];
    byte[] heldJokers = new byte[2];

    byte[] playedCards = new byte[25];
    int capturedPoints;

    byte[][] unusedPairs  = new byte[24][2];
    byte[]   groupedHand = new byte[26];
    byte[][] groupBounds   = new byte[26][2];

    byte[] unusedSpadeTable = new byte[13];
    byte[] unusedHeartTable  = new byte[13];
    byte[] unusedClubTable = new byte[13];
    byte[] unusedDiamondTable    = new byte[13];
    byte[] unusedTrumpTable    = new byte[13];

    byte[][][] unusedSpadeSlots = new byte[13][2][5];

    byte[][][] unusedHeartSlots = new byte[13][2][5];
    byte[][][] unusedClubSlots = new byte[13][2][5];
    byte[][][] unusedDiamondSlots   = new byte[13][2][5];
    byte[][][] unusedTrumpSlots    = new byte[13][2][5];

    boolean[] unusedFlags = new boolean[5];
    boolean[] voidFlags     = new boolean[5];

    /**
     * Only characterIndex is stored here. pose starts at the int default 0, which matches poseNeutral's
     * initial value.
     */
    public CipherState(int characterIndex) {
        this.characterIndex = characterIndex;
    }

    /**
     * Returns the object to poseNeutral and zeroes the working tables, buffers, pair tables, voidFlags
     * and capturedPoints. characterIndex, label, unusedSpadeTable through unusedTrumpTable and the slot arrays keep their contents.
     */
    public void reset() {
        pose = poseNeutral;
        CardGame.fillBytes(heldSpades, 0);
        CardGame.fillBytes(heldHearts, 0);
        CardGame.fillBytes(heldClubs, 0);
        CardGame.fillBytes(heldDiamonds, 0);
        CardGame.fillBytes(heldJokers, 0);
        CardGame.fillBytes(playedCards, 0);
        CardGame.fillBytes(groupedHand, 0);
        for (int i = 0; i < groupBounds.length; i++) {
            groupBounds[i][0] = 0;
            groupBounds[i][1] = 0;
        }
        // The bound 24 equals unusedPairs's row count.
        for (int i = 0; i < 24; i++) {
            unusedPairs[i][0] = 0;
            unusedPairs[i][1] = 0;
        }
        // The bound 5 equals the length of both unusedFlags and flags.
        for (int i = 0; i < 5; i++) {
            unusedFlags[i] = false;
            voidFlags[i] = false;
        }
        capturedPoints = 0;
    }

    public void feed(byte nibble) {
        return;
    }

    public void finish() {
        return;
    }
}
