import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void startReachesTheMainMenuThroughTheSplashAndTheMusicPrompt() {
        Host.start();
        assertEquals(GameMIDlet.guardA, SplashCanvas.keys[18]);
        Host.startToMenu(false);
        assertEquals(MainCanvas.STATE_OPTIONS, MainCanvas.currentState);
        assertEquals(0, MainCanvas.selectedIndex);
    }
}
