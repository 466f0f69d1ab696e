package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
    public byte type = 0;
    public byte[] pixels;
    public boolean visible = true;
    public int x;
    public int y;
    public int anchor = 20;
    public byte state;
    public int age = 0;
    public short width;
    public short height;
    public short frameWidth;
    public short frameHeight;
    private int originX;
    private int originY;
    public byte layer;
    public boolean flipped = false;

    public final int getFrameWidth() {
        if (this.state == 7 || this.state == 4 || this.state == 6 || this.state == 5) {
            return this.frameHeight;
        }
        return this.frameWidth;
    }

    public final int getFrameHeight() {
        if (this.state == 7 || this.state == 4 || this.state == 6 || this.state == 5) {
            return this.frameWidth;
        }
        return this.frameHeight;
    }

    public final void setAnchor(int flags) {
        this.anchor = flags;
        this.originX = 0;
        this.originY = 0;
        if ((this.anchor & Graphics.HCENTER) != 0) {
            this.originX = -(this.getFrameWidth() >> 1);
        } else if ((this.anchor & Graphics.RIGHT) != 0) {
            this.originX = -this.getFrameWidth();
        }
        if ((this.anchor & Graphics.VCENTER) != 0) {
            this.originY = -(this.getFrameHeight() >> 1);
            return;
        } else if ((this.anchor & Graphics.BOTTOM) != 0) {
            this.originY = -this.getFrameHeight();
        }
    }

    public abstract void setDirection(int dir);

    public abstract void tick();

    public abstract boolean isDead();

    public abstract void paint(Graphics g, int x, int y, int originX, int originY);

    public void draw(Graphics g) {
        if (!this.visible) {
            return;
        }
        this.paint(g, this.x, this.y, this.originX, this.originY);
    }
}
