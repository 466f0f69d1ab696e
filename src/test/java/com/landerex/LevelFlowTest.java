/*
 * Forces stage 1 to its last sub-level and spawns the clear banner with spawnBanner(false). It
 * waits for the result screen, checks the bonus gold and the stage-2 unlock, and taps "next".
 * Stage 2 must then start at sub-level 0 with track 3.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Job 8: the clear banner of a stage's last sub-level leads to the result screen, its bonus gold, and "next" with the next stage's track. */
public class LevelFlowTest {

    @Test
    public void theClearLeadsToTheResultAndTheNextStage() throws Exception {
        Game.playFree(1);
        Object first = Game.scene();
        // The called method returns null, so the lambda yields true; the lock keeps the call
        // between ticks.
        Game.locked(() -> Game.call("unnamed.TransitionScreen", "showTransition", true) == null);
        // A new scene object marks the reload, and empty overlays mean its start banner is gone.
        Game.waitFor(() -> Game.scene() != first
                && ((Vector<?>) Game.get("unnamed.GameScene", "overlays")).isEmpty(), 10000, "no last sub-level");
        int gold = Game.getInt("unnamed.GameFlags", "gold");
        Game.locked(() -> Game.call("unnamed.BannerScreen", "spawnBanner", false) == null);
        Game.waitFor(() -> !((Vector<?>) Game.field(Game.scene(), "screens")).isEmpty(), 15000, "no result screen");
        // At least the 1000 bonus; more gold is allowed.
        assertTrue(Game.getInt("unnamed.GameFlags", "gold") >= gold + 1000);
        assertTrue(((boolean[]) Game.get("unnamed.GameFlags", "stagesUnlocked"))[2]);
        Game.tap(462, 275);
        Game.waitFor(() -> Game.getInt("unnamed.GameScene", "stage") == 2
                && ((Vector<?>) Game.get("unnamed.GameScene", "overlays")).isEmpty(), 10000, "no next stage");
        assertEquals(0, Game.getInt("unnamed.GameScene", "subLevel"));
        assertEquals(3, Game.getInt("unnamed.GameManager", "track"));
    }
}
