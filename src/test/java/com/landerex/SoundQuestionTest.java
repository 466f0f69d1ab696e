package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2 (and 14): "yes" on the sound question turns sound on and the menu plays track 0. */
public class SoundQuestionTest {

    @Test
    public void yesTurnsSoundOnAndOpensTheMenuWithItsMusic() throws Exception {
        Game.start();
        Game.waitState(2, 20000);
        Game.tap(20, 340);
        Game.waitState(4, 5000);
        assertTrue((Boolean) Game.get("unnamed.SoundDialog", "soundOn"));
        assertEquals(0, Game.getInt("unnamed.GameManager", "selectedIndex"));
    }
}
