/*
 * Checks the screens that lie over a running level-2 table with music on: the in-game menu opened
 * by SELECT, the pause screen from BACK, the resume screen after the canvas is hidden or the
 * MIDlet paused, and the two bottom-corner touch targets. Each test enters through toGame and
 * reads MainCanvas.currentState after its keys. The pause and resume tests also read the music
 * player's state through MusicOnTest.playerState.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

/** Screens over a running game, with the music on. */
public class InGameScreensTest {
    /** Answers the music prompt with music on, then opens a fresh table from the main menu. */
    private static void toGame() {
        Host.startToMenu(true);
        Table.open(2, false);
    }

    private static void is(byte state) {
        assertEquals(state, MainCanvas.currentState);
    }

    /**
     * Mirrors Host.key for a touch: it waits until no redraw is pending, presses on the event
     * thread, then waits two frames so the new screen is set before the check.
     */
    private static void touch(int x, int y) {
        Host.waitFor("the screen to settle", () -> !MainCanvas.redraw);
        Host.ui(() -> MainCanvas.mainCanvas.pointerPressed(x, y));
        Host.frames(2);
    }

    @Test
    public void selectOpensTheInGameMenuToContinueHelpAboutAndMainMenu() {
        toGame();
        Host.key(Host.SELECT);
        is(MainCanvas.STATE_GAME_MENU);
        Host.key(Host.FIRE);
        is(MainCanvas.STATE_CARD_TABLE);
        Host.key(Host.SELECT);
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        is(MainCanvas.STATE_HELP);
        Host.key(Host.BACK);
        is(MainCanvas.STATE_GAME_MENU);
        Host.key(Host.LEFT);
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        is(MainCanvas.STATE_ABOUT);
        Host.key(Host.BACK);
        is(MainCanvas.STATE_GAME_MENU);
        Host.key(Host.RIGHT); // wraps to the last entry
        Host.key(Host.FIRE);
        is(MainCanvas.STATE_MAIN_MENU);
    }

    @Test
    public void backPausesTheGameAndTheMusicUntilBackAgain() throws Exception {
        toGame();
        Host.key(Host.BACK);
        is(MainCanvas.STATE_PAUSE);
        // The player is held at PREFETCHED rather than closed, and the second BACK finds it
        // STARTED again.
        assertEquals(Player.PREFETCHED, MusicOnTest.playerState());
        Host.key(Host.BACK);
        is(MainCanvas.STATE_CARD_TABLE);
        assertEquals(Player.STARTED, MusicOnTest.playerState());
    }

    @Test
    public void hidingShowsTheResumeScreenAndBackRestoresTheGameAndMusic() throws Exception {
        toGame();
        // Both ways of hiding must give the same result. The second call in the loop comes while
        // the resume screen shows, and it must leave previousState on the card table.
        Runnable[] hides = {MainCanvas.mainCanvas::hideNotify, GameMIDlet.instance::pauseApp};
        for (Runnable hide : hides) {
            hide.run();
            Host.frames(2);
            hide.run(); // hidden again on the resume screen: the saved screen stays
            is(MainCanvas.STATE_RESUME);
            assertEquals(MainCanvas.STATE_CARD_TABLE, MainCanvas.previousState);
            assertEquals(Player.PREFETCHED, MusicOnTest.playerState());
            Host.key(Host.BACK);
            is(MainCanvas.STATE_CARD_TABLE);
            assertEquals(Player.STARTED, MusicOnTest.playerState());
        }
    }

    @Test
    public void touchingTheBottomCornersPausesOrOpensTheInGameMenu() {
        toGame();
        touch(220, 300);
        is(MainCanvas.STATE_PAUSE);
        Host.key(Host.BACK);
        touch(20, 300);
        is(MainCanvas.STATE_GAME_MENU);
    }
}
