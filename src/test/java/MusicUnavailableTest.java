import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A device that cannot play the music: no player is created, yet music on and exit work. */
public class MusicUnavailableTest {
    @Test
    public void musicOnAndExitGoOnWhenNoPlayerCanBeCreated() {
        MusicPlayer.mimeType = "audio/x-none";
        Host.startToMenu(true);
        assertTrue(MainCanvas.musicEnabled);
        Host.key(Host.RIGHT);
        Host.waitFor("the screen to settle", () -> !MainCanvas.redraw);
        MainCanvas.mainCanvas.keyPressed(Host.FIRE);
        assertNull(GameMIDlet.instance);
    }
}
