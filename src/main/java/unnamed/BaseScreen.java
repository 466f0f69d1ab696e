/*
 * Modal screen base: show() appends the screen to the stage's screens list, centering it on the
 * display first when centerOnScreen is set, and hide() removes it again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseScreen extends ScreenElement {

	public int centerX;
	public int centerY;

	public Image[] images;
	private boolean clearBackground = true;
	public boolean centerOnScreen = true;

	public void tick() {
	}

	public void paint(Graphics g) {
		if (clearBackground) {
			g.setColor(0);
			g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
		}
	}

	public void update() {
		// Pressing key 65536 closes the screen.
		if (Screen.isKeyPressed(65536)) {
			hide();
		}
	}

	public void show() {
		if (centerOnScreen) {
			centerX = Screen.screenWidth >> 1;
			centerY = Screen.screenHeight >> 1;
		}
		GameManager.stage.screens.addElement(this);
	}

	public void hide() {
		GameManager.stage.screens.removeElement(this);
	}
}
