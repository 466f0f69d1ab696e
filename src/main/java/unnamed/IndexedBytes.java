/*
 * BinaryFile with readsPayload set; getOffset returns -1 outside 0 to count-1, and getData returns
 * the payload.
 */
package unnamed;

public final class IndexedBytes extends BinaryFile {

	public IndexedBytes() {
		this.readsPayload = true;
	}

	public final int getOffset(int i) {
		if (i >= 0 && i < this.count) {
			return this.offsets[i];
		}
		return -1;
	}

	public final byte[] getData() {
		return payload;
	}
}
