/*
 * Drives the emulator's pause and resume on a running stage 1 and reads the game's fields by
 * reflection. While paused, the level timer must be flagged as paused, an enemy must hold still
 * and the music must be gone. After resume, the stage track must come back and the player must
 * walk again. The steps depend on order: play, pause, observe, resume, observe.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 13: the host's pause holds the game (timer, enemies) and stops the music; resume goes on from there. */
public class PauseTest {

    @Test
    public void pauseHoldsThePlayAndResumeGoesOn() throws Exception {
        Game.toMenuWithSound();
        Game.set("unnamed.GameFlags", "tutorialDone", true);
        Game.play(1);
        assertEquals(2, MusicTest.sound("currentTrack"));
        // The scene's first sprite is kept so its y can be compared across the pause.
        Object enemy = ((Vector<?>) Game.field(Game.scene(), "sprites")).firstElement();

        MIDletBridge.getMIDletAccess().pauseApp();
        // The 200 ms sleep lets the pause take effect before y is sampled; the following second
        // must leave y unchanged.
        Thread.sleep(200);
        int enemyY = (Integer) Game.field(enemy, "y");
        Thread.sleep(1000);
        assertTrue((Boolean) Game.field(Game.scene(), "timerPaused"));
        assertEquals(enemyY, Game.field(enemy, "y"));
        assertNull(MusicTest.sound("musicPlayer"));
        assertEquals(-1, MusicTest.sound("currentTrack"));

        MIDletBridge.getMIDletAccess().startApp();
        // The music returns after startApp rather than at once, so this polls for up to 3000 ms
        // for track 2.
        Game.waitFor(() -> MusicTest.sound("currentTrack").equals(2), 3000, "stage music back");
        int x = Game.playerInt("x");
        Game.holdKey(PlayerTest.RIGHT, 500);
        assertFalse((Boolean) Game.field(Game.scene(), "timerPaused"));
        assertTrue(Game.playerInt("x") > x);
        int seconds = (Integer) Game.field(Game.scene(), "elapsedSeconds");
        // The timer must still read a small count after the pause, between 0 and 9 seconds.
        assertTrue(seconds >= 0 && seconds < 10);
    }
}
