/*
 * Draws a background image plus three labelled buttons, then each tick turns a touch in a fixed
 * rectangle, or a key code for the first and last options, into a Screen.setScreen call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* 主菜单：开始、帮助、退出 */
public final class IntroScreen extends BaseScreen {

    private static String[] labels = new String[] { "START", "HELP", "EXIT" };

    public IntroScreen() {
        GameResources.loadUiMainRes(true);
        // Slot 0 holds the background; slots 1 to 3 hold the button images.
        this.images = new Image[4];
        for (int i = 4; --i >= 0;) {
            this.images[i] = GameResources.uiMainRes.getImage(i);
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(this.images[0], Screen.centerX, Screen.centerY, 3);
        for (int i = 3; --i >= 0;) {
            // Button i is centred at y = 170 + i * 70, so EXIT (i = 2) sits at 310.
            g.drawImage(this.images[i + 1], Screen.centerX, 170 + i * 70, 3);
            BitmapFont.drawColoredText(0xFFFFFF, g, labels[i], Screen.centerX, 170 + i * 70, 3);
        }
    }

    public final void tick() {
        // Checks run in order, so at most one screen change happens per tick.
        if (Screen.isTouched(240, 145, 160, 50) || Screen.isKeyPressed(16384)) {
            Screen.setScreen((byte) 10);
        } else if (Screen.isTouched(240, 215, 160, 50)) {
            Screen.setScreen((byte) 5);
        } else if (Screen.isTouched(240, 285, 160, 50) || Screen.isKeyPressed(65536)) {
            Screen.setScreen((byte) 8);
        }
    }
}
