/*
 * Gives weapon 2 with 50 ammo before play and sets health 150 and mana 300 in play. It then walks
 * to sub-level 1 and checks those values survived the load.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 8: the right end of a cleared sub-level loads the next one, carrying health, mana and weapon. */
public class LevelEndTest {

    @Test
    public void clearedEndLoadsTheNextSubLevelWithThePlayersState() throws Exception {
        Game.toMenu();
        Game.set("unnamed.GameFlags", "tutorialDone", true);
        // Done under the canvas lock so the flag arrays change between ticks.
        Game.locked(() -> {
            ((boolean[]) Game.get("unnamed.GameFlags", "weaponsOwned"))[2] = true;
            ((int[]) Game.get("unnamed.GameFlags", "ammo"))[2] = 50;
            return true;
        });
        Game.play(0);
        Game.tap(40, 85);
        // Set after the tap; the asserts below expect exactly these values on sub-level 1.
        Game.locked(() -> {
            Game.setField(Game.player(), "health", 150);
            Game.set("unnamed.Player2", "mana", 300);
            return true;
        });
        PlayerTest.toNextLevel();
        assertEquals(1, Game.getInt("unnamed.GameScene", "subLevel"));
        assertEquals(150, PlayerTest.health());
        assertEquals(300, Game.getInt("unnamed.Player2", "mana"));
        assertEquals(2, Game.getInt("unnamed.Player2", "weapon"));
    }
}
