/*
 * Mutable column and row pair naming one cell of the grid.
 */
package unnamed;

/* 地图中斜坡标记格的坐标 */
public final class GridPoint {

	public int col;
	public int row;

	public GridPoint(int col, int row) {
		this.col = col;
		this.row = row;
	}
}
