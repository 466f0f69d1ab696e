/*
 * Drives a flying enemy that waits out its delay, then flies between the screen edges at 6 px per
 * tick, firing at regular screen spacing. When killed it swaps to an explosion animation and
 * removes itself once that finishes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bouncer extends Mob {
    private int moveDir;
    private int shotOffsetX;

    /**
     * Starts with 200 health and a plane sprite, facing the given direction.
     */
    public Bouncer(byte direction, int x, int y) {
        this.sprite = GameResources.getPlaneList();
        this.setHealth(200);
        this.setPosition(x, y);
        this.setDirection(direction);
        this.updateAnimation();
    }

    public final void update() {
        // Counts up once per tick until counter passes limit; until then the bouncer neither acts
        // nor draws.
        if (this.counter > this.limit) {
            super.update();
            if (!this.isDead()) {
                // Edges are tested in screen coordinates (x minus camera scroll). Reaching the
                // left edge sends it right with a 38 px shot offset, and the right edge sends it
                // left with none.
                if (this.x - GameManager.stage.camera.getScrollX() <= 0) {
                    this.setDirection((byte) 1);
                    this.moveDir = 6;
                    this.shotOffsetX = 38;
                } else if (this.x - GameManager.stage.camera.getScrollX() >= Screen.screenWidth) {
                    this.setDirection((byte) 0);
                    this.moveDir = -6;
                    this.shotOffsetX = 0;
                }
                this.x += this.moveDir;
                // Fires once per 100 px of screen x while on screen. With a still camera a 6 px
                // step hits the 0 to 5 window exactly once, for example 96 to 102 lands on 2.
                if ((this.x - GameManager.stage.camera.getScrollX()) % 100 < 6 && this.x - GameManager.stage.camera.getScrollX() > 0 && this.x - GameManager.stage.camera.getScrollX() < Screen.screenWidth) {
                    Projectile projectile = new Projectile(this, (byte) 3, this.x + this.shotOffsetX, this.y, 6);
                    GameManager.stage.addEntity(projectile);
                }
            }
            return;
        }
        this.counter++;
    }

    public final void paint(Graphics g) {
        if (this.counter > this.limit) {
            super.paint(g);
        }
    }

    /**
     * On the killing hit the sprite switches to frame 5 of the bullet list and plays it once.
     */
    public final void takeDamage(int damage) {
        super.takeDamage(damage);
        if (this.isDead()) {
            this.sprite = GameResources.getBulletList();
            this.sprite.selectFrame(5);
            this.sprite.getCurrent().looping = false;
        }
    }

    /**
     * Removes the bouncer only after the non-looping death animation reaches its last frame.
     */
    public final void onDeadTick() {
        if (this.isDead() && this.sprite.getCurrent().isLastFrameDue()) {
            this.removeFromStage();
        }
    }

    public final int getFrame(byte state) {
        return 0;
    }

    public final int getLeftTransform() {
        return 0;
    }

    public final int getRightTransform() {
        return 2;
    }

    /**
     * Overridden to do nothing.
     */
    public final void followGround() {
    }
}
