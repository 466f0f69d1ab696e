package com.landerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Every LevelScreen offer met in play (modes 0-5; the shop's 2, 6, 7, 8 are in ShopTest): confirm and cancel. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DialogsTest {

    private static final String FLAGS = "unnamed.GameFlags";

    @BeforeClass
    public static void inPlay() throws Exception {
        Game.playFree(0);
    }

    private static void ask(int mode, String question) throws Exception {
        InGame.open(mode);
        assertEquals(question, InGame.question());
    }

    private static void confirm() throws Exception {
        InGame.confirm();
        InGame.waitClosed();
    }

    private static int mana() throws Exception {
        return Game.getInt("unnamed.Player2", "mana");
    }

    private static boolean player(String flag) throws Exception {
        return (Boolean) Game.field(Game.player(), flag);
    }

    /** The boost ends as the game ends it (the weapon held before comes back). */
    private static void unboost() throws Exception {
        Game.locked(() -> {
            Object p = Game.player();
            p.getClass().getMethod("setBoosted", boolean.class).invoke(p, false);
            return true;
        });
    }

    @Test
    public void offersConfirmed_doWhatTheySay() throws Exception {
        int[] ammo = (int[]) Game.get(FLAGS, "values");
        boolean[] owned = (boolean[]) Game.get(FLAGS, "levelEnabled");
        for (int i = 1; i < 4; i++) {
            ammo[i] = 0;
            owned[i] = true;
        }
        ask(3, "Out of ammo. Refill?");
        confirm();
        assertArrayEquals(new int[] {999, 50, 50, 500}, ammo);
        assertEquals("refilled, the best weapon is taken up", 3, Game.getInt("unnamed.Player2", "weapon"));

        Game.set("unnamed.Player2", "mana", 0);
        ask(1, "Use a power-up?");
        confirm();
        assertEquals(800, mana());
        assertTrue(player("powered"));

        Game.setField(Game.player(), "health", 0);
        Game.setField(Game.player(), "state", (byte) 21);
        ask(4, "Continue?");
        confirm();
        assertEquals(200, Game.playerInt("health"));
        assertEquals("alive again", 0, Game.playerInt("state"));

        ((boolean[]) Game.get(FLAGS, "unlockedLevels"))[0] = false;
        Game.set("unnamed.Player2", "mana", 0);
        ask(0, "Boss ahead! Take a free boost?");
        confirm();
        assertTrue("the ride is given", ((boolean[]) Game.get(FLAGS, "unlockedLevels"))[0]);
        assertEquals(800, mana());
        assertTrue(player("boosted"));

        unboost();
        Game.set("unnamed.Player2", "mana", 0);
        ask(5, "Use a power-up?");
        confirm();
        assertEquals(800, mana());
        assertTrue(player("boosted"));
    }

    @Test
    public void offersRefused_closeAndGivingUpShowsTheFailResult() throws Exception {
        int gold = Game.getInt(FLAGS, "index");
        unboost();
        Game.setField(Game.player(), "powered", false);
        Game.set("unnamed.Player2", "mana", 0);
        for (int mode : new int[] {0, 1, 2, 3, 5}) {
            InGame.open(mode);
            InGame.cancel();
            Game.waitFor(() -> InGame.screens().isEmpty(), 3000, "mode " + mode + " still open");
        }
        assertEquals(gold, Game.getInt(FLAGS, "index"));
        assertEquals(0, mana());
        assertFalse(player("boosted") || player("powered"));

        ask(4, "Continue?");
        InGame.cancel();
        InGame.waitTop("TitleScreen");
        assertFalse("the fail result", (Boolean) Game.field(InGame.top(), "enabled"));
        Game.tap(170, 270);
        Game.waitState(10, 3000);
    }
}
