/*
 * Checks rules of play by calling the real game methods through reflection inside one running
 * stage-1 level. Each test works inside Game.locked on a single snapshot of the scene. The tests
 * share the level opened once in inALevel. Each one that empties sprites or entities, or moves the
 * player, puts the saved contents and position back at the end, so the next test starts from the
 * same level.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules play rests on, checked on the real classes inside a running level (stage 1), between two ticks. */
public class RulesTest {

    @BeforeClass
    public static void inALevel() throws Exception {
        // All tests share one level, opened once before any of them runs.
        Game.playFree(1);
    }

    /**
     * Looks up public methods, inherited ones included, by name and argument count only, and calls
     * the first match that getMethods returns. Method.invoke unboxes the arguments for primitive
     * parameters. NoSuchMethodException is thrown when nothing matches.
     */
    private static Object invoke(Object target, String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /**
     * Hides the top screen and then returns its mode, so the offer a test has just produced does
     * not stay up.
     */
    private static int topMode() throws Exception {
        Vector<?> screens = (Vector<?>) Game.field(Game.scene(), "screens");
        Object top = screens.lastElement();
        invoke(top, "hide");
        return (Integer) Game.field(top, "mode");
    }

    @Test
    public void hitsCostHalfTheDamageInHealthOrAllOfItInManaWhilePowered() throws Exception {
        // A worked case of the damage rules. From health 200, a hit of 20 costs half of it and
        // leaves 190. A second hit of 20 changes nothing while the player is invulnerable, which
        // the test clears by hand. Powered with mana 15, a hit of 10 takes all 10 from mana,
        // leaving 5, and health stays 190. A further 10 cannot be paid from 5 mana: power turns
        // off and the offer in mode 1 appears.
        Game.locked(() -> {
            Object player = Game.player();
            Game.setField(player, "health", 200);
            invoke(player, "takeDamage", 20);
            invoke(player, "takeDamage", 20);
            assertEquals("no second hit while it blinks", 190, Game.field(player, "health"));
            Game.setField(player, "invulnerable", false);
            Game.set("unnamed.Player2", "mana", 15);
            invoke(player, "setPowered", true);
            invoke(player, "takeDamage", 10);
            assertEquals(5, Game.getInt("unnamed.Player2", "mana"));
            assertEquals(190, Game.field(player, "health"));
            Game.setField(player, "invulnerable", false);
            invoke(player, "takeDamage", 10);
            assertFalse("power ends with the mana", (Boolean) Game.field(player, "powered"));
            assertEquals("power offer", 1, topMode());
            return true;
        });
    }

    @Test
    public void anEnemyOnScreenDiesOnceWhenItsHealthRunsOut() throws Exception {
        Game.locked(() -> {
            // The enemy of kind 0 sits at (0,0), off screen, so the first 10 damage is ignored.
            // Moved to 300 px right of the scroll, it survives 9 of its 10 health and dies on the
            // next 1. Another hit after death must not add a second point to the score.
            Object enemy = enemy(0, 0, 0);
            invoke(enemy, "setHealth", 10);
            int score = Game.getInt("unnamed.TitleScreen", "score");
            invoke(enemy, "takeDamage", 10);
            assertFalse("off screen it takes no hit", (Boolean) invoke(enemy, "isDead"));
            Game.setField(enemy, "x", (Integer) invoke(Game.field(Game.scene(), "camera"), "getScrollX") + 300);
            invoke(enemy, "takeDamage", 9);
            assertFalse((Boolean) invoke(enemy, "isDead"));
            invoke(enemy, "takeDamage", 1);
            assertTrue((Boolean) invoke(enemy, "isDead"));
            invoke(enemy, "takeDamage", 5);
            assertEquals("counted once", score + 1, Game.getInt("unnamed.TitleScreen", "score"));
            return true;
        });
    }

    @Test
    public void theAreaIsClearOnlyAtTheGateWithNoEnemyOnScreen() throws Exception {
        // canSpawn is checked with the sprites list emptied. With the player 700 px left of the
        // soldier's right edge it is false; at 100 px it is true. An enemy placed 300 px into the
        // view blocks it, and the same enemy moved 800 px right of the scroll no longer does.
        Game.locked(() -> {
            Object player = Game.player();
            Vector<Object> sprites = (Vector<Object>) Game.field(Game.scene(), "sprites");
            // The original sprites are copied here and put back at the end, along with the
            // player's x.
            Vector<Object> saved = new Vector<>(sprites);
            int x = (Integer) Game.field(player, "x");
            int rightEdge = Game.getInt("unnamed.Soldier", "rightEdge");
            sprites.removeAllElements();
            Game.setField(player, "x", rightEdge - 700);
            assertFalse("far from the gate", (Boolean) Game.call("unnamed.Soldier", "canSpawn"));
            Game.setField(player, "x", rightEdge - 100);
            assertTrue("no enemy", (Boolean) Game.call("unnamed.Soldier", "canSpawn"));
            Object enemy = enemy(0, 0, 0);
            Object camera = Game.field(Game.scene(), "camera");
            int scrollX = (Integer) invoke(camera, "getScrollX");
            Game.setField(enemy, "x", scrollX + 300);
            Game.setField(enemy, "y", (Integer) invoke(camera, "getScrollY") + 300);
            sprites.addElement(enemy);
            assertFalse("an enemy on screen", (Boolean) Game.call("unnamed.Soldier", "canSpawn"));
            Game.setField(enemy, "x", scrollX + 800);
            assertTrue("an enemy off screen", (Boolean) Game.call("unnamed.Soldier", "canSpawn"));
            sprites.removeAllElements();
            sprites.addAll(saved);
            Game.setField(player, "x", x);
            return true;
        });
    }

    /**
     * Builds an enemy of the given kind with the five-argument constructor; the second byte is
     * always 0 and the boolean false.
     */
    private static Object enemy(int kind, int x, int y) throws Exception {
        return Game.type("unnamed.EnemySprite").getConstructor(byte.class, byte.class, int.class, int.class,
                boolean.class).newInstance((byte) kind, (byte) 0, x, y, false);
    }

    @Test
    public void theBossSoldierShootsOncePerAttack() throws Exception {
        Game.locked(() -> {
            Object player = Game.player();
            Vector<Object> entities = (Vector<Object>) Game.field(Game.scene(), "entities");
            Vector<Object> saved = new Vector<>(entities);
            // The boss is kind 5 with the six-argument constructor. It is placed 200 px right of
            // the player on the same y and set to state 1.
            Object boss = Game.type("unnamed.EnemySprite").getConstructor(byte.class, byte.class, int.class, int.class,
                    boolean.class, boolean.class).newInstance((byte) 5, (byte) 0, 0, 0, true, true);
            Game.setField(boss, "x", (Integer) Game.field(player, "x") + 200);
            Game.setField(boss, "y", Game.field(player, "y"));
            invoke(boss, "setState", (byte) 1);
            // Entities are emptied so that every entity present after the four updates was made by
            // the boss; exactly one must appear.
            entities.removeAllElements();
            for (int i = 0; i < 4; i++) {
                invoke(boss, "update");
            }
            // The message prints the entities list, so a failure shows what was spawned.
            assertEquals("one shot " + entities, 1, entities.size());
            entities.removeAllElements();
            entities.addAll(saved);
            return true;
        });
    }

    @Test
    public void facingLeftNearTheLeftEdgeTheAutoAimFindsTheEnemyAhead() throws Exception {
        Game.locked(() -> {
            Object player = Game.player();
            Vector<Object> sprites = (Vector<Object>) Game.field(Game.scene(), "sprites");
            Vector<Object> entities = (Vector<Object>) Game.field(Game.scene(), "entities");
            Vector<Object> savedSprites = new Vector<>(sprites);
            Vector<Object> savedEntities = new Vector<>(entities);
            int x = (Integer) Game.field(player, "x");
            int scrollX = (Integer) invoke(Game.field(Game.scene(), "camera"), "getScrollX");
            sprites.removeAllElements();
            entities.removeAllElements();
            // The player stands 80 px right of the scroll, in state 0 and facing direction 0. A
            // kind-0 enemy is placed 20 px right of the scroll on the player's y, so it lies
            // behind nothing and ahead to the left.
            Game.setField(player, "x", scrollX + 80);
            invoke(player, "setState", (byte) 0);
            invoke(player, "setDirection", (byte) 0);
            sprites.addElement(enemy(0, scrollX + 20, (Integer) Game.field(player, "y")));
            // selectTarget is a declared method and may not be public, so it is looked up with
            // getDeclaredMethod and setAccessible rather than with invoke. targetState 1 is the
            // expected result.
            java.lang.reflect.Method search = player.getClass().getDeclaredMethod("selectTarget", boolean.class);
            search.setAccessible(true);
            search.invoke(player, true);
            assertEquals("target ahead", 1, Game.field(player, "targetState"));
            sprites.removeAllElements();
            sprites.addAll(savedSprites);
            entities.removeAllElements();
            entities.addAll(savedEntities);
            Game.setField(player, "x", x);
            return true;
        });
    }
}
