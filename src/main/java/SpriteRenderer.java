/*
 * Keeps a lazily filled cache of images loaded by name, and a draw queue that records texts,
 * shapes and image regions for later painting onto a MIDP Graphics. Each add method writes one
 * entry into the same slot of several parallel arrays at queueTail, then advanceQueue appends that
 * slot to queueOrder and moves the tail forward. drawEntry later replays one slot, shifting it by
 * MainCanvas.drawOffsetX/drawOffsetY and loading images through getImage on demand. Helpers cover
 * nearest-neighbour image scaling, a table-based fixed-point sine, recursive in-place sorts and
 * right-to-left digit drawing built on the queue. Every method first compares one of the guard
 * fields with an entry of SplashCanvas.keys and, on a mismatch, does nothing and returns null,
 * false or 0.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteRenderer {
    public static Random random = new Random();
    public static final int MAX_ITEMS = 100;
    /**
     * A name's index here is the slot number used by getImage, releaseImage, addImage and
     * imageIndex[], and loadImage turns a name into the resource path /images/<name>.png.
     */
    public static final String[] IMAGE_NAMES = {"bg1", "bg2", "bg3", "card", "cardBg0", "cardBg1", "cardBg2", "charrim", "charrim1", "charrim2", "choosename", "desk1", "desk2", "desk3", "down1", "downchip", "downflash", "endmenu", "endnum1", "endnum2", "gamechar1", "getl1", "getl2", "headrim", "icons0", "icons1", "kaiji1", "kaiji2", "kaiji3", "kaiji4", "kaiji5", "key0", "king", "kingrim", "marks", "menubg", "menubg1", "menuchar", "menuchar1", "menuchar2", "monternet", "mrim", "mrim1", "name", "nameFrame", "num1", "num2", "num3", "num4", "paopao", "point", "point1", "prop1", "prop2", "prop3", "prop4", "prop5", "prop6", "propbg", "propname", "propname1", "proprim", "role1", "role2", "role3", "role4", "role5", "role6", "role7", "role8", "sp", "statrim1", "statrim2", "statrim3", "statrim4", "throw1", "throw2", "upbg1", "upbg2", "upbg3", "upbg4", "upflash"};
    /**
     * Parallel to IMAGE_NAMES by index; a null entry means the image was never loaded, failed to
     * load or was released, and getImage retries the load on its next request for that slot.
     */
    private static Image[] imageCache = new Image[IMAGE_NAMES.length];
    /**
     * KIND_0 to KIND_81 hold the values 0 to 81, matching the 82 indices of IMAGE_NAMES.
     */
    public static final byte KIND_0 = 0;
    public static final byte KIND_1 = 1;
    public static final byte KIND_2 = 2;
    public static final byte KIND_3 = 3;
    public static final byte KIND_4 = 4;
    public static final byte KIND_5 = 5;
    public static final byte KIND_6 = 6;
    public static final byte KIND_7 = 7;
    public static final byte KIND_8 = 8;
    public static final byte KIND_9 = 9;
    public static final byte KIND_10 = 10;
    public static final byte KIND_11 = 11;
    public static final byte KIND_12 = 12;
    public static final byte KIND_13 = 13;
    public static final byte KIND_14 = 14;
    public static final byte KIND_15 = 15;
    public static final byte KIND_16 = 16;
    public static final byte KIND_17 = 17;
    public static final byte KIND_18 = 18;
    public static final byte KIND_19 = 19;
    public static final byte KIND_20 = 20;
    public static final byte KIND_21 = 21;
    public static final byte KIND_22 = 22;
    public static final byte KIND_23 = 23;
    public static final byte KIND_24 = 24;
    public static final byte KIND_25 = 25;
    public static final byte KIND_26 = 26;
    public static final byte KIND_27 = 27;
    public static final byte KIND_28 = 28;
    public static final byte KIND_29 = 29;
    public static final byte KIND_30 = 30;
    public static final byte KIND_31 = 31;
    public static final byte KIND_32 = 32;
    public static final byte KIND_33 = 33;
    public static final byte KIND_34 = 34;
    public static final byte KIND_35 = 35;
    public static final byte KIND_36 = 36;
    public static final byte KIND_37 = 37;
    public static final byte KIND_38 = 38;
    public static final byte KIND_39 = 39;
    public static final byte KIND_40 = 40;
    public static final byte KIND_41 = 41;
    public static final byte KIND_42 = 42;
    public static final byte KIND_43 = 43;
    public static final byte KIND_44 = 44;
    public static final byte KIND_45 = 45;
    public static final byte KIND_46 = 46;
    public static final byte KIND_47 = 47;
    public static final byte KIND_48 = 48;
    public static final byte KIND_49 = 49;
    public static final byte KIND_50 = 50;
    public static final byte KIND_51 = 51;
    public static final byte KIND_52 = 52;
    public static final byte KIND_53 = 53;
    public static final byte KIND_54 = 54;
    public static final byte KIND_55 = 55;
    public static final byte KIND_56 = 56;
    public static final byte KIND_57 = 57;
    public static final byte KIND_58 = 58;
    public static final byte KIND_59 = 59;
    public static final byte KIND_60 = 60;
    public static final byte KIND_61 = 61;
    public static final byte KIND_62 = 62;
    public static final byte KIND_63 = 63;
    public static final byte KIND_64 = 64;
    public static final byte KIND_65 = 65;
    public static final byte KIND_66 = 66;
    public static final byte KIND_67 = 67;
    public static final byte KIND_68 = 68;
    public static final byte KIND_69 = 69;
    public static final byte KIND_70 = 70;
    public static final byte KIND_71 = 71;
    public static final byte KIND_72 = 72;
    public static final byte KIND_73 = 73;
    public static final byte KIND_74 = 74;
    public static final byte KIND_75 = 75;
    public static final byte KIND_76 = 76;
    public static final byte KIND_77 = 77;
    public static final byte KIND_78 = 78;
    public static final byte KIND_79 = 79;
    public static final byte KIND_80 = 80;
    public static final byte KIND_81 = 81;
    public static final int LIMIT_40 = 40;
    public static final int LIMIT_17 = 17;
    public static final int LIMIT_33 = 33;
    public static final int LIMIT_3 = 3;
    public static final byte FLAG_BIT1 = 1;
    public static final byte FLAG_BIT2 = 2;
    public static final byte FLAG_BIT4 = 4;
    public static final byte FLAG_BIT8 = 8;
    public static final byte PHASE_0 = 0;
    public static final byte PHASE_1 = 1;
    public static final byte PHASE_2 = 2;
    public static final byte PHASE_3 = 3;
    public static final byte PHASE_4 = 4;
    public static final byte PHASE_5 = 5;
    public static final byte PHASE_6 = 6;
    public static final int SHAPE_LIMIT = 200;
    public static final byte DIR_0 = 0;
    public static final byte DIR_1 = 1;
    public static final byte DIR_2 = 2;
    public static final byte DIR_3 = 3;
    public static final byte DIR_4 = 4;
    public static final byte DIR_5 = 5;
    /**
     * Capacity of every parallel queue array; slots are reused in a ring once queueTail wraps back
     * to 0.
     */
    public static final int QUEUE_SIZE = 800;
    /**
     * Slot the next add method writes into, advanced and wrapped only by advanceQueue.
     */
    static int queueTail = 0;
    /**
     * Lists queue slots in the order they were added; only indices below queueCount are filled,
     * and queueCount is only ever increased in this class.
     */
    public static int[] queueOrder = new int[QUEUE_SIZE];
    public static short queueCount = 0;
    /**
     * One queue entry is the same index across all these arrays; each add method writes only the
     * fields its kind reads, so the remaining fields keep whatever an earlier entry in that slot
     * left.
     */
    static short[] srcX = new short[QUEUE_SIZE];
    static short[] srcY = new short[QUEUE_SIZE];
    static short[] srcWidth = new short[QUEUE_SIZE];
    static short[] srcHeight = new short[QUEUE_SIZE];
    static short[] posX = new short[QUEUE_SIZE];
    static short[] posY = new short[QUEUE_SIZE];
    static short[] sizeW = new short[QUEUE_SIZE];
    static short[] sizeH = new short[QUEUE_SIZE];
    /**
     * For kind 2 these hold the arc's start and sweep angles in degrees; for kind 0 drawEntry
     * passes them as the corner arc width and height of the rounded rectangle.
     */
    static short[] arcStart = new short[QUEUE_SIZE];
    static short[] arcSweep = new short[QUEUE_SIZE];
    /**
     * Stores the z argument of each add method; drawEntry does not read it.
     */
    static short[] layer = new short[QUEUE_SIZE];
    static short[] imageIndex = new short[QUEUE_SIZE];
    static int[] anchor = new int[QUEUE_SIZE];
    static byte[] transform = new byte[QUEUE_SIZE];
    static boolean[] filled = new boolean[QUEUE_SIZE];
    static int[] color = new int[QUEUE_SIZE];
    static String[] text = new String[QUEUE_SIZE];
    /**
     * Selects the drawEntry branch: 0 rounded rectangle, 1 rectangle, 2 arc, 3 line, 4 text, 5
     * image region; any other value draws nothing.
     */
    static byte[] kind = new byte[QUEUE_SIZE];
    // sine of 0..90 degrees in 16.16 fixed point
    private static final int[] SIN_TABLE = {0, 1143, 2287, 3429, 4571, 5711, 6850, 7986, 9120, 10252, 11380, 12504, 13625, 14742, 15854, 16961, 18064, 19160, 20251, 21336, 22414, 23486, 24550, 25606, 26655, 27696, 28729, 29752, 30767, 31772, 32767, 33753, 34728, 35693, 36647, 37589, 38521, 39440, 40347, 41243, 42125, 42995, 43852, 44695, 45525, 46340, 47142, 47929, 48702, 49460, 50203, 50931, 51643, 52339, 53019, 53683, 54331, 54963, 55577, 56175, 56755, 57319, 57864, 58393, 58903, 59395, 59870, 60326, 60763, 61183, 61583, 61965, 62328, 62672, 62997, 63302, 63589, 63856, 64103, 64331, 64540, 64729, 64898, 65047, 65176, 65286, 65376, 65446, 65496, 65526, 65536};
    /**
     * Each guard is compared with SplashCanvas.keys[14] to [17] at the start of a method, and only
     * an exact match lets the method run.
     */
    public static int guard14 = 55927;
    public static int guard15 = 37469;
    public static int guard16 = 21357;
    public static int guard17 = 54991;

    /**
     * Returns the cached image for a slot, loading it on first request; a failed load leaves the
     * cache entry null, so the next call tries again. The slot must be a valid index of
     * IMAGE_NAMES.
     */
    public static Image getImage(int slot) {
        if (guard14 != SplashCanvas.keys[14]) {
            return null;
        }
        Image img = imageCache[slot];
        if (img == null) {
            imageCache[slot] = loadImage(IMAGE_NAMES[slot]);
            img = imageCache[slot];
        }
        return img;
    }

    /**
     * Image.createImage(w, h) returns a new mutable image that MIDP fills with white, so it starts
     * with no transparent pixels.
     */
    public static Image createBlankImage(int w, int h) {
        if (guard16 != SplashCanvas.keys[16]) {
            return null;
        }
        return Image.createImage(w, h);
    }

    /**
     * Reads the PNG from the application's resources; on any exception it prints the name and
     * stack trace and returns null instead of throwing.
     */
    public static Image loadImage(String name) {
        if (guard14 != SplashCanvas.keys[14]) {
            return null;
        }
        try {
            return Image.createImage(new StringBuffer().append("/images/").append(name).append(".png").toString());
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("imgName:").append(name).toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drops only the cache reference, so a later getImage for this slot loads the image again from
     * its resource.
     */
    public static void releaseImage(int slot) {
        if (guard16 != SplashCanvas.keys[16]) {
            return;
        }
        imageCache[slot] = null;
    }

    /**
     * Fills a fixed 320x320 area from the origin, without applying the draw offsets.
     */
    public static void fillBackground(Graphics g, int color2) {
        if (guard14 != SplashCanvas.keys[14]) {
            return;
        }
        g.setColor(color2);
        g.fillRect(0, 0, 320, 320);
    }

    /**
     * Releases every cached slot not listed in slots; for example, slots {3, 5} keeps images 3 and
     * 5 and clears the rest, and listed values outside the cache range are simply never matched.
     */
    public static void releaseImagesExcept(int[] slots) {
        if (guard15 != SplashCanvas.keys[15]) {
            return;
        }
        for (int i = 0; i < imageCache.length; i++) {
            boolean shouldRelease = true;
            int k = 0;
            // Linear search of slots for the current index, so the cost grows with the cache size
            // times the number of kept slots.
            while (true) {
                if (k >= slots.length) {
                    break;
                } else if (slots[k] == i) {
                    shouldRelease = false;
                    break;
                } else {
                    k++;
                }
            }
            if (shouldRelease) {
                releaseImage(i);
            }
        }
    }

    /**
     * Clears all cache entries through releaseImage, so each later getImage reloads its image.
     */
    public static void releaseAllImages() {
        if (guard15 != SplashCanvas.keys[15]) {
            return;
        }
        for (int i = 0; i < imageCache.length; i++) {
            releaseImage(i);
        }
    }

    /**
     * drawEntry draws text[] and color[] only for kind 4, so other type values queue an entry
     * whose text is not drawn.
     */
    public static void addText(byte type, String str, int x, int y, int anchor2, int color2, int z) {
        if (guard14 != SplashCanvas.keys[14]) {
            return;
        }
        text[queueTail] = str;
        kind[queueTail] = type;
        posX[queueTail] = (short) x;
        posY[queueTail] = (short) y;
        anchor[queueTail] = anchor2;
        color[queueTail] = color2;
        layer[queueTail] = (short) z;
        advanceQueue();
    }

    public static void addArcShape(byte type, int x, int y, int w, int h, int startAngle, int arcAngle, boolean fill, int anchor2, int color2, int z) {
        if (guard14 != SplashCanvas.keys[14]) {
            return;
        }
        // Fills the fields read by the rounded-rectangle (0) and arc (2) branches; the angles are
        // narrowed to short, like every queued number.
        if (isAreaFree(x, y, w, h, anchor2)) {
            kind[queueTail] = type;
            posX[queueTail] = (short) x;
            posY[queueTail] = (short) y;
            sizeW[queueTail] = (short) w;
            sizeH[queueTail] = (short) h;
            arcStart[queueTail] = (short) startAngle;
            arcSweep[queueTail] = (short) arcAngle;
            filled[queueTail] = fill;
            anchor[queueTail] = anchor2;
            color[queueTail] = color2;
            layer[queueTail] = (short) z;
            advanceQueue();
        }
    }

    /**
     * With kind 3 the w and h arguments serve as the line's end point, because drawEntry draws
     * from (posX, posY) to (sizeW, sizeH), each shifted by the draw offset.
     */
    public static void addRectShape(byte type, int x, int y, int w, int h, int anchor2, int color2, int z) {
        if (guard14 != SplashCanvas.keys[14]) {
            return;
        }
        if (isAreaFree(x, y, w, h, anchor2)) {
            kind[queueTail] = type;
            posX[queueTail] = (short) x;
            posY[queueTail] = (short) y;
            sizeW[queueTail] = (short) w;
            sizeH[queueTail] = (short) h;
            anchor[queueTail] = anchor2;
            color[queueTail] = color2;
            layer[queueTail] = (short) z;
            advanceQueue();
        }
    }

    /**
     * Like addRectShape but also stores the fill flag that the kind 0 to 2 branches of drawEntry
     * test.
     */
    public static void addBoxShape(byte type, int x, int y, int w, int h, boolean fill, int anchor2, int color2, int z) {
        if (guard17 != SplashCanvas.keys[17]) {
            return;
        }
        if (isAreaFree(x, y, w, h, anchor2)) {
            kind[queueTail] = type;
            posX[queueTail] = (short) x;
            posY[queueTail] = (short) y;
            sizeW[queueTail] = (short) w;
            sizeH[queueTail] = (short) h;
            anchor[queueTail] = anchor2;
            color[queueTail] = color2;
            filled[queueTail] = fill;
            layer[queueTail] = (short) z;
            advanceQueue();
        }
    }

    /**
     * A negative slot is decoded before it is stored in imageIndex and used to measure the image,
     * which is loaded here if it is not cached yet.
     */
    public static void addImage(int imageSlot, int x, int y, int anchor2, byte trans, int z) {
        if (guard15 != SplashCanvas.keys[15]) {
            return;
        }
        // a negative slot refers to image (-1 - slot)
        int slot = imageSlot < 0 ? -1 - imageSlot : imageSlot;
        // getImage(slot) loads the image here if needed, because its width and height become the
        // source region size.
        if (isAreaFree(x, y, getImage(slot).getWidth(), getImage(slot).getHeight(), anchor2)) {
            imageIndex[queueTail] = (short) slot;
            posX[queueTail] = (short) x;
            posY[queueTail] = (short) y;
            srcX[queueTail] = 0;
            srcY[queueTail] = 0;
            srcWidth[queueTail] = (short) getImage(slot).getWidth();
            srcHeight[queueTail] = (short) getImage(slot).getHeight();
            anchor[queueTail] = anchor2;
            transform[queueTail] = trans;
            layer[queueTail] = (short) z;
            // Image entries always use kind 5, whichever image adder queued them.
            kind[queueTail] = 5;
            advanceQueue();
        }
    }

    /**
     * The region is stored as given; it is clamped to the image bounds only when drawImageRegion
     * draws it.
     */
    public static void addImageRegion(int imageSlot, int x, int y, int regionX, int regionY, int regionW, int regionH, int anchor2, byte trans, int z) {
        if (guard17 != SplashCanvas.keys[17]) {
            return;
        }
        if (isAreaFree(x, y, regionW, regionH, anchor2)) {
            imageIndex[queueTail] = (short) imageSlot;
            posX[queueTail] = (short) x;
            posY[queueTail] = (short) y;
            srcX[queueTail] = (short) regionX;
            srcY[queueTail] = (short) regionY;
            srcWidth[queueTail] = (short) regionW;
            srcHeight[queueTail] = (short) regionH;
            anchor[queueTail] = anchor2;
            transform[queueTail] = trans;
            layer[queueTail] = (short) z;
            kind[queueTail] = 5;
            advanceQueue();
        }
    }

    /**
     * src holds {regionX, regionY, regionW, regionH}; bytes are signed, so region values above 127
     * come through as negative numbers and the entry is then skipped at draw time.
     */
    public static void addImageFromBytes(int imageSlot, int x, int y, byte[] src, int anchor2, byte trans, int z) {
        if (guard17 != SplashCanvas.keys[17]) {
            return;
        }
        if (isAreaFree(x, y, src[2], src[3], anchor2)) {
            imageIndex[queueTail] = (short) imageSlot;
            posX[queueTail] = (short) x;
            posY[queueTail] = (short) y;
            srcX[queueTail] = (short) src[0];
            srcY[queueTail] = (short) src[1];
            srcWidth[queueTail] = (short) src[2];
            srcHeight[queueTail] = (short) src[3];
            anchor[queueTail] = anchor2;
            transform[queueTail] = trans;
            layer[queueTail] = (short) z;
            kind[queueTail] = 5;
            advanceQueue();
        }
    }

    /**
     * Same layout as addImageFromBytes, with short values copied without narrowing.
     */
    public static void addImageFromShorts(int imageSlot, int x, int y, short[] src, int anchor2, byte trans, int z) {
        if (guard17 != SplashCanvas.keys[17]) {
            return;
        }
        if (isAreaFree(x, y, src[2], src[3], anchor2)) {
            imageIndex[queueTail] = (short) imageSlot;
            posX[queueTail] = (short) x;
            posY[queueTail] = (short) y;
            srcX[queueTail] = src[0];
            srcY[queueTail] = src[1];
            srcWidth[queueTail] = src[2];
            srcHeight[queueTail] = src[3];
            anchor[queueTail] = anchor2;
            transform[queueTail] = trans;
            layer[queueTail] = (short) z;
            kind[queueTail] = 5;
            advanceQueue();
        }
    }

    /**
     * Same layout as addImageFromBytes; each int is narrowed to short, so values outside the short
     * range wrap around.
     */
    public static void addImageFromInts(int imageSlot, int x, int y, int[] src, int anchor2, byte trans, int z) {
        if (guard14 != SplashCanvas.keys[14]) {
            return;
        }
        if (isAreaFree(x, y, src[2], src[3], anchor2)) {
            imageIndex[queueTail] = (short) imageSlot;
            posX[queueTail] = (short) x;
            posY[queueTail] = (short) y;
            srcX[queueTail] = (short) src[0];
            srcY[queueTail] = (short) src[1];
            srcWidth[queueTail] = (short) src[2];
            srcHeight[queueTail] = (short) src[3];
            anchor[queueTail] = anchor2;
            transform[queueTail] = trans;
            layer[queueTail] = (short) z;
            kind[queueTail] = 5;
            advanceQueue();
        }
    }

    /**
     * Queues three text entries in one call: shadowColor copies at (x+1, y) and (x+1, y+1), then
     * the textColor copy at (x, y), queued last. Three slots are used, so queueCount rises by 3.
     */
    public static void addShadowText(byte type, String str, int x, int y, int anchor2, int shadowColor, int textColor, int z) {
        if (guard17 != SplashCanvas.keys[17]) {
            return;
        }
        text[queueTail] = str;
        kind[queueTail] = type;
        posX[queueTail] = (short) (x + 1);
        posY[queueTail] = (short) y;
        anchor[queueTail] = anchor2;
        color[queueTail] = shadowColor;
        layer[queueTail] = (short) z;
        advanceQueue();
        text[queueTail] = str;
        kind[queueTail] = type;
        posX[queueTail] = (short) (x + 1);
        posY[queueTail] = (short) (y + 1);
        anchor[queueTail] = anchor2;
        color[queueTail] = shadowColor;
        layer[queueTail] = (short) z;
        advanceQueue();
        text[queueTail] = str;
        kind[queueTail] = type;
        posX[queueTail] = (short) x;
        posY[queueTail] = (short) y;
        anchor[queueTail] = anchor2;
        color[queueTail] = textColor;
        layer[queueTail] = (short) z;
        advanceQueue();
    }

    /**
     * x and y are used as given; drawEntry has already subtracted the draw offsets before passing
     * them in.
     */
    public static void drawImageRegion(Graphics g, Image img, int x, int y, int regionX, int regionY, int regionW, int regionH, int anchor2, int trans) {
        if (guard15 != SplashCanvas.keys[15]) {
            return;
        }
        if (isAreaFree(x, y, regionW, regionH, anchor2)) {
            // Maps the local transform code to the value of a javax.microedition.lcdui.game.Sprite
            // transform: 1 to 2 (mirror), 2 to 1 (mirror rotated 180), 3 and 5 to 3 (rotate 180),
            // 4 to 5 (rotate 90), 6 to 6 (rotate 270); any other code, 0 included, gives 0 (no
            // transform).
            int javaTrans = 0;
            switch (trans) {
                case 1:
                    javaTrans = 2;
                    break;
                case 2:
                    javaTrans = 1;
                    break;
                case 3:
                    javaTrans = 3;
                    break;
                case 4:
                    javaTrans = 5;
                    break;
                case 5:
                    javaTrans = 3;
                    break;
                case 6:
                    javaTrans = 6;
                    break;
            }
            // An empty region or one with a negative origin is not drawn; otherwise a region
            // running past the image edge is cut back, e.g. width 50, regionX 40, regionW 20 gives
            // regionW 10, so drawRegion does not throw for going out of bounds.
            if (regionW > 0 && regionH > 0 && regionX >= 0 && regionY >= 0) {
                if (regionX + regionW > img.getWidth()) {
                    regionW = img.getWidth() - regionX;
                }
                if (regionY + regionH > img.getHeight()) {
                    regionH = img.getHeight() - regionY;
                }
                g.drawRegion(img, regionX, regionY, regionW, regionH, javaTrans, x, y, anchor2);
            }
        }
    }

    /**
     * Looks up or loads the image through getImage, so drawing a released slot reloads it.
     */
    public static void drawImageById(Graphics g, int imageSlot, int x, int y, int regionX, int regionY, int regionW, int regionH, int anchor2, int trans) {
        if (guard16 != SplashCanvas.keys[16]) {
            return;
        }
        drawImageRegion(g, getImage(imageSlot), x, y, regionX, regionY, regionW, regionH, anchor2, trans);
    }

    /**
     * Only the guard is checked; when it matches, every area counts as free, so the add and draw
     * methods that call this never cull anything.
     */
    public static final boolean isAreaFree(int x, int y, int w, int h, int anchor2) {
        if (guard17 != SplashCanvas.keys[17]) {
            return false;
        }
        return true;
    }

    /**
     * y is taken as the bottom edge of each rectangle, with the top at y - h; edges are inclusive,
     * so rectangles that only touch count as overlapping. For example (0,10,5,5) and (5,10,5,5)
     * share the line x = 5 and return true.
     */
    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (guard16 != SplashCanvas.keys[16]) {
            return false;
        }
        int top1 = y1 - h1;
        int top2 = y2 - h2;
        return x1 <= x2 + w2 && x2 <= x1 + w1 && top1 <= top2 + h2 && top2 <= top1 + h1;
    }

    /**
     * Uses MainCanvas.smallFont and subtracts the draw offsets here, so callers pass unshifted
     * coordinates.
     */
    public static void drawText(Graphics g, String str, int x, int y, int anchor2, int color2) {
        if (guard14 != SplashCanvas.keys[14]) {
            return;
        }
        g.setFont(MainCanvas.smallFont);
        g.setColor(color2);
        g.drawString(str, x - MainCanvas.drawOffsetX, y - MainCanvas.drawOffsetY, anchor2);
    }

    /**
     * Must be called once after an entry's fields are written at queueTail, since it is what
     * records that slot in queueOrder.
     */
    private static void advanceQueue() {
        if (guard17 != SplashCanvas.keys[17]) {
            return;
        }
        // queueOrder has QUEUE_SIZE entries, so more than 800 adds without queueCount being reset
        // would index past its end.
        queueOrder[queueCount] = queueTail;
        queueCount = (short) (queueCount + 1);
        queueTail++;
        // The tail wraps at 800, so the 801st entry overwrites slot 0.
        if (queueTail == QUEUE_SIZE) {
            queueTail = 0;
        }
    }

    /**
     * Entry coordinates are shifted by MainCanvas.drawOffsetX/drawOffsetY. Shape kinds 0 to 2 reset the
     * clip to 320x240 before drawing.
     */
    public static void drawEntry(Graphics g, int i) {
        if (guard16 != SplashCanvas.keys[16]) {
            return;
        }
        // Screen position after scrolling by the canvas draw offset; the shape and image branches
        // use these values.
        int drawX = posX[i] - MainCanvas.drawOffsetX;
        int drawY = posY[i] - MainCanvas.drawOffsetY;
        switch (kind[i]) {
            case 0:
                g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                int roundTop = drawY;
                // Any anchor other than TOP|LEFT makes y the bottom edge, so the top
                // is moved up by the height.
                if (anchor[i] != (Graphics.TOP | Graphics.LEFT)) {
                    roundTop -= sizeH[i];
                }
                g.setColor(color[i]);
                if (filled[i]) {
                    g.fillRoundRect(drawX, roundTop, sizeW[i], sizeH[i], arcStart[i], arcSweep[i]);
                    break;
                } else {
                    g.drawRoundRect(drawX, roundTop, sizeW[i], sizeH[i], arcStart[i], arcSweep[i]);
                    break;
                }
            case 1:
                g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                int rectTop = drawY;
                if (anchor[i] != (Graphics.TOP | Graphics.LEFT)) {
                    rectTop -= sizeH[i];
                }
                g.setColor(color[i]);
                if (filled[i]) {
                    g.fillRect(drawX, rectTop, sizeW[i], sizeH[i]);
                    break;
                } else {
                    g.drawRect(drawX, rectTop, sizeW[i], sizeH[i]);
                    break;
                }
            case 2:
                g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                int arcTop = drawY;
                if (anchor[i] != (Graphics.TOP | Graphics.LEFT)) {
                    arcTop -= sizeH[i];
                }
                g.setColor(color[i]);
                if (filled[i]) {
                    g.fillArc(drawX, arcTop, sizeW[i], sizeH[i], arcStart[i], arcSweep[i]);
                    break;
                } else {
                    g.drawArc(drawX, arcTop, sizeW[i], sizeH[i], arcStart[i], arcSweep[i]);
                    break;
                }
            // sizeW/sizeH hold the line's end point, not a size, so both ends are shifted by the
            // draw offset.
            case 3:
                g.setColor(color[i]);
                g.drawLine(posX[i] - MainCanvas.drawOffsetX, posY[i] - MainCanvas.drawOffsetY, sizeW[i] - MainCanvas.drawOffsetX, sizeH[i] - MainCanvas.drawOffsetY);
                break;
            case 4:
                // Passes the unshifted position because drawText subtracts the offsets itself.
                drawText(g, text[i], posX[i], posY[i], anchor[i], color[i]);
                // The string is released after drawing, so a second drawEntry for the same slot
                // would pass null to drawString.
                text[i] = null;
                break;
            case 5:
                // drawX/drawY are already offset, and drawImageRegion draws at them without
                // shifting again.
                drawImageById(g, imageIndex[i], drawX, drawY, srcX[i], srcY[i], srcWidth[i], srcHeight[i], anchor[i], transform[i]);
                break;
        }
    }

    /**
     * Scales with nearest-neighbour sampling in two passes, columns into an intermediate image
     * then rows into the result. newW and newH must be positive, because they divide the step
     * sizes. The new images are mutable and start white, so transparent source pixels come out
     * white.
     */
    public static Image scaleImage(Image src, int newW, int newH) {
        if (guard16 != SplashCanvas.keys[16]) {
            return null;
        }
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        Image temp = Image.createImage(newW, srcH);
        Graphics tg = temp.getGraphics();
        // The step is the source distance per target pixel in 16.16 fixed point, starting half a
        // step in so each target pixel samples near the centre of its span; e.g. srcW 100, newW 50
        // gives step 131072 (2.0), so target columns 0 and 1 take source columns 1 and 3.
        int stepX = (srcW << 16) / newW;
        int offsetX = stepX / 2;
        for (int targetColumn = 0; targetColumn < newW; targetColumn++) {
            tg.setClip(targetColumn, 0, 1, srcH);
            // Shifting the whole image left and clipping to one column copies source column
            // (offsetX >> 16) into column targetColumn.
            tg.drawImage(src, targetColumn - (offsetX >> 16), 0, Graphics.TOP | Graphics.LEFT);
            offsetX += stepX;
        }
        // The second pass scales the intermediate image's rows in the same way, again clipping to
        // one row and shifting the image.
        Image dst = Image.createImage(newW, newH);
        Graphics dg = dst.getGraphics();
        int stepY = (srcH << 16) / newH;
        int offsetY = stepY / 2;
        for (int targetRow = 0; targetRow < newH; targetRow++) {
            dg.setClip(0, targetRow, newW, 1);
            dg.drawImage(temp, 0, targetRow - (offsetY >> 16), Graphics.TOP | Graphics.LEFT);
            offsetY += stepY;
        }
        return dst;
    }

    /**
     * Sorts the rows of arr ascending by their first element: the forward walk compares
     * neighbours, and each swap bubbles the smaller row back left through backward calls. For
     * example {3},{1},{2} becomes {1},{2},{3}. Recursion depth grows with the array length; call
     * it with i = 0 and forward = true for a full sort.
     */
    public static void sortRows(int i, boolean forward, int[][] arr) {
        if (guard16 != SplashCanvas.keys[16]) {
            return;
        }
        if (forward) {
            if (i + 1 < arr.length) {
                if (arr[i][0] > arr[i + 1][0]) {
                    // swapArrays exchanges contents, so the row arrays stay at their positions and
                    // only their values move.
                    swapArrays(arr[i], arr[i + 1]);
                    sortRows(i, false, arr);
                }
                sortRows(i + 1, true, arr);
                return;
            }
            return;
        }
        if (i - 1 >= 0 && arr[i][0] < arr[i - 1][0]) {
            swapArrays(arr[i], arr[i - 1]);
            sortRows(i - 1, false, arr);
        }
    }

    /**
     * Same recursive insertion-style sort as sortRows, applied to plain ints, ascending; start
     * with i = 0 and forward = true.
     */
    public static void sortNumbers(int i, boolean forward, int[] arr) {
        if (guard17 != SplashCanvas.keys[17]) {
            return;
        }
        if (forward) {
            if (i + 1 < arr.length) {
                if (arr[i] > arr[i + 1]) {
                    int tmp = arr[i];
                    arr[i] = arr[i + 1];
                    arr[i + 1] = tmp;
                    sortNumbers(i, false, arr);
                }
                sortNumbers(i + 1, true, arr);
                return;
            }
            return;
        }
        if (i - 1 >= 0 && arr[i] < arr[i - 1]) {
            int tmp2 = arr[i];
            arr[i] = arr[i - 1];
            arr[i - 1] = tmp2;
            sortNumbers(i - 1, false, arr);
        }
    }

    /**
     * Copies dst.length elements, so src must be at least as long as dst.
     */
    public static void copyBytes(byte[] dst, byte[] src) {
        if (guard14 != SplashCanvas.keys[14]) {
            return;
        }
        for (int i = 0; i < dst.length; i++) {
            dst[i] = src[i];
        }
    }

    /**
     * Swaps a.length elements between the two arrays, so b must be at least as long as a.
     */
    public static void swapArrays(int[] a, int[] b) {
        if (guard15 != SplashCanvas.keys[15]) {
            return;
        }
        for (int i = 0; i < a.length; i++) {
            int t = b[i];
            b[i] = a[i];
            a[i] = t;
        }
    }

    /**
     * Returns the sine of an angle in whole degrees in 16.16 fixed point, 65536 meaning 1.0, by
     * folding the angle into 0 to 90 degrees and negating in the lower half of the circle. For
     * example 200 degrees maps to -SIN_TABLE[20], -22414.
     */
    public static int sin(int angle) {
        if (guard15 != SplashCanvas.keys[15]) {
            return 0;
        }
        // Adding 3600 keeps the remainder non-negative only for angles of -3600 or more; a smaller
        // angle gives a negative index.
        int wrappedAngle = (angle + 3600) % 360;
        if (wrappedAngle <= 90) {
            return SIN_TABLE[wrappedAngle];
        }
        if (wrappedAngle <= 180) {
            return SIN_TABLE[180 - wrappedAngle];
        }
        if (wrappedAngle <= 270) {
            return -SIN_TABLE[wrappedAngle - 180];
        }
        return -SIN_TABLE[360 - wrappedAngle];
    }

    /**
     * The anchor is Graphics.BOTTOM|LEFT, so y is the baseline for digits.
     */
    private static void addDefaultImageFromBytes(int imageSlot, int x, int y, byte[] src, int z) {
        if (guard16 != SplashCanvas.keys[16]) {
            return;
        }
        addImageFromBytes(imageSlot, x, y, src, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, z);
    }

    // Queues the digits of number from right to left, padding with zeros up to maxDigits.
    public static void drawDigits(int imageSlot, int number, int x, int y, byte[][] digitGfx, int scale, int maxDigits, int z) {
        if (guard15 != SplashCanvas.keys[15]) {
            return;
        }
        // digitGfx[d] holds {srcX, srcY, width, height} for digit d, and number must not be
        // negative, because number % 10 indexes digitGfx.
        addDefaultImageFromBytes(imageSlot, x, y, digitGfx[number % 10], z);
        int remainingDigits = maxDigits - 1;
        // Each next digit is placed left of the current one by its width plus scale pixels.
        // Remaining digits are always drawn even past maxDigits: 1234 with maxDigits 2 still
        // queues four digits. Zero padding applies only while digits remain, so 7 with maxDigits 3
        // queues 7, 0, 0 and reads 007.
        if (number / 10 > 0) {
            drawDigits(imageSlot, number / 10, x - digitGfx[number % 10][2] - scale, y, digitGfx, scale, remainingDigits, z);
        } else if (remainingDigits > 0) {
            drawDigits(imageSlot, 0, x - digitGfx[number % 10][2] - scale, y, digitGfx, scale, remainingDigits, z);
        }
    }
}
