import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, once per test JVM, through the program's own
 * start (splash, intro, music prompt), and drives it with the canvas's key handlers on the host's
 * event thread, where paint runs too.
 */
final class Host {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SELECT = -6, BACK = -7;

    /** Everything the program printed to System.err. */
    static final ByteArrayOutputStream errors = new ByteArrayOutputStream();

    private static boolean started;

    private Host() {
    }

    /** Starts the program once and waits for its music prompt. */
    static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        System.setErr(new PrintStream(errors, true));
        Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
        waitFor("the music prompt", () -> MainCanvas.currentState == MainCanvas.STATE_MUSIC_PROMPT);
    }

    /** Answers the music prompt when it shows, else goes back to the main menu, and waits for it. */
    static void startToMenu(boolean music) {
        start();
        if (MainCanvas.currentState == MainCanvas.STATE_MUSIC_PROMPT) {
            key(music ? FIRE : BACK);
        } else {
            ui(() -> MainCanvas.setState(MainCanvas.STATE_MAIN_MENU));
        }
        waitFor("the main menu", () -> MainCanvas.currentState == MainCanvas.STATE_MAIN_MENU && !MainCanvas.redraw);
    }

    /** Presses and releases a key as the device sends it, once the canvas takes keys again. */
    static void key(int code) {
        waitFor("the screen to settle", () -> !MainCanvas.redraw);
        ui(() -> press(code));
        frames(2);
    }

    static void press(int code) {
        MainCanvas.mainCanvas.keyPressed(code);
        MainCanvas.mainCanvas.keyReleased(code);
    }

    /** Runs r on the host's event thread, between two paints, and waits for it. */
    static void ui(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(GameMIDlet.instance).callSerially(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(20, TimeUnit.SECONDS)) {
                throw new AssertionError("the event thread did not run the call");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the canvas has been painted n more times. */
    static void frames(int n) {
        int until = MainCanvas.tickCounter + n;
        waitFor("a frame", () -> MainCanvas.tickCounter >= until || MainCanvas.redraw);
    }

    static String lastError() {
        String all = errors.toString();
        return all.substring(Math.max(0, all.length() - 3000));
    }

    static void waitFor(String what, BooleanSupplier done) {
        waitFor(what, done, 30000);
    }

    /** Evaluates done on the event thread once the program runs, so that its writes are seen. */
    static boolean holds(BooleanSupplier done) {
        if (GameMIDlet.instance == null) {
            return done.getAsBoolean();
        }
        boolean[] result = new boolean[1];
        ui(() -> result[0] = done.getAsBoolean());
        return result[0];
    }

    static void waitFor(String what, BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!holds(done)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen " + MainCanvas.currentState
                        + ", phase " + CardGame.phase + ", step " + CardGame.roundStep + "\n" + lastError());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
