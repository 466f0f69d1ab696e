/*
 * Keeps the enemy idle and unpainted until counter passes limit, then runs Mob's update each tick
 * and steers it sideways toward the player, holding within 40 pixels of the player's x. Once dead,
 * it leaves the stage when its current animation's last frame is due.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Map entries 121/122: a sword soldier that walks up to the player
public final class Item extends Mob {

    public Item(int startX, int startY) {
        this.sprite = GameResources.getSwordList();
        this.setPosition(startX, startY);
        this.speed = 4;
        this.setHealth(20);
        this.setDirection((byte) 0);
        this.updateAnimation();
    }

    @Override
    public final void update() {
        if (this.counter <= this.limit) {
            this.counter++;
            return;
        }
        super.update();
        if (!this.isDead()) {
            // Example: with the player at x 300, it moves right while x < 260 and left while x >
            // 340; between those it stops only if state is 2.
            if (this.x < GameManager.stage.player.x - 40) {
                this.moveRight();
            } else if (this.x > GameManager.stage.player.x + 40) {
                this.moveLeft();
            } else if (this.state == 2) {
                this.stopMoving();
            }
        }
    }

    @Override
    public final void paint(Graphics g) {
        if (this.counter > this.limit) {
            super.paint(g);
        }
    }

    @Override
    public final void onDeadTick() {
        if (this.sprite.getCurrent().isLastFrameDue()) {
            this.removeFromStage();
        }
    }
}
