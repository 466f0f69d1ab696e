/*
 * Dialog screen that loads the dialog images, draws a panel with eleven outlined text lines, and
 * reacts to touches on its button areas. tick and update use different rectangles, and each
 * releases the dialog resources before leaving.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ConfirmScreen extends BaseScreen {

    public ConfirmScreen() {
        GameResources.loadDialogRes(true);
        this.images = new Image[4];
        for (int i = 4; --i >= 0;) {
            this.images[i] = GameResources.dialogRes.getImage(i);
        }
    }

    /**
     * A touch on the rectangle at 152,218 (109 by 54) releases the dialog resources before the
     * switch to state 4, so the images held here must not be drawn afterwards.
     */
    public final void tick() {
        if (Screen.isTouched(152, 218, 109, 54)) {
            GameResources.loadDialogRes(false);
            Screen.setScreen((byte) 4, (byte) 0);
        } else {
            return;
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(this.images[0], Screen.centerX, Screen.centerY - 10, 3);
        g.drawImage(this.images[1], 175, 240, 0);
        for (int i = 11; --i >= 0;) {
            BitmapFont.drawOutlined(0xFF7F00, 0, g, BitmapFont.getString(2, i), Screen.centerX, 85 + i * 16, 3);
        }
    }

    /**
     * Checks a rectangle 11 pixels lower than tick does: the left one releases the resources and
     * hides, and the right one only logs a message.
     */
    public final void update() {
        if (Screen.isTouched(152, 229, 109, 54)) {
            GameResources.loadDialogRes(false);
            hide();
            return;
        } else if (Screen.isTouched(371, 229, 109, 54)) {
            System.out.println("确定返回");
            return;
        } else {
            return;
        }
    }
}
