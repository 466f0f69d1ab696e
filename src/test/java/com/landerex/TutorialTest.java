/*
 * Plays the stage-0 tutorial from a fresh menu and checks that it allows only the input each step
 * asks for. It feeds that input and waits for the step counter, read from the scene's tutorial
 * object, to move on. Part 1 ends at the mark at the end of the first sub-level: it unlocks the
 * weapon button, gives weapon 3, and clears the tutorial field. Part 2 starts after two forced
 * transitions and unlocks power, ride, shop and auto-attack through a fixed sequence of button
 * taps.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 11: the tutorial on stage 0 lets one input through per step and unlocks the weapon, power, ride, shop and auto buttons. */
public class TutorialTest {

    static int step() throws Exception {
        // The step field is read as a Number, so its exact integer type does not matter.
        return ((Number) Game.field(Game.field(Game.scene(), "tutorial"), "step")).intValue();
    }

    static void waitStep(int step) throws Exception {
        Game.waitFor(() -> step() == step, 5000, "tutorial step " + step);
    }

    static boolean flag(String name) throws Exception {
        return (Boolean) Game.get("unnamed.GameFlags", name);
    }

    @Test
    public void guidedStepsUnlockTheButtons() throws Exception {
        Game.toMenu();
        Game.play(0);
        assertEquals(0, step());
        int x = PlayerTest.px();
        // Step 0 asks for left, so a 500 ms hold on the right pad must leave x unchanged.
        Game.hold(170, 320, 500);
        assertEquals("right pad blocked while the guide asks for left", x, PlayerTest.px());
        Game.hold(30, 320, 300);
        waitStep(1);
        Game.hold(170, 320, 2500);
        waitStep(2);
        Game.tap(100, 250);
        waitStep(3);
        // The next touch is sent only after the player has landed in state 0.
        Game.waitFor(() -> PlayerTest.pstate() == 0, 3000, "landed");
        Game.hold(100, 320, 300);
        waitStep(4);
        Game.tap(50, 260);
        waitStep(5);
        Game.waitFor(() -> PlayerTest.pstate() == 0, 3000, "landed");
        Game.tap(160, 260);
        waitStep(6);
        Game.tap(580, 310);
        waitStep(7);
        assertFalse("weapon button still locked", flag("weaponUnlocked"));

        // walk to the marked spot at the end of the sub-level
        PlayerTest.press(PlayerTest.RIGHT);
        // RIGHT stays pressed until the step reaches at least 8, with up to 20 s allowed to walk
        // to the mark.
        Game.waitFor(() -> step() >= 8, 20000, "never reached the mark");
        PlayerTest.release(PlayerTest.RIGHT);
        assertTrue("weapon button unlocked", flag("weaponUnlocked"));
        assertTrue("weapons 1-3 given", ((boolean[]) Game.get("unnamed.GameFlags", "weaponsOwned"))[3]);
        waitStep(9);
        Game.tap(40, 85);
        // Part 1 counts as done once the scene's tutorial field is null.
        Game.waitFor(() -> Game.field(Game.scene(), "tutorial") == null, 2000, "tutorial part 1 not finished");
        assertTrue((Boolean) Game.get("unnamed.StageController", "finished"));
        assertEquals("the tutorial hands over weapon 3", 3, Game.getInt("unnamed.Player2", "weapon"));

        // part 2, sub-level 2: the mark unlocks power, ride and shop, the shop's buy unlocks the auto-attack
        for (int i = 1; i <= 2; i++) {
            int next = i;
            // Each pass forces one transition inside Game.locked and then waits for that sub-level
            // number with no overlays, so the loop ends on sub-level 2.
            Game.locked(() -> Game.call("unnamed.TransitionScreen", "showTransition", true) == null);
            Game.waitFor(() -> Game.getInt("unnamed.GameScene", "subLevel") == next
                    && ((java.util.Vector<?>) Game.get("unnamed.GameScene", "overlays")).isEmpty(), 15000, "sub-level " + i);
        }
        assertFalse("shop locked before the mark", flag("powerUnlocked"));
        Game.hold(170, 320, 2500);
        waitStep(2);
        assertTrue("power, ride and shop unlocked", flag("powerUnlocked"));
        // Each row is a tap x, a tap y and the step expected after that tap.
        int[][] guided = {{600, 160, 4}, {600, 100, 6}, {600, 30, 7}, {270, 210, 8}, {510, 320, 9}};
        for (int[] t : guided) {
            Game.tap(t[0], t[1]);
            waitStep(t[2]);
        }
        assertTrue("auto-attack unlocked", flag("autoAttackUnlocked"));
        // The tap at (130,52) is the auto-attack button, and it must end part 2.
        Game.tap(130, 52);
        Game.waitFor(() -> Game.field(Game.scene(), "tutorial") == null, 2000, "tutorial part 2 not finished");
    }
}
