/*
 * Stage selection screen. It loads the choose UI images, draws four stage cards with their
 * numbers, draws a lock image over each locked stage and blinks a prompt line. Touching an
 * unlocked card stores the stage in GameScene.stage, lifts that card through offsets, releases the
 * images and switches to state 14. The bottom-left button releases them too and goes to state 4.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlotSelectScreen extends BaseScreen {

    private int[] offsets;
    /**
     * Pixels a chosen card is lifted upward.
     */
    private int slideDistance = 30;
    private int tick;

    public SlotSelectScreen() {
        GameResources.loadUiChooseRes(true);
        this.images = new Image[9];
        for (int i = 9; --i >= 0;) {
            this.images[i] = GameResources.uiChooseRes.getImage(i);
        }
        // Fifteen entries, but only indices 0 to 3 are read or written.
        this.offsets = new int[15];
    }

    public final void paint(Graphics g) {
        g.drawImage(this.images[0], Screen.centerX, Screen.centerY, 3);
        for (int i = 4; --i >= 0;) {
            // Backing images step left from W-135 while stage images step right from W-494, so
            // backing i and stage image 3-i share a column, one pixel apart. Both are lifted by
            // offsets[i], and the number drawn there, 3-i, is that column's stage.
            g.drawImage(this.images[2], Screen.screenWidth - (135 + i * 120), Screen.centerY - this.offsets[i], 3);
            g.drawImage(this.images[i + 5], Screen.screenWidth - (494 - i * 120), 164 - this.offsets[3 - i], 3);
            DrawUtil.drawSmallNumber(g, this.images[3], 3 - i, Screen.screenWidth - (135 + i * 120), 250 - this.offsets[i], 0, 3, 4);
            if (!GameFlags.stagesUnlocked[i]) {
                g.drawImage(this.images[1], Screen.screenWidth - (494 - i * 120), 164 - this.offsets[3 - i], 3);
            }
        }
        // The prompt is skipped on every tick that is a multiple of 10, which makes it blink; with
        // tick 0 the first paint omits it.
        if (this.tick % 10 != 0) {
            BitmapFont.drawColoredText(0xFFFFFF, g, BitmapFont.getString(5, 10), Screen.centerX, 300, 3);
        }
        g.drawImage(this.images[4], 125, 305, 3);
    }

    public final void tick() {
        this.tick++;
        // Rectangles 120 pixels apart map left to right to stages 0 to 3. Stage 0 sets offsets[3]
        // because backing index 3 is the leftmost column.
        if (Screen.isTouched(90, 95, 108, 175) && GameFlags.stagesUnlocked[0]) {
            GameScene.stage = 0;
            this.offsets[3] = this.slideDistance;
            this.offsets[2] = this.offsets[1] = this.offsets[0] = 0;
            GameResources.loadUiChooseRes(false);
            Screen.setScreen((byte) 14);
        } else if (Screen.isTouched(210, 95, 108, 175) && GameFlags.stagesUnlocked[1]) {
            GameScene.stage = 1;
            this.offsets[2] = this.slideDistance;
            this.offsets[3] = this.offsets[1] = this.offsets[0] = 0;
            GameResources.loadUiChooseRes(false);
            Screen.setScreen((byte) 14);
        } else if (Screen.isTouched(330, 95, 108, 175) && GameFlags.stagesUnlocked[2]) {
            GameScene.stage = 2;
            this.offsets[1] = this.slideDistance;
            this.offsets[3] = this.offsets[2] = this.offsets[0] = 0;
            GameResources.loadUiChooseRes(false);
            Screen.setScreen((byte) 14);
        } else if (Screen.isTouched(450, 95, 108, 175) && GameFlags.stagesUnlocked[3]) {
            GameScene.stage = 3;
            this.offsets[0] = this.slideDistance;
            this.offsets[3] = this.offsets[2] = this.offsets[1] = 0;
            GameResources.loadUiChooseRes(false);
            Screen.setScreen((byte) 14);
        } else if (Screen.isTouched(85, 280, 93, 44)) {
            GameResources.loadUiChooseRes(false);
            Screen.setScreen((byte) 4, (byte) 0);
        } else {
            return;
        }
    }
}
