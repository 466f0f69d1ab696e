/*
 * Holds an array of SpriteData animations, one selected by currentIndex, and passes frame
 * advancing, alignment, direction and looping on to them. draw places the selected animation's
 * current frame at its origin and draws each box of that frame from the clip tables in GameData.
 * Box offsets and sub-transforms are turned according to the animation's transform. hitTest reuses
 * the origin stored by the last draw or setOrigin to test that animation's bounding rectangle
 * against a given one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteSet {
    public SpriteData[] frames;
    /**
     * Set only by the array constructor. After the empty constructor it stays 0, so the setAll
     * loops do nothing, but getCurrent, draw and hitTest throw a NullPointerException while frames
     * is null.
     */
    private int frameCount;
    public short currentIndex = 0;
    public boolean visible = false;

    public SpriteSet() {
    }

    public SpriteSet(SpriteData[] frames) {
        this.frames = frames;
        this.frameCount = frames.length;
    }

    public final void setAllAlignment(int alignment) {
        for (int i = 0; i < this.frameCount; i++) {
            this.frames[i].setAlignment(alignment);
        }
    }

    public final SpriteData getCurrent() {
        return this.frames[this.currentIndex];
    }

    public final void setAllDirection(int direction) {
        for (int i = 0; i < this.frameCount; i++) {
            this.frames[i].setTransform(direction);
        }
    }

    public final void setCurrentLooping(boolean looping) {
        this.frames[this.currentIndex].looping = looping;
    }

    /**
     * Switches the active SpriteData and restarts it at frame 0, even when the index does not
     * change. No bounds check: an index past the array throws.
     */
    public final void selectFrame(int frame) {
        this.currentIndex = (short) frame;
        this.frames[this.currentIndex].resetFrame(0);
    }

    public final void advanceFrame() {
        this.frames[this.currentIndex].advanceFrame();
    }

    public final void advanceFrame(boolean loop) {
        this.frames[this.currentIndex].advanceFrame();
    }

    public final void draw(Graphics g, int x, int y) {
        // The origin is stored before the visibility check, so hidden frames still keep an
        // up-to-date position for hitTest and the GameObject edge getters.
        this.frames[this.currentIndex].setOrigin(x, y);
        SpriteData frame = this.frames[this.currentIndex];
        if (!frame.visible) {
            return;
        }
        // Stamps lastFrameTime on the first draw after started is set, then clears the flag so
        // later draws leave the stamp alone.
        if (frame.started) {
            frame.lastFrameTime = System.currentTimeMillis();
            frame.started = false;
        }
        // the transform decides how each box offset is mirrored or rotated
        switch (frame.transform) {
            case 0: {
                // Transform 0 draws each box at origin plus box offset plus frame offset. The
                // values 20, 36, 24 and 40 passed in the cases equal the Graphics anchor sums
                // TOP|LEFT, BOTTOM|LEFT, TOP|RIGHT and BOTTOM|RIGHT, matching whichever edges the
                // offsets are measured from.
                for (int i = 0; i < frame.boxCounts[frame.frameIndex]; i++) {
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .getImage(frame.boxImages[frame.frameIndex][i]);
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .drawRegion(g,
                                    frame.originX + frame.boxOffsetX[frame.frameIndex][i] + frame.offsetX,
                                    frame.originY + frame.boxOffsetY[frame.frameIndex][i] + frame.offsetY,
                                    20,
                                    frame.boxTransforms[frame.frameIndex][i]);
                }
            }
                break;
            case 1: {
                // Transform 1 keeps x but measures y up from the frame bottom: originY 50,
                // baseHeight 40 and box y 10 place the box's bottom at 80. Each box transform is
                // merged with the frame's through combineDirection.
                for (int i = 0; i < frame.boxCounts[frame.frameIndex]; i++) {
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .getImage(frame.boxImages[frame.frameIndex][i]);
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .drawRegion(g,
                                    frame.originX + frame.boxOffsetX[frame.frameIndex][i] + frame.offsetX,
                                    frame.originY + frame.baseHeight - frame.boxOffsetY[frame.frameIndex][i]
                                            + frame.offsetY,
                                    36,
                                    DrawUtil.combineDirection(frame.boxTransforms[frame.frameIndex][i],
                                            frame.transform));
                }
            }
                break;
            case 2: {
                // Transform 2 mirrors x about originX itself, not the frame width: originX 100
                // with box x 10 puts the box's right edge at 90.
                for (int i = 0; i < frame.boxCounts[frame.frameIndex]; i++) {
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .getImage(frame.boxImages[frame.frameIndex][i]);
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .drawRegion(g,
                                    frame.originX - frame.boxOffsetX[frame.frameIndex][i] + frame.offsetX,
                                    frame.originY + frame.boxOffsetY[frame.frameIndex][i] + frame.offsetY,
                                    24,
                                    DrawUtil.combineDirection(frame.boxTransforms[frame.frameIndex][i],
                                            frame.transform));
                }
            }
                break;
            case 3: {
                // Transform 3 measures both axes from the far edges: originX 100, baseWidth 40 and
                // box x 10 put the right edge at 130.
                for (int i = 0; i < frame.boxCounts[frame.frameIndex]; i++) {
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .getImage(frame.boxImages[frame.frameIndex][i]);
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .drawRegion(g,
                                    frame.originX + frame.baseWidth - frame.boxOffsetX[frame.frameIndex][i]
                                            + frame.offsetX,
                                    frame.originY + frame.baseHeight - frame.boxOffsetY[frame.frameIndex][i]
                                            + frame.offsetY,
                                    40,
                                    DrawUtil.combineDirection(frame.boxTransforms[frame.frameIndex][i],
                                            frame.transform));
                }
            }
                break;
            case 4: {
                // Transforms 4 to 7 swap the axes, so the box y offset moves along x and the box x
                // offset along y. Transform 4 takes both from the near edges.
                for (int i = 0; i < frame.boxCounts[frame.frameIndex]; i++) {
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .getImage(frame.boxImages[frame.frameIndex][i]);
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .drawRegion(g,
                                    frame.originX + frame.boxOffsetY[frame.frameIndex][i] + frame.offsetX,
                                    frame.originY + frame.boxOffsetX[frame.frameIndex][i] + frame.offsetY,
                                    20,
                                    DrawUtil.combineDirection(frame.boxTransforms[frame.frameIndex][i],
                                            frame.transform));
                }
            }
                break;
            case 5: {
                // Transform 5 measures x back from baseHeight and takes y directly from the box x
                // offset.
                for (int i = 0; i < frame.boxCounts[frame.frameIndex]; i++) {
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .getImage(frame.boxImages[frame.frameIndex][i]);
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .drawRegion(g,
                                    frame.originX + frame.baseHeight - frame.boxOffsetY[frame.frameIndex][i]
                                            + frame.offsetX,
                                    frame.originY + frame.boxOffsetX[frame.frameIndex][i] + frame.offsetY, 24,
                                    DrawUtil.combineDirection(frame.boxTransforms[frame.frameIndex][i],
                                            frame.transform));
                }
            }
                break;
            case 6: {
                // Transform 6 takes x from the box y offset and measures y back from baseWidth.
                for (int i = 0; i < frame.boxCounts[frame.frameIndex]; i++) {
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .getImage(frame.boxImages[frame.frameIndex][i]);
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .drawRegion(g,
                                    frame.originX + frame.boxOffsetY[frame.frameIndex][i] + frame.offsetX,
                                    frame.originY + frame.baseWidth - frame.boxOffsetX[frame.frameIndex][i]
                                            + frame.offsetY, 36,
                                    DrawUtil.combineDirection(frame.boxTransforms[frame.frameIndex][i],
                                            frame.transform));
                }
            }
                break;
            case 7: {
                // Transform 7 measures both swapped axes from the far edges.
                for (int i = 0; i < frame.boxCounts[frame.frameIndex]; i++) {
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .getImage(frame.boxImages[frame.frameIndex][i]);
                    GameData.clips[frame.groupId][frame.boxClips[frame.frameIndex][i]]
                            .drawRegion(g,
                                    frame.originX + frame.baseHeight - frame.boxOffsetY[frame.frameIndex][i]
                                            + frame.offsetX,
                                    frame.originY + frame.baseWidth - frame.boxOffsetX[frame.frameIndex][i]
                                            + frame.offsetY,
                                    40,
                                    DrawUtil.combineDirection(frame.boxTransforms[frame.frameIndex][i],
                                            frame.transform));
                }
            }
                break;
            // Transforms outside 0 to 7 draw nothing.
            default: {
            }
        }
    }

    /**
     * Tests the frame's rectangle at origin plus offset against the given one. With baseWidth 30,
     * baseHeight 50 and transform 5, it is tested as 50 wide and 30 tall.
     */
    public final boolean hitTest(int x, int y, int width, int height) {
        SpriteData frame = this.frames[this.currentIndex];
        // transforms 4 to 7 swap width and height
        return DrawUtil.rectsOverlap(
                frame.originX + frame.offsetX,
                frame.originY + frame.offsetY,
                frame.transform != 7
                        && frame.transform != 4
                        && frame.transform != 6
                        && frame.transform != 5
                                ? frame.baseWidth
                                : frame.baseHeight,
                frame.transform != 7
                        && frame.transform != 4
                        && frame.transform != 6
                        && frame.transform != 5
                                ? frame.baseHeight
                                : frame.baseWidth,
                x, y, width, height);
    }
}
