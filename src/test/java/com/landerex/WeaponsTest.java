package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: weapon cycling, ammo and its refill offer, auto-attack, the power aura and the ride with their mana offers. */
public class WeaponsTest {

    static int weapon() throws Exception {
        return Game.getInt("unnamed.Player2", "weapon");
    }

    static int[] ammo() throws Exception {
        return (int[]) Game.get("unnamed.GameFlags", "ammo");
    }

    /**
     * Waits for a LevelScreen and returns its mode: 1 mana, 3 ammo refill, 5 ride.
     */
    static int offer() throws Exception {
        Game.waitFor(() -> PlayerTest.has("screens", "LevelScreen"), 5000, "no offer");
        return (Integer) Game.field(PlayerTest.list("screens").lastElement(), "mode");
    }

    static void setMana(int mana) throws Exception {
        Game.locked(() -> {
            Game.set("unnamed.Player2", "mana", mana);
            return true;
        });
    }

    /** A toggle button: ignores a second touch for a few frames. */
    static void button(int x, int y) throws Exception {
        Game.tap(x, y);
        // 300 ms keeps the next touch outside the window in which the button ignores it.
        Thread.sleep(300);
    }

    @Test
    public void weaponsAmmoAutoAttackPowerAndRide() throws Exception {
        Game.toMenu();
        Game.set("unnamed.GameFlags", "tutorialDone", true);
        Game.locked(() -> {
            boolean[] owned = (boolean[]) Game.get("unnamed.GameFlags", "weaponsOwned");
            owned[1] = owned[2] = owned[3] = true;
            ammo()[1] = ammo()[2] = ammo()[3] = 50;
            return true;
        });
        Game.play(0);

        // the weapon button cycles the owned weapons; each fires and spends its ammo
        for (int w = 1; w <= 3; w++) {
            // (40, 85) cycles the owned weapons 1, 2, 3, then back to 0.
            Game.tap(40, 85);
            assertEquals(w, weapon());
            int before = ammo()[w];
            Game.holdKey(PlayerTest.FIRE, 600);
            assertTrue("weapon " + w + " spends ammo", ammo()[w] < before);
        }
        Game.tap(40, 85);
        assertEquals(0, weapon());

        // the last ammo of the last loaded weapon: the refill offer, and yes refills every weapon and takes up the best
        Game.tap(40, 85);
        // Weapon 1 has one shot and the others none. Firing spends the last shot and brings up
        // offer 3. Yes refills to at least 50 and takes up weapon 3.
        Game.locked(() -> {
            ammo()[1] = 1;
            ammo()[2] = ammo()[3] = 0;
            return true;
        });
        Game.holdKey(PlayerTest.FIRE, 600);
        assertEquals(3, offer());
        Game.tap(380, 210);
        Game.waitFor(() -> ammo()[1] >= 50 && weapon() == 3, 2000, "not refilled, or weapon 3 not taken up");

        // auto-attack toggle
        boolean auto = (Boolean) Game.field(Game.player(), "autoAttack");
        // Toggled twice to leave it as it was.
        button(130, 52);
        assertEquals(!auto, Game.field(Game.player(), "autoAttack"));
        button(130, 52);

        // power aura with mana; no mana left: the mana offer (1), yes gives mana and the aura
        setMana(100);
        // With mana the power button toggles the aura. With 0 mana it brings up offer 1, and yes
        // sets mana to 800 and powers on.
        button(600, 160);
        assertTrue((Boolean) Game.field(Game.player(), "powered"));
        button(600, 160);
        setMana(0);
        button(600, 160);
        assertEquals(1, offer());
        Game.tap(380, 210);
        Game.waitFor(() -> (Boolean) Game.field(Game.player(), "powered"), 2000, "not powered");
        assertEquals(800, Game.getInt("unnamed.Player2", "mana"));

        // the ride: weapon 5 while mana lasts; no mana: the ride offer (5), yes gives mana and the ride
        Game.set("unnamed.GameFlags", "itemsOwned", new boolean[] {true, false, false, false});
        // The ride needs itemsOwned[0]. While riding, the weapon is 5. With 0 mana the button
        // brings up offer 5.
        button(600, 100);
        assertEquals(5, weapon());
        assertTrue((Boolean) Game.field(Game.player(), "boosted"));
        button(600, 100);
        assertTrue(weapon() != 5);
        setMana(0);
        button(600, 100);
        assertEquals(5, offer());
        Game.tap(380, 210);
        Game.waitFor(() -> (Boolean) Game.field(Game.player(), "boosted"), 2000, "not riding");
        assertEquals(800, Game.getInt("unnamed.Player2", "mana"));
    }
}
