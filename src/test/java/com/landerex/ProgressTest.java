/*
 * Checks that progress written at the end of a stage survives a restart of the MIDlet. Flags, a
 * weapon, its ammo, an item and the mana are set on stage 1, and the banner is forced to show the
 * result. Tapping the result's menu button reaches state 10. The MIDlet then restarts, and each
 * value must read back the same once the sound question, state 2, is showing.
 */
package com.landerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12: what the result screen's "menu" saves is read back when the MIDlet starts again. */
public class ProgressTest {

    @Test
    public void progressSurvivesARestart() throws Exception {
        Game.toMenu();
        Game.set("unnamed.GameFlags", "tutorialDone", true);
        Game.set("unnamed.GameFlags", "powerUnlocked", true);
        Game.play(1);
        // The inventory changes and the spawnBanner(false) call run inside Game.locked; the lambda
        // returns true.
        Game.locked(() -> {
            ((boolean[]) Game.get("unnamed.GameFlags", "weaponsOwned"))[2] = true;
            ((int[]) Game.get("unnamed.GameFlags", "ammo"))[2] = 77;
            ((boolean[]) Game.get("unnamed.GameFlags", "itemsOwned"))[0] = true;
            Game.set("unnamed.Player2", "mana", 555);
            Game.call("unnamed.BannerScreen", "spawnBanner", false);
            return true;
        });
        Game.waitFor(() -> !((java.util.Vector<?>) Game.field(Game.scene(), "screens")).isEmpty(), 15000, "no result");
        // Gold is read only after the result is showing, so any change made with the result is
        // part of the compared value.
        int gold = Game.getInt("unnamed.GameFlags", "gold");
        // The result's menu button is at (178,275); it must lead to state 10.
        Game.tap(178, 275);
        Game.waitState(10, 5000);

        Game.restart();
        Game.waitState(2, 20000);
        assertEquals(gold, Game.getInt("unnamed.GameFlags", "gold"));
        assertEquals(555, Game.getInt("unnamed.Player2", "mana"));
        assertEquals(77, ((int[]) Game.get("unnamed.GameFlags", "ammo"))[2]);
        assertTrue(((boolean[]) Game.get("unnamed.GameFlags", "weaponsOwned"))[2]);
        assertTrue(((boolean[]) Game.get("unnamed.GameFlags", "itemsOwned"))[0]);
        // Stages 0 to 2 must read back as open and stage 3 as closed.
        assertArrayEquals(new boolean[] {true, true, true, false}, (boolean[]) Game.get("unnamed.GameFlags", "stagesUnlocked"));
        assertTrue((Boolean) Game.get("unnamed.GameFlags", "tutorialDone"));
        assertTrue((Boolean) Game.get("unnamed.GameFlags", "powerUnlocked"));
    }
}
