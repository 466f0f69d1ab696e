/*
 * Provides the base for drawable sprites, holding position, visibility, transform and an
 * anchor-derived origin. Subclasses supply the actual painting, frame stepping and clip handling.
 * draw passes the stored origin to paint, so setAnchor must run after the transform and frame size
 * are set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
    public byte clipCount = 0;
    public byte[] clipIds;
    public boolean visible = true;
    public int x;
    public int y;
    /**
     * 20 is Graphics.TOP | Graphics.LEFT, which matches the zero origin.
     */
    public int anchor = 20;
    public byte transform;
    public int clipGroup = 0;
    public short width;
    public short height;
    public short frameWidth;
    public short frameHeight;
    private int originX;
    private int originY;
    public byte boxCount;
    public boolean flipped = false;

    public final int getFrameWidth() {
        // Transforms 4 to 7 are the quarter-turn rotations in MIDP's numbering, so the drawn width
        // is the frame height.
        if (this.transform == 7 || this.transform == 4 || this.transform == 6 || this.transform == 5) {
            return this.frameHeight;
        }
        return this.frameWidth;
    }

    public final int getFrameHeight() {
        if (this.transform == 7 || this.transform == 4 || this.transform == 6 || this.transform == 5) {
            return this.frameWidth;
        }
        return this.frameHeight;
    }

    /**
     * Converts anchor flags to a drawing origin offset. Example: HCENTER with a 31 px wide frame
     * gives originX -15, and BOTTOM with a 20 px tall frame gives originY -20. The flags not
     * handled here (LEFT, TOP) leave 0.
     */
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

    public abstract void releaseClips();

    public abstract boolean advanceFrame();

    public abstract void paint(Graphics g, int x, int y, int originX, int originY);

    /**
     * Invisible sprites skip painting entirely.
     */
    public void draw(Graphics g) {
        if (!this.visible) {
            return;
        }
        this.paint(g, this.x, this.y, this.originX, this.originY);
    }
}
