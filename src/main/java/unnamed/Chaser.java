/*
 * An enemy that waits out a start delay, then turns to face the player and fires a projectile
 * while its firing animation passes frame 6. Each update waits until counter exceeds limit, runs
 * the Mob update, then follows one of two behaviours chosen by mode. Mode 0 stands in place and
 * fires. Mode 2 walks toward the player while touching a camera edge or while alerted, then stops
 * to fire. Sprite animation 1 is the non-looping firing animation and animation 2 is the looping
 * one it falls back to. On death it switches to the bullet sprite list and leaves the stage once
 * that animation ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Chaser extends Mob {

    /**
     * Selects the behaviour in update, either 0 or 2. A constructor value of 1 is stored as 0, and
     * any other value leaves update with no behaviour branch.
     */
    private int mode;
    /**
     * One counter shared by every countdown call, so waits in different branches draw on the same
     * count.
     */
    private int waitTicks;
    /**
     * Set when the 30-tick wait ends in mode 2. While set, update chases the player until the
     * vertical gap is too large, the player is within 400 horizontally, or the 20-tick countdown
     * expires.
     */
    private boolean alerted;
    /**
     * Half the width of the frame that is current at construction. It stays fixed and serves as
     * the margin for turning toward the player.
     */
    private int halfWidth;

    public Chaser(int startX, int startY, int mode) {
        this.sprite = GameResources.getTankList();
        this.setPosition(startX, startY);

        this.speed = 3;
        this.setHealth(200);
        this.setDirection((byte) 0);
        this.updateAnimation();

        this.alerted = false;

        this.mode = (mode == 1 ? 0 : mode);
        this.halfWidth = this.sprite.getCurrent().getWidth() >> 1;
    }

    @Override
    public final void update() {
        // counter and limit are inherited. Until counter passes limit the mob neither updates nor
        // paints.
        if (this.counter <= this.limit) {
            this.counter++;
            return;
        }

        super.update();

        if (!this.isDead()) {
            if (this.mode == 0) {
                // When not already firing and the player is within vertical reach, wait out
                // countdown(30) and then start firing animation 1. While animation 1 plays, this
                // test fails, so the branches below either return to animation 2 when it ends or
                // spawn shots on frame 6.
                if (this.sprite.currentIndex != 1
                        && (this.y - GameManager.stage.player.y) < GameManager.stage.player.getHalfWidth()) {
                    if (this.countdown(30)) {
                        this.sprite.selectFrame(1);
                        this.sprite.getCurrent().looping = false;
                    }
                } else if (this.sprite.getCurrent().isLastFrameDue()) {
                    this.sprite.selectFrame(2);
                    this.sprite.getCurrent().looping = true;
                } else if (this.sprite.getCurrent().frameIndex == 6) {
                    // The shot starts 40 left of x when facing direction 0 and 80 right of x
                    // otherwise, always 80 above y.
                    Projectile projectile = new Projectile(this, this.direction, this.x + (this.direction == 0 ? -40 : 80), this.y - 80, 10);
                    GameManager.stage.addEntity(projectile);
                }
            } else if (this.mode == 2) {
                // While either edge of the mob reaches a side of the camera view, it walks toward
                // the player whatever its alert state.
                if ((this.x - this.getHalfWidth()) <= GameManager.stage.camera.getScrollX()
                        || (this.x + this.getHalfWidth()) >= GameManager.stage.camera.getScrollX() + Screen.screenWidth) {
                    if (this.x < GameManager.stage.player.x) {
                        this.moveRight();
                    } else if (this.x > GameManager.stage.player.x) {
                        this.moveLeft();
                    }
                } else if (this.alerted) {
                    // Ends the chase when this.y exceeds the player's y by more than the bounds
                    // height, returning to looping animation 2.
                    if ((this.y - GameManager.stage.player.y) > this.getBoundsHeight()) {
                        this.alerted = false;
                        this.stopMoving();
                        this.sprite.selectFrame(2);
                        this.sprite.getCurrent().looping = true;
                    } else if (Math.abs(this.x - GameManager.stage.player.x) < 400) {
                        this.alerted = false;
                        this.stopMoving();
                        this.sprite.selectFrame(1);
                        this.sprite.getCurrent().looping = false;
                    } else if (this.countdown(20)) {
                        this.alerted = false;
                        this.stopMoving();
                        this.sprite.selectFrame(1);
                        this.sprite.getCurrent().looping = false;
                    } else if (this.x < GameManager.stage.player.x) {
                        this.moveRight();
                    } else if (this.x > GameManager.stage.player.x) {
                        this.moveLeft();
                    }
                } else if (this.sprite.currentIndex != 1) {
                    if (this.countdown(30)) {
                        this.alerted = true;
                    }
                } else if (this.sprite.getCurrent().isLastFrameDue()) {
                    this.sprite.selectFrame(2);
                    this.sprite.getCurrent().looping = true;
                } else if (this.sprite.getCurrent().frameIndex == 6) {
                    Projectile projectile = new Projectile(this, this.direction, this.x + (this.direction == 0 ? -40 : 80), this.y - 80, 10);
                    GameManager.stage.addEntity(projectile);
                }
            }

            // Turns only after the player passes the half-width margin, and never while alerted or
            // firing. Example: facing 0 at x 500 with halfWidth 30, a player at x 531 turns it to
            // 1, while a player at x 530 does not.
            if ((this.direction == 0) && ((this.x + this.halfWidth) < GameManager.stage.player.x) && !this.alerted && (this.sprite.currentIndex != 1)) {
                this.setDirection((byte) 1);
            } else if ((this.direction == 1) && ((this.x - this.halfWidth) > GameManager.stage.player.x) && !this.alerted && (this.sprite.currentIndex != 1)) {
                this.setDirection((byte) 0);
            }

            this.updateAnimation();
        }
    }

    @Override
    public final void paint(Graphics g) {
        // Stays hidden during the same start delay that update waits through.
        if (this.counter > this.limit) {
            super.paint(g);
        }
    }

    @Override
    public final void takeDamage(int damage) {
        super.takeDamage(damage);

        // On the killing hit it switches to bullet sprite animation 5, non-looping. onDeadTick
        // waits for that animation to end before removing the mob.
        if (this.isDead()) {
            this.sprite = GameResources.getBulletList();
            this.sprite.selectFrame(5);
            this.sprite.getCurrent().looping = false;
        }
    }

    @Override
    public final void onDeadTick() {
        if (this.isDead() && this.sprite.getCurrent().isLastFrameDue()) {
            this.removeFromStage();
        }
    }

    /**
     * Returns true and resets waitTicks only once waitTicks exceeds ticks. Starting from 0,
     * countdown(30) returns false 31 times and true on the 32nd call.
     */
    private boolean countdown(int ticks) {
        if (this.waitTicks > ticks) {
            this.waitTicks = 0;

            return true;
        }
        this.waitTicks++;

        return false;
    }

    /**
     * Transform 0 leaves part rectangles unchanged in SpriteData.setTransform, while the 2
     * returned for the right facing mirrors part x positions.
     */
    @Override
    public final int getLeftTransform() {
        return 0;
    }

    @Override
    public final int getRightTransform() {
        return 2;
    }

    @Override
    public final void onBlocked() {
        // Ignores the block while the player is within Screen.centerX horizontally and the y gap
        // is at most the bounds width. Otherwise it drops the alert and switches to looping
        // animation 2 unless already on it.
        if (Math.abs(this.x - GameManager.stage.player.x) <= Screen.centerX
                && (this.y - GameManager.stage.player.y) <= this.getBoundsWidth()) {
            return;
        }

        this.alerted = false;
        if (this.sprite.currentIndex != 2) {
            this.sprite.selectFrame(2);
            this.sprite.getCurrent().looping = true;
        }
    }
}
