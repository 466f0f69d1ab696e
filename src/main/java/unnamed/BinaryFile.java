/*
 * Reads the header of a packed binary resource and opens streams positioned at its entries.
 * readHeader must run before getStream, because it fills key, count and offsets, and getStream
 * uses them to skip into a fresh stream over the resource named by name. The entry bytes are read
 * into payload only when readsPayload is set.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BinaryFile extends BinaryAsset {

	/**
	 * Holds the bytes of all entries when readsPayload is set; its length is the last offset.
	 */
	protected byte[] payload;

	/**
	 * Start of each entry with the key correction already removed; getStream adds it to the header
	 * size.
	 */
	protected int[] offsets;

	protected boolean readsPayload = false;

	public BinaryFile() {
		readsPayload = false;
	}

	/**
	 * The first byte is a key that masks the header: it is subtracted from the stored count, and
	 * key * i is subtracted from the i-th stored offset. With key 3, a stored count of 13 gives 10
	 * entries, and a stored offset of 106 at i = 2 gives 100.
	 */
	public final void readHeader(DataInputStream dis) throws IOException {
		key = dis.readUnsignedByte();
		count = dis.readUnsignedShort() - key;
		offsets = new int[count];
		for (int i = 0; i < count; i++) {
			offsets[i] = dis.readInt() - key * i;
		}
		// The payload size is the last offset, so a count of 0 makes offsets[count - 1] throw.
		if (readsPayload) {
			payload = new byte[offsets[count - 1]];
			dis.read(payload);
		}
		new StringBuffer().append("Bin Files ").append(name).append(" OK").toString();
	}

	public int getOffset(int frame) {
		return 0;
	}

	public byte[] getData() {
		return null;
	}

	public final void release(boolean resetFirst) {
	}

	public final void reset() {
	}

	public final Image getImage(int frame) {
		return null;
	}

	public final int getFrameHeight(int frame) {
		return 0;
	}

	public final int getFrameWidth(int frame) {
		return 0;
	}

	public final void draw(Graphics g, int x, int y, int anchor) {
	}

	public final void drawRegion(Graphics g, int x, int y, int anchor, int transform) {
	}

	/**
	 * Each call opens its own stream. With 10 entries and offsets[index] = 100, it skips 1 + 40 +
	 * 3 + 100 = 144 bytes. Any exception, such as a missing resource or a bad index, gives null.
	 */
	public final DataInputStream getStream(int index) {
		try {
			DataInputStream dataInputStream;
			(dataInputStream = new DataInputStream("".getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString()))).skip(
					1 + (count << 2) + 3 + offsets[index]);
			return dataInputStream;
		} catch (Exception exception) {
			return null;
		}
	}

}
