/*
 * Wraps one shared media Player for the bundled MIDI file: the constructor loads and prefetches it
 * to loop without end, and the static startPlayback, stop and close act on it, doing nothing while
 * it is null.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {
    private static Player player;
    static int volumeLevel = 0;
    static int loopCounter = 0;
    static String musicFileName = "bg.mid";
    static String mimeType = "audio/midi";

    public MusicPlayer() {
        InputStream audioStream = this.getClass().getResourceAsStream("/" + musicFileName);

        try {
            // If creation fails, player keeps its previous value, null before any construction,
            // and the static methods then return at once; a failure in realize or prefetch leaves
            // a created but unprepared player.
            player = Manager.createPlayer(audioStream, mimeType);
            player.realize();
            player.prefetch();
            player.setLoopCount(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void startPlayback(int volume) {
        if (player == null) {
            return;
        }
        try {
            player.start();
        } catch (MediaException e) {
        }
    }

    public static final void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (MediaException e) {
        }
    }

    public static final void close() {
        if (player != null) {
            player.close();
        }
    }
}
