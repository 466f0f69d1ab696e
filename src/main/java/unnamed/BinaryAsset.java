/*
 * Base for assets read from bundled resource files. load reads a leading type byte and builds a
 * subclass: 0 gives a SpriteBank and 5 an IndexedBytes. Any other type yields null. Subclasses
 * supply image, frame and raw-data access through the abstract methods.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BinaryAsset {

	protected String name;
	protected int key;
	protected int count;
	public Image image;


	public BinaryAsset() {
		count = 0;
		key = 0;
	}

	public static BinaryAsset load(String filePath, int loadMode) {
		BinaryAsset result = null;
		try {
			DataInputStream in;
			// The leading slash makes the path absolute from the root of the resource path.
			byte type = (in = new DataInputStream("".getClass().getResourceAsStream("/" + filePath))).readByte();
			switch (type) {
				case 0: {
					SpriteBank sprite;
					(sprite = new SpriteBank()).name = filePath;
					sprite.load(in, loadMode);
					result = sprite;
					break;
				}
				case 5: {
					IndexedBytes binary;
					(binary = new IndexedBytes()).name = filePath;
					binary.readHeader(in);
					result = binary;
					break;
				}
				default:
					break;
			}
			// Errors on close are ignored. Any read failure prints the trace and returns null, so
			// callers must handle a null asset.
			try {
				in.close();
			} catch (Exception ex) {
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns -1 for an asset with no entries.
	 */
	public final int getMaxIndex() {
		return count - 1;
	}

	public abstract void release(boolean resetFirst);

	public abstract void reset();

	public abstract Image getImage(int index);

	public abstract int getFrameHeight(int index);

	public abstract int getFrameWidth(int index);

	public abstract void draw(Graphics g, int x, int y, int anchor);

	public abstract void drawRegion(Graphics g, int x, int y, int anchor, int transform);

	public abstract DataInputStream getStream(int index);

	public abstract int getOffset(int index);

	public abstract byte[] getData();
}
