/*
 * Start-up prompt that asks whether to turn sound on. Key code 32768 or a touch near the
 * bottom-left sets volume 100. Key code 65536 or a touch near the bottom-right sets volume 0.
 * Either choice records soundOn and moves to screen 4.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SoundDialog extends BaseScreen {

	public static boolean soundOn = false;

	private static String[] buttonLabels = new String[] { "\u662f", "\u5426", "\u786e\u8ba4", "\u8fd4\u56de", "\u83dc\u5355" };

	public final void tick() {
		super.tick();
		if (Screen.isKeyPressed(32768) || Screen.isTouched(0, Screen.screenHeight - 50, 100, 100)) {
			soundOn = true;
			SoundManager.setVolume(100, 100);
			Screen.setScreen((byte) 4, (byte) 0);
		}
		// Both checks run in the same tick, so if both fire, muting is applied last.
		if (Screen.isKeyPressed(65536) || Screen.isTouched(Screen.screenWidth - 50, Screen.screenHeight - 50, 100, 100)) {
			soundOn = false;
			SoundManager.setVolume(0, 0);
			Screen.setScreen((byte) 4, (byte) 0);
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
		DrawUtil.fillScreen(g, 0);
		g.setColor(16777215);
		g.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", Screen.centerX, Screen.centerY + 2, 17);
		g.setColor(16777215);
		// Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, which keeps the labels in the corners
		// that match the touch areas.
		g.drawString(buttonLabels[0], 4, Screen.screenHeight - 4, 36);
		g.setColor(16777215);
		g.drawString(buttonLabels[1], Screen.screenWidth - 4, Screen.screenHeight - 4, 40);
	}

}
