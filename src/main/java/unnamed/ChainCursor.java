/*
 * Describes an item placed on a TileMap in one of two modes. In mode 0 it points at one image
 * inside the map's resource list, and in mode 1 it holds its own Sprite. Width and height come
 * from whichever source the mode selects. The offset getters turn the stored map position into a
 * position relative to the map camera.
 */
package unnamed;

public final class ChainCursor {

    public int offsetX = 0;
    public int offsetY = 0;
    public TileMap table = null;
    /**
     * Any value other than 0 or 1 makes both size getters return 0.
     */
    public byte mode = -1;
    public int imageIndex;
    public int resourceIndex;
    public Sprite cursor;
    public int[] tileCols = new int[5];
    public int[] tileRows = new int[5];
    int transform;

    /**
     * Turns a global image index into one local to resource resourceIndex by subtracting
     * getMaxIndex of every earlier resource; with earlier maxima 10 and 5, global index 17 at
     * resourceIndex 2 becomes 17 - 10 - 5 = 2.
     */
    public ChainCursor(int imageIndex, int resourceIndex, TileMap map) {
        this.mode = 0;
        this.table = map;
        int remaining = imageIndex;
        for (int i = 0; i < resourceIndex; i++) {
            remaining -= this.table.resources[i].getMaxIndex();
        }
        this.resourceIndex = resourceIndex;
        this.imageIndex = remaining;
    }

    public ChainCursor(Sprite texture, TileMap map) {
        this.mode = 1;
        this.cursor = texture;
        texture.setAnchor(33);
        this.table = map;
    }

    public final int getWidth() {
        if (this.mode == 0) {
            return this.table.resources[this.resourceIndex].getFrameWidth(this.imageIndex);
        } else if (this.mode == 1) {
            return this.cursor.getFrameWidth();
        } else {
            return 0;
        }
    }

    public final int getHeight() {
        if (this.mode == 0) {
            return this.table.resources[this.resourceIndex].getFrameHeight(this.imageIndex);
        } else if (this.mode == 1) {
            return this.cursor.getFrameHeight();
        } else {
            return 0;
        }
    }

    /**
     * The getters subtract the map camera, so a stored offsetX of 300 with cameraX 120 returns
     * 180.
     */
    public final int getOffsetX() {
        return this.offsetX - this.table.cameraX;
    }

    public final int getOffsetY() {
        return this.offsetY - this.table.cameraY;
    }
}
