package com.landerex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7, stage 3: the sword soldiers (Item), the gunner, the boss soldier and both multi-part bosses. */
public class BossTest {

    @Test
    public void stageThreeBossesFightAndLeave() throws Exception {
        Game.playFree(3);
        // The limit is 400 s for the whole stage, not one sub-level.
        EnemiesTest.Seen seen = EnemiesTest.playThrough(400000, false);
        assertTrue("stage 3 not finished " + seen.spawned, PlayerTest.has("screens", "TitleScreen"));
        // 121/122 Item, 201 gunner, 301 boss soldier, 204 boss body and parts, the boss itself leaves
        EnemiesTest.assertKilled(seen, "Item", "Fighter", "EnemySprite5", "Monster", "BossStage");
        assertTrue("the boss never came down", seen.bossY.size() > 10);
        // Every boss phase from 0 to 4 must be sampled at least once while the boss is in a list.
        assertTrue("boss parts did not die one by one " + seen.bossPhases, seen.bossPhases.containsAll(
                java.util.Arrays.asList(0, 1, 2, 3, 4)));
        assertTrue("boss guns never fired", seen.shotTypes.contains(2));
        assertTrue("boss effects never animated " + seen.bossEffectFrames, seen.bossEffectFrames.size() > 2);
    }
}
