package com.landerex;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** Test helper: runs the real MIDlet headless in MicroEmulator and drives it like a player. */
public final class Game {

    /**
     * This matches the -7 soft key that Screen.keyBits maps to 65536.
     */
    public static final int RIGHT_SOFT = -7;

    private Game() {
    }

    /** Starts MicroEmulator headless with the STA MIDlet and waits for it to be running. */
    public static void start() throws Exception {
        // The 640x360 device matches Screen's size. Record stores live in memory only.
        Thread host = new Thread(() -> org.microemu.app.Main.main(
                new String[] {"--headless", "--resizableDevice", "640", "360", "--rms", "memory", "com.landerex.STA"}));
        // A daemon thread lets the JVM exit when the run ends.
        host.setDaemon(true);
        host.start();
        waitFor(() -> running(), 20000, "MIDlet did not start");
    }

    /** Starts the MIDlet again in the same emulator (new class loader, same record stores). */
    public static void restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor(() -> running(), 20000, "MIDlet did not restart");
    }

    /** Starts the game and answers the sound question with "no": the main menu is showing. */
    public static void toMenu() throws Exception {
        start();
        // At state 2 the sound question is up. The right soft key answers no, which leads to the
        // menu, state 4.
        waitState(2, 20000);
        key(RIGHT_SOFT);
        waitState(4, 5000);
    }

    /** Starts the game and answers the sound question with "yes": sound on, the main menu is showing. */
    public static void toMenuWithSound() throws Exception {
        start();
        waitState(2, 20000);
        // The tap at (20, 340) answers yes.
        tap(20, 340);
        waitState(4, 5000);
    }

    /** From the main menu, unlocks and plays the given stage (state 9, once its start banner is gone). */
    public static void play(int stage) throws Exception {
        tap(320, 170);
        waitState(10, 5000);
        // This writes into the game's own array, so the stage is unlocked before its button is
        // tapped.
        boolean[] flags = (boolean[]) get("unnamed.GameFlags", "stagesUnlocked");
        flags[stage] = true;
        // Stage buttons sit 120 px apart: stage 0 at x 140, stage 3 at x 500.
        tap(140 + stage * 120, 180);
        waitState(9, 10000);
        // Play begins once the overlays list is empty.
        waitFor(() -> ((java.util.Vector<?>) get("unnamed.GameScene", "overlays")).isEmpty(), 10000, "start banner");
    }

    /** Plays the given stage with the tutorial marked done, so every control is open. */
    public static void playFree(int stage) throws Exception {
        toMenu();
        set("unnamed.GameFlags", "tutorialDone", true);
        play(stage);
    }

    /** Runs the action between two game ticks: the canvas's run loop and paint hold this same lock. */
    public static void locked(Condition action) throws Exception {
        // The current displayable is the canvas, whose update block and paint lock it, so the
        // action runs between ticks.
        synchronized (display().getCurrent()) {
            action.holds();
        }
    }

    public static boolean running() {
        return MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("com.landerex.STA");
    }

    public static Class<?> type(String className) throws Exception {
        // The MIDlet's loader must be used. A class from any other loader has separate static
        // fields.
        return Class.forName(className, true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
    }

    /** Reads a static field (public or not) of a game class, as loaded by the MIDlet's own class loader. */
    public static Object get(String className, String field) throws Exception {
        return find(type(className), field).get(null);
    }

    public static void set(String className, String field, Object value) throws Exception {
        // getField reaches only public fields, unlike get.
        type(className).getField(field).set(null, value);
    }

    /** Reads a field of a game object (public or not, declared here or in a superclass). */
    public static Object field(Object target, String name) throws Exception {
        return find(target.getClass(), name).get(target);
    }

    public static void setField(Object target, String name, Object value) throws Exception {
        find(target.getClass(), name).set(target, value);
    }

    private static Field find(Class<?> c, String name) throws Exception {
        // The search walks up superclasses and the first match wins, so a subclass field hides a
        // superclass field of the same name.
        for (; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Calls a public static method of a game class. */
    public static Object call(String className, String method, Object... args) throws Exception {
        for (Method m : type(className).getMethods()) {
            // Matching is by name and argument count only, and the first such method wins.
            // Argument types are not checked.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    public static int getInt(String className, String field) throws Exception {
        // Going through Number also reads byte and short fields, such as Screen.state.
        return ((Number) get(className, field)).intValue();
    }

    public static int state() throws Exception {
        return getInt("unnamed.Screen", "state");
    }

    /** The playing scene (GameManager.stage) and its player. */
    public static Object scene() throws Exception {
        return get("unnamed.GameManager", "stage");
    }

    public static Object player() throws Exception {
        return field(scene(), "player");
    }

    public static int playerInt(String name) throws Exception {
        return ((Number) field(player(), name)).intValue();
    }

    /** Waits until the game reaches the given state; fails after the time given. */
    public static void waitState(int state, long millis) throws Exception {
        waitFor(() -> state() == state, millis, "expected state " + state);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition c, long millis, String message) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds()) {
            // The condition is checked before the deadline, so a condition that holds at the
            // deadline still passes.
            if (System.currentTimeMillis() > end) {
                // The message gets the current state appended while the MIDlet is still running.
                throw new AssertionError(message + (running() ? " (state " + state() + ")" : ""));
            }
            Thread.sleep(20);
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A finger tap: down for a few frames, then up. */
    public static void tap(int x, int y) throws Exception {
        // 150 ms down spans two to three 60 ms frames, and the 150 ms pause after release lets the
        // next input land on a later tick.
        hold(x, y, 150);
    }

    /** The finger stays down at (x, y) for the given time. */
    public static void hold(int x, int y, long millis) throws Exception {
        display().pointerPressed(x, y);
        Thread.sleep(millis);
        display().pointerReleased(x, y);
        Thread.sleep(150);
    }

    public static void key(int code) throws Exception {
        holdKey(code, 150);
    }

    public static void holdKey(int code, long millis) throws Exception {
        display().keyPressed(code);
        Thread.sleep(millis);
        display().keyReleased(code);
        Thread.sleep(150);
    }
}
