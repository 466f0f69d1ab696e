package com.landerex;

import org.junit.Test;

public class StartTest {

    @Test
    public void startReachesTheSoundQuestion() throws Exception {
        Game.start();
        Game.waitState(2, 20000);
    }
}
