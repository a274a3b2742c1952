/*
 * Walks the menus with music off, pressing keys through Host.key and reading MainCanvas fields
 * after each press. It covers the wrapping main menu, help paging and its cycling mode, mode
 * select against a stored progress record, the story or free-play choice, and the character pick
 * with its locked entries. The lineup shuffle is also called directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Main menu, help, about, mode select, story or free play and character pick, music off. */
public class MenuTest {

    private static void keys(int... codes) {
        for (int code : codes) {
            Host.key(code);
        }
    }

    private static void is(byte state) {
        assertEquals(state, MainCanvas.currentState);
    }

    private static void toast(String text) {
        assertTrue(MainCanvas.toastActive);
        assertEquals(text, MainCanvas.toastText);
    }

    /** The pick is second, the other two are distinct characters 0..5. */
    static void assertLineup(int pick, byte[] lineup) {
        assertEquals(3, lineup.length);
        assertEquals(pick, lineup[1]);
        for (int i = 0; i < 3; i++) {
            assertTrue(lineup[i] >= 0 && lineup[i] < 6);
            // Comparing each entry with the next, wrapping at 3, covers all three pairs, so the
            // three entries are distinct.
            assertTrue(lineup[i] != lineup[(i + 1) % 3]);
        }
    }

    @Test
    public void mainMenuWrapsOverFourEntriesAndOpensModeSelectHelpAndAbout() {
        Host.startToMenu(false);
        // From entry 0, LEFT steps to 1, 2 and 3, then wraps to 0; RIGHT from 0 wraps to 3.
        for (int i : new int[] {1, 2, 3, 0}) {
            Host.key(Host.LEFT); // shown as down on the turned screen
            assertEquals(i, MainCanvas.selectedIndex);
        }
        Host.key(Host.RIGHT);
        assertEquals(3, MainCanvas.selectedIndex);
        byte[] screens = {MainCanvas.STATE_MODE_SELECT, MainCanvas.STATE_HELP, MainCanvas.STATE_ABOUT};
        // Each pass restarts at the main menu and moves down i entries, so entries 0, 1 and 2 open
        // mode select, help and about, and BACK must return to the main menu.
        for (int i = 0; i < screens.length; i++) {
            Host.startToMenu(false);
            for (int j = 0; j < i; j++) {
                Host.key(Host.LEFT);
            }
            Host.key(Host.FIRE);
            is(screens[i]);
            Host.key(Host.BACK);
            is(MainCanvas.STATE_MAIN_MENU);
        }
    }

    @Test
    public void helpPagesStayInBoundsAndFireTogglesTheCyclingMode() {
        Host.startToMenu(false);
        keys(Host.LEFT, Host.FIRE, Host.UP); // up is "previous page", none before page 0
        is(MainCanvas.STATE_HELP);
        assertEquals(0, MainCanvas.frameIndex);
        // Four texts per page, rounded up, must give six pages, so helpTexts holds 21 to 24
        // entries.
        assertEquals(6, (MainCanvas.helpTexts.length + 3) / 4);
        for (int page = 1; page <= 6; page++) {
            Host.key(Host.DOWN);
            // Six DOWN presses from page 0 stop at page 5, the last one.
            assertEquals(Math.min(page, 5), MainCanvas.frameIndex);
        }
        // FIRE switches to the cycling mode, which sets selectedIndex to 4 and restarts frameIndex
        // at 0.
        Host.key(Host.FIRE);
        assertEquals(4, MainCanvas.selectedIndex);
        assertEquals(0, MainCanvas.frameIndex);
        Host.key(Host.UP); // wraps to 14, which drawHelp folds onto the six pages
        assertEquals(14 % 6, MainCanvas.frameIndex);
        // From page 2, four DOWN presses go to 3, 4, 5 and then 0.
        keys(Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN);
        assertEquals(0, MainCanvas.frameIndex); // past the last page it goes on from the first
        // A DOWN to page 1 and then FIRE leave selectedIndex and frameIndex both at 0.
        keys(Host.DOWN, Host.FIRE);
        assertEquals(0, MainCanvas.selectedIndex);
        assertEquals(0, MainCanvas.frameIndex);
        Host.key(Host.BACK);
        is(MainCanvas.STATE_MAIN_MENU);
    }

    @Test
    public void modeSelectReloadsTheProgressRefusesAClearedModeAndSetsTheLevel() throws Exception {
        Host.startToMenu(false);
        Host.key(Host.FIRE);
        // Saves progress with 8 for index 2, then puts 2 back only in memory, so the FIRE that
        // follows must read the record again to refuse the mode.
        MainCanvas.unlockedCharacterCounts = new byte[] {2, 2, 8};
        MainCanvas.saveData();
        MainCanvas.unlockedCharacterCounts[2] = 2; // only the stored record says the first mode is cleared
        Host.key(Host.FIRE);
        // Mode entry 0 sets level 2; entry 1 sets level 1.
        assertEquals(2, CardGame.level);
        assertEquals(8, MainCanvas.unlockedCharacterCounts[2]);
        toast("该模式已经通关");
        is(MainCanvas.STATE_MODE_SELECT);
        keys(Host.LEFT, Host.FIRE);
        assertEquals(1, CardGame.level);
        is(MainCanvas.STATE_STORY_MODE_SELECT);
        // Stores {2, 2, 2} again so that later tests in this JVM find two open characters per
        // mode, as the character pick test expects.
        MainCanvas.unlockedCharacterCounts = new byte[] {2, 2, 2};
        MainCanvas.saveData();
    }

    @Test
    public void storyOrFreePlaySetsTheModeAndOpensTheCharacterPick() {
        Host.startToMenu(false);
        keys(Host.FIRE, Host.LEFT, Host.FIRE);
        // Entry 0 gives storyMode 0 and entry 1 gives storyMode 1. BACK returns to the story or
        // free-play choice on the entry just used, so LEFT reaches the next one.
        for (int mode = 0; mode < 2; mode++) {
            Host.key(Host.FIRE);
            is(MainCanvas.STATE_CHARACTER_SELECT);
            assertEquals(mode, MainCanvas.storyMode);
            keys(Host.BACK, Host.LEFT);
            is(MainCanvas.STATE_STORY_MODE_SELECT);
        }
        Host.key(Host.BACK);
        is(MainCanvas.STATE_MODE_SELECT);
    }

    @Test
    public void characterPickRefusesALockedOneAndSeatsTheLineupOfAnOpenOne() {
        Host.startToMenu(false);
        keys(Host.FIRE, Host.LEFT, Host.FIRE, Host.FIRE, Host.LEFT, Host.LEFT);
        // Open characters have indices below the count, so a selectedIndex equal to the count is
        // locked, and FIRE only shows the toast.
        assertEquals(MainCanvas.unlockedCharacterCounts[CardGame.level], MainCanvas.selectedIndex); // first locked one
        Host.key(Host.FIRE);
        toast("尚未开启");
        is(MainCanvas.STATE_CHARACTER_SELECT);
        // RIGHT moves back to index 1, which must come out second in the lineup.
        keys(Host.RIGHT, Host.FIRE);
        assertLineup(1, MainCanvas.characterLineup);
        is(MainCanvas.STATE_CUTSCENE);
        Host.waitFor("the table", () -> MainCanvas.currentState == MainCanvas.STATE_CARD_TABLE);
        // Seat 0 holds character 0 and seats 1 to 3 take lineup entries 0 to 2, so the pick, entry
        // 1, sits at seat 2.
        CipherState[] seats = MainCanvas.mainCanvas.game.players;
        assertEquals(0, seats[0].characterIndex);
        for (int i = 1; i < 4; i++) {
            assertEquals(MainCanvas.characterLineup[i - 1], seats[i].characterIndex);
        }
    }

    @Test
    public void shuffledLineupHasThePickSecondAmongThreeDistinctCharacters() {
        Host.start();
        // The 600 calls give each pick from 0 to 5 a hundred shuffles. Asking for 3 distinct
        // characters out of 2 must return null.
        for (int n = 0; n < 600; n++) {
            assertLineup(n % 6, MainCanvas.mainCanvas.generateShuffle(n % 6, 6, 3));
        }
        assertNull(MainCanvas.mainCanvas.generateShuffle(0, 2, 3));
    }
}
