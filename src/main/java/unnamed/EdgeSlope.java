/*
 * Holds a sloped edge over a block of tiles as a pixel rectangle, with a direction flag and an
 * integer slope. exitY is the larger y of the two tile edges in both directions.
 */
package unnamed;

public final class EdgeSlope {

    public int leftX;
    public int topY;
    public int rightX;
    public int bottomY;
    public int exitY;
    public int direction = 0;
    public int slope = 0;
    private int deltaX;
    private int deltaY;

    // tile coordinates are turned into pixels, 36 per tile
    public EdgeSlope(int startCol, int startRow, int endCol, int endRow) {
        // Direction 0 covers startRow >= endRow, and here topY is the lower pixel edge, so topY -
        // bottomY stays positive.
        if (startRow >= endRow) {
            this.direction = 0;
            this.leftX = startCol * 36;
            this.topY = (startRow + 1) * 36;
            this.rightX = (endCol + 1) * 36;
            this.bottomY = endRow * 36;
            this.exitY = this.topY;
            this.deltaX = this.rightX - this.leftX;
            this.deltaY = this.topY - this.bottomY;
            // Integer pixels across per pixel of height: startCol 0, endCol 3, startRow 1, endRow
            // 0 gives deltaX 144 and deltaY 72, so slope 2. Equal rows still give deltaY 36, so
            // the divisor is never zero.
            this.slope = this.deltaX / this.deltaY;
        } else {
            this.direction = 1;
            this.leftX = startCol * 36;
            this.topY = startRow * 36;
            this.rightX = (endCol + 1) * 36;
            this.bottomY = (endRow + 1) * 36;
            this.exitY = this.bottomY;
            this.deltaX = this.rightX - this.leftX;
            this.deltaY = this.bottomY - this.topY;
            this.slope = this.deltaX / this.deltaY;
        }
    }
}
