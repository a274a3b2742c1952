import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {
    @Test
    public void lastMenuEntryClosesThePlayerAndEndsTheMidlet() throws Exception {
        Host.startToMenu(false);
        Host.key(Host.RIGHT); // up from the first entry wraps to "exit"
        assertEquals(3, MainCanvas.selectedIndex);
        Host.waitFor("the screen to settle", () -> !MainCanvas.redraw);
        MainCanvas.mainCanvas.keyPressed(Host.FIRE); // no Host.key: nothing is painted after the end
        assertEquals(0, MusicOnTest.playerState()); // Player.CLOSED
        assertNull(GameMIDlet.instance);
    }
}
