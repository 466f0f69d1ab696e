package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteBase extends Mob
{
	public void paint(Graphics gx)
	{
		super.paint(gx);
	}
}
