/*
 * Keeps the stage's tile layers and the sliced tile images in static state shared by every caller.
 * loadStage first clears the previous stage, then reads a layer count and one layer id per layer
 * from a binary asset and builds a TileMap for each. It also cuts the tileset image into
 * tile-sized images. Painting is split at currentLayer: paintUpTo draws layers 0 through
 * currentLayer, and paintAbove draws the rest, so callers can draw between the two calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LayerManager {
	
	private static TileMap[] layers;
	public static int layerCount;
	public static int currentLayer = 0;
	public static Image[] tileImages;
	public static short tileWidth;
	public static short tileHeight;
	
	public static void loadStage(String stageName, int stageId, Image image, String auxName, int auxValue, String layerName) {
		clearLayers();
		BinaryAsset asset = BinaryAsset.load(stageName, -1);
		int offset = asset.getOffset(stageId);
		// The stage record starts with a two-byte layer count at the stage's offset, followed by
		// one layer id byte per layer.
		short count = Screen.readShort(asset.getData(), offset);
		offset += 2;
		for(int n = 0; n < count; n++) {
			byte layerId = asset.getData()[offset];
			offset++;
			TileMap tileMap = new TileMap(null, 0, layerName, layerId);
			if(layers == null) {
				layers = new TileMap[1];
				layers[0] = tileMap;
				layerCount++;
			} else {
				// Grows the array by exactly one slot per layer and copies the existing entries;
				// for example, adding the third layer copies two entries into a new array of
				// three.
				TileMap[] copyLayer = new TileMap[layerCount + 1];
				System.arraycopy(layers, 0, copyLayer, 0, layerCount);
				copyLayer[layerCount] = tileMap;
				layerCount++;
				layers = copyLayer;
			}
		}
		if(image != null) {
			// Tile count is columns times rows; for example, a 64x32 image with 16 px tiles gives
			// (4 * 32) / 16 = 8 tiles, indexed row by row.
			tileImages = new Image[(image.getWidth() / tileWidth) * 
			                       image.getHeight() / tileHeight];
			for(int i = 0; i < tileImages.length; i++) {
				tileImages[i] = Image.createImage(image, 
						(i % (image.getWidth() / tileWidth)) * tileWidth, 
						(i / (image.getWidth() / tileWidth)) * tileHeight, 
						tileWidth, tileHeight, 0);
			}
		}
	}

	public static void setCurrentLayer(int layer) {
		currentLayer = layer;
	}

	public static TileMap getLayer(int layerIndex) {
		return layers[layerIndex];
	}
	
	public static void clearLayers() {
		if(tileImages != null) {
			for(int i = 0; i < tileImages.length; i++) {
				tileImages[i] = null;
			}
			tileImages = null;
		}
		for(int i = 0; i < layerCount; i++) {
			layers[i].dispose();
			layers[i] = null;
		}
		layers = null;
		layerCount = 0;
		tileWidth = -1;
		tileHeight = -1;
		tileImages = null;
	}
	
	// only the vertical offset is applied
	public static void shiftLayers(int dx, int dy) {
		int offsetX = 0;
		for(int i = 0; i < layerCount; i++) {
			layers[i].cameraX += offsetX;
			layers[i].cameraY += dy;
		}
	}
	
	public static void paintUpTo(Graphics graphics) {
		for(int i = 0; i <= currentLayer; ++i) {
			// The stage camera's paintEffect may draw something in place of a layer; when it
			// returns true, that layer's own tiles are skipped for this frame.
			if(!GameManager.stage.camera.paintEffect(graphics, i)) {
				layers[i].paint(graphics);
			}
		}
	}
	
	public static void paintAbove(Graphics graphics) {
		// Starts one past currentLayer, so paintUpTo and paintAbove together draw each layer
		// exactly once.
		for(int i = currentLayer + 1; i < layerCount; ++i) {
			layers[i].paint(graphics);
		}
	}
}
