/*
 * Base for map objects that take part in collision, with empty hooks for touching the player or a
 * mob and false defaults for canCollide and isPassable that subclasses can override. Its width and
 * height come from its image, while the view and overlap checks use its animation frames and the
 * stage camera.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class CollidableObject extends GameObject {

    public Image image;
    public int layer;
    public int lastIndex = -1;
    public byte kind = 0;

    public void onTouchPlayer(Player2 player) {
    }

    public void onCollide() {
    }

    public boolean canCollide() {
        return false;
    }

    public boolean isPassable() {
        return false;
    }

    public void onTouchMob(Mob mob) {
    }

    /**
     * An object counts as out of view when it is more than one sprite height below the map bottom,
     * or more than one sprite width past either side of the screen strip that starts at the camera
     * scroll.
     */
    public boolean isOutOfView() {
        if (this.y > GameManager.stage.camera.getMapHeight() + getSpriteHeight()) {
            return true;
        }
        int spriteWidth = getSpriteWidth();
        return this.x < GameManager.stage.camera.getScrollX() - spriteWidth
                || this.x > GameManager.stage.camera.getScrollX() + Screen.screenWidth + spriteWidth;
    }

    /**
     * The other object must be a CollidableObject, or the cast throws ClassCastException.
     */
    public final boolean collidesWith(GameObject other) {
        CollidableObject otherSprite = (CollidableObject) other;
        // A blocking object tests the other's animation against this object's image rectangle at
        // screen position.
        if (isBlocking()) {
            return otherSprite.animation.hitTest(getScreenX(), getScreenY(), getWidth(), getHeight());
        } else {
            // Otherwise both current frames first get their screen origins, so their boxes are
            // compared in the same space.
            otherSprite.animation.getCurrent().setOrigin(otherSprite.getScreenX(), otherSprite.getScreenY());
            this.animation.getCurrent().setOrigin(getScreenX(), getScreenY());
            return otherSprite.animation.getCurrent().overlaps(this.animation.getCurrent());
        }
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    public final int getHeight() {
        return this.image.getHeight();
    }
}
