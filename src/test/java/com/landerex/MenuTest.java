/*
 * Walks the main menu (state 4) by taps: into state 5 and back, into state 10 and back, into state
 * 8 and back. It then enters state 8 again, where a tap ends the MIDlet. Each step waits up to 5
 * s.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Jobs 2 and 3: "no" keeps sound off; the menu's help, stage select, exit question, back and quit. */
public class MenuTest {

    @Test
    public void menuButtonsLeadToTheirScreensAndBack() throws Exception {
        Game.toMenu();
        assertFalse((Boolean) Game.get("unnamed.SoundDialog", "soundOn"));
        Game.tap(320, 240);
        Game.waitState(5, 5000);
        Game.tap(200, 240);
        Game.waitState(4, 5000);
        Game.tap(320, 170);
        Game.waitState(10, 5000);
        Game.tap(120, 300);
        Game.waitState(4, 5000);
        Game.tap(320, 310);
        Game.waitState(8, 5000);
        Game.tap(200, 240);
        Game.waitState(4, 5000);
        // After "no" to sound, the menu track number still reads 0.
        assertEquals(0, Game.getInt("unnamed.GameManager", "track"));
        Game.tap(320, 310);
        Game.waitState(8, 5000);
        Game.tap(420, 240);
        Game.waitFor(() -> !Game.running(), 5000, "the MIDlet did not end");
    }
}
