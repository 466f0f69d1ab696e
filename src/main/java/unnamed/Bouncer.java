package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bouncer extends Mob {
    private int moveDir;
    private int moveSpeed;

    public Bouncer(byte direction, int x, int y) {
        SpriteSet s = GameResources.getPlaneList();
        Bouncer n = this;
        n.sprite = s;
        n.setHealth(200);
        n.setPosition(x, y);
        n.setDirection(direction);
        n.updateAnimation();
    }

    public final void update() {
        if (this.counter > this.limit) {
            super.update();
            Bouncer c = this;
            if (!c.isDead()) {
                if (c.x - GameManager.stage.camera.getScrollX() <= 0) {
                    c.setDirection((byte) 1);
                    c.moveDir = 6;
                    c.moveSpeed = 38;
                } else if (c.x - GameManager.stage.camera.getScrollX() >= Screen.screenWidth) {
                    c.setDirection((byte) 0);
                    c.moveDir = -6;
                    c.moveSpeed = 0;
                }
                c.x += c.moveDir;
                if ((c.x - GameManager.stage.camera.getScrollX()) % 100 < 6 && c.x - GameManager.stage.camera.getScrollX() > 0 && c.x - GameManager.stage.camera.getScrollX() < Screen.screenWidth) {
                    Projectile q = new Projectile(c, (byte) 3, c.x + c.moveSpeed, c.y, 6);
                    GameManager.stage.addEntity(q);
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

    public final void slideX(int damage) {
        super.slideX(damage);
        if (this.isDead()) {
            SpriteSet pr = GameResources.getBulletList();
            Bouncer prv = this;
            prv.sprite = pr;
            this.sprite.selectFrame(5);
            SpriteData sd = this.sprite.getCurrent();
            sd.looping = false;
        }
    }

    public final void jump() {
        if (this.isDead() && this.sprite.getCurrent().isLastFrameDue()) {
            this.startAttack();
        }
    }

    public final int getFrame(byte state) {
        return 0;
    }

    public final int getIdleFrame() {
        return 0;
    }

    public final int getMoveFrame() {
        return 2;
    }

    public final void updateFrame() {
    }
}
