package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Jobs 4 and 14: a locked card does nothing; an open card loads its stage, with its music, the player on the ground. */
public class StageSelectTest {

    @Test
    public void openCardLoadsAndPlaysItsStage() throws Exception {
        Game.toMenu();
        Game.tap(320, 170);
        Game.waitState(10, 5000);
        // (380, 180) is a locked card: 300 ms later the state is still 10.
        Game.tap(380, 180);
        Thread.sleep(300);
        assertEquals(10, Game.state());
        Game.tap(140, 180);
        Game.waitState(9, 10000);
        assertNotNull(Game.scene());
        assertEquals(0, Game.getInt("unnamed.GameScene", "stage"));
        assertEquals(1, Game.getInt("unnamed.GameManager", "track"));
        Thread.sleep(500);
        int y = Game.playerInt("y");
        Thread.sleep(500);
        assertEquals("the player stands", y, Game.playerInt("y"));
        // Stage 0 plays track 1. Tiles are 36 high, so a standing y is a multiple of 36.
        assertEquals("on a tile top", 0, y % 36);
    }
}
