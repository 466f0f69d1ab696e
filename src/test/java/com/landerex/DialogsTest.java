/*
 * Both tests share one stage-0 game started once. Name order runs the ride test first, and the
 * refusal test undoes the boost it gave. Each test opens LevelScreen dialogs through InGame and
 * taps a button. It then checks the flags, mana and player fields that answer could change.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The ride offer before a boss (LevelScreen(0)) confirmed, and offers refused. The refill, power and ride offers
 * confirmed are WeaponsTest's, the revive offer PlayerTest's, the shop's 2, 6, 7, 8 ShopTest's.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DialogsTest {

    private static final String FLAGS = "unnamed.GameFlags";

    @BeforeClass
    public static void inPlay() throws Exception {
        Game.playFree(0);
    }

    /**
     * Fails if the dialog of this mode shows any other message.
     */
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
        // Runs under the canvas lock, so the boost ends between two ticks rather than mid-update.
        Game.locked(() -> {
            Object p = Game.player();
            p.getClass().getMethod("setBoosted", boolean.class).invoke(p, false);
            return true;
        });
    }

    @Test
    public void rideOfferConfirmed_givesTheRide() throws Exception {
        ((boolean[]) Game.get(FLAGS, "itemsOwned"))[0] = false;
        Game.set("unnamed.Player2", "mana", 0);
        ask(0, "Boss ahead! Take a free boost?");
        confirm();
        assertTrue("the ride is given", ((boolean[]) Game.get(FLAGS, "itemsOwned"))[0]);
        assertEquals(800, mana());
        assertTrue(player("boosted"));
    }

    @Test
    public void offersRefused_closeAndGiveNothing() throws Exception {
        // The ride test leaves the player boosted; without this the final assert would fail
        // whatever the refusals did.
        unboost();
        Game.setField(Game.player(), "powered", false);
        Game.set("unnamed.Player2", "mana", 0);
        for (int mode : new int[] {0, 3}) {
            InGame.open(mode);
            InGame.cancel();
            // Each mode must leave the stack empty before the next one opens.
            Game.waitFor(() -> InGame.screens().isEmpty(), 3000, "mode " + mode + " still open");
        }
        // Mana still 0 shows that neither refusal paid out.
        assertEquals(0, mana());
        assertFalse(player("boosted") || player("powered"));
    }
}
