import javax.microedition.media.Player;

import org.junit.Test;

public class MusicOffTest {
    @Test
    public void backLeavesTheMusicOffAndGoesOnToTheMenu() throws Exception {
        MusicOnTest.answer(Host.BACK, false, Player.PREFETCHED);
    }
}
