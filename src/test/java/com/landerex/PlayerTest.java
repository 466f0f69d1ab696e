/*
 * Holds the player helpers that other tests reuse: key codes, reflected player fields, scene
 * lists, touch jumps and the sub-level skip. One test runs the player through each action in turn
 * on stage 0, with no tutorial. It walks by key and by touch pad, crouches, jumps and fires, then
 * moves to the next sub-level. There it takes a hit, accepts one revive offer and declines the
 * second, which ends in the fail result.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Job 5: the player walks, crouches, jumps, fires, is followed by the camera, takes damage, dies and revives. */
public class PlayerTest {

    /**
     * These key codes go straight to the display's keyPressed and keyReleased.
     */
    static final int DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static int px() throws Exception {
        return Game.playerInt("x");
    }

    static int pstate() throws Exception {
        return Game.playerInt("state");
    }

    static int health() throws Exception {
        return Game.playerInt("health");
    }

    static Vector<?> list(String name) throws Exception {
        return (Vector<?>) Game.field(Game.scene(), name);
    }

    /**
     * Matches each object's class simple name against the one given, and returns false when the
     * named scene list is empty.
     */
    static boolean has(String listName, String simpleName) throws Exception {
        // Vector.toArray takes a snapshot, so the loop walks a copy rather than the live list.
        for (Object o : list(listName).toArray()) {
            if (o.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    /** The on-screen left edge of the map (the camera). */
    static int cameraX() throws Exception {
        // The camera belongs to the layer at index currentLayer of the layer manager's array.
        Object layer = ((Object[]) Game.get("unnamed.LayerManager", "layers"))[Game.getInt("unnamed.LayerManager", "currentLayer")];
        return ((Number) Game.field(layer, "cameraX")).intValue();
    }

    static void setPlayer(String field, Object value) throws Exception {
        // The write goes through Game.locked, whose lambda must return a boolean, here always
        // true.
        Game.locked(() -> {
            Game.setField(Game.player(), field, value);
            return true;
        });
    }

    /** Jumps with the touch button at (x, y): the player rises, then lands where it stood. */
    static void jump(int x, int y) throws Exception {
        // The ground is the y before the tap. The rise must reach 40 px above it, and the landing
        // needs state 0 with y exactly equal to the ground, so this only works from flat ground.
        int ground = Game.playerInt("y");
        Game.tap(x, y);
        Game.waitFor(() -> Game.playerInt("y") < ground - 40, 2000, "no rise");
        Game.waitFor(() -> pstate() == 0 && Game.playerInt("y") == ground, 3000, "no landing");
    }

    static void press(int code) {
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    static void release(int code) {
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    /** Puts the player past the right end of a cleared sub-level and waits for the next one to play. */
    static void toNextLevel() throws Exception {
        int level = Game.getInt("unnamed.GameScene", "subLevel");
        // An x of 100000 puts the player past the map's right end; RIGHT is then held until
        // subLevel changes.
        setPlayer("x", 100000);
        press(RIGHT);
        Game.waitFor(() -> Game.getInt("unnamed.GameScene", "subLevel") != level, 5000, "no next sub-level");
        release(RIGHT);
        // The new sub-level counts as playing only once the scene's overlays list is empty, with
        // up to 10 s allowed.
        Game.waitFor(() -> ((Vector<?>) Game.get("unnamed.GameScene", "overlays")).isEmpty(), 10000, "transition");
    }

    @Test
    public void movesJumpsFiresAndTheCameraFollows() throws Exception {
        Game.playFree(0);
        int x = px();
        // A 1500 ms hold must gain more than 100 px; direction then reads 1 for right and 0 for
        // left.
        Game.holdKey(RIGHT, 1500);
        assertTrue("walks right by key", px() > x + 100);
        assertEquals(1, Game.playerInt("direction"));
        assertTrue("camera follows", cameraX() > 0);
        x = px();
        Game.holdKey(LEFT, 500);
        assertTrue("walks left by key", px() < x);
        assertEquals(0, Game.playerInt("direction"));
        x = px();
        // On the touch pad at y 320, x 170 walks right and x 30 walks left.
        Game.hold(170, 320, 600);
        assertTrue("walks right by pad", px() > x);
        x = px();
        Game.hold(30, 320, 600);
        assertTrue("walks left by pad", px() < x);

        Game.hold(100, 320, 400);
        Game.waitFor(() -> pstate() == 0, 1000, "stands up again");
        press(DOWN);
        // State 6 is the crouch, held only while DOWN stays pressed.
        Game.waitFor(() -> pstate() == 6, 1000, "crouches while DOWN is held");
        release(DOWN);
        Game.waitFor(() -> pstate() == 0, 1000, "stands up again");

        // Three touch jump buttons, at (50,260), (160,260) and (100,250), must each give a full
        // rise and landing.
        jump(50, 260);
        jump(160, 260);
        jump(100, 250);

        Game.holdKey(FIRE, 600);
        // A shot shows up as a Shooter object in the scene's entities.
        Game.waitFor(() -> has("entities", "Shooter"), 1000, "no shot fired");

        // next sub-level (0,1): a soldier patrols at x 700..900; stand in its sight until it shoots
        toNextLevel();
        Game.holdKey(RIGHT, 2000);
        // Health starts at 200, so any lower value means the soldier's shot landed.
        Game.waitFor(() -> health() < 200, 20000, "never hit");

        // Health 1 makes the next hit fatal. The player then goes to state 21 and a LevelScreen in
        // mode 4, the revive offer, is pushed.
        setPlayer("health", 1);
        Game.waitFor(() -> !list("screens").isEmpty(), 20000, "no revive offer");
        assertEquals(21, pstate());
        assertEquals("LevelScreen", list("screens").lastElement().getClass().getSimpleName());
        assertEquals(4, Game.field(list("screens").lastElement(), "mode"));
        // A tap at (380,210) accepts: health goes back to 200 and the screen list empties.
        Game.tap(380, 210);
        Game.waitFor(() -> health() == 200 && list("screens").isEmpty(), 2000, "not revived");

        setPlayer("health", 1);
        Game.waitFor(() -> !list("screens").isEmpty(), 20000, "no revive offer");
        // A tap at (240,210) declines, which leads to a TitleScreen whose won field is false.
        Game.tap(240, 210);
        Game.waitFor(() -> has("screens", "TitleScreen"), 2000, "no fail result");
        assertFalse("the fail result", (Boolean) Game.field(list("screens").lastElement(), "won"));
    }
}
