/*
 * Builds a catalog of clip file names from the "clips" asset in nine groups, then loads clips on
 * demand. A name already loaded in another slot is shared rather than reloaded. loadClips must run
 * before loadClip, isClipLoaded or getClip, since they index its arrays. loadTexts decodes
 * separate tables of shorts from the "text" asset.
 */
package unnamed;

public final class GameData {

	private static short[] clipCounts;
	private static String[][] clipNames;
	public static BinaryAsset[][] clips;
	public static byte[][] clipLoaded;
	private static int foundGroup;
	private static int foundIndex;
	public static BinaryAsset textPack = null;
	public static short[][] texts;

	public static void loadClips() {
		try {
			clipCounts = new short[9];
			clipNames = new String[9][];
			clips = new BinaryAsset[9][];
			clipLoaded = new byte[9][];
			BinaryAsset data;
			// Each group record sits at its entry's offset: a 2-byte count, then that many names,
			// each a 2-byte length followed by UTF-8 bytes. Names are lowercased, so matching
			// ignores case.
			byte[] raw = (data = BinaryAsset.load("clips", 0)).getData();
			for (int i = 0; i < 9; i++) {
				int offset = data.getOffset(i);
				clipCounts[i] = Screen.readShort(raw, offset);
				offset += 2;
				clipNames[i] = new String[clipCounts[i]];
				clips[i] = new BinaryAsset[clipCounts[i]];
				clipLoaded[i] = new byte[clipCounts[i]];
				for (int j = 0; j < clipCounts[i]; j++) {
					short length = Screen.readShort(raw, offset);
					offset += 2;
					byte[] name = new byte[length];
					System.arraycopy(raw, offset, name, 0, length);
					clipNames[i][j] = new String(name, "UTF-8").toLowerCase();
					offset += length;
					clipLoaded[i][j] = 0;
				}
			}
		} catch (Exception ex) {
		}
	}

	public static void loadClip(int groupIndex, int clipIndex) {
		// -1 means the slot has no clip.
		if (clipIndex == -1 || isClipLoaded(groupIndex, clipIndex)) {
			return;
		}
		boolean shared = false;
		if (clipIndex != -1) {
			// reuse an already loaded clip with the same file name
			search:
			for (int i = 0; i < clipNames.length; i++) {
				for (int j = 0; j < clipNames[i].length; j++) {
					// The slot itself is known to be unloaded here, so only other loaded slots
					// match. The first match in group-then-index order is shared.
					if (clipNames[groupIndex][clipIndex].equals(clipNames[i][j]) && isClipLoaded(i, j)) {
						foundGroup = i;
						foundIndex = j;
						shared = true;
						break search;
					}
				}
			}
		}
		if (shared) {
			// Slots are marked loaded even when load returns null, so a failed clip is not retried
			// and getClip returns null for it.
			clipLoaded[groupIndex][clipIndex] = 1;
			clips[groupIndex][clipIndex] = clips[foundGroup][foundIndex];
		} else {
			clipLoaded[groupIndex][clipIndex] = 1;
			clips[groupIndex][clipIndex] = BinaryAsset.load(clipNames[groupIndex][clipIndex], -1);
		}
	}

	public static boolean isClipLoaded(int groupIndex, int clipIndex) {
		if (clipIndex == -1) {
			return false;
		}
		if (clipLoaded[groupIndex][clipIndex] == 1) {
			return true;
		}
		return false;
	}

	public static BinaryAsset getClip(int groupIndex, int clipIndex) {
		return clips[groupIndex][clipIndex];
	}

	public static void loadTexts() {
		try {
			int count;
			// getMaxIndex()-1 equals the entry count minus two, and entry 0 is skipped. With 10
			// entries, texts gets 8 tables read from entries 1 to 8. Each table is a 2-byte length
			// followed by that many shorts.
			texts = new short[count = (textPack = BinaryAsset.load("text", 0)).getMaxIndex() - 1][];
			for (int j = 0; j < count; j++) {
				int offset = textPack.getOffset(j + 1);
				short length = Screen.readShort(textPack.getData(), offset);
				offset += 2;
				texts[j] = new short[length];
				for (int k = 0; k < length; k++) {
					texts[j][k] = Screen.readShort(textPack.getData(), offset);
					offset += 2;
				}
			}
		} catch (Exception ex) {
		}
	}
}
