/*
 * Serves PNG frames from one packed, key-shifted binary asset. load reads the key, the offset
 * table and the data, undoing the key shift, and getImage decodes frames through a small
 * least-recently-used cache. Recoloured variants copy a frame's bytes, rewrite its PLTE palette
 * entries and recompute that chunk's CRC before decoding.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteBank extends BinaryAsset {
    private byte[] data;
    /**
     * offsets[i] is where entry i starts in data; the last element is the total data length, so
     * there are count - 1 entries.
     */
    private int[] offsets;

    private boolean ready;
    private boolean locked;

    /**
     * Number of cached decoded images; zero or less disables caching.
     */
    private short cacheSize = 0;

    private Image[] images;
    private short[] frameKeys;
    /**
     * Recency rank per slot: 0 is the least recently used and cacheSize - 1 the most recent.
     */
    private short[] lastUsed;
    private byte[] frameModes;
    private int[] frameScales;

    private static SaveData[] presets = new SaveData[]{
        new SaveData(new int[]{10812, 4892}, new int[]{4194424, 1900854}),
        new SaveData(new int[]{10812, 4892}, new int[]{7209472, 2098176}),
        new SaveData(new int[]{10812, 4892}, new int[]{5719296, 2233344}),
        new SaveData(new int[]{10812, 4892}, new int[]{10812, 4892})
    };

    protected SpriteBank() {
        this.ready = false;
        this.locked = false;
    }

    /**
     * Reads a key byte, then the offset count and every offset (each stored plus key times its
     * index), then the data bytes (each stored plus key). Example: key 3 and stored count 13 give
     * 10 offsets, the third stored as its real value plus 6. A negative cacheSlots sizes the cache
     * to one slot per entry.
     */
    protected final void load(DataInputStream input, int cacheSlots) throws IOException {
        this.cacheSize = (short) cacheSlots;
        this.key = input.readUnsignedByte();
        this.count = (input.readUnsignedShort() - key);
        if (cacheSize < 0) {
            cacheSize = (short) (count - 1);
        }
        this.offsets = new int[count];

        int i;
        for (i = 0; i < count; i++) {
            this.offsets[i] = input.readInt() - key * i;
        }
        // The last offset equals the total data size, so readFully reads exactly the bytes of all
        // entries.
        this.data = new byte[offsets[count - 1]];
        input.readFully(data);
        // Undo the byte offset applied to the stored data
        for (i = 0; i < data.length; i++) {
            data[i] -= key;
        }
        if (cacheSize > 0) {
            this.images = new Image[cacheSize];
            this.frameKeys = new short[cacheSize];
            this.lastUsed = new short[cacheSize];
            this.frameModes = new byte[cacheSize];
            this.frameScales = new int[cacheSize];
            reset();
        }
        new StringBuffer().append("Load Bin ").append(this.name).append(" OK!").toString();
    }

    /**
     * Dropping data and offsets frees the raw bytes; afterwards only cached images remain usable.
     */
    public final void release(boolean resetFirst) {
        if (resetFirst) {
            reset();
        }
        this.data = null;
        this.offsets = null;
    }

    /**
     * Empties every slot (key -1) and ranks slots 0 to cacheSize - 1 by index, so slot 0 is
     * replaced first.
     */
    public final void reset() {
        image = null;
        for (short i = 0; i < cacheSize; i++) {
            frameKeys[i] = -1;
            lastUsed[i] = i;
            frameModes[i] = -1;
            frameScales[i] = 100;
            images[i] = null;
        }
    }

    /**
     * Returns the decoded frame, caching it. The cache lookup matches frame index, mode and scale,
     * always mode -1 and scale 100 here. A miss decodes into the slot ranked 0, and a used slot is
     * moved to the top rank while ranks above its old rank drop by one.
     */
    public final Image getImage(int frameIndex) {
        int mode = -1;
        int scale = 100;
        image = null;
        if (cacheSize > 0) {
            short slot = -1;
            for (short i = 0; i < cacheSize; i++) {
                if (frameKeys[i] == frameIndex && frameModes[i] == mode && frameScales[i] == scale) {
                    slot = i;
                    break;
                }
            }
            if (slot == -1) {
                // Reuse the least recently used slot
                slot = 0;
                for (short i = 0; i < cacheSize; i++) {
                    if (lastUsed[i] == 0) {
                        slot = i;
                        break;
                    }
                }
                images[slot] = createFrame(frameIndex, (byte) mode, scale);
                frameKeys[slot] = (short) frameIndex;
                frameModes[slot] = (byte) mode;
                frameScales[slot] = scale;
            }
            short usedRank = lastUsed[slot];
            lastUsed[slot] = cacheSize;
            // Example with three slots ranked 0, 1, 2: using slot 0 sets it to 3, then the
            // decrement pass gives 2, 0, 1.
            for (short i = 0; i < cacheSize; i++) {
                if (lastUsed[i] > usedRank) {
                    lastUsed[i] = (short) (lastUsed[i] - 1);
                }
            }
            image = images[slot];
        } else {
            image = createFrame(frameIndex, (byte) -1, 100);
        }
        return image;
    }

    /**
     * Decodes entry frameIndex. An entry of zero length yields null. Mode -1 decodes the bytes in
     * place, while other modes first copy them because the recolour helpers overwrite the buffer.
     * Mode 100 is grayscale, and other modes use the preset's state to choose a recolour.
     */
    private Image createFrame(int frameIndex, byte mode, int scale) {
        Image frame = null;
        try {
            int offset = this.offsets[frameIndex];
            int length;
            if ((length = this.offsets[frameIndex + 1] - this.offsets[frameIndex]) == 0) {
                return null;
            }
            if (mode < 0) {
                frame = Image.createImage(this.data, offset, length);
            } else {
                try {
                    byte[] pixels = new byte[length];
                    System.arraycopy(this.data, offset, pixels, 0, length);
                    if (mode == 100) {
                        frame = toGrayscale(pixels);
                    } else {
                        switch (presets[mode].state) {
                            case 0:
                                frame = replaceColor(pixels, 0, 0);
                                break;
                            case 1:
                                frame = applyPalette(pixels, presets[mode].keys, presets[mode].values);
                                break;
                            case 2:
                                frame = tintImage(pixels, 0);
                                break;
                        }
                    }
                } catch (Exception e) {
                    return getImage(frameIndex);
                }
            }
            if (scale != 100) {
                frame = DrawUtil.fadeImage(frame, scale);
            }
        } catch (Exception e) {
            new StringBuffer().append("ERR ").append(this.name).toString();
            new StringBuffer().append("createRawTemp @ ").append(frameIndex).toString();
        }
        return frame;
    }

    /**
     * Reads the big-endian 32-bit value at byte 20 of the entry, which in a PNG is the IHDR
     * height; entries past the last return 0.
     */
    public final int getFrameHeight(int animIndex) {
        if (animIndex >= count - 1) {
            return 0;
        }
        int offset = this.offsets[animIndex];
        return 0xFF & this.data[offset + 23] | (0xFF & this.data[offset + 22]) << 8 | (0xFF & this.data[offset + 21]) << 16 | (0xFF & this.data[offset + 20]) << 24;
    }

    /**
     * Reads the big-endian 32-bit value at byte 16 of the entry, the PNG IHDR width.
     */
    public final int getFrameWidth(int animIndex) {
        if (animIndex >= count - 1) {
            return 0;
        }
        int offset = this.offsets[animIndex];
        return 0xFF & this.data[offset + 19] | (0xFF & this.data[offset + 18]) << 8 | (0xFF & this.data[offset + 17]) << 16 | (0xFF & this.data[offset + 16]) << 24;
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(this.image, x, y, anchor);
    }

    public final void drawRegion(Graphics g, int x, int y, int anchor, int transform) {
        DrawUtil.drawRegionImage(g, this.image, x, y, transform, anchor);
    }

    public final DataInputStream getStream(int index) {
        return null;
    }

    public final int getOffset(int index) {
        return 0;
    }

    public final byte[] getData() {
        return null;
    }

    // Sets every palette entry to the average of its RGB components
    private static Image toGrayscale(byte[] pixels) {
        Image result = null;
        int[] info = new int[]{0, 0, 0};
        findChunk(pixels, info);
        int bytesPerPixel = 3;
        int totalPixels = info[2];
        int offset = info[0];
        for (int i = 0; i < totalPixels; i++) {
            int gray = ((pixels[offset] & 0xFF) + (pixels[offset + 1] & 0xFF) + (pixels[offset + 2] & 0xFF)) / bytesPerPixel;
            pixels[offset] = (byte) gray;
            pixels[offset + 1] = (byte) gray;
            pixels[offset + 2] = (byte) gray;
            offset += bytesPerPixel;
        }
        fixChecksum(pixels, info);
        try {
            result = Image.createImage(pixels, 0, pixels.length);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Overwrites every palette entry with the red, green and blue bytes of tintRgb, so all colours
     * become the same.
     */
    private static Image tintImage(byte[] pixels, int tintRgb) {
        Image result = null;
        int[] info = new int[]{0, 0, 0};
        findChunk(pixels, info);
        int bytesPerPixel = 3;
        int totalPixels = info[2];
        int offset = info[0];
        for (int i = 0; i < totalPixels; i++) {
            pixels[offset] = (byte) (tintRgb >> 16);
            pixels[offset + 1] = (byte) (tintRgb >> 8);
            pixels[offset + 2] = (byte) tintRgb;
            offset += bytesPerPixel;
        }
        fixChecksum(pixels, info);
        try {
            result = Image.createImage(pixels, 0, pixels.length);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Applies each from/to pair in order; toColors must be at least as long as fromColors.
     */
    private static Image applyPalette(byte[] pixels, int[] fromColors, int[] toColors) {
        Image result = null;
        int[] info = new int[]{0, 0, 0};
        findChunk(pixels, info);
        for (int i = 0; i < fromColors.length; i++) {
            replaceRgb(pixels, info, fromColors[i], toColors[i]);
        }
        fixChecksum(pixels, info);
        try {
            result = Image.createImage(pixels, 0, pixels.length);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Performs a single-pair colour swap on the palette.
     */
    private static Image replaceColor(byte[] pixels, int fromColor, int toColor) {
        Image result = null;
        int[] info = new int[]{0, 0, 0};
        findChunk(pixels, info);
        replaceRgb(pixels, info, fromColor, toColor);
        fixChecksum(pixels, info);
        try {
            result = Image.createImage(pixels, 0, pixels.length);
        } catch (Exception e) {
        }
        return result;
    }

    // Locates the PLTE chunk: outInfo gets its data start, CRC position and entry count
    private static void findChunk(byte[] pixels, int[] outInfo) {
        // Starts after the 8-byte PNG signature and steps over whole chunks: length plus 4 length
        // bytes, 4 type bytes and 4 CRC bytes. With no PLTE chunk the scan runs off the array and
        // throws ArrayIndexOutOfBoundsException.
        int offset = 8;
        while (true) {
            if (pixels[offset + 4] == 80 && pixels[offset + 5] == 76 && pixels[offset + 6] == 84 && pixels[offset + 7] == 69) {
                break;
            }
            offset += readInt32(pixels, offset) + 8 + 4;
        }
        int length = readInt32(pixels, offset);
        // Example: PLTE at offset 33 with length 48 gives 16 entries, data starting at 41 and its
        // CRC at 89.
        outInfo[2] = length / 3;
        outInfo[0] = offset + 8;
        outInfo[1] = offset + 8 + length;
    }

    private static int readInt32(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24
                | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8
                | data[offset + 3] & 0xFF;
    }

    /**
     * Changes only the first palette entry equal to fromColor, then stops.
     */
    private static void replaceRgb(byte[] pixels, int[] info, int fromColor, int toColor) {
        int pixelSize = 3;
        byte targetRed = (byte) (fromColor >> 16);
        byte targetGreen = (byte) (fromColor >> 8);
        byte targetBlue = (byte) (fromColor);
        int totalPixels = info[2];
        int offset = info[0];
        for (int i = 0; i < totalPixels; i++) {
            if (targetRed == pixels[offset] && targetGreen == pixels[offset + 1] && targetBlue == pixels[offset + 2]) {
                pixels[offset] = (byte) (toColor >> 16);
                pixels[offset + 1] = (byte) (toColor >> 8);
                pixels[offset + 2] = (byte) toColor;
                break;
            }
            offset += pixelSize;
        }
    }

    // Recomputes the CRC32 of the palette chunk
    private static void fixChecksum(byte[] pixels, int[] info) {
        // The CRC covers the 4 type bytes just before the data plus all palette bytes, as PNG
        // requires.
        int offset = info[0] - 4;
        int byteCount = info[2] * 3 + 4;
        int crc = -1;
        int[] crcTable = new int[256];
        int i;
        int c;
        int j;
        // Builds the standard reflected CRC-32 table on every call.
        for (i = 0; i < 256; i++) {
            c = i;
            for (j = 0; j < 8; j++) {
                if ((c & 1) == 1) {
                    c = 0xEDB88320 ^ (c >>> 1);
                } else {
                    c >>>= 1;
                }
            }
            crcTable[i] = c;
        }
        for (i = offset; i < byteCount + offset; i++) {
            crc = crcTable[(crc ^ pixels[i]) & 0xFF] ^ (crc >>> 8);
        }
        crc = ~crc;
        // Stores the finished CRC big-endian in the four bytes after the palette data.
        pixels[info[1]] = (byte) (crc >>> 24);
        pixels[info[1] + 1] = (byte) (crc >> 16);
        pixels[info[1] + 2] = (byte) (crc >> 8);
        pixels[info[1] + 3] = (byte) crc;
    }
}
