/*
 * Opens the shop from play by touch, buys cards on both tabs and checks what each purchase
 * changes. Purchases are checked against flags, player mana, gold and ammo, and each refusal is
 * checked by its dialog text. Both tests share the stage-0 level opened in inPlay and the static
 * GameFlags they change, so the second test resets the weapon-1 and gold state it depends on.
 */
package com.landerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 10: the shop, its two tabs, every purchase and its refusals. */
public class ShopTest {

    private static final String FLAGS = "unnamed.GameFlags";

    @BeforeClass
    public static void inPlay() throws Exception {
        Game.playFree(0);
    }

    private static void openShop() throws Exception {
        // The shop button is the tap at (600,30); the shop counts as open once ShopScreen is the
        // top screen.
        Game.tap(600, 30);
        InGame.waitTop("ShopScreen");
    }

    /** Selects card i of the tab showing (x0 = 133 on the item tab, 190 on the weapon tab), then buys it. */
    private static void buy(int x0, int i) throws Exception {
        // Card i sits at x0 + 41 + i * 100, so card 2 on the item tab is at 133 + 41 + 200 = 374.
        // The buy button is at (515,326).
        Game.tap(x0 + 41 + i * 100, 200);
        assertEquals("the selected card shows its name and text", i, Game.field(InGame.top(), "selected"));
        Game.tap(515, 326);
    }

    /**
     * A refusal is a LevelScreen asking the given question; cancelling it must return to the shop.
     */
    private static void refused(String question) throws Exception {
        InGame.waitTop("LevelScreen");
        assertEquals(question, InGame.question());
        InGame.cancel();
        InGame.waitTop("ShopScreen");
    }

    private static int gold() throws Exception {
        return Game.getInt(FLAGS, "gold");
    }

    @Test
    public void lockedShopSaysSoThenItemTabSellsRideEnergyGoldAndArsenal() throws Exception {
        // With powerUnlocked false, the same shop tap gives a LevelScreen saying the shop is
        // unavailable.
        Game.set(FLAGS, "powerUnlocked", false);
        Game.tap(600, 30);
        InGame.waitTop("LevelScreen");
        assertEquals("Shop not available now", InGame.question());
        InGame.cancel();
        InGame.waitClosed();

        Game.set(FLAGS, "powerUnlocked", true);
        openShop();
        // Item card 0 marks item 0 owned, sets boosted and fills mana to 800; buying it again is
        // refused as already owned.
        buy(133, 0);
        assertTrue(((boolean[]) Game.get(FLAGS, "itemsOwned"))[0]);
        assertTrue((Boolean) Game.field(Game.player(), "boosted"));
        assertEquals(800, Game.getInt("unnamed.Player2", "mana"));
        buy(133, 0);
        refused("Already owned");

        // Item card 1 is refused while mana is full, and after mana is set to 100 it refills it to
        // 800.
        buy(133, 1);
        refused("Already at maximum");
        Game.set("unnamed.Player2", "mana", 100);
        buy(133, 1);
        assertEquals(800, Game.getInt("unnamed.Player2", "mana"));

        int gold = gold();
        buy(133, 2);
        assertEquals(gold + 10000, gold());

        int[] ammo = ((int[]) Game.get(FLAGS, "ammo")).clone();
        // Item card 3 gives all four weapons and adds 0, 50, 50 and 500 to their ammo.
        buy(133, 3);
        assertArrayEquals(new boolean[] {true, true, true, true}, (boolean[]) Game.get(FLAGS, "weaponsOwned"));
        assertArrayEquals(new int[] {ammo[0], ammo[1] + 50, ammo[2] + 50, ammo[3] + 500}, (int[]) Game.get(FLAGS, "ammo"));

        int x = Game.playerInt("x");
        // The hold at (160,326) closes the shop; the player's x must not change even though the
        // touch lands where the move pad is.
        Game.hold(160, 326, 400);
        InGame.waitClosed();
        assertEquals("closing the shop does not move the player", x, Game.playerInt("x"));
    }

    @Test
    public void weaponTabBuysWithGoldOffersGoldWhenShortAndRefusesOwned() throws Exception {
        ((boolean[]) Game.get(FLAGS, "weaponsOwned"))[1] = false;
        ((int[]) Game.get(FLAGS, "ammo"))[1] = 0;
        // Gold 0 with weapon 1 unowned and empty sets up the short-of-gold case. The tap at
        // (140,110) switches to the weapon tab.
        Game.set(FLAGS, "gold", 0);
        openShop();
        Game.tap(140, 110);

        buy(190, 0);
        InGame.waitTop("LevelScreen");
        assertEquals("Not enough gold", InGame.question());
        // Confirming the "Not enough gold" dialog grants 10000 gold. Buying weapon 1 then costs
        // 1500, leaving 8500, and gives 50 ammo.
        InGame.confirm();
        InGame.waitTop("ShopScreen");
        assertEquals(10000, gold());
        assertEquals("the card stays selected", 0, Game.field(InGame.top(), "selected"));

        Game.tap(515, 326);
        assertEquals(10000 - 1500, gold());
        assertTrue(((boolean[]) Game.get(FLAGS, "weaponsOwned"))[1]);
        assertEquals(50, ((int[]) Game.get(FLAGS, "ammo"))[1]);

        buy(190, 0);
        refused("Already owned");
        // The tap at (120,326) closes the shop.
        Game.tap(120, 326);
        InGame.waitClosed();
    }
}
