/*
 * Drives the in-game side menu by touch. While the menu is open, holding the move pad must not
 * move the player. Its help entry opens and closes a ConfirmScreen. The quit entry's ChoiceDialog
 * keeps play in state 9 when cancelled and leads to state 10 when confirmed. Closing the menu lets
 * play go on.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: the in-game side menu (its sound button is MusicTest's). */
public class SideMenuTest {

    private static boolean menuOpen() throws Exception {
        return (Boolean) Game.field(Game.scene(), "menuOpen");
    }

    static void openMenu() throws Exception {
        Game.tap(27, 160);
        // The menu counts as open once its menuOffset has reached 0.
        Game.waitFor(() -> ((Number) Game.field(Game.scene(), "menuOffset")).intValue() == 0, 3000, "menu open");
    }

    @Test
    public void tabPausesPlayAndMenuShowsHelpAndQuits() throws Exception {
        Game.playFree(0);
        openMenu();
        int x = Game.playerInt("x");
        Game.hold(170, 320, 500);
        assertEquals("play waits while the menu is open", x, Game.playerInt("x"));

        // The tap at (48,172) is the help entry; the tap at (210,260) closes its ConfirmScreen.
        Game.tap(48, 172);
        InGame.waitTop("ConfirmScreen");
        Game.tap(210, 260);
        InGame.waitClosed();

        Game.tap(48, 210);
        InGame.waitTop("ChoiceDialog");
        InGame.cancel();
        InGame.waitClosed();
        // Cancelling the quit dialog must leave the game in play, state 9.
        assertEquals(9, Game.state());

        // The tap at (131,170) closes the menu.
        Game.tap(131, 170);
        Game.waitFor(() -> !menuOpen(), 3000, "menu closed");
        Game.hold(170, 320, 500);
        assertTrue("play goes on once the menu is closed", Game.playerInt("x") > x);

        openMenu();
        Game.tap(48, 210);
        InGame.waitTop("ChoiceDialog");
        InGame.confirm();
        Game.waitState(10, 3000);
    }
}
