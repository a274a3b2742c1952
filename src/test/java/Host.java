import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, once per test JVM, through the program's own
 * start (splash, intro, music prompt), and drives it with the canvas's key handlers.
 */
final class Host {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SELECT = -6, BACK = -7;

    private static boolean started;

    private Host() {
    }

    /** Starts the program once and waits for its music prompt. */
    static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
        waitFor("the music prompt", () -> MainCanvas.currentState == MainCanvas.STATE_RESULT);
    }

    /** Answers the music prompt and waits for the main menu. */
    static void startToMenu(boolean music) {
        start();
        if (MainCanvas.currentState == MainCanvas.STATE_RESULT) {
            key(music ? FIRE : BACK);
        }
        waitFor("the main menu", () -> MainCanvas.currentState == MainCanvas.STATE_OPTIONS);
    }

    /** Presses and releases a key as the device sends it, once the canvas takes keys again. */
    static void key(int code) {
        waitFor("the screen to settle", () -> !MainCanvas.redraw);
        MainCanvas.mainCanvas.keyPressed(code);
        MainCanvas.mainCanvas.keyReleased(code);
        frames(2);
    }

    /** Waits until the canvas has been painted n more times. */
    static void frames(int n) {
        int until = MainCanvas.tickCounter + n;
        waitFor("a frame", () -> MainCanvas.tickCounter >= until || MainCanvas.redraw && MainCanvas.tickCounter >= until - n);
    }

    static void waitFor(String what, java.util.function.BooleanSupplier done) {
        waitFor(what, done, 20000);
    }

    static void waitFor(String what, java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; state " + MainCanvas.currentState);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
