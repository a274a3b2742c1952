/*
 * Plays out a story-mode hand on level 1 with both teams' level ranks set to 0, and expects level
 * 1's unlock count to reach 3 once the story or free-play choice comes back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StoryTest {
    @Test
    public void passingTheLastRankInStoryModeSavesProgressThatOpensOneMoreCharacter() {
        Table.open(1, true);
        Host.ui(() -> {
            CardGame.teamLevelRanks[0] = 0;
            CardGame.teamLevelRanks[1] = 0;
        });
        Table.playUntil(() -> MainCanvas.currentState == MainCanvas.STATE_STORY_MODE_SELECT, 300000);
        assertEquals(3, MainCanvas.unlockedCharacterCounts[1]);

        // The counts are overwritten in memory only, so the 3 read after re-entering story mode
        // must come from saved progress.
        MainCanvas.unlockedCharacterCounts = new byte[] {2, 2, 2};
        Host.key(Host.BACK);
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        assertEquals(3, MainCanvas.unlockedCharacterCounts[1]);
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        Host.key(Host.LEFT);
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        assertEquals(MainCanvas.STATE_CUTSCENE, MainCanvas.currentState);
        assertEquals(2, MainCanvas.characterLineup[1]);
    }
}
