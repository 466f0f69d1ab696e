package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A crate item that falls until it lands on the ground or on another blocking object.
 * <br><br>
 * The crate takes two hits before it breaks. Once broken, it plays its break animation
 * and is removed from the stage when that animation finishes.
 */
public final class FallingItem extends CollidableObject
{
	private SpriteSet breakAnimation;
		
	
	public FallingItem(int crateKind, int centerX, int bottomY)
	{
		image = GameResources.tabRes.getImage(crateKind-101);
		// Stores the left edge, e.g. width 32 at centre 100 gives x = 84.
		x     = centerX - (image.getWidth()>>1);
		y     = bottomY - image.getHeight();
		
		// Layer doubles as the hit counter: each onCollide takes one, so the crate breaks on the
		// second hit when this reaches 0.
		layer = 2;
		
		breakAnimation = GameResources.getBulletList();
		breakAnimation.selectFrame(5);
		breakAnimation.visible = false;
		
		visible = true;
	}
	
	
	public boolean isAttackable()
	{
		return true;
	}
	
	public boolean isBlocking()
	{
		return true;
	}
	
	public void update()
	{
		//	once broken, remove the object when the break animation is over
		if (layer <= 0)
		{
			// Hiding the broken crate stops any further shot checks below, while its break
			// animation keeps running.
			visible = false;
			
			if (breakAnimation.getCurrent().isLastFrameDue())
			{
				GameManager.stage.removeEntity(this);
			}
			breakAnimation.advanceFrame();
		}
		
		
		if (visible)
		{
			Vector entities = GameManager.stage.entities;
			
			for (int i = entities.size(); --i >= 0;)
			{
				CollidableObject object;
					
				if ((object = (CollidableObject)entities.elementAt(i)).isShot() == true && object.visible == true && object.isDead() == false && collidesWith(object))
				{
					object.onCollide();
						
					onCollide();
				}
			}
		}
				
		
		//	drop the items downwards
		
		boolean dropping = true;
		
		Vector entities = GameManager.stage.entities;
		
		for (int i = entities.size(); --i >= 0;)
		{
			CollidableObject object;
			
			// Only blocking objects lower than this crate can stop it, so it never halts on
			// itself.
			if ((object = (CollidableObject)entities.elementAt(i)).isAttackable() == true && object.isBlocking() == true && object.visible == true && object.y > y)
			{
				int dx = Math.abs(x-object.x);
				
				if (dx < image.getWidth())
				{
					// The crate rests once it overlaps horizontally and the vertical gap is under
					// half its height.
					if (Math.abs(y-object.y) < (image.getHeight()>>1))
					{
						dropping = false;
						break;
					}
				}
			}
		}
		
		if (dropping == true)
		{
			//	check if the object hit the floor
			int sy = getScreenY();
			
			// Falling stops when the bottom edge reaches the band 36 pixels above the screen
			// bottom.
			if (sy + image.getHeight() < Screen.screenHeight-36)
			{
				StageMap stageMap = GameManager.stage.camera;
				
				if (stageMap.isTrigger(x + (image.getWidth()>>1), y + image.getHeight()) 
						|| stageMap.isSolid(x + (image.getWidth()>>1), y + image.getHeight()))
				{
					
				}
				else
				{
					//	move the item down by 8 pixels
					y += 8;
				}
				
			}
		}
	}
	
	public void render(Graphics g)
	{
		int sx = getScreenX();
		int sy = getScreenY();
		
		//	draw the intact crate
		if (layer > 0)
		{
			g.drawImage(image, sx, sy, 0);
		}
		
		//	draw the break animation centred on the crate
		else
		{
			breakAnimation.draw(g, sx+(image.getWidth()>>1), sy+(image.getHeight()>>1));
		}
	}
	
	
	public void onTouchPlayer(Player2 player)
	{
	}
	
	public void onCollide()
	{
		layer--;
	}
}
