/*
 * Static collidable image placed with its bottom centre at the given point, using tabRes image 5
 * or 6 by variant. Each update it calls onCollide on every visible, live shot overlapping it; it
 * reports itself as blocking and kills any mob that touches it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PointerHint extends CollidableObject {

	public PointerHint(int variant, int centerX, int bottomY) {
		this.image = GameResources.tabRes.getImage(variant == 0 ? 5 : 6);
		this.x = centerX - (this.image.getWidth() >> 1);
		this.y = bottomY - this.image.getHeight();
		this.visible = true;
	}

	public final void update() {
		super.update();
		Vector vector;
		// Backward iteration keeps the loop correct if onCollide removes the shot from entities.
		int i = (vector = GameManager.stage.entities).size();
		while (--i >= 0) {
			CollidableObject collidableObject;
			if ((collidableObject = (CollidableObject)vector.elementAt(i)).isShot() && collidableObject.visible && !collidableObject.isDead() && collidesWith(collidableObject)) {
				collidableObject.onCollide();
			}
		}
	}

	public final void render(Graphics g) {
		g.drawImage(image, getScreenX(), getScreenY(), 0);
	}

	public final boolean isBlocking() {
		return true;
	}

	public final void onTouchMob(Mob entity) {
		entity.kill();
	}
}
