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
        Game.start();
        Game.waitState(2, 20000);
        Game.tap(20, 340);
        Game.waitState(4, 5000);
        Game.set("unnamed.GameFlags", "soundOn", true);
        Game.play(1);
        assertEquals(2, sound("currentTrack"));
        Object enemy = ((Vector<?>) Game.field(Game.scene(), "sprites")).firstElement();

        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(200);
        int enemyY = (Integer) Game.field(enemy, "y");
        Thread.sleep(1000);
        assertTrue((Boolean) Game.field(Game.scene(), "timerPaused"));
        assertEquals(enemyY, Game.field(enemy, "y"));
        assertNull(sound("musicPlayer"));
        assertEquals(-1, sound("currentTrack"));

        MIDletBridge.getMIDletAccess().startApp();
        Game.waitFor(() -> sound("currentTrack").equals(2), 3000, "stage music back");
        int x = Game.playerInt("x");
        Game.holdKey(PlayerTest.RIGHT, 500);
        assertFalse((Boolean) Game.field(Game.scene(), "timerPaused"));
        assertTrue(Game.playerInt("x") > x);
        int seconds = (Integer) Game.field(Game.scene(), "elapsedSeconds");
        assertTrue(seconds >= 0 && seconds < 10);
    }

    private static Object sound(String name) throws Exception {
        java.lang.reflect.Field f = Game.type("unnamed.SoundManager").getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
