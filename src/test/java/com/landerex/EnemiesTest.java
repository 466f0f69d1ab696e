/*
 * playThrough drives a stage with key presses and taps, calling sample about every 100 ms. sample
 * compares successive snapshots of the scene's sprites and entities, keyed by object identity, and
 * folds what appeared and vanished into a Seen record. assertKilled then checks the kinds that
 * were both spawned and removed. The stage-1 test asserts on that record, and BossTest reuses the
 * same helpers for stage 3.
 */
package com.landerex;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

/** Job 7: the enemies, gates, crates and hints of stage 1 (train scene, gunner, bomber, tanks) fight and die. */
public class EnemiesTest {

    /** What a run through the levels showed: kinds seen, kinds killed and removed, gates opened, hints left standing. */
    static final class Seen {
        /**
         * Kind names from kindOf, gathered over every sample of the run.
         */
        final Set<String> spawned = new HashSet<>();
        final Set<String> removed = new HashSet<>();
        /**
         * The last snapshot, keyed by identity, so each object is tracked as itself whatever its
         * equals does.
         */
        final IdentityHashMap<Object, String> alive = new IdentityHashMap<>();
        boolean cameraHeldAtGate;
        boolean trainRan;
        final Set<Integer> offers = new HashSet<>();
        final Set<Integer> bossY = new HashSet<>();
        final Set<Integer> bossPhases = new HashSet<>();
        final Set<Integer> bossEffectFrames = new HashSet<>();
        final Set<Integer> shotTypes = new HashSet<>();
    }

    static String kindOf(Object o) throws Exception {
        String name = o.getClass().getSimpleName();
        // EnemySprite kinds are told apart by suffix: kind 2 gives "EnemySprite2".
        return name.equals("EnemySprite") ? name + Game.field(o, "kind") : name;
    }

    /** Samples the scene's lists: a thing that was in a list and left it while dead (or broken) counts as removed. */
    static void sample(Seen seen) throws Exception {
        IdentityHashMap<Object, String> now = new IdentityHashMap<>();
        for (String list : new String[] {"sprites", "entities"}) {
            for (Object o : PlayerTest.list(list).toArray()) {
                String name = o.getClass().getSimpleName();
                if (name.equals("Projectile")) {
                    seen.shotTypes.add((Integer) Game.field(o, "lastIndex"));
                }
                if (name.equals("BossStage")) {
                    seen.bossY.add((Integer) Game.field(o, "y"));
                    // phase is read from a static field of BossStage, once for each BossStage seen
                    // in this sample.
                    seen.bossPhases.add(Game.getInt("unnamed.BossStage", "phase"));
                    // showEffect picks which sprite list to read; its current frame's frameIndex
                    // is recorded.
                    Object effect = Game.field(o, (Boolean) Game.field(o, "showEffect") ? "effectSprites" : "overlaySprites");
                    if (effect != null) {
                        Object frame = ((Object[]) Game.field(effect, "frames"))[((Number) Game.field(effect, "currentIndex")).intValue()];
                        seen.bossEffectFrames.add(((Number) Game.field(frame, "frameIndex")).intValue());
                    }
                }
                // Shooter and Projectile never enter the snapshot, so they never count as spawned
                // or removed.
                if (!name.equals("Shooter") && !name.equals("Projectile")) {
                    now.put(o, kindOf(o));
                }
                // The camera is held when its right edge is at or before the Soldier's rightEdge
                // while the player is past rightEdge - 700. Example: rightEdge 2000, cameraX 1300
                // gives 1940, which is within the edge, and player x 1400 > 1300.
                if (name.equals("Soldier")
                        && PlayerTest.cameraX() + 640 <= Game.getInt("unnamed.Soldier", "rightEdge")
                        && Game.playerInt("x") > Game.getInt("unnamed.Soldier", "rightEdge") - 700) {
                    seen.cameraHeldAtGate = true;
                }
            }
        }
        seen.spawned.addAll(now.values());
        // Anything in the previous snapshot that is missing from this one counts as removed under
        // its kind.
        for (Object o : seen.alive.keySet()) {
            if (!now.containsKey(o)) {
                seen.removed.add(seen.alive.get(o));
            }
        }
        seen.alive.clear();
        seen.alive.putAll(now);
        // The train counts as run once the camera's cutscene reports a phase above 0.
        Object train = Game.field(Game.field(Game.scene(), "camera"), "cutscene");
        if (train != null && ((Number) Game.field(train, "phase")).intValue() > 0) {
            seen.trainRan = true;
        }
    }

    /**
     * Plays the current stage to its end like a player who holds right and fire: confirms every offer,
     * stands under a descending boss, and is kept alive by topping up health when it runs low.
     */
    static Seen playThrough(long millis, boolean oneSubLevel) throws Exception {
        Seen seen = new Seen();
        int stage = Game.getInt("unnamed.GameScene", "stage");
        // -1 means any sub-level, so only a stage change, the title screen or the time limit ends
        // the run.
        int level = oneSubLevel ? Game.getInt("unnamed.GameScene", "subLevel") : -1;
        long end = System.currentTimeMillis() + millis;
        PlayerTest.press(PlayerTest.RIGHT);
        PlayerTest.press(PlayerTest.FIRE);
        while (System.currentTimeMillis() < end && Game.getInt("unnamed.GameScene", "stage") == stage
                && (level < 0 || Game.getInt("unnamed.GameScene", "subLevel") == level)
                && !PlayerTest.has("screens", "TitleScreen")) {
            // During a level change scene or player can be null, so the loop waits rather than
            // reading fields.
            if (Game.scene() == null || Game.player() == null) {
                Thread.sleep(100);
                continue;
            }
            // Health is refilled to 200 whenever it drops below 100, so the run never ends in
            // death.
            if (PlayerTest.health() < 100) {
                PlayerTest.setPlayer("health", 200);
            }
            Vector<?> screens = PlayerTest.list("screens");
            // A LevelScreen on top is an offer: its mode is recorded and (380, 210) is tapped.
            if (!screens.isEmpty() && screens.lastElement().getClass().getSimpleName().equals("LevelScreen")) {
                seen.offers.add((Integer) Game.field(screens.lastElement(), "mode"));
                Game.tap(380, 210);
            }
            // FIRE is pressed again every pass.
            PlayerTest.press(PlayerTest.FIRE);
            boolean behind = false;
            for (Object o : PlayerTest.list("sprites").toArray()) {
                int x = ((Number) Game.field(o, "x")).intValue();
                // A sprite is behind if it is more than 150 px left of the player, right of the
                // camera's left edge, not in state 21, and neither BossStage nor Monster. Example:
                // player 800, sprite 600, camera 500 means behind.
                behind |= x < Game.playerInt("x") - 150 && x > PlayerTest.cameraX() && ((Number) Game.field(o, "state")).intValue() != 21
                        && !o.getClass().getSimpleName().equals("BossStage") && !o.getClass().getSimpleName().equals("Monster");
            }
            // With an enemy behind, RIGHT is released and LEFT pressed until direction reads 0;
            // then LEFT is released too, leaving no direction key held while FIRE stays pressed.
            // Otherwise LEFT is released and RIGHT pressed.
            PlayerTest.release(behind ? PlayerTest.RIGHT : PlayerTest.LEFT);
            if (behind && Game.playerInt("direction") == 0) {
                PlayerTest.release(PlayerTest.LEFT);
            } else {
                PlayerTest.press(behind ? PlayerTest.LEFT : PlayerTest.RIGHT);
            }
            for (Object o : PlayerTest.list("sprites").toArray()) {
                // While a Monster is on stage, the boss is not descending and the player's state
                // is 2, the player's x is set to the Monster's x.
                if (o.getClass().getSimpleName().equals("Monster")
                        && !(Boolean) Game.get("unnamed.BossStage", "descending") && Game.playerInt("state") == 2) {
                    PlayerTest.setPlayer("x", Game.field(o, "x"));
                    break;
                }
            }
            sample(seen);
            Thread.sleep(100);
        }
        // All three keys are released so later code starts with no key held.
        PlayerTest.release(PlayerTest.FIRE);
        PlayerTest.release(PlayerTest.RIGHT);
        PlayerTest.release(PlayerTest.LEFT);
        return seen;
    }

    /**
     * Each kind must both have spawned and left; the messages list the sets seen.
     */
    static void assertKilled(Seen seen, String... kinds) {
        for (String kind : kinds) {
            assertTrue(kind + " never spawned " + seen.spawned, seen.spawned.contains(kind));
            assertTrue(kind + " never died and left " + seen.removed, seen.removed.contains(kind));
        }
    }

    @Test
    public void stageOneEnemiesFightAndDie() throws Exception {
        Game.playFree(1);
        // Up to 240 s, all sub-levels, ending at the title screen.
        Seen seen = playThrough(240000, false);
        assertTrue("stage 1 not finished", PlayerTest.has("screens", "TitleScreen"));
        assertTrue("the train scene never ran", seen.trainRan);
        assertTrue("a gate never held the camera", seen.cameraHeldAtGate);
        // 113/114 soldier (kind 0), 115/116 (kind 1), 119/120/123 flyers (kind 2), 201 gunner, 111 bomber,
        // 125/126 tanks, 102/103 crates break, 101 gates open
        assertKilled(seen, "EnemySprite0", "EnemySprite1", "EnemySprite2", "Fighter", "Bouncer", "Chaser",
                "FallingItem", "Soldier");
        // Mode 0 is the ride offer, answered inside playThrough.
        assertTrue("no ride offer before the gunner", seen.offers.contains(0));
        assertTrue("no hint ever spawned", seen.spawned.contains("PointerHint"));
    }
}
