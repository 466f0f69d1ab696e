/*
 * Mob subclass whose painting simply defers to Mob.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteBase extends Mob
{
	public void paint(Graphics g)
	{
		super.paint(g);
	}
}
