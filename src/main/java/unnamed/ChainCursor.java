package unnamed;

public final class ChainCursor {

    public int offsetX = 0;
    public int offsetY = 0;
    public TileMap table = null;
    public byte mode = -1;
    public int remain;
    public int frameIndex;
    public Sprite cursor;
    public int[] widths = new int[5];
    public int[] heights = new int[5];
    int spacing;

    public ChainCursor(int length, int defaultWidth, TileMap map) {
        this.mode = 0;
        this.table = map;
        int remaining = length;
        for (int i = 0; i < defaultWidth; i++) {
            remaining -= this.table.resources[i].getMaxIndex();
        }
        this.frameIndex = defaultWidth;
        this.remain = remaining;
    }

    public ChainCursor(Sprite texture, TileMap map) {
        this.mode = 1;
        this.cursor = texture;
        texture.setAnchor(33);
        this.table = map;
    }

    public final int getWidth() {
        if (this.mode == 0) {
            return this.table.resources[this.frameIndex].getFrameWidth(this.remain);
        } else if (this.mode == 1) {
            return this.cursor.getFrameWidth();
        } else {
            return 0;
        }
    }

    public final int getHeight() {
        if (this.mode == 0) {
            return this.table.resources[this.frameIndex].getFrameHeight(this.remain);
        } else if (this.mode == 1) {
            return this.cursor.getFrameHeight();
        } else {
            return 0;
        }
    }

    public final int getOffsetX() {
        return this.offsetX - this.table.cameraX;
    }

    public final int getOffsetY() {
        return this.offsetY - this.table.cameraY;
    }
}
