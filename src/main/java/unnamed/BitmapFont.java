/*
 * Renders text from a 1-bit bitmap font, and extracts UTF-8 strings from a packed text resource.
 * load must run first, since it reads the character set, glyph size, half-width glyph count and
 * glyph bitmaps that drawing needs. The public draw methods set the per-row color table through
 * fillColors and then call drawText. drawText aligns the string, finds each glyph's bitmap offset
 * and blits it with drawRGB. getString works only on GameData's offset tables.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
	/**
	 * Ordered from the most significant bit, so bit 0 of a glyph byte is its leftmost pixel; eight
	 * entries limit each byte to 8 columns.
	 */
	private static int[] bitMasks = { 0x80, 0x40, 0x20, 0x10, 0x8, 0x4, 0x2, 0x1 };
	private static byte[] glyphData = null;
	/**
	 * One color per glyph row, sized to glyphSize by load; the draw methods set every entry to one
	 * color.
	 */
	private static int[] colors = null;
	private static int glyphSize;
	/**
	 * Glyphs whose charset index is below this count are half-width with one byte per row; the
	 * rest use two bytes per row.
	 */
	private static short halfWidthCount;
	private static String charset;

	private static String[] texts = null;
	private static int cursorX = 0, cursorY = 0;
	public static boolean ready = false;
	private static boolean dirty = false;
	private static int lineSpacing = 0, charSpacing = 0, baseline = 0;
	private static byte mode = 0;
	private static Image fontImage = null;
	private static boolean initialized = false;

	public static String getString(int textId, int stringIndex) {
		// textId is 1-based: 1 <= textId <= GameData.texts.length
		if (textId >= GameData.texts.length + 1) {
			return "";
		}
		// 0 <= stringIndex < GameData.texts[textId - 1].length
		if (stringIndex >= GameData.texts[textId - 1].length) {
			return "";
		}

		try {
			int base = GameData.textPack.getOffset(textId);
			// Each table entry is a string's end offset, so a string starts where the previous one
			// ends; e.g. ends {5, 12} give string 1 the bytes 5 to 11.
			short start = (stringIndex == 0) ? 0 : GameData.texts[textId - 1][stringIndex - 1];
			short end = GameData.texts[textId - 1][stringIndex];
			byte[] bytes = new byte[end - start];
			// A header of two bytes per string plus two comes before the string bytes, e.g. 5 * 2
			// + 2 = 12 bytes for five strings.
			System.arraycopy(GameData.textPack.getData(), (GameData.texts[textId - 1].length << 1) + 2 + start + base, bytes, 0,
					end - start);
			return new String(bytes, "UTF-8");
		} catch (Exception ex) {
			// Any failure, such as a copy out of range, returns an empty string, as the range
			// checks do.
			return "";
		}
	}

	public static void drawOutlined(int textColor, int outlineColor, Graphics graphics, String text, int x, int y,
			int alignment) {
		// Five copies in outlineColor, shifted right, down one, down two, left and up, are drawn
		// before the text goes on top; colors still holds textColor afterwards.
		fillColors(outlineColor);
		drawText(graphics, text, x + 1, y, alignment);
		drawText(graphics, text, x, y + 1, alignment);
		drawText(graphics, text, x, y + 2, alignment);
		drawText(graphics, text, x - 1, y, alignment);
		drawText(graphics, text, x, y - 1, alignment);

		fillColors(textColor);
		drawText(graphics, text, x, y, alignment);
	}

	public static void load(DataInputStream stream) {
		// Only the first stream is read; later calls keep the loaded font and do not close their
		// stream.
		if (BitmapFont.glyphData == null) {
			try {
				charset = stream.readUTF();
				// This one value is the glyph height, the full glyph width in pixels and the
				// number of row colors.
				colors = new int[glyphSize = stream.readInt()];
				halfWidthCount = stream.readShort();
				glyphData = new byte[stream.readInt()];
				stream.readFully(glyphData);

				stream.close();
				System.gc();
			} catch (IOException ioe) {
			}
		}

		System.gc();
	}

	private static void drawText(final Graphics gfx, final String str, int x, int y, int alignment) {
		final char[] chars = new char[str.length()];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = str.charAt(i);
		}

		// vertical alignment
		if ((alignment & 0x40) != 0) { // vertical center
			y -= (glyphSize >> 1);
		} else if ((alignment & Graphics.BOTTOM) != 0) { // BOTTOM
			y -= glyphSize;
		}

		// horizontal alignment
		if ((alignment & (Graphics.HCENTER | Graphics.RIGHT)) != 0) { // HCENTER or RIGHT
			int charWidthSum = 0;
			for (int i = 0; i < chars.length; i++) {
				charWidthSum += getCharWidth(chars[i]);
			}

			// HCENTER is bit 1, so the width is halved; RIGHT alone shifts by the whole width.
			// E.g. two characters below 0x100 at glyphSize 16 sum to 16, so HCENTER moves x left
			// by 8.
			x -= (charWidthSum >> (alignment & 0x1)); // divides charWidthSum by 2 (HCENTER) or by 1 (RIGHT)
		}

		for (int i = 0; i < chars.length; i++) {
			int index, offset;
			char c = chars[i];

			// get char index in symbols
			index = charset.indexOf(c);
			// A character not in charset uses the glyph at offset 0. E.g. with glyphSize 12 and
			// halfWidthCount 100, index 105 gives 1200 + 5 * 24 = 1320.
			offset = (index == -1) ? 0
					: (index < halfWidthCount) ? (index * glyphSize)
							: (halfWidthCount * glyphSize) + ((((index - halfWidthCount)) * glyphSize) << 1);

			int[] buffer; int bufferIndex;
			if (offset >= halfWidthCount * glyphSize) {
				buffer = new int[glyphSize * glyphSize];
				for (int row = 0, dataIndex = offset; row < glyphSize; row++) {
					// The first byte holds columns 0 to 7 and the second holds columns 8 to
					// glyphSize - 1, so glyphSize cannot exceed 16.
					byte mask = glyphData[dataIndex++];
					for (int bit = 0; bit < 8; bit++) {
						bufferIndex = (row * glyphSize) + bit;
						if ((mask & bitMasks[bit]) == bitMasks[bit]) {
							// Set bits take the row color, forced opaque; clear bits are
							// transparent, which drawRGB respects because processAlpha is true.
							buffer[bufferIndex] = 0xFF000000 | colors[row];
						} else {
							buffer[bufferIndex] = 0x00000000;
						}
					}

					mask = glyphData[dataIndex++];
					for (int bit = 0; bit < glyphSize - 8; bit++) {
						bufferIndex = (row * glyphSize) + (8) + bit;
						if ((mask & bitMasks[bit]) == bitMasks[bit]) {
							buffer[bufferIndex] = 0xFF000000 | colors[row];
						} else {
							buffer[bufferIndex] = 0x00000000;
						}
					}
				}

				gfx.drawRGB(buffer, 0, glyphSize, x, y, glyphSize, glyphSize, true);
			} else {
				// Half-width glyphs read one byte per row for glyphSize / 2 columns.
				buffer = new int[(glyphSize * glyphSize) / 2];
				for (int row = 0, dataIndex = offset; row < glyphSize; row++) {
					byte mask = glyphData[dataIndex++];
					for (int bit = 0; bit < glyphSize / 2; bit++) {
						bufferIndex = (row * (glyphSize / 2)) + bit;
						if ((mask & bitMasks[bit]) == bitMasks[bit]) {
							buffer[bufferIndex] = 0xFF000000 | colors[row];
						} else {
							buffer[bufferIndex] = 0x00000000;
						}
					}
				}

				gfx.drawRGB(buffer, 0, glyphSize / 2, x, y, glyphSize / 2, glyphSize, true);
			}

			// The advance depends on the character code through getCharWidth, not on which glyph
			// layout was drawn.
			x += getCharWidth(chars[i]);
		}
	}

	public static void drawColoredText(int color, Graphics graphics, String text, int x, int y, int alignment) {
		fillColors(color);
		drawText(graphics, text, x, y, alignment);
	}

	private static void fillColors(int color) {
		// colors is null until load has run.
		for (int i = 0; i < colors.length; i++) {
			colors[i] = color;
		}
	}

	private static int getCharWidth(char c) {
		// E.g. glyphSize 16 advances 8 for codes below 0x100 and 16 for all others.
		return (c < 0x100) ? (glyphSize / 2) : glyphSize;
	}
}
