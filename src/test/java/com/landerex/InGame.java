package com.landerex;

import java.util.Vector;

/** Helpers for the in-game dialog tests: the dialog stack of the level in play. */
final class InGame {

    private InGame() {
    }

    /** Opens LevelScreen(mode) the way the game does, between two ticks. */
    static void open(int mode) throws Exception {
        // The dialog is pushed under the game's lock, never during an update.
        Game.locked(() -> {
            Object dialog = Game.type("unnamed.LevelScreen").getConstructor(int.class).newInstance(mode);
            dialog.getClass().getMethod("show").invoke(dialog);
            return true;
        });
        waitTop("LevelScreen");
    }

    static Vector<?> screens() throws Exception {
        return (Vector<?>) Game.field(Game.scene(), "screens");
    }

    /** The dialog on top (the one that takes input), or null. */
    static Object top() throws Exception {
        Vector<?> s = screens();
        // The last element is the one on top.
        return s.isEmpty() ? null : s.lastElement();
    }

    static void waitTop(String simpleName) throws Exception {
        Game.waitFor(() -> top() != null && top().getClass().getSimpleName().equals(simpleName), 3000,
                "expected " + simpleName + " on top");
    }

    static void waitClosed() throws Exception {
        Game.waitFor(() -> screens().isEmpty(), 3000, "dialogs still open");
    }

    /** The question the LevelScreen on top shows. */
    static String question() throws Exception {
        // The text is read as the game reads it, from BitmapFont group 5 at the dialog's
        // messageIndex.
        return (String) Game.call("unnamed.BitmapFont", "getString", 5, Game.field(top(), "messageIndex"));
    }

    /** A LevelScreen's two buttons. */
    static void cancel() throws Exception {
        // Button centres on the 640x360 screen: cancel on the left, confirm on the right.
        Game.tap(229, 214);
    }

    static void confirm() throws Exception {
        Game.tap(410, 214);
    }
}
