package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 13: the host's pause freezes the play timer and stops the music; resume goes on. */
public class PauseTest {

    @Test
    public void pauseAndResumeFromTheHost() throws Exception {
        Game.playFree(1);
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue((Boolean) Game.field(Game.scene(), "timerPaused"));
        MIDletBridge.getMIDletAccess().startApp();
        assertFalse((Boolean) Game.field(Game.scene(), "timerPaused"));
        assertEquals(9, Game.state());
    }
}
