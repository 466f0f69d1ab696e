/*
 * An animated sprite description parsed from one BinaryAsset record: per-frame image boxes,
 * per-frame collision parts, frame durations and a base rectangle. The constructor reads the
 * record in sequence from the asset offset and loads any clips it references into GameData. At run
 * time, advanceFrame steps frameIndex by wall-clock time within minFrame..maxFrame. setTransform
 * rewrites the part rectangles for a new orientation, then recomputes offsets through
 * setAlignment. collidesWith and overlaps test part rectangles placed at origin plus offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteData {

    /**
     * Number of entries in clipIds, read as a signed byte.
     */
    public byte clipCount = 0;
    public byte[] clipIds;
    public boolean looping = true;
    boolean visible = true;
    public String label;
    /**
     * Boxes per frame, stored unsigned in 0 to 255 after the sign fix at load.
     */
    public short[] boxCounts;
    /**
     * Box draw data indexed [frame][box]. setTransform leaves it as loaded.
     */
    public short[][] boxOffsetX;
    public short[][] boxOffsetY;
    public short[][] boxImages;
    public byte[][] boxClips;
    public byte[][] boxTransforms;
    /**
     * Anchor offsets computed by setAlignment from the current width and height, added to origin
     * in collision tests.
     */
    public int offsetX;
    public int offsetY;
    public byte partCount;
    /**
     * Collision part data indexed [part][frame], the reverse order of the box arrays. These are
     * the only arrays setTransform rewrites.
     */
    public String[][] partNames;
    public short[][] partX;
    public short[][] partY;
    public short[][] partW;
    public short[][] partH;
    /**
     * Base rectangle. Its size feeds getWidth and getHeight, and with adjust set at load, its x
     * and y are subtracted from box and part positions.
     */
    public short baseX;
    public short baseY;
    public short baseWidth;
    public short baseHeight;
    public byte frameCount;
    public byte frameIndex;
    public int originX;
    public int originY;
    public int alignment = 20;
    /**
     * The orientation already applied to the part arrays. setTransform must undo it before
     * applying a new one, so it must always match the arrays.
     */
    public byte transform;
    public short[] frameDurations;
    /**
     * Start time in milliseconds of the current frame, compared with frameDurations[frameIndex].
     */
    public long lastFrameTime;
    public int groupId = 0;
    boolean started = true;
    /**
     * Inclusive playback range, kept ordered by setFrameRange; frameRange is its length.
     */
    public int minFrame;
    public int maxFrame;
    public int frameRange;    

    public SpriteData() {
    }

    public SpriteData(BinaryAsset asset, int index, boolean adjust, int groupId, boolean preload) {
        // A null asset leaves the object as empty as the no-argument constructor does.
        if (asset == null) {
            return;
        }
        // The record runs: clip count byte, clip id bytes, name length short plus UTF-8 name, part
        // count byte, frame count byte, box count bytes, duration shorts, four base shorts, box
        // records, then part records.
        int offset = asset.getOffset(index);
        this.clipCount = asset.getData()[offset];
        offset++;

        this.clipIds = new byte[this.clipCount];

        for (int j = 0; j < this.clipCount; j++) {
            this.clipIds[j] = asset.getData()[offset];
            offset++;
        }

        short nameLength = Screen.readShort(asset.getData(), offset);
        offset += 2;

        byte[] nameBytes = new byte[nameLength];
        System.arraycopy(asset.getData(), offset, nameBytes, 0, nameLength);
        offset += nameLength;

        // If decoding fails, label stays null and parsing continues.
        try {
            this.label = new String(nameBytes, "UTF-8");
        } catch (Exception e) {
        }

        this.partCount = asset.getData()[offset];
        offset++;

        this.frameCount = asset.getData()[offset];
        offset++;

        // frameIndex is still 0 and lies in range, so resetFrame is not called and lastFrameTime
        // stays 0. That makes the first advanceFrame due at once.
        this.setFrameRange(0, this.frameCount - 1);

        this.partX = new short[this.partCount][this.frameCount];
        this.partY = new short[this.partCount][this.frameCount];
        this.partW = new short[this.partCount][this.frameCount];
        this.partH = new short[this.partCount][this.frameCount];
        this.partNames = new String[this.partCount][this.frameCount];
        this.frameDurations = new short[this.frameCount];
        this.boxOffsetX = new short[this.frameCount][];
        this.boxOffsetY = new short[this.frameCount][];
        this.boxClips = new byte[this.frameCount][];
        this.boxImages = new short[this.frameCount][];
        this.boxTransforms = new byte[this.frameCount][];
        this.boxCounts = new short[this.frameCount];

        for (int j = 0; j < this.frameCount; j++) {
            this.boxCounts[j] = (short) asset.getData()[offset];
            offset++;

            // Stored unsigned, so byte -56 becomes 200.
            if (this.boxCounts[j] < 0) {
                this.boxCounts[j] += 256;
            }
        }

        for (int j = 0; j < this.frameCount; j++) {
            this.frameDurations[j] = Screen.readShort(asset.getData(), offset);
            offset = offset + 2;
        }

        this.baseX = Screen.readShort(asset.getData(), offset);
        offset = offset + 2;

        this.baseY = Screen.readShort(asset.getData(), offset);
        offset = offset + 2;

        this.baseWidth = Screen.readShort(asset.getData(), offset);
        offset = offset + 2;

        this.baseHeight = Screen.readShort(asset.getData(), offset);
        offset = offset + 2;

        // Each frame gets arrays sized to its own box count, so frames can hold different numbers
        // of boxes.
        for (int j = 0; j < this.frameCount; j++) {
            this.boxOffsetX[j] = new short[this.boxCounts[j]];
            this.boxOffsetY[j] = new short[this.boxCounts[j]];
            this.boxClips[j] = new byte[this.boxCounts[j]];
            this.boxImages[j] = new short[this.boxCounts[j]];
            this.boxTransforms[j] = new byte[this.boxCounts[j]];
        }

        // Each box record is 7 bytes: clip byte, unsigned image byte, x short, y short and
        // transform byte.
        for (int j = 0; j < this.frameCount; j++) {
            for (int k = 0; k < this.boxCounts[j]; k++) {
                this.boxClips[j][k] = asset.getData()[offset];
                offset++;

                this.boxImages[j][k] = (short) asset.getData()[offset];
                offset++;

                if (this.boxImages[j][k] < 0) {
                    this.boxImages[j][k] += 256;
                }

                // With adjust set, positions become relative to the base corner. For example, raw
                // x 30 with baseX 10 gives 10.
                this.boxOffsetX[j][k] = (short) (Screen.readShort(asset.getData(), offset) - (adjust ? this.baseX : (short) 0));
                offset = offset + 2;

                this.boxOffsetY[j][k] = (short) (Screen.readShort(asset.getData(), offset) - (adjust ? this.baseY : (short) 0));
                offset = offset + 2;

                this.boxTransforms[j][k] = asset.getData()[offset];
                offset++;
            }
        }

        // Part records are stored frame by frame, all parts of frame 0 first, but written into
        // [part][frame] arrays. Each record holds x, y, w and h shorts and a length-prefixed UTF-8
        // name.
        for (int j = 0; j < this.frameCount; j++) {
            for (int k = 0; k < this.partCount; k++) {
                this.partX[k][j] = (short) (Screen.readShort(asset.getData(), offset) - (adjust ? this.baseX : (short) 0));
                offset = offset + 2;

                this.partY[k][j] = (short) (Screen.readShort(asset.getData(), offset) - (adjust ? this.baseY : (short) 0));
                offset = offset + 2;

                this.partW[k][j] = Screen.readShort(asset.getData(), offset);
                offset = offset + 2;

                this.partH[k][j] = Screen.readShort(asset.getData(), offset);
                offset = offset + 2;

                short partNameLength = Screen.readShort(asset.getData(), offset);
                offset = offset + 2;

                byte[] partNameBytes = new byte[partNameLength];
                System.arraycopy(asset.getData(), offset, partNameBytes, 0, partNameLength);
                offset = offset + partNameLength;

                try {
                    this.partNames[k][j] = new String(partNameBytes, "UTF-8");
                } catch (Exception e) {
                }
            }
        }

        this.groupId = groupId;

        // Loads each referenced clip into the group only if it is not loaded yet. With preload, it
        // also calls getImage for every index of a newly loaded clip below getMaxIndex.
        for (int j = 0; j < this.clipCount; j++) {
            if (!GameData.isClipLoaded(this.groupId, this.clipIds[j])) {
                GameData.loadClip(this.groupId, this.clipIds[j]);

                if (preload) {
                    BinaryAsset clip = GameData.getClip(this.groupId, this.clipIds[j]);

                    for (int l = 0; l < clip.getMaxIndex(); l++) {
                        clip.getImage(l);
                    }
                }
            }
        }
    }

    /**
     * Transforms 4 to 7 swap axes in setTransform, so the base width and height trade places here
     * and in getHeight.
     */
    public final int getWidth() {
        return (this.transform == 7 || this.transform == 4 || this.transform == 6 || this.transform == 5)
                ? this.baseHeight : this.baseWidth;
    }

    public final int getHeight() {
        return (this.transform == 7 || this.transform == 4 || this.transform == 6 || this.transform == 5)
                ? this.baseWidth : this.baseHeight;
    }

    /**
     * Parts are kept in transformed coordinates, so this first pass maps them back to loaded
     * coordinates using the old transform, and the second pass applies the new one. Each case is
     * the exact inverse of its apply case. Transform 2 mirrors around x 0: x 5 with width 10
     * becomes -15, and back to 5. Transform 3 mirrors within baseWidth. Transform 0 changes
     * nothing.
     */
    public final void setTransform(int newTransform) {

        // Undo the current transform on every part
        for (int partIndex = 0; partIndex < this.partCount; partIndex++) {
            for (int frameIndex = 0; frameIndex < this.frameCount; frameIndex++) {
                short partX = this.partX[partIndex][frameIndex];
                short partY = this.partY[partIndex][frameIndex];
                short partWidth = this.partW[partIndex][frameIndex];
                short partHeight = this.partH[partIndex][frameIndex];

                switch (this.transform) {
                    case 1: {
                        this.partX[partIndex][frameIndex] = partX;
                        this.partY[partIndex][frameIndex] = (short) (this.baseHeight - partY - partHeight);
                        this.partW[partIndex][frameIndex] = partWidth;
                        this.partH[partIndex][frameIndex] = partHeight;
                        break;
                    }

                    case 2: {
                        this.partX[partIndex][frameIndex] = (short) (-partX - partWidth);
                        this.partY[partIndex][frameIndex] = partY;
                        this.partW[partIndex][frameIndex] = partWidth;
                        this.partH[partIndex][frameIndex] = partHeight;
                        break;
                    }

                    case 3: {
                        this.partX[partIndex][frameIndex] = (short) (this.baseWidth - partX - partWidth);
                        this.partY[partIndex][frameIndex] = (short) (this.baseHeight - partY - partHeight);
                        this.partW[partIndex][frameIndex] = partWidth;
                        this.partH[partIndex][frameIndex] = partHeight;
                        break;
                    }

                    case 4: {
                        this.partX[partIndex][frameIndex] = partY;
                        this.partY[partIndex][frameIndex] = partX;
                        this.partW[partIndex][frameIndex] = partHeight;
                        this.partH[partIndex][frameIndex] = partWidth;
                        break;
                    }

                    case 5: {
                        this.partX[partIndex][frameIndex] = partY;
                        this.partY[partIndex][frameIndex] = (short) (this.baseHeight - partX - partWidth);
                        this.partW[partIndex][frameIndex] = partHeight;
                        this.partH[partIndex][frameIndex] = partWidth;
                        break;
                    }

                    case 6: {
                        this.partX[partIndex][frameIndex] = (short) (this.baseWidth - partY - partHeight);
                        this.partY[partIndex][frameIndex] = partX;
                        this.partW[partIndex][frameIndex] = partHeight;
                        this.partH[partIndex][frameIndex] = partWidth;
                        break;
                    }

                    case 7: {
                        this.partX[partIndex][frameIndex] = (short) (this.baseWidth - partY - partHeight);
                        this.partY[partIndex][frameIndex] = (short) (this.baseHeight - partX - partWidth);
                        this.partW[partIndex][frameIndex] = partHeight;
                        this.partH[partIndex][frameIndex] = partWidth;
                    }
                }
            }
        }

        // Apply the new transform
        this.transform = (byte) newTransform;
        // Applying the same transform twice in a row leaves the parts as they were, because each
        // call undoes first.
        for (int partIndex = 0; partIndex < this.partCount; partIndex++) {
            for (int frameIndex = 0; frameIndex < this.frameCount; frameIndex++) {
                short partX = this.partX[partIndex][frameIndex];
                short partY = this.partY[partIndex][frameIndex];
                short partWidth = this.partW[partIndex][frameIndex];
                short partHeight = this.partH[partIndex][frameIndex];

                switch (this.transform) {
                    case 1: {
                        this.partX[partIndex][frameIndex] = partX;
                        this.partY[partIndex][frameIndex] = (short) (this.baseHeight - partY - partHeight);
                        this.partW[partIndex][frameIndex] = partWidth;
                        this.partH[partIndex][frameIndex] = partHeight;
                        break;
                    }

                    case 2: {
                        this.partX[partIndex][frameIndex] = (short) (-partX - partWidth);
                        this.partY[partIndex][frameIndex] = partY;
                        this.partW[partIndex][frameIndex] = partWidth;
                        this.partH[partIndex][frameIndex] = partHeight;
                        break;
                    }

                    case 3: {
                        this.partX[partIndex][frameIndex] = (short) (this.baseWidth - partX - partWidth);
                        this.partY[partIndex][frameIndex] = (short) (this.baseHeight - partY - partHeight);
                        this.partW[partIndex][frameIndex] = partWidth;
                        this.partH[partIndex][frameIndex] = partHeight;
                        break;
                    }

                    case 4: {
                        this.partX[partIndex][frameIndex] = partY;
                        this.partY[partIndex][frameIndex] = partX;
                        this.partW[partIndex][frameIndex] = partHeight;
                        this.partH[partIndex][frameIndex] = partWidth;
                        break;
                    }

                    case 5: {
                        this.partX[partIndex][frameIndex] = (short) (this.baseHeight - partY - partHeight);
                        this.partY[partIndex][frameIndex] = partX;
                        this.partW[partIndex][frameIndex] = partHeight;
                        this.partH[partIndex][frameIndex] = partWidth;
                        break;
                    }

                    case 6: {
                        this.partX[partIndex][frameIndex] = partY;
                        this.partY[partIndex][frameIndex] = (short) (this.baseWidth - partX - partWidth);
                        this.partW[partIndex][frameIndex] = partHeight;
                        this.partH[partIndex][frameIndex] = partWidth;
                        break;
                    }

                    case 7: {
                        this.partX[partIndex][frameIndex] = (short) (this.baseHeight - partY - partHeight);
                        this.partY[partIndex][frameIndex] = (short) (this.baseWidth - partX - partWidth);
                        this.partW[partIndex][frameIndex] = partHeight;
                        this.partH[partIndex][frameIndex] = partWidth;
                    }
                }
            }
        }

        // Recomputes offsets because transforms 4 to 7 swap width and height.
        setAlignment(this.alignment);
    }

    public final void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
    }

    /**
     * Jumps to a frame and restarts its timer. It does not check the frame against
     * minFrame..maxFrame.
     */
    public final void resetFrame(int frame) {
        this.frameIndex = (byte) frame;
        this.lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Moves the anchor so that origin marks the chosen point. HCENTER gives -width/2, so width 61
     * gives -30. RIGHT gives -width. VCENTER and BOTTOM do the same with height. Other bits leave
     * the offset at 0.
     */
    public final void setAlignment(int alignment) {
        this.alignment = alignment;
        int width = this.getWidth();
        int height = this.getHeight();
        this.offsetX = 0;
        this.offsetY = 0;

        if ((this.alignment & Graphics.HCENTER) != 0) {
            this.offsetX = -(width >> 1);
        } else if ((this.alignment & Graphics.RIGHT) != 0) {
            this.offsetX = -width;
        }

        if ((this.alignment & Graphics.VCENTER) != 0) {
            this.offsetY = -(height >> 1);
        } else if ((this.alignment & Graphics.BOTTOM) != 0) {
            this.offsetY = -height;
        }
    }

    /**
     * Returns false while the current frame's duration has not passed since lastFrameTime.
     * Otherwise it returns true and advances, except for a non-looping sprite whose last frame is
     * due.
     */
    public final boolean advanceFrame() {
        if (System.currentTimeMillis() < this.lastFrameTime + this.frameDurations[this.frameIndex]) {
            return false;
        }

        byte nextFrame = this.frameIndex;
        // Below minFrame it jumps to minFrame. Past maxFrame it wraps to minFrame when looping or
        // holds at maxFrame. For example, range 2..4 at frame 4 while looping gives 2.
        nextFrame = (byte) (nextFrame < this.minFrame ? this.minFrame :
                (++nextFrame > this.maxFrame ? (this.looping ? this.minFrame : this.maxFrame) : nextFrame));
        
        // A finished non-looping sprite stays on maxFrame with its timer untouched, so
        // isLastFrameDue keeps returning true, which Chaser and Shooter poll.
        if (!this.looping && isLastFrameDue()) {
            return true;
        }

        this.frameIndex = nextFrame;
        this.lastFrameTime = System.currentTimeMillis();

        return true;
    }

    /**
     * True only on maxFrame once its full duration has passed since lastFrameTime.
     */
    public final boolean isLastFrameDue() {
        if (this.frameIndex != this.maxFrame) {
            return false;
        }

        return System.currentTimeMillis() >= this.lastFrameTime + this.frameDurations[this.frameIndex];
    }

    /**
     * Places each part at origin plus alignment offset plus the part position in that sprite's
     * current frame, then tests the rectangles with DrawUtil.rectsOverlap. A sprite without parts,
     * or a part index at or past the count, gives false.
     */
    public final boolean collidesWith(int thisPart, SpriteData other, int otherPart) {
        if (this.partCount == 0 || other.partCount == 0) {
            return false;
        }

        if (thisPart >= this.partCount || otherPart >= other.partCount) {
            return false;
        }

        return DrawUtil.rectsOverlap(this.originX + this.offsetX + this.partX[thisPart][this.frameIndex],
                this.originY + this.offsetY + this.partY[thisPart][this.frameIndex],
                this.partW[thisPart][this.frameIndex], this.partH[thisPart][this.frameIndex],
                other.originX + other.offsetX + other.partX[otherPart][other.frameIndex],
                other.originY + other.offsetY + other.partY[otherPart][other.frameIndex],
                other.partW[otherPart][other.frameIndex], other.partH[otherPart][other.frameIndex]);
    }

    /**
     * Accepts bounds in either order, so (5, 2) gives 2..5 with frameRange 4. It restarts at
     * minFrame only when the current frame falls outside.
     */
    public final void setFrameRange(int start, int end) {
        this.minFrame = Math.min(start, end);
        this.maxFrame = Math.max(start, end);
        this.frameRange = this.maxFrame - this.minFrame + 1;

        if (this.frameIndex < this.minFrame || this.frameIndex > this.maxFrame) {
            this.resetFrame(this.minFrame);
        }
    }

    /**
     * True as soon as any pair of parts overlaps in the two current frames, checking up to
     * partCount times other.partCount pairs.
     */
    public final boolean overlaps(SpriteData other) {
        for (int k = 0; k < other.partCount; k++) {
            for (int l = 0; l < this.partCount; l++) {
                if (collidesWith(l, other, k)) {
                    return true;
                }
            }

        }

        return false;
    }
}
