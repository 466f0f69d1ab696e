/*
 * Confirmation dialog that loads four dialog images on construction and answers touches in fixed
 * screen rectangles. tick checks one pair of buttons: release the dialog images and go to screen
 * 4, or quit the app. update checks another pair: close the dialog, or clear the player's boost
 * state and switch to screen 10. paint draws the panel and two buttons, then one of two messages
 * from string group 5, picked by fromMainMenu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChoiceDialog extends BaseScreen {

	/**
	 * Selects message 6 rather than 7 in paint.
	 */
	private boolean fromMainMenu;

	public ChoiceDialog(boolean fromMainMenu) {
		GameResources.loadDialogRes(true);
		images = new Image[4];
		int i = 4;
		while (--i >= 0) {
			images[i] = GameResources.dialogRes.getImage(i);
		}
		this.fromMainMenu = fromMainMenu;
	}

	public final void tick() {
		// Rectangles are x, y, width, height in screen pixels; the second one is tested only when
		// the first is not touched.
		if (Screen.isTouched(152, 218, 109, 54)) {
			GameResources.loadDialogRes(false);
			Screen.setScreen((byte) 4, (byte) 0);
		} else if (Screen.isTouched(380, 218, 109, 54)) {
			Screen.app.quit();
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(images[3], Screen.centerX, Screen.centerY, 3);
		g.drawImage(images[1], 229, 224, 3);
		g.drawImage(images[2], 410, 224, 3);
		if (fromMainMenu) {
			BitmapFont.drawColoredText(16744192, g, BitmapFont.getString(5, 6), Screen.centerX, Screen.centerY, 3);
		} else {
			BitmapFont.drawColoredText(16744192, g, BitmapFont.getString(5, 7), Screen.centerX, Screen.centerY, 3);
		}
	}

	public final void update() {
		if (Screen.isTouched(202, 192, 94, 44)) {
			GameResources.loadDialogRes(false);
			hide();
		} else if (Screen.isTouched(345, 192, 94, 44)) {
			GameResources.loadDialogRes(false);
			// Clears the player's boost flags and all held input before leaving, so the touch that
			// chose this option does not carry into screen 10.
			GameManager.stage.player.boosted = false;
			GameManager.stage.player.powered = false;
			Screen.pressedKeys = 0;
			hide();
			Screen.clearInput();
			Screen.setScreen((byte) 10);
		}
	}

}
