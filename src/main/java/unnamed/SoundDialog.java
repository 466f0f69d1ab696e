package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SoundDialog extends BaseScreen {

	public static boolean soundOn = false;

	private static String[] buttonLabels = new String[] { "\u662f", "\u5426", "\u786e\u8ba4", "\u8fd4\u56de", "\u83dc\u5355" };

	public final void tick() {
		super.tick();
		if (Display2.isKeyPressed(32768) || Display2.isTouchIn(0, Display2.screenHeight - 50, 100, 100)) {
			soundOn = true;
			Display2.startSound();
			Display2.setState((byte) 4, (byte) 0);
		}
		if (Display2.isKeyPressed(65536) || Display2.isTouchIn(Display2.screenWidth - 50, Display2.screenHeight - 50, 100, 100)) {
			soundOn = false;
			SoundPlayer.setVolume(0, 0);
			Display2.setState((byte) 4, (byte) 0);
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
		DrawUtil.fillScreen(g, 0);
		g.setColor(16777215);
		g.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", Display2.centerX, Display2.centerY + 2, 17);
		g.setColor(16777215);
		g.drawString(buttonLabels[0], 4, Display2.screenHeight - 4, 36);
		g.setColor(16777215);
		g.drawString(buttonLabels[1], Display2.screenWidth - 4, Display2.screenHeight - 4, 40);
	}

}
