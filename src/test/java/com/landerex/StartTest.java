package com.landerex;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Job 1: the MIDlet starts, loads font, texts and clips, and shows the sound question. */
public class StartTest {

    @Test
    public void startLoadsAndShowsTheSoundQuestion() throws Exception {
        Game.start();
        // State 2, the sound question, comes only after loading, hence the long 20 s limit.
        Game.waitState(2, 20000);
        assertNotNull(Game.get("unnamed.GameData", "texts"));
        assertNotNull(Game.get("unnamed.GameData", "clips"));
        Game.call("unnamed.GameData", "loadClip", 0, -1); // the no-clip key loads nothing
    }
}
