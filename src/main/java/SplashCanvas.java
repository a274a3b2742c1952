/*
 * Shows a logo on a black full-screen canvas for about two seconds of shown frames, then starts
 * the game through the owning GameMIDlet. The logo comes from a resource decrypted with an RC4
 * stream keyed by a SHA-1 digest, and is accepted only if a SHA-1 check over the header and
 * plaintext matches. Each splash frame rewrites one slot of the static keys array that GameMIDlet
 * compares with its guard values. The hash and cipher keep their state in instance fields, so each
 * use must begin with hashReset or initKey and stay on one thread.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends Canvas implements Runnable {

    private int frameDelay;
    private long splashDuration;
    private byte expectedVersion = 2;
    private Image logo;
    private long elapsed;

    private final byte[] rc4State;
    private int rc4I;
    private int rc4J;

    private int state1;
    private int state2;
    private int state3;
    private int state4;
    private int state5;
    private long byteCount;
    private int bufferLength;
    private byte[] blockBuffer;
    private int[] schedule;

    public static MIDlet midlet;

    private static String[] labels;

    /**
     * Slots 18 and 19 are read by GameMIDlet; each slot keeps its encoded value until decodeKey
     * rewrites it.
     */
    public static int[] keys = new int[20];

    /**
     * Next keys slot to rewrite; it grows by one per shown frame, and values past 19 change
     * nothing.
     */
    private int decodeIndex = 0;

    static {
        // Encoded guard values, restored one per splash frame by decodeKey()
        keys[0] = -81069505;
        keys[1] = -1712914102;
        keys[2] = -811514325;
        keys[3] = 396078088;
        keys[4] = -1990159277;
        keys[5] = 341705679;
        keys[6] = 556175966;
        keys[7] = -1201593005;
        keys[8] = -24372401;
        keys[9] = 1530825056;
        keys[10] = 1629836283;
        keys[11] = 612243315;
        keys[12] = 875219167;
        keys[13] = -629642599;
        keys[14] = -148448648;
        keys[15] = 556175966;
        keys[16] = 1620333422;
        keys[17] = 21681872;
        keys[18] = -790118108;
        keys[19] = 1620333422;

        labels = new String[] { decodeLabel(""), decodeLabel(""), decodeLabel("") };
    }

    /**
     * XORs each char with a mask chosen by its index modulo 5, so index 7 uses the mask for 2,
     * which is 50; XOR undoes itself, so one call both encodes and decodes.
     */
    private static String decodeLabel(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char mask;
            switch (i % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        String label = new String(chars);
        chars = null;
        System.out.println("good");
        return label;
    }

    /**
     * RC4 key scheduling: fills the state with 0 to 255, then swaps each entry with one picked by
     * a running sum of state and key bytes, cycling the key with i % key.length, and resets the
     * stream indices. Adding a signed byte still gives the right index because & 255 keeps the sum
     * modulo 256; byte -1 acts as adding 255.
     */
    private final void initKey(byte[] key) {
        for (int i = 0; i < 256; i++) {
            rc4State[i] = (byte) i;
        }

        for (int i = 0, j = 0; i < 256; i++) {
            j = j + rc4State[i] + key[i % key.length] & 255;
            byte tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
        }

        rc4I = 0;
        rc4J = 0;
    }

    /**
     * RC4 XOR is symmetric, so this serves for both encrypting and decrypting.
     */
    private final void transformInPlace(byte[] data, int offset, int length) {
        transform(data, offset, data, offset, length);
    }

    /**
     * Makes one keystream byte per input byte and XORs it in; each source byte is read before its
     * destination is written, so the arrays may be the same. i and j are saved back so consecutive
     * calls continue one stream instead of restarting it.
     */
    private final void transform(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        int i = rc4I;
        int j = rc4J;
        for (int k = 0; k < length; k++) {
            i = i + 1 & 255;
            j = j + rc4State[i] & 255;
            byte tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;

            int stateIndex = rc4State[i] + rc4State[j] & 255;
            byte keyStreamByte = rc4State[stateIndex];
            dst[dstOffset + k] = (byte) (src[srcOffset + k] ^ keyStreamByte);
        }
        rc4I = i;
        rc4J = j;
    }

    /**
     * Loads the SHA-1 starting values and fresh buffers; needed before each digest, because
     * hashFinish drops the buffers and a later update would write into null.
     */
    private final void hashReset() {
        state1 = 1732584193;
        state2 = -271733879;
        state3 = -1732584194;
        state4 = 271733878;
        state5 = -1009589776;
        byteCount = 0L;
        bufferLength = 0;
        blockBuffer = new byte[64];
        schedule = new int[80];
    }

    /**
     * Tops up a partly filled block first, then hashes whole 64-byte blocks straight from data,
     * then keeps the rest in blockBuffer. With 10 bytes buffered and 100 new: 54 complete the
     * first block, 46 remain, fewer than 64, so all 46 are buffered.
     */
    private final void hashUpdate(byte[] data, int offset, int length) {
        if (bufferLength > 0) {
            int fill = 64 - bufferLength;
            if (length >= fill) {
                System.arraycopy(data, offset, blockBuffer, bufferLength, fill);
                hashBlock(blockBuffer, 0);
                bufferLength = 0;
                offset += fill;
                length -= fill;
            }
        }

        while (length >= 64) {
            hashBlock(data, offset);
            offset += 64;
            length -= 64;
        }

        System.arraycopy(data, offset, blockBuffer, bufferLength, length);
        bufferLength += length;
    }

    /**
     * Returns the 20-byte digest; calling it again without hashReset gives the same value, because
     * hashFinish pads only once.
     */
    private final byte[] hashDigest() {
        byte[] digest = new byte[20];
        hashFinish(digest, 0);
        return digest;
    }

    private final void hashFinish(byte[] out, int offset) {
        if (blockBuffer != null) {
            int index = bufferLength;
            // byteCount already counts bits, 512 per block, so only buffered bytes are converted:
            // 3 blocks plus 10 bytes give 1536 + 80 = 1616 bits.
            long bitLength = byteCount + 8L * index;
            blockBuffer[index++] = (byte) -128;

            // After the 0x80 marker, index is one past the data; past 56 there is no room for the
            // 8-byte length, so padding spills into an extra block. 55 buffered bytes give index
            // 56 and fit; 56 give 57 and need two blocks.
            if (index > 56) {
                while (index < 64) {
                    blockBuffer[index++] = 0;
                }
                hashBlock(blockBuffer, 0);
                index = 0;
            }

            while (index < 56) {
                blockBuffer[index++] = 0;
            }

            // The bit length goes big-endian into the last 8 bytes of the final block.
            writeInt(blockBuffer, 56, (int) (bitLength >> 32));
            writeInt(blockBuffer, 60, (int) bitLength);
            hashBlock(blockBuffer, 0);
            blockBuffer = null;
            schedule = null;
        }

        writeInt(out, offset, state1);
        writeInt(out, offset + 4, state2);
        writeInt(out, offset + 8, state3);
        writeInt(out, offset + 12, state4);
        writeInt(out, offset + 16, state5);
    }

    /**
     * Compresses one 64-byte block: 16 words are read big-endian, where the top byte needs no mask
     * because shifting by 24 drops its sign bits; the other 64 are the rotated XOR of four earlier
     * words, and four rounds of 20 steps mix them into a to e before they are added to the
     * chaining state.
     */
    private final void hashBlock(byte[] block, int offset) {
        int[] w = schedule;

        for (int index = 0; index < 16; index++) {
            w[index] = (block[offset] << 24) | ((block[offset + 1] & 255) << 16) | ((block[offset + 2] & 255) << 8) | (block[offset + 3] & 255);
            offset += 4;
        }
        for (int index = 16; index < 80; index++) {
            int value = w[index - 3] ^ w[index - 8] ^ w[index - 14] ^ w[index - 16];
            w[index] = (value << 1) | (value >>> 31);
        }

        int a = state1;
        int b = state2;
        int c = state3;
        int d = state4;
        int e = state5;

        int t = 0;
        for (int i = 0; i < 20; i++, t++) {
            int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + w[t] + 1518500249; //0x5a827999
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (int i = 0; i < 20; i++, t++) {
            int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t] + 1859775393; //0x6ed9eba1
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (int i = 0; i < 20; i++, t++) {
            int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + w[t] - 1894007588; //0x8f1bbcdc
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (int i = 0; i < 20; i++, t++) {
            int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t] - 899497514; //0xca62c1d6
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        state1 += a;
        state2 += b;
        state3 += c;
        state4 += d;
        state5 += e;
        // Counts bits, not bytes, for the length that hashFinish appends.
        byteCount += 512L;
    }

    private static void writeInt(byte[] data, int offset, int value) {
        // Writes value big-endian, most significant byte first.
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
    }

    /**
     * Allocates the RC4 state; the other constructor chains here so the final field is always set.
     */
    public SplashCanvas() {
        rc4State = new byte[256];
    }

    /**
     * Uses 50 ms frames over 2000 ms, loads the logo before the canvas is shown, and makes this
     * canvas current; each construction replaces the static midlet.
     */
    public SplashCanvas(MIDlet ownerMidlet) {
        this();
        frameDelay = 50;
        splashDuration = 2000L;
        elapsed = 0L;
        midlet = ownerMidlet;
        loadLogo();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Returns the current screen, or null when there is none or it is a SplashCanvas.
     */
    public static Displayable currentNonSplashScreen() {
        return Display.getDisplay(midlet).getCurrent() == null
                ? null
                : (Display.getDisplay(midlet).getCurrent() instanceof SplashCanvas
                        ? null
                        : Display.getDisplay(midlet).getCurrent());
    }

    public final void startThread() {
        new Thread(this).start();
    }

    /**
     * Counts splash time only on frames where the canvas is shown, adding the time slept, or a
     * full frameDelay when drawing took longer. When frame times are not negative, each frame adds
     * at most frameDelay, so at least 41 frames run before 2000 ms pass, more than the 20
     * decodeKey calls needed to rewrite every keys slot before the game starts.
     */
    public final void run() {
        while (elapsed <= splashDuration) {
            if (isShown()) {
                long start = System.currentTimeMillis();
                decodeKey();
                repaint();
                // serviceRepaints waits until paint has run, so the measured frame time includes
                // drawing.
                serviceRepaints();
                int frameTime = (int) (System.currentTimeMillis() - start);
                if (frameTime < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - frameTime);
                    } catch (Exception e) {
                    }
                    elapsed += frameDelay - frameTime;
                } else {
                    elapsed += frameDelay;
                }
            } else {
                // While hidden, elapsed does not grow, so the splash time is not used up off
                // screen.
                Thread.yield();
            }
        }

        onLoaded();

        try {
            // Exceptions from starting the game are swallowed, so the splash thread ends quietly.
            notifyGameStarted();
        } catch (Exception e) {
        }
    }

    private final void onLoaded() {
    }

    /**
     * Any failure, including decryptStream returning null, which makes data.length throw, leaves
     * logo null, and paint then shows only the black background.
     */
    private final void loadLogo() {
        try {
            byte[] data = decryptStream(xorDecode("").getClass().getResourceAsStream(xorDecode(labels[0])));
            logo = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream in 1 KB chunks, builds a 16-byte key from the first 8 bytes of two
     * decoded labels, then decrypts. Any exception, such as a null stream, a decoded label shorter
     * than 8 bytes or a rejected payload, yields null instead of being thrown.
     */
    public final byte[] decryptStream(InputStream in) {
        byte[] buffer = new byte[1024];
        int read = -1;

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            byte[] key = new byte[16];
            System.arraycopy(xorDecode(labels[2]).getBytes(), 0, key, 0, 8);
            System.arraycopy(xorDecode(labels[1]).getBytes(), 0, key, 8, 8);
            return decryptPayload(key, out.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    // Restores one guard value per call from its encoded character
    private final void decodeKey() {
        // The char cast keeps only the low 16 bits, and xorDecode at index 0 only subtracts one,
        // so each slot becomes its low 16 bits minus one.
        if (decodeIndex < 20) {
            keys[decodeIndex] = xorDecode("" + (char) keys[decodeIndex]).charAt(0);
        }
        decodeIndex++;
    }

    public final void notifyGameStarted() throws Exception {
        // Runs on the splash thread: startGame builds the main canvas and game thread, then
        // resumeGame runs; each returns at once unless its keys slot matches the guard value.
        GameMIDlet game = (GameMIDlet) midlet;
        game.startGame();
        game.resumeGame();
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(16777215);

        if (logo != null) {
            // Anchor 3 is HCENTER | VCENTER, so the logo is centred on the canvas.
            g.drawImage(logo, getWidth() / 2, getHeight() / 2, 3);
        }
    }

    // RC4-encrypted payload keyed by a SHA-1 digest, verified by a trailing SHA-1 MAC
    private final byte[] decryptPayload(byte[] key, byte[] payload) {
        // Layout: byte 0 is the version, bytes 1 to 7 a salt, the rest ciphertext. The RC4 key is
        // SHA-1 of the salt followed by key. The decrypted body holds a 4-byte length, a 4-byte
        // marker that must be -1, the data, and a 20-byte SHA-1 over the first 8 payload bytes and
        // every body byte before it.
        int payloadLength = payload.length;
        // 36 is the smallest size accepted: 8 header bytes, 8 length and marker bytes and 20
        // digest bytes, leaving zero data bytes.
        if (payloadLength < 36 || payload[0] != expectedVersion) {
            throw new IllegalArgumentException();
        }

        hashReset();
        hashUpdate(payload, 1, 7);
        hashUpdate(key, 0, key.length);
        initKey(hashDigest());

        byte[] body = new byte[payloadLength - 8];
        transform(payload, 8, body, 0, payloadLength - 8);

        hashReset();
        hashUpdate(payload, 0, 8);
        hashUpdate(body, 0, payloadLength - 28);
        byte[] mac = hashDigest();

        // For a 100-byte payload the body is 92 bytes, the digest covers body bytes 0 to 71 and is
        // compared with bytes 72 to 91, and 64 data bytes remain at offsets 8 to 71.
        for (int i = 0; i < 20; i++) {
            if (mac[i] != body[payloadLength - 28 + i]) {
                throw new IllegalArgumentException();
            }
        }

        int decryptedLength = readInt(body, 0);
        int magic = readInt(body, 4);
        // The array is sized by the stored length but filled with payloadLength - 36 bytes, so the
        // copy throws if the stored length is smaller and a larger one leaves trailing zeros; a
        // negative length throws here.
        byte[] result = new byte[decryptedLength];
        if (magic != -1) {
            throw new IllegalArgumentException();
        }

        System.arraycopy(body, 8, result, 0, payloadLength - 36);
        return result;
    }

    private static int readInt(byte[] data, int offset) {
        // Masks each byte so sign extension does not spread into the higher bits.
        return ((data[offset] & 255) << 24)
                | ((data[offset + 1] & 255) << 16)
                | ((data[offset + 2] & 255) << 8)
                | (data[offset + 3] & 255);
    }

    public static String xorDecode(String input) {
        char[] chars = new char[input.length()];
        input.getChars(0, input.length(), chars, 0);

        for (int i = 0; i < chars.length; i++) {
            // Subtracts one, then XORs with the index, since - binds tighter than ^; 'B' (66) at
            // index 2 becomes 65 ^ 2 = 67, which is 'C'.
            chars[i] = (char) (chars[i] - 1 ^ i);
        }

        return new String(chars);
    }
}
