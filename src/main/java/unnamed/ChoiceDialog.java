package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChoiceDialog extends BaseScreen {

	private boolean isOn;

	public ChoiceDialog(boolean toggle) {
		Assets.loadDialogRes(true);
		images = new Image[4];
		int i = 4;
		while (--i >= 0) {
			images[i] = Assets.dialogRes.getImage(i);
		}
		isOn = toggle;
	}

	public final void tick() {
		if (Display2.isTouchIn(152, 218, 109, 54)) {
			Assets.loadDialogRes(false);
			Display2.setState((byte) 4, (byte) 0);
		} else if (Display2.isTouchIn(380, 218, 109, 54)) {
			Display2.app.quit();
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(images[3], Display2.centerX, Display2.centerY, 3);
		g.drawImage(images[1], 229, 224, 3);
		g.drawImage(images[2], 410, 224, 3);
		if (isOn) {
			BitmapFont.drawColoredText(16744192, g, BitmapFont.getString(5, 6), Display2.centerX, Display2.centerY, 3);
		} else {
			BitmapFont.drawColoredText(16744192, g, BitmapFont.getString(5, 7), Display2.centerX, Display2.centerY, 3);
		}
	}

	public final void update() {
		if (Display2.isTouchIn(202, 192, 94, 44)) {
			Assets.loadDialogRes(false);
			hide();
		} else if (Display2.isTouchIn(345, 192, 94, 44)) {
			Assets.loadDialogRes(false);
			GameEngine.stage.level.reward = false;
			GameEngine.stage.level.mode = false;
			InputEvent.pressedKeys = 0;
			hide();
			Display2.resetScreen();
			Display2.enterState((byte) 10);
		}
	}

}
