public final class CipherState {

    String label;
    int seed;
    int state;

    /**
     * These are static but not final, so any code can reassign them. reset reads modeNull at the
     * moment it runs.
     */
    public static byte modeNull   = 0;
    public static byte modeLetter = 1;
    public static byte modeDo     = 2;

    byte[] intTable  = new byte[13];
    byte[] newTable  = new byte[13];
    byte[] hashTable = new byte[13];
    byte[] byteTable = new byte[13];
    byte[] charTable = new byte[2];

    byte[] buffer = new byte[25];
    int count;

    byte[][] pairTable  = new byte[24][2];
    byte[]   outputBuffer = new byte[26];
    byte[][] forPairs   = new byte[26][2];

    byte[] dataTable = new byte[13];
    byte[] altTable  = new byte[13];
    byte[] gotoTable = new byte[13];
    byte[] gTable    = new byte[13];
    byte[] cTable    = new byte[13];

    byte[][][] caseSlots = new byte[13][2][5];

    byte[][][] voidSlots = new byte[13][2][5];
    byte[][][] tryLabels = new byte[13][2][5];
    byte[][][] ifSlots   = new byte[13][2][5];
    byte[][][] fSlots    = new byte[13][2][5];

    boolean[] elseFlags = new boolean[5];
    boolean[] flags     = new boolean[5];

    /**
     * Only seed is stored here. state starts at the int default 0, which matches modeNull's
     * initial value.
     */
    public CipherState(int seed) {
        this.seed = seed;
    }

    /**
     * Returns the object to modeNull and zeroes the working tables, buffers, pair tables, flags
     * and count. seed, label, dataTable through cTable and the slot arrays keep their contents.
     */
    public void reset() {
        state = modeNull;
        CardGame.fillBytes(intTable, 0);
        CardGame.fillBytes(newTable, 0);
        CardGame.fillBytes(hashTable, 0);
        CardGame.fillBytes(byteTable, 0);
        CardGame.fillBytes(charTable, 0);
        CardGame.fillBytes(buffer, 0);
        CardGame.fillBytes(outputBuffer, 0);
        for (int i = 0; i < forPairs.length; i++) {
            forPairs[i][0] = 0;
            forPairs[i][1] = 0;
        }
        // The bound 24 equals pairTable's row count.
        for (int i = 0; i < 24; i++) {
            pairTable[i][0] = 0;
            pairTable[i][1] = 0;
        }
        // The bound 5 equals the length of both elseFlags and flags.
        for (int i = 0; i < 5; i++) {
            elseFlags[i] = false;
            flags[i] = false;
        }
        count = 0;
    }

    public void feed(byte nibble) {
        return;
    }

    public void finish() {
        return;
    }
}
