package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteBase extends Enemy
{
	public void paint(Graphics gx)
	{
		super.paint(gx);
	}
}
