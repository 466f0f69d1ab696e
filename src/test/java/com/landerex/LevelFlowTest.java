package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Job 8: the next sub-level keeps health and mana; a stage's clear leads to the result screen and "next". */
public class LevelFlowTest {

    @Test
    public void subLevelsCarryThePlayerAndTheClearLeadsToTheNextStage() throws Exception {
        Game.toMenu();
        Game.set("unnamed.GameFlags", "soundOn", true);
        Game.play(1);
        Object first = Game.scene();
        Game.locked(() -> {
            Game.setField(Game.player(), "health", 150);
            Game.set("unnamed.Player2", "mana", 300);
            Game.call("unnamed.TransitionScreen", "showTransition", true);
            return true;
        });
        Game.waitFor(() -> Game.scene() != first && Game.getInt("unnamed.GameScene", "difficulty") == 1
                && ((Vector<?>) Game.get("unnamed.GameScene", "overlays")).isEmpty(), 10000, "no next sub-level");
        assertEquals(150, Game.playerInt("health"));
        assertEquals(300, Game.getInt("unnamed.Player2", "mana"));

        int gold = Game.getInt("unnamed.GameFlags", "index");
        Game.locked(() -> {
            Game.call("unnamed.BannerScreen", "spawnBanner", false);
            return true;
        });
        Game.waitFor(() -> !((Vector<?>) Game.field(Game.scene(), "screens")).isEmpty(), 15000, "no result screen");
        assertTrue(Game.getInt("unnamed.GameFlags", "index") >= gold + 1000);
        assertTrue(((boolean[]) Game.get("unnamed.GameFlags", "flags"))[2]);
        Game.tap(462, 275);
        Game.waitFor(() -> Game.getInt("unnamed.GameScene", "stage") == 2
                && ((Vector<?>) Game.get("unnamed.GameScene", "overlays")).isEmpty(), 10000, "no next stage");
        assertEquals(0, Game.getInt("unnamed.GameScene", "difficulty"));
        assertEquals(3, Game.getInt("unnamed.GameManager", "selectedIndex"));
    }
}
