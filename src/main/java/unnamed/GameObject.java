/*
 * Base for things placed at world coordinates x and y and drawn through a SpriteSet animation,
 * with screen positions found by subtracting the stage camera scroll. Size and status queries
 * return 0 or false here for subclasses to override.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameObject {

    public int x;
    public int y;
    public SpriteSet animation;
    public boolean visible = true;

    public void update() {
        if (this.animation != null) {
            this.animation.advanceFrame();
        }
    }

    /**
     * Unlike update, this assumes animation is set.
     */
    public void render(Graphics g) {
        int screenX = getScreenX();
        int screenY = getScreenY();
        this.animation.draw(g, screenX, screenY);
    }

    public final int getScreenX() {
        return this.x - GameManager.stage.camera.getScrollX();
    }

    public final int getScreenY() {
        return this.y - GameManager.stage.camera.getScrollY();
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public final int getSpriteWidth() {
        return this.animation.getCurrent().getWidth();
    }

    public final int getSpriteHeight() {
        return this.animation.getCurrent().getHeight();
    }

    /**
     * Turns the current frame's screen origin, stored by the last draw or setOrigin, back into
     * world space; scroll 100, originX 20 and offsetX -5 give 115.
     */
    public final int getLeft() {
        SpriteData frame = this.animation.getCurrent();
        return GameManager.stage.camera.getScrollX() + frame.originX + frame.offsetX;
    }

    public final int getRight() {
        SpriteData frame = this.animation.getCurrent();
        return GameManager.stage.camera.getScrollX() + frame.originX + frame.offsetX + frame.getWidth();
    }

    public final int getTop() {
        SpriteData frame = this.animation.getCurrent();
        return GameManager.stage.camera.getScrollY() + frame.originY + frame.offsetY;
    }

    public boolean isBlocking() {
        return false;
    }

    public boolean isShot() {
        return false;
    }

    public boolean isAttackable() {
        return false;
    }

    public boolean isDead() {
        return false;
    }
}
