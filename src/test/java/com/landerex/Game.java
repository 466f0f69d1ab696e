package com.landerex;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Test helper: runs the real MIDlet headless in MicroEmulator and drives it like a player. */
public final class Game {

    private Game() {
    }

    /** Starts MicroEmulator headless with the STA MIDlet and waits for it to be running. */
    public static void start() throws Exception {
        Thread host = new Thread(() -> org.microemu.app.Main.main(
                new String[] {"--headless", "--rms", "memory", "com.landerex.STA"}));
        host.setDaemon(true);
        host.start();
        long end = System.currentTimeMillis() + 20000;
        while (MIDletBridge.getCurrentMIDlet() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("MIDlet did not start");
            }
            Thread.sleep(50);
        }
    }

    /** Reads a static field of a game class, as loaded by the MIDlet's own class loader. */
    public static Object get(String className, String field) throws Exception {
        ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        Field f = Class.forName(className, true, loader).getField(field);
        return f.get(null);
    }

    public static int state() throws Exception {
        return ((Number) get("unnamed.Screen", "state")).intValue();
    }

    /** Waits until the game reaches the given state; fails after the time given. */
    public static void waitState(int state, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (state() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + state() + ", expected " + state);
            }
            Thread.sleep(20);
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A finger tap: down for a few frames, then up. */
    public static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        Thread.sleep(150);
        display().pointerReleased(x, y);
        Thread.sleep(150);
    }

    public static void key(int code) throws Exception {
        display().keyPressed(code);
        Thread.sleep(150);
        display().keyReleased(code);
        Thread.sleep(150);
    }
}
