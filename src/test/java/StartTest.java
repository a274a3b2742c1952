import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

/** The program's own start; MusicOnTest answers the music prompt the other way in its own JVM. */
public class StartTest {
    @Test
    public void startRestoresTheGuardKeysAndBackAtTheMusicPromptGoesOnToTheMenuWithoutMusic() throws Exception {
        Host.start();
        assertEquals(GameMIDlet.guardA, SplashCanvas.keys[18]);
        assertEquals(MainCanvas.guard8, SplashCanvas.keys[8]);
        MusicOnTest.answer(Host.BACK, false, Player.PREFETCHED);
        assertEquals(MainCanvas.STATE_MAIN_MENU, MainCanvas.currentState);
    }
}
