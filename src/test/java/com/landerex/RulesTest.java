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
        Game.playFree(1);
    }

    private static Object invoke(Object target, String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    private static int topMode() throws Exception {
        Vector<?> screens = (Vector<?>) Game.field(Game.scene(), "screens");
        Object top = screens.lastElement();
        invoke(top, "hide");
        return (Integer) Game.field(top, "mode");
    }

    @Test
    public void hitsCostHalfTheDamageInHealthOrAllOfItInManaWhilePowered() throws Exception {
        Game.locked(() -> {
            Object player = Game.player();
            Game.setField(player, "health", 200);
            invoke(player, "slideX", 20);
            assertEquals(190, Game.field(player, "health"));
            Game.set("unnamed.Player2", "mana", 15);
            invoke(player, "setPowered", true);
            invoke(player, "slideX", 10);
            assertEquals(5, Game.getInt("unnamed.Player2", "mana"));
            assertEquals(190, Game.field(player, "health"));
            invoke(player, "slideX", 10);
            assertFalse("power ends with the mana", (Boolean) Game.field(player, "powered"));
            assertEquals("power offer", 1, topMode());
            return true;
        });
    }

    @Test
    public void anEnemyOnScreenDiesOnceWhenItsHealthRunsOut() throws Exception {
        Game.locked(() -> {
            Object enemy = Game.type("unnamed.EnemySprite").getConstructor(byte.class, byte.class, int.class, int.class,
                    boolean.class).newInstance((byte) 0, (byte) 0, 0, 0, false);
            invoke(enemy, "setHealth", 10);
            int score = Game.getInt("unnamed.TitleScreen", "score");
            invoke(enemy, "slideX", 10);
            assertFalse("off screen it takes no hit", (Boolean) invoke(enemy, "isDead"));
            Game.setField(enemy, "x", (Integer) invoke(Game.field(Game.scene(), "camera"), "getScrollX") + 300);
            invoke(enemy, "slideX", 9);
            assertFalse((Boolean) invoke(enemy, "isDead"));
            invoke(enemy, "slideX", 1);
            assertTrue((Boolean) invoke(enemy, "isDead"));
            invoke(enemy, "slideX", 5);
            assertEquals("counted once", score + 1, Game.getInt("unnamed.TitleScreen", "score"));
            return true;
        });
    }

    @Test
    public void theAreaIsClearOnlyAtTheGateWithNoEnemyOnScreen() throws Exception {
        Game.locked(() -> {
            Object player = Game.player();
            Vector<Object> sprites = (Vector<Object>) Game.field(Game.scene(), "sprites");
            Vector<Object> saved = new Vector<>(sprites);
            int x = (Integer) Game.field(player, "x");
            int rightEdge = Game.getInt("unnamed.Soldier", "rightEdge");
            sprites.removeAllElements();
            Game.setField(player, "x", rightEdge - 700);
            assertFalse("far from the gate", (Boolean) Game.call("unnamed.Soldier", "canSpawn"));
            Game.setField(player, "x", rightEdge - 100);
            assertTrue("no enemy", (Boolean) Game.call("unnamed.Soldier", "canSpawn"));
            Object enemy = Game.type("unnamed.EnemySprite").getConstructor(byte.class, byte.class, int.class, int.class,
                    boolean.class).newInstance((byte) 0, (byte) 0, 0, 0, false);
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
}
