/*
 * Loads one layer of a binary map and draws it under a scrolling camera. The constructor reads the
 * sections in a fixed order through one running offset: resource names, tile and grid sizes, the
 * tile grid, placed sprites, a per-cell type grid and tagged entries. It sets flag bits as
 * sections are found. The cell types also give the player start and marker cells, and the markers
 * are paired into the static segments list. paint uses flag bits 0 and 1 to draw visible tiles and
 * then visible sprites.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TileMap {

	/**
	 * Bit 0 means the tile grid was read, bit 1 at least one sprite, bit 2 that cell types were
	 * reached, bit 3 at least one entry; paint reads bits 0 and 1.
	 */
	private int flags = 0;

	/**
	 * Assets named in the layer header, loaded by name; null when the header lists none.
	 */
	public BinaryAsset[] resources;

	private int entryCount;

	/**
	 * entryIds, entryX, entryY, entryData and entryExtra are parallel arrays indexed by entry
	 * number.
	 */
	public int[] entryIds;

	public short[] entryX;

	public short[] entryY;

	public byte[][] entryData;

	public byte[][] entryExtra;

	private int spriteCount;

	private ChainCursor[] sprites;

	/**
	 * One byte per cell in row-major order; 0 means no tile, and n draws LayerManager.tileImages[n
	 * - 1].
	 */
	private byte[] tileGrid;

	/**
	 * Row-major cell types: 1 marks the player start, 4 a segment end point, and a negative value
	 * hides any sprite whose bottom-centre falls in that cell.
	 */
	private byte[] cellTypes;

	private short columns;

	private short rows;

	private int viewWidth;

	private int viewHeight;

	public int cameraX;

	public int cameraY;

	/**
	 * Shared by all TileMap instances and filled only when it is empty at construction.
	 */
	public static Vector segments = new Vector();

	private Vector points = new Vector();

	private int pixelWidth;

	private int pixelHeight;

	/**
	 * Releases the clips of animated sprites (mode 1), resets and drops each loaded resource, and
	 * nulls the arrays. flags and counts stay set, so paint and cellTypeAt fail afterwards. The
	 * static segments list is left as it is.
	 */
	public final void dispose() {
		for (int i = 0; i < spriteCount; i++) {
			ChainCursor sprite;
			if ((sprite = sprites[i]).mode == 1) {
				sprite.cursor.releaseClips();
				sprite.cursor = null;
			}
			sprite.tileCols = null;
			sprite.tileRows = null;
			sprites[i] = null;
		}
		if (resources != null) {
			for (int i = 0; i < resources.length; i++) {
				resources[i].reset();
				resources[i] = null;
			}
		}
		sprites = null;
		resources = null;
		entryIds = null;
		entryX = null;
		entryY = null;
		entryData = null;
		entryExtra = null;
		tileGrid = null;
		cellTypes = null;
	}

	public TileMap(String tileset, int bank, String mapName, int layer) {
		// A null tileset name is allowed; sprites with a positive type then get no frames.
		this(tileset == null ? null : BinaryAsset.load(tileset, -1), bank, BinaryAsset.load(mapName, -1), layer);
	}

	/**
	 * The whole parse is inside one try, so any failure ends construction early and leaves later
	 * sections unread and their arrays null.
	 */
	private TileMap(BinaryAsset tileset, int bank, BinaryAsset mapData, int layer) {
		try {
			int offset;
			// Every read advances one running offset from this layer's start, so moving one read
			// shifts every read after it.
			short resCount = Screen.readShort(mapData.getData(), offset = mapData.getOffset(layer));
			offset += 2;
			if (resCount > 0) {
				resources = new BinaryAsset[resCount];
				for (int i = 0; i < resCount; i++) {
					short nameLen = Screen.readShort(mapData.getData(), offset);
					offset += 2;
					byte[] bs = new byte[nameLen];
					System.arraycopy(mapData.getData(), offset, bs, 0, nameLen);
					offset += nameLen;
					String resName = new String(bs, "UTF-8");
					resources[i] = BinaryAsset.load(resName, -1);
				}
			} else {
				resources = null;
			}
			// Tile size goes into LayerManager statics shared by all maps, so the last map built
			// sets it.
			LayerManager.tileWidth = Screen.readShort(mapData.getData(), offset);
			offset += 2;
			LayerManager.tileHeight = Screen.readShort(mapData.getData(), offset);
			offset += 2;
			columns = Screen.readShort(mapData.getData(), offset);
			offset += 2;
			rows = Screen.readShort(mapData.getData(), offset);
			offset += 2;
			// For example, 40 columns of 36-pixel tiles give a 1440-pixel-wide map.
			pixelWidth = columns * LayerManager.tileWidth;
			pixelHeight = rows * LayerManager.tileHeight;
			tileGrid = new byte[columns * rows];
			flags |= 1;
			cellTypes = new byte[columns * rows];
			for (int i = 0; i < columns * rows; i++) {
				tileGrid[i] = mapData.getData()[offset];
				offset++;
			}
			setViewSize(Screen.screenWidth, Screen.screenHeight);
			cameraY = cameraX = 0;
			spriteCount = Screen.readShort(mapData.getData(), offset);
			offset += 2;
			if (spriteCount > 0) {
				flags |= 2;
			}
			sprites = new ChainCursor[spriteCount];
			for (int i = 0; i < spriteCount; i++) {
				byte type = mapData.getData()[offset];
				offset++;
				byte param = mapData.getData()[offset];
				offset++;
				// A positive type builds frames from tileset entry type - 1. Zero or a negative
				// type uses the other ChainCursor constructor with Math.abs(type + 1) and the
				// param byte, so 0 gives 1 and -3 gives 2.
				if (type > 0) {
					Sprite frames;
					if (tileset == null) {
						frames = null;
					} else {
						// Walks the tileset entry to its format byte: a length byte and that many
						// name bytes, then a short-length block and its bytes, then one more byte.
						int pos = tileset.getOffset(type - 1);
						byte nameLen = tileset.getData()[pos];
						pos++;
						pos += nameLen;
						short skipLen = Screen.readShort(tileset.getData(), pos);
						pos += 2;
						pos += skipLen;
						pos++;
						// the format byte picks the frame implementation
						if (tileset.getData()[pos] == 1) {
							frames = new MultiPartSprite(tileset, type - 1, true, bank);
						} else {
							frames = new SpriteFrames(tileset, type - 1, true, bank);
						}
					}
					sprites[i] = new ChainCursor(frames, this);
				} else {
					sprites[i] = new ChainCursor(Math.abs(type + 1), param, this);
				}
			}
			// All X values are stored before all Y values, followed by one transform byte per
			// sprite, so these loops must keep this order.
			for (int i = 0; i < spriteCount; i++) {
				sprites[i].offsetX = Screen.readShort(mapData.getData(), offset);
				offset += 2;
			}
			for (int i = 0; i < spriteCount; i++) {
				sprites[i].offsetY = Screen.readShort(mapData.getData(), offset);
				offset += 2;
			}
			for (int i = 0; i < spriteCount; i++) {
				sprites[i].transform = mapData.getData()[offset];
				offset++;
				ChainCursor sprite;
				(sprite = sprites[i]).tileCols[0] = sprite.table.tileColumnAt(sprite.offsetX - sprite.getWidth() / 2);
				sprite.tileCols[1] = sprite.table.tileColumnAt(sprite.offsetX + sprite.getWidth() / 2);
				sprite.tileCols[2] = sprite.table.tileColumnAt(sprite.offsetX + sprite.getWidth() / 2);
				sprite.tileCols[3] = sprite.table.tileColumnAt(sprite.offsetX - sprite.getWidth() / 2);
				sprite.tileCols[4] = sprite.table.tileColumnAt(sprite.offsetX);
				sprite.tileRows[0] = sprite.table.tileRowAt(sprite.offsetY - sprite.getHeight());
				sprite.tileRows[1] = sprite.table.tileRowAt(sprite.offsetY - sprite.getHeight());
				sprite.tileRows[2] = sprite.table.tileRowAt(sprite.offsetY);
				sprite.tileRows[3] = sprite.table.tileRowAt(sprite.offsetY);
				sprite.tileRows[4] = sprite.table.tileRowAt(sprite.offsetY);
			}
			// Two bytes per sprite are stored here; they are skipped and not kept.
			for (int i = 0; i < spriteCount; i++) {
				offset++;
			}
			for (int i = 0; i < spriteCount; i++) {
				offset++;
			}
			flags |= 4;
			for (int i = 0; i < columns * rows; i++) {
				cellTypes[i] = mapData.getData()[offset];
				offset++;
				if (cellTypes[i] == 4) {
					GridPoint position = new GridPoint(i % columns, i / columns);
					points.addElement(position);
				} else if (cellTypes[i] == 1) {
					// The start position uses a fixed 36-pixel cell, not tileWidth. Cell 85 in a
					// 40-column map gives column 5, row 2, and so pixel (180, 72). A later type-1
					// cell overrides an earlier one.
					StageMap.playerStartX = i % columns * 36;
					StageMap.playerStartY = i / columns * 36;
				}
			}
			// pairs the marker cells into slope segments
			if (segments.size() == 0) {
				// Each pass takes the first remaining point. It pairs it with the closest point,
				// by column plus row distance, that is more than 4 columns and more than 1 row
				// away and strictly closer than point 1; if none qualifies, point 1 is used. Both
				// are removed, so the loop ends when the list is empty. If one point is left over,
				// elementAt(1) throws and the outer catch stops parsing before the entries.
				int i = 0;
				while (i < points.size()) {
					GridPoint base = (GridPoint) points.elementAt(0);
					GridPoint next = (GridPoint) points.elementAt(1);
					int minDist = Math.abs(base.col - next.col) + Math.abs(base.row - next.row);
					int n = 1;
					for (int j = 1; j < points.size(); j++) {
						GridPoint candidate = (GridPoint) points.elementAt(j);
						int horiz = Math.abs(base.col - candidate.col);
						int vert = Math.abs(base.row - candidate.row);
						if (minDist > horiz + vert && horiz > 4 && vert > 1) {
							minDist = horiz + vert;
							n = j;
						}
					}
					GridPoint candidate = (GridPoint) points.elementAt(n);
					// The point with the smaller column goes first; on equal columns the candidate
					// goes first.
					if (base.col < candidate.col) {
						segments.addElement(new EdgeSlope(base.col, base.row, candidate.col, candidate.row));
					} else {
						segments.addElement(new EdgeSlope(candidate.col, candidate.row, base.col, base.row));
					}
					points.removeElement(base);
					points.removeElement(candidate);
				}
			}
			entryCount = Screen.readShort(mapData.getData(), offset);
			offset += 2;
			if (entryCount > 0) {
				flags |= 8;
			}
			entryIds = new int[entryCount];
			entryX = new short[entryCount];
			entryY = new short[entryCount];
			entryData = new byte[entryCount][];
			entryExtra = new byte[entryCount][];
			for (int i = 0; i < entryCount; i++) {
				short nameLen = Screen.readShort(mapData.getData(), offset);
				offset += 2;
				byte[] bs = new byte[nameLen];
				System.arraycopy(mapData.getData(), offset, bs, 0, nameLen);
				offset += bs.length;
				try {
					// Only the text after a '*' is parsed when one is present, so "a*12" gives 12
					// and "7" gives 7. Text that does not parse gives -1, and parsing continues.
					String idText = new String(bs, "UTF-8");
					int starPos;
					if ((starPos = idText.indexOf("*")) != -1) {
						entryIds[i] = Integer.parseInt(idText.substring(starPos + 1, idText.length()));
					} else {
						entryIds[i] = Integer.parseInt(idText);
					}
				} catch (Exception e) {
					entryIds[i] = -1;
				}
				entryX[i] = Screen.readShort(mapData.getData(), offset);
				offset += 2;
				entryY[i] = Screen.readShort(mapData.getData(), offset);
				offset += 2;
				short dataCount = Screen.readShort(mapData.getData(), offset);
				offset += 2;
				entryData[i] = new byte[dataCount];
				entryExtra[i] = new byte[dataCount];
				// Each item is a stored byte pair, split between entryData and entryExtra at the
				// same index.
				for (int j = 0; j < dataCount; j++) {
					entryData[i][j] = mapData.getData()[offset];
					offset++;
					entryExtra[i][j] = mapData.getData()[offset];
					offset++;
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	public final void setViewSize(int w, int h) {
		viewWidth = w;
		viewHeight = h;
	}

	public final int getPixelWidth() {
		return pixelWidth;
	}

	public final int getPixelHeight() {
		return pixelHeight;
	}

	/**
	 * Clamps to 0..columns - 1, so positions past either edge map to the border column; px 2000 in
	 * a 40-column map of 36-pixel tiles gives 39.
	 */
	public final int tileColumnAt(int px) {
		int col;
		if ((col = px / LayerManager.tileWidth) < 0) {
			col = 0;
		}
		if (col >= columns) {
			col = columns - 1;
		}
		return col;
	}

	public final int tileRowAt(int py) {
		int row;
		if ((row = py / LayerManager.tileHeight) < 0) {
			row = 0;
		}
		if (row >= rows) {
			row = rows - 1;
		}
		return row;
	}

	/**
	 * No bounds check; callers pass values already clamped by tileColumnAt and tileRowAt.
	 */
	public final byte cellTypeAt(int col, int row) {
		return cellTypes[row * columns + col];
	}

	private boolean isFlagSet(int flag) {
		if ((flags & 1 << flag) != 0) {
			return true;
		}
		return false;
	}

	public final void paint(Graphics g) {
		int startCol;
		int endCol;
		int startRow;
		int endRow;
		int row;
		// Only the visible window of tiles is drawn. With cameraX 100, 36-pixel tiles and a
		// 240-pixel view, columns 2 to 9 are drawn; the extra two cover part-visible tiles at the
		// edges. A negative camera starts at column 0.
		if (isFlagSet(0)) {
			startCol = cameraX < 0 ? 0 : cameraX / LayerManager.tileWidth;
			startRow = cameraY < 0 ? 0 : cameraY / LayerManager.tileHeight;
			endCol = startCol + (viewWidth / LayerManager.tileWidth + 2);
			endRow = startRow + (viewHeight / LayerManager.tileHeight + 2);
			int col = startCol;
			while (col < Math.min(columns, endCol)) {
				row = startRow;
				while (row < Math.min(rows, endRow)) {
					int tileIdx;
					if ((tileIdx = tileGrid[row * columns + col] - 1) != -1) {
						// Anchor 20 is TOP|LEFT, so each tile's corner sits on its grid position
						// minus the camera.
						g.drawImage(LayerManager.tileImages[tileIdx], LayerManager.tileWidth * col - cameraX, LayerManager.tileHeight * row - cameraY, 20);
					}
					row++;
				}
				col++;
			}
		}
		if (isFlagSet(1)) {
			for (int i = 0; i < spriteCount; i++) {
				// The box is centred on the sprite's X and ends at its Y; a sprite is skipped when
				// no corner is inside the view and it does not span it.
				boolean topLeftInside = DrawUtil.pointInRect(spriteScreenX(i) - sprites[i].getWidth() / 2, spriteScreenY(i) - sprites[i].getHeight(), 0, 0, viewWidth, viewHeight);
				boolean topRightInside = DrawUtil.pointInRect(spriteScreenX(i) + sprites[i].getWidth() / 2, spriteScreenY(i) - sprites[i].getHeight(), 0, 0, viewWidth, viewHeight);
				boolean bottomRightInside = DrawUtil.pointInRect(spriteScreenX(i) + sprites[i].getWidth() / 2, spriteScreenY(i), 0, 0, viewWidth, viewHeight);
				boolean bottomLeftInside = DrawUtil.pointInRect(spriteScreenX(i) - sprites[i].getWidth() / 2, spriteScreenY(i), 0, 0, viewWidth, viewHeight);
				boolean cornerInside = topLeftInside || topRightInside || bottomRightInside || bottomLeftInside;
				int left = spriteScreenX(i) - sprites[i].getWidth() / 2;
				int right = spriteScreenX(i) + sprites[i].getWidth() / 2;
				int top = spriteScreenY(i) - sprites[i].getHeight();
				int bottom = spriteScreenY(i);
				// a sprite larger than the view can cover it with no corner inside
				boolean spansView = left >= 0 && left <= viewWidth && bottom >= viewHeight && top <= 0
						|| right >= 0 && right <= viewWidth && bottom >= viewHeight && top <= 0
						|| left <= 0 && right >= viewWidth && bottom <= viewHeight && bottom >= 0
						|| left <= 0 && right >= viewWidth && top <= viewHeight && top >= 0
						|| left <= 0 && right >= viewWidth && bottom >= viewHeight && top <= 0;
				if (!cornerInside && !spansView) {
					continue;
				}
				// A negative cell type at the tile under the sprite's bottom-centre hides the
				// sprite.
				if (sprites[i].table.cellTypeAt(sprites[i].table.tileColumnAt(sprites[i].offsetX), sprites[i].table.tileRowAt(sprites[i].offsetY)) >= 0) {
					ChainCursor sprite;
					if ((sprite = sprites[i]).mode == 0) {
						// Mode 0 draws one image from a loaded resource, anchored bottom-centre
						// (33).
						DrawUtil.drawRegionImage(g, sprite.table.resources[sprite.resourceIndex].getImage(sprite.imageIndex), sprite.getOffsetX(), sprite.getOffsetY(), sprite.transform, 33);
					}
					if (sprite.mode == 1) {
						Sprite cursor;
						int sx = sprite.getOffsetX();
						int sy = sprite.getOffsetY();
						int direction = sprite.transform;
						int anchor = 33;
						if ((cursor = sprite.cursor).visible) {
							cursor.setDirection(direction);
							cursor.setAnchor(anchor);
							cursor.x = sx;
							cursor.y = sy;
							cursor.draw(g);
						}
						// Frames advance only for sprites that passed culling, so animations
						// outside the view pause.
						sprite.cursor.advanceFrame();
					}
				}
			}
		}
	}

	private int spriteScreenX(int i) {
		return sprites[i].getOffsetX();
	}

	private int spriteScreenY(int i) {
		return sprites[i].getOffsetY();
	}

}
