/*
 * Runs the MIDlet lifecycle: the first startApp shows a SplashCanvas, whose thread later calls
 * startGame and resumeGame. initGame then installs a MainCanvas and starts a thread that repaints
 * it every sleepInterval milliseconds until exitGame clears instance. Most methods first compare a
 * slot of SplashCanvas.keys with guardA or guardB and return without effect when they differ.
 * Those slots are rewritten by the splash thread frame by frame, so these methods act only after
 * the splash has run.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {

    public static int startCount = 0;
    public static int guardA = 49443;
    public static int guardB = 21357;
    static int reservedByte;
    static short sleepInterval = 50;
    static int tableFrameCount;

    MainCanvas canvas;
    Thread gameThread;
    int reservedCounter;
    static GameMIDlet instance;
    long reservedTime;

    
    public void startApp() {
        // Only the first start shows the splash; a later startApp, such as after a pause, goes to
        // onResume instead.
        if (startCount == 0) {
            SplashCanvas splash = new SplashCanvas(this);
            splash.startThread();
            startCount++;
        } else {
            onResume();
        }
    }

    public void pauseApp() {
        if (SplashCanvas.keys[19] != guardB) return;
        
        if (MainCanvas.musicEnabled && MainCanvas.mainCanvas.player != null) {
            MainCanvas.mainCanvas.player.stop();
        }
        
        // Keeps the interrupted state in previousState unless the resume screen or music prompt is
        // already current, so a second pause does not overwrite it with the resume state.
        if (MainCanvas.currentState != MainCanvas.STATE_MUSIC_PROMPT && MainCanvas.currentState != MainCanvas.STATE_RESUME) {
            MainCanvas.previousState = MainCanvas.currentState;
            MainCanvas.currentState = MainCanvas.STATE_RESUME;
        }
    }

    public void destroyApp(boolean unconditional) {
        if (SplashCanvas.keys[19] != guardB) return;
    }

    public static void exitGame() {
        if (SplashCanvas.keys[18] != guardA) return;
        
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void run() {
        if (SplashCanvas.keys[18] != guardA) return;
        
        // Loops until exitGame nulls instance; any exception, including an interrupt during sleep,
        // is swallowed so the loop keeps running.
        while (instance != null) {
            try {
                if (MainCanvas.currentState == MainCanvas.STATE_CARD_TABLE) {
                    tableFrameCount++;
                }
                
                Thread.sleep(sleepInterval);
                canvas.repaint();
            } catch (Exception e) {}
        }
    }

    public void initGame() {
        if (SplashCanvas.keys[19] != guardB) return;
        
        canvas = new MainCanvas();
        // instance must be set before the thread starts, or run would see null and exit at once.
        instance = this;
        gameThread = new Thread(this);
        Display.getDisplay(this).setCurrent(canvas);
        gameThread.start();
    }

    public void onResume() {
        if (SplashCanvas.keys[19] != guardB) return;
    }

    public void startGame() {
        if (SplashCanvas.keys[18] != guardA) return;
        initGame();
    }

    public void resumeGame() {
        if (SplashCanvas.keys[18] != guardA) return;
        onResume();
    }

}
