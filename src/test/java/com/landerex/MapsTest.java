/*
 * Visits eleven (stage, sub-level) pairs in order, moving on with showTransition(true) after the
 * first. Each move waits for a new scene with its start banner gone. At every level it checks the
 * stage and sub-level numbers, at least four layers and a map wider than the 640-pixel screen. It
 * also waits up to 5 s for at least one sprite or entity.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Every (stage, sub-level), reached through the game's own level change, builds its layers and spawns entries. */
public class MapsTest {

    @Test
    public void everySubLevelBuildsItsLayersAndSpawnsItsFirstEntries() throws Exception {
        Game.playFree(0);
        // Each transition advances one step, so this order must match the game's own sequence; a
        // gap fails the stage or subLevel assert.
        int[][] levels = {{0, 0}, {0, 1}, {0, 2}, {1, 0}, {1, 1}, {2, 0}, {2, 1}, {3, 0}, {3, 1}, {3, 2}, {3, 3}};
        for (int i = 0; i < levels.length; i++) {
            String at = levels[i][0] + "," + levels[i][1];
            // The first pair is where playFree(0) already starts.
            if (i > 0) {
                Object before = Game.scene();
                Game.locked(() -> {
                    Game.call("unnamed.TransitionScreen", "showTransition", true);
                    return true;
                });
                Game.waitFor(() -> Game.scene() != before
                        && ((Vector<?>) Game.get("unnamed.GameScene", "overlays")).isEmpty(), 15000, "level " + at);
            }
            assertEquals(at, levels[i][0], Game.getInt("unnamed.GameScene", "stage"));
            assertEquals(at, levels[i][1], Game.getInt("unnamed.GameScene", "subLevel"));
            assertTrue(at, Game.getInt("unnamed.LayerManager", "layerCount") >= 4);
            Object camera = Game.field(Game.scene(), "camera");
            assertTrue(at, (Integer) camera.getClass().getMethod("getMapWidth").invoke(camera) > 640);
            Game.waitFor(() -> ((Vector<?>) Game.field(Game.scene(), "sprites")).size()
                    + ((Vector<?>) Game.field(Game.scene(), "entities")).size() > 0, 5000, "spawns at " + at);
        }
    }
}
