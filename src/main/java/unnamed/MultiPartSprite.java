/*
 * Loads a multi-part animated sprite from a binary asset, then draws each animation frame as a set
 * of clip images placed at stored offsets, with named boxes kept for every frame. The constructor
 * reads the whole record in one pass and first loads any clips it references into GameData.
 * advanceFrame steps currentFrame according to per-frame delays, and paint draws every part of
 * that frame under one of eight transform values. draw starts the frame clock on first use, and
 * setDirection rewrites the box tables to match a new transform. releaseClips unloads the clips
 * and drops every table, so the other methods can no longer run afterward.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MultiPartSprite extends Sprite
{
  /**
   * Passed to DrawUtil.nextIndex to decide what follows the last frame.
   */
  private boolean looping = true;
  /**
   * Time in milliseconds at which the current frame began; advanceFrame compares it against
   * delays.
   */
  private long lastFrameTime;
  /**
   * True until the first draw call, which then starts the frame clock.
   */
  private boolean started = true;
  private byte currentFrame;
  private byte frameCount;
  /**
   * Display time of each frame in milliseconds, indexed by frame.
   */
  private short[] delays;
  
  /**
   * Box tables are indexed [box][frame], while the part tables below are indexed [frame][part];
   * setDirection rewrites the box values in place for the current transform.
   */
  private short[][] boxXMap, boxYMap, boxWidthMap, boxHeightMap;
  private String[][] boxNameMap;
  
  /**
   * Number of parts drawn in each frame, which is also the length of each row of the part tables.
   */
  private byte[] spriteCountMap;
  private short[][] spriteOffsetXMap, spriteOffsetYMap;
  private byte[][] sourceSpriteMap;
  /**
   * Frame index within the source clip, kept in 0..255 because the constructor makes the byte
   * unsigned.
   */
  private short[][] frameOffsetMap;
  private byte[][] flipFlagsMap;
  
  public MultiPartSprite()
  {
  }
  
  public MultiPartSprite(BinaryAsset asset, int index, boolean adjust, int clipGroup)
  {
    // With a null asset every table stays null, so no other method here can be used on this
    // instance.
    if (asset == null)
      return;
    
    int offset = asset.getOffset(index);
    // Counts are read as signed bytes, so the record must keep them in 0..127 for the arrays below
    // to be allocated.
    clipCount = asset.getData()[offset];
    offset++;
    clipIds = new byte[clipCount];
    
    for (int i = 0; i < clipCount; i++)
    {
      clipIds[i] = asset.getData()[offset];
      offset++;
    }
    
    this.clipGroup = clipGroup;
    
    // Clips are shared by group and id, so a clip that another sprite has already loaded is reused
    // rather than loaded again.
    for (int i = 0; i < clipCount; i++)
      if (!GameData.isClipLoaded(this.clipGroup, clipIds[i]))
        GameData.loadClip(this.clipGroup, clipIds[i]);
    
    // The title is length-prefixed and its decoded text is discarded, so reading it only moves
    // offset past those bytes.
    short titleLen = Screen.readShort(asset.getData(), offset);
    offset += 2;
    byte[] titleBytes = new byte[titleLen];
    System.arraycopy(asset.getData(), offset, titleBytes, 0, titleLen);
    offset += titleLen;
    
    try
    {
      new String(titleBytes, "UTF-8");
    }
    catch (Exception e)
    {
    }
    
    boxCount = asset.getData()[offset];
    offset++;
    frameCount = asset.getData()[offset];
    offset++;
    
    boxXMap = new short[boxCount][frameCount];
    boxYMap = new short[boxCount][frameCount];
    boxWidthMap = new short[boxCount][frameCount];
    boxHeightMap = new short[boxCount][frameCount];
    boxNameMap = new String[boxCount][frameCount];
    delays = new short[frameCount];
    spriteOffsetXMap = new short[frameCount][];
    spriteOffsetYMap = new short[frameCount][];
    sourceSpriteMap = new byte[frameCount][];
    frameOffsetMap = new short[frameCount][];
    flipFlagsMap = new byte[frameCount][];
    spriteCountMap = new byte[frameCount];
    
    // The record is laid out in sections, each covering every frame before the next section
    // starts: part counts, delays, the four sizes, part records, then box records.
    for (int i = 0; i < frameCount; i++)
    {
      spriteCountMap[i] = asset.getData()[offset];
      offset++;
    }
    
    for (int i = 0; i < frameCount; i++)
    {
      delays[i] = Screen.readShort(asset.getData(), offset);
      offset += 2;
    }
    
    // width and height are the amounts subtracted from every part and box position when adjust is
    // true.
    width = Screen.readShort(asset.getData(), offset);
    offset += 2;
    height = Screen.readShort(asset.getData(), offset);
    offset += 2;
    this.frameWidth = Screen.readShort(asset.getData(), offset);
    offset += 2;
    this.frameHeight = Screen.readShort(asset.getData(), offset);
    offset += 2;
    
    for (int i = 0; i < frameCount; i++)
    {
      spriteOffsetXMap[i] = new short[spriteCountMap[i]];
      spriteOffsetYMap[i] = new short[spriteCountMap[i]];
      sourceSpriteMap[i] = new byte[spriteCountMap[i]];
      frameOffsetMap[i] = new short[spriteCountMap[i]];
      flipFlagsMap[i] = new byte[spriteCountMap[i]];
    }
    
    // Each part record is seven bytes: clip, frame, x, y and flip. With adjust true and width 40,
    // a stored x of 10 becomes -30.
    for (int i = 0; i < frameCount; i++)
      for (int j = 0; j < spriteCountMap[i]; j++)
      {
        sourceSpriteMap[i][j] = asset.getData()[offset];
        offset++;
        frameOffsetMap[i][j] = asset.getData()[offset];
        offset++;
        
        // Makes the frame byte unsigned, so a stored byte of -56 becomes 200.
        if (frameOffsetMap[i][j] < 0)
          frameOffsetMap[i][j] += 256;
        
        spriteOffsetXMap[i][j] = (short)(Screen.readShort(asset.getData(), offset) - (adjust ? width : 0));
        offset += 2;
        spriteOffsetYMap[i][j] = (short)(Screen.readShort(asset.getData(), offset) - (adjust ? height : 0));
        offset += 2;
        flipFlagsMap[i][j] = asset.getData()[offset];
        offset++;
        
        // Every part's source clip must be among the clipIds loaded above, since this line indexes
        // GameData.clips directly; the returned image is not kept.
        GameData.clips[clipGroup][sourceSpriteMap[i][j]].getImage(frameOffsetMap[i][j]);
      }
    
    // Box records are read frame by frame but stored as [box][frame]. Each record holds x, y,
    // width, height and a length-prefixed UTF-8 name, with x and y shifted the same way as the
    // part offsets.
    for (int i = 0; i < frameCount; i++)
      for (int j = 0; j < boxCount; j++)
      {
        boxXMap[j][i] = (short)(Screen.readShort(asset.getData(), offset) - (adjust ? width : 0));
        offset += 2;
        boxYMap[j][i] = (short)(Screen.readShort(asset.getData(), offset) - (adjust ? height : 0));
        offset += 2;
        boxWidthMap[j][i] = Screen.readShort(asset.getData(), offset);
        offset += 2;
        boxHeightMap[j][i] = Screen.readShort(asset.getData(), offset);
        offset += 2;
        short strLen = Screen.readShort(asset.getData(), offset);
        offset += 2;
        byte[] strBytes = new byte[strLen];
        System.arraycopy(asset.getData(), offset, strBytes, 0, strLen);
        offset += strLen;
        
        try
        {
          // If decoding throws, this name stays null.
          boxNameMap[j][i] = new String(strBytes, "UTF-8");
        }
        catch (Exception e)
        {
        }
      }
  }
  
  private byte partSprite(int mode, int part)
  {
    return sourceSpriteMap[mode][part];
  }
  
  private short partFrame(int mode, int part)
  {
    return frameOffsetMap[mode][part];
  }

  /**
   * Advances only once the current frame's delay has fully elapsed: with lastFrameTime 1000 and a
   * delay of 100, a call at 1099 returns false and a call at 1100 moves on. Each call advances at
   * most one frame. The clock restarts at the time of the advance, so any lateness is not carried
   * into the next frame.
   */
  public final boolean advanceFrame()
  {
    long cur = System.currentTimeMillis();
    boolean advanced = false;
    
    int delay = delays[currentFrame];
    if (cur >= lastFrameTime + delay)
    {
      advanced = true;
      currentFrame = (byte)DrawUtil.nextIndex(currentFrame, frameCount, looping);
      lastFrameTime = System.currentTimeMillis();
    }
    
    return advanced;
  }
  
  /**
   * Draws every part of the current frame at (x + originX, y + originY) plus the part's offset,
   * with that offset mirrored or swapped according to transform. 1 mirrors y against frameHeight,
   * 2 mirrors x against frameWidth, 3 does both, 4 swaps the axes, and 5 to 7 swap the axes and
   * then mirror. For transform 2 with x 100, frameWidth 64 and an offset of 10, a part lands at
   * 154 + originX. A transform outside 0..7 draws nothing.
   */
  public final void paint(Graphics canvas, int x, int y, int originX, int originY)
  {
    int spriteIndex = 0;
    
    switch (transform)
    {
    // Only in this case do the part flip flags pass unchanged; every other case merges them with
    // transform through DrawUtil.combineDirection.
    case 0:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        // Each part calls getImage with its frame index on the same clip just before that clip's
        // drawRegion; keep the two calls paired in every case.
        GameData.clips[clipGroup][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[clipGroup][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetXMap[currentFrame][spriteIndex] + originX, y + spriteOffsetYMap[currentFrame][spriteIndex] + originY, 20, flipFlagsMap[currentFrame][spriteIndex]);
      }
      
      break;
    case 1:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[clipGroup][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[clipGroup][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetXMap[currentFrame][spriteIndex] + originX, y + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex] + originY, 36, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], transform));
      }
      
      break;
    case 2:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[clipGroup][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[clipGroup][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex] + originX, y + spriteOffsetYMap[currentFrame][spriteIndex] + originY, 24, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], transform));
      }
      
      break;
    case 3:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[clipGroup][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[clipGroup][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex] + originX, y + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex]
            + originY, 40, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], transform));
      }
      
      break;
    case 4:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[clipGroup][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[clipGroup][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetYMap[currentFrame][spriteIndex] + originX, y + spriteOffsetXMap[currentFrame][spriteIndex] + originY, 20, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], transform));
      }
      
      break;
    case 5:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[clipGroup][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[clipGroup][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex] + originX, y + spriteOffsetXMap[currentFrame][spriteIndex] + originY, 24, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], transform));
      }
      
      break;
    case 6:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[clipGroup][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[clipGroup][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetYMap[currentFrame][spriteIndex] + originX, y + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex]
            + originY, 36, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], transform));
      }
      
      break;
    case 7:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[clipGroup][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[clipGroup][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex] + originX, y + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex]
            + originY, 40, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], transform));
      }
    }
    
  }
  
  /**
   * Starting the clock at the first draw rather than at construction keeps the first frame from
   * being skipped. If lastFrameTime were still 0, advanceFrame would fire at once.
   */
  public final void draw(Graphics canvas)
  {
    if (started)
    {
      lastFrameTime = System.currentTimeMillis();
      started = false;
    }
    
    super.draw(canvas);
  }
  
  /**
   * Only the box tables are rewritten; part offsets stay untransformed because paint applies
   * transform at draw time. The first pass uses the inverse of the current transform, which for 5
   * and 6 differs from their forward mapping. For transform 2 with frameWidth 64, a box at x 10
   * with width 20 is stored at 34 and restored to 64 - 34 - 20 = 10. Calling with the current
   * direction leaves the boxes unchanged.
   */
  public final void setDirection(int direction)
  {
    // Undo the transform of the current direction before applying the new one
    for (int i = 0; i < boxCount; i++)
      for (int j = 0; j < frameCount; j++)
      {
        short origX = boxXMap[i][j];
        short origY = boxYMap[i][j];
        short origW = boxWidthMap[i][j];
        short origH = boxHeightMap[i][j];
        
        switch (transform)
        {
        case 1:
          boxXMap[i][j] = origX;
          boxYMap[i][j] = (short)(frameHeight - origY - origH);
          boxWidthMap[i][j] = origW;
          boxHeightMap[i][j] = origH;
          break;
        case 2:
          boxXMap[i][j] = (short)(frameWidth - origX - origW);
          boxYMap[i][j] = origY;
          boxWidthMap[i][j] = origW;
          boxHeightMap[i][j] = origH;
          break;
        case 3:
          boxXMap[i][j] = (short)(frameWidth - origX - origW);
          boxYMap[i][j] = (short)(frameHeight - origY - origH);
          boxWidthMap[i][j] = origW;
          boxHeightMap[i][j] = origH;
          break;
        case 4:
          boxXMap[i][j] = origY;
          boxYMap[i][j] = origX;
          boxWidthMap[i][j] = origH;
          boxHeightMap[i][j] = origW;
          break;
        case 5:
          boxXMap[i][j] = origY;
          boxYMap[i][j] = (short)(frameHeight - origX - origW);
          boxWidthMap[i][j] = origH;
          boxHeightMap[i][j] = origW;
          break;
        case 6:
          boxXMap[i][j] = (short)(frameWidth - origY - origH);
          boxYMap[i][j] = origX;
          boxWidthMap[i][j] = origH;
          boxHeightMap[i][j] = origW;
          break;
        case 7:
          boxXMap[i][j] = (short)(frameWidth - origY - origH);
          boxYMap[i][j] = (short)(frameHeight - origX - origW);
          boxWidthMap[i][j] = origH;
          boxHeightMap[i][j] = origW;
        // Case 7 falls into the empty case 0, so the fall-through changes nothing.
        case 0:
        }
      }
    
    // The second pass reads transform, so it must be set between the two passes.
    transform = (byte)direction;
    
    for (int i = 0; i < boxCount; i++)
      for (int j = 0; j < frameCount; j++)
      {
        short origX = boxXMap[i][j];
        short origY = boxYMap[i][j];
        short origW = boxWidthMap[i][j];
        short origH = boxHeightMap[i][j];
        
        switch (transform)
        {
        case 1:
          boxXMap[i][j] = origX;
          boxYMap[i][j] = (short)(frameHeight - origY - origH);
          boxWidthMap[i][j] = origW;
          boxHeightMap[i][j] = origH;
          break;
        case 2:
          boxXMap[i][j] = (short)(frameWidth - origX - origW);
          boxYMap[i][j] = origY;
          boxWidthMap[i][j] = origW;
          boxHeightMap[i][j] = origH;
          break;
        case 3:
          boxXMap[i][j] = (short)(frameWidth - origX - origW);
          boxYMap[i][j] = (short)(frameHeight - origY - origH);
          boxWidthMap[i][j] = origW;
          boxHeightMap[i][j] = origH;
          break;
        case 4:
          boxXMap[i][j] = origY;
          boxYMap[i][j] = origX;
          boxWidthMap[i][j] = origH;
          boxHeightMap[i][j] = origW;
          break;
        case 5:
          boxXMap[i][j] = (short)(frameHeight - origY - origH);
          boxYMap[i][j] = origX;
          boxWidthMap[i][j] = origH;
          boxHeightMap[i][j] = origW;
          break;
        case 6:
          boxXMap[i][j] = origY;
          boxYMap[i][j] = (short)(frameWidth - origX - origW);
          boxWidthMap[i][j] = origH;
          boxHeightMap[i][j] = origW;
          break;
        case 7:
          boxXMap[i][j] = (short)(frameHeight - origY - origH);
          boxYMap[i][j] = (short)(frameWidth - origX - origW);
          boxWidthMap[i][j] = origH;
          boxHeightMap[i][j] = origW;
        case 0:
        }
      }
    
    // Runs after both passes, so setAnchor sees the new transform and the rewritten boxes.
    setAnchor(anchor);
  }
  
  /**
   * Clips are keyed only by group and id, so releasing them here also unloads them for any other
   * sprite that shares them. The tables are nulled afterward, so paint, advanceFrame and
   * setDirection must not be called on this sprite again.
   */
  public final void releaseClips()
  {
    for (int i = 0; i < clipCount; i++)
      if (GameData.isClipLoaded(clipGroup, clipIds[i]))
      {
        GameData.clips[clipGroup][clipIds[i]].reset();
        GameData.clipLoaded[clipGroup][clipIds[i]] = -1;
        GameData.clips[clipGroup][clipIds[i]] = null;
      }
    
    boxXMap = null;
    boxYMap = null;
    boxWidthMap = null;
    boxHeightMap = null;
    boxNameMap = null;
    delays = null;
    spriteOffsetXMap = null;
    spriteOffsetYMap = null;
    sourceSpriteMap = null;
    frameOffsetMap = null;
    flipFlagsMap = null;
    spriteCountMap = null;
  }
}
