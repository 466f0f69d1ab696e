/*
 * Runs the game on its own thread: after GameManager.initGame, each pass updates the game unless
 * the canvas is hidden, clears one-tick input, repaints synchronously and sleeps out the rest of a
 * 60 ms frame. The key and pointer callbacks record input into bit masks and a pointer position,
 * which the update reads through isKeyPressed, isHeld and isTouched. The loop, paint and the
 * callbacks all hold the canvas lock, so input never changes mid-update. setScreen switches state
 * and step and rebuilds the screen through GameManager.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.landerex.STA;

/* 画布：游戏线程、状态切换、按键与触摸 */
public final class Screen extends Canvas implements Runnable {

    public static final int screenWidth = 640;
    public static final int screenHeight = 360;
    public static final int centerX = 320;
    public static final int centerY = 180;
    public static final int range = 320;
    public static final int searchRange = 320;
    public static final int marginY = 0;

    public static STA app;
    public static byte state;
    public static byte step;
    /**
     * Bits set on key press and zeroed after every tick, so this holds only keys pressed since the
     * last update; heldKeys keeps its bits until release.
     */
    public static int pressedKeys;
    private static int heldKeys;
    private static int pointerX;
    private static int pointerY;
    private static boolean pointerDown;
    /**
     * Set on press and cleared after each tick, so a tap released before the next update still
     * counts as a touch for exactly that update.
     */
    private static boolean tapped;
    private static boolean hidden;

    public Screen(STA midlet) {
        app = midlet;
        setFullScreenMode(true);
        new Thread(this).start();
    }

    public void run() {
        GameManager.initGame();
        while (true) {
            long start = System.currentTimeMillis();
            // Input callbacks wait for this lock, so an event arriving mid-update lands after the
            // clear below and is read by the next tick instead of being wiped.
            synchronized (this) {
                if (!hidden) {
                    GameManager.update();
                }
                // Cleared even while hidden, so presses from before a hide do not fire on resume.
                pressedKeys = 0;
                tapped = false;
            }
            repaint();
            // Blocks until paint finishes, so the frame time measured below includes drawing.
            serviceRepaints();
            // Example: update and paint took 45 ms, so it sleeps 15; took 70 ms, so wait is -10
            // and it sleeps 1 ms, letting the loop fall behind the 60 ms pace.
            long wait = 60 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        if (state == 1) {
            DrawUtil.drawTransition(g, 0, (byte) 1);
        } else {
            GameManager.render(g);
        }
    }

    public synchronized void showNotify() {
        hidden = false;
        GameManager.resumeStage();
        if (SoundDialog.soundOn) {
            SoundManager.playTrack(GameManager.track);
        }
    }

    public synchronized void hideNotify() {
        hidden = true;
        GameManager.pauseStage();
        SoundManager.stopAll();
        // Drops held keys and pointer state so nothing stays pressed after the canvas returns.
        clearInput();
    }

    public static void setScreen(byte newState, byte newStep) {
        // clearScreen runs while state still holds the old value; createScreen runs after the new
        // state and step are set.
        GameManager.clearScreen();
        state = newState;
        step = newStep;
        clearInput();
        GameManager.createScreen();
        GameManager.updateSelection();
    }

    public static void setScreen(byte newState) {
        setScreen(newState, (byte) 0);
    }

    public static boolean isKeyPressed(int mask) {
        return (pressedKeys & mask) != 0;
    }

    public static boolean isHeld(int mask) {
        return (heldKeys & mask) != 0;
    }

    public static boolean isTouched(int x, int y, int w, int h) {
        return (pointerDown || tapped) && DrawUtil.pointInRect(pointerX, pointerY, x, y, w, h);
    }

    public static void clearInput() {
        pressedKeys = 0;
        heldKeys = 0;
        pointerDown = false;
        tapped = false;
    }

    /**
     * Big-endian signed 16-bit read; masking the low byte stops its sign from filling the high
     * bits. Example: {0x01, 0x02} gives 258, {0xFF, 0xFE} gives -2.
     */
    public static short readShort(byte[] data, int offset) {
        return (short) ((data[offset] << 8) | (data[offset + 1] & 0xFF));
    }

    /**
     * Digits map to bits 0-9 (1 to 512), game actions UP to FIRE to bits 10-14, codes -6 and -7 to
     * bits 15 and 16, anything else to 0. Digits are checked before getGameAction, so a digit key
     * gives its digit bit rather than a direction.
     */
    private int keyBits(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        if (keyCode == -6) {
            return 32768;
        }
        if (keyCode == -7) {
            return 65536;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 1024;
            case DOWN:
                return 2048;
            case LEFT:
                return 4096;
            case RIGHT:
                return 8192;
            case FIRE:
                return 16384;
            default:
                return 0;
        }
    }

    /**
     * A press sets both masks and a release clears only heldKeys, so a press and release inside
     * one tick still shows in pressedKeys.
     */
    protected synchronized void keyPressed(int keyCode) {
        int bits = keyBits(keyCode);
        pressedKeys |= bits;
        heldKeys |= bits;
    }

    protected synchronized void keyReleased(int keyCode) {
        heldKeys &= ~keyBits(keyCode);
    }

    protected synchronized void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = true;
        tapped = true;
    }

    protected synchronized void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    /**
     * tapped is left set, so isTouched still sees a tap released before the next tick, at its last
     * position.
     */
    protected synchronized void pointerReleased(int x, int y) {
        pointerDown = false;
    }
}
