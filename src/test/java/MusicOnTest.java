import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

/** Answers the music prompt with fire; StartTest answers it with back in its own JVM. */
public class MusicOnTest {
    /** State of MusicPlayer's private Player: 400 started, 300 prefetched, 0 closed. */
    static int playerState() throws Exception {
        Field f = MusicPlayer.class.getDeclaredField("player");
        f.setAccessible(true);
        return ((Player) f.get(null)).getState();
    }

    /** Answers the prompt with key, then checks the music and the way on through the title scene to the menu. */
    static void answer(int key, boolean music, int playerState) throws Exception {
        Host.start();
        assertEquals(MainCanvas.STATE_MUSIC_PROMPT, MainCanvas.currentState);
        Host.key(key);
        assertEquals(music, MainCanvas.musicEnabled);
        assertEquals(playerState, playerState());
        assertEquals(MainCanvas.STATE_OPENING, MainCanvas.currentState);
        Host.waitFor("the title scene", () -> MainCanvas.frameIndex >= 45);
        assertEquals(MainCanvas.STATE_OPENING, MainCanvas.currentState);
        Host.waitFor("the main menu", () -> MainCanvas.currentState == MainCanvas.STATE_MAIN_MENU);
        assertEquals(0, MainCanvas.selectedIndex);
    }

    @Test
    public void fireTurnsTheMusicOnAndGoesOnToTheMenu() throws Exception {
        answer(Host.FIRE, true, Player.STARTED);
    }
}
