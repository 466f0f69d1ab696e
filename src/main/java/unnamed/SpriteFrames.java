/*
 * Builds one composite sprite frame from a binary asset record: the image clips it needs, parts
 * that each draw one clip image at an offset, and named rectangular boxes. The constructor loads
 * any missing clips into the shared GameData tables before reading parts, because each part calls
 * getImage on its clip at load time. paint draws every part under the current transform,
 * setDirection keeps the boxes matched to that transform, and releaseClips unloads the clips and
 * drops the arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrames extends Sprite
{
  private byte partCount; //array size of these
  private short[] offsetX;
  private short[] offsetY;
  private byte[] partIndex;
  private byte[] partFlags;
  private short[] partFrame;
  private String[] partNames;
  /**
   * Box rectangles are kept already mapped for the current transform; setDirection rewrites them
   * in place.
   */
  private short[] boxX;
  private short[] boxY;
  private short[] boxWidth;
  private short[] boxHeight;

  public SpriteFrames()
  {
  }

  public SpriteFrames(BinaryAsset resources, int spriteIndex, boolean clipped, int groupId)
  {
    // partCount stays 0 here, so paint draws nothing.
    if(resources == null)
      return;

    int pos = resources.getOffset(spriteIndex);

    // Record layout: clip count byte, that many clip id bytes, a length-prefixed UTF-8 name, box
    // count byte, one skipped byte, part count byte, four shorts (width, height, frameWidth,
    // frameHeight), then 7-byte part records and the box records.
    clipCount = resources.getData()[pos];
    pos++;

    clipIds = new byte[clipCount];

    for(int i = 0; i < clipCount; i++)
    {
      clipIds[i] = resources.getData()[pos];
      ++pos;
    }

    clipGroup = groupId;

    //Loop through clips
    for(int i = 0; i < clipCount; i++)
      if(!GameData.isClipLoaded(clipGroup, clipIds[i]))
        GameData.loadClip(clipGroup, clipIds[i]);

    /*
     * READ SPRITE
     */
    short stringLength = Screen.readShort(resources.getData(), pos);
    pos = pos + 2;

    byte[] s = new byte[stringLength]; //string s
    System.arraycopy(resources.getData(), pos, s, 0, stringLength);
    pos = pos + stringLength;

    try
    { new String(s, "UTF-8"); }
    catch(Exception e)
    { }

    boxCount = resources.getData()[pos]; //Definitions length
    pos++;
    // The byte after the box count is stepped over without being read.
    pos++;

    boxX = new short[boxCount];
    boxY = new short[boxCount];
    boxWidth = new short[boxCount];
    boxHeight = new short[boxCount];
    partNames = new String[boxCount];

    partCount = resources.getData()[pos]; //Layout length
    pos++;

    offsetX = new short[partCount];
    offsetY = new short[partCount];
    partIndex = new byte[partCount];
    partFrame = new short[partCount];
    partFlags = new byte[partCount];

    width = Screen.readShort(resources.getData(), pos);
    pos = pos + 2;
    height = Screen.readShort(resources.getData(), pos);
    pos = pos + 2;

    frameWidth = Screen.readShort(resources.getData(), pos);
    pos = pos + 2;
    frameHeight = Screen.readShort(resources.getData(), pos);
    pos = pos + 2;

    for(int i = 0; i < partCount; ++i)
    {
      partIndex[i] = resources.getData()[pos];
      pos++;

      // Frame numbers are stored unsigned; Java bytes are signed, so a stored -56 becomes 200.
      partFrame[i] = (short)resources.getData()[pos];
      ++pos;
      if(partFrame[i] < 0)
        partFrame[i] += 256;

      // With clipped set, offsets are shifted by width and height: stored 5 with width 20 gives
      // -15. Box positions below get the same shift.
      offsetX[i] = (short)(Screen.readShort(resources.getData(), pos) - (clipped ? width : 0));
      pos = pos + 2;
      offsetY[i] = (short)(Screen.readShort(resources.getData(), pos) - (clipped ? height : 0));
      pos = pos + 2;

      partFlags[i] = resources.getData()[pos];
      pos++; //flipped, mirrored, transposed

      // The part's clip index indexes GameData.clips directly, so that clip must already be loaded
      // in this group.
      GameData.clips[groupId][partIndex[i]].getImage(partFrame[i]); //Preprocess
    }


    for(int i = 0; i < boxCount; i++) //Definitions
    {
      boxX[i] = (short)(Screen.readShort(resources.getData(), pos) - (clipped ? width : 0));
      pos = pos + 2;
      boxY[i] = (short)(Screen.readShort(resources.getData(), pos) - (clipped ? height : 0));
      pos = pos + 2;

      boxWidth[i] = Screen.readShort(resources.getData(), pos);
      pos = pos + 2;
      boxHeight[i] = Screen.readShort(resources.getData(), pos);
      pos = pos + 2;

      // Each box record is four shorts plus its own length-prefixed UTF-8 name; if decoding
      // throws, that name stays null and pos has already moved past it.
      stringLength = Screen.readShort(resources.getData(), pos);
      pos = pos + 2;
      s = new byte[stringLength];
      System.arraycopy(resources.getData(), pos, s, 0, stringLength);
      pos = pos + stringLength;

      try
      { partNames[i] = new String(s, "UTF-8"); }
      catch(Exception e)
      { }
    }
  }

  public final void paint(Graphics graphics, int x, int y, int originX, int originY)
  {
    // Each case places a part by its stored offset, mirrored within the frame size for flips and
    // with X and Y swapped for transforms 4 to 7, anchoring the opposite edge so the mirrored part
    // still lines up. E.g. transform 2, frameWidth 48, offsetX 10: the part's right edge sits at x
    // + 38. Transform 0 passes the part flags unchanged; the others combine them with the
    // transform through DrawUtil.combineDirection.
    switch(transform)
    {
      case 0:
        for(int i = 0; i < partCount; i++)
        {
          // The image is fetched again before each draw, the same call the constructor makes per
          // part.
          GameData.clips[clipGroup][partIndex[i]].getImage(partFrame[i]);
          GameData.clips[clipGroup][partIndex[i]].drawRegion(graphics, x + offsetX[i] + originX, y + offsetY[i] + originY, Graphics.LEFT | Graphics.TOP, partFlags[i]);
        }
        break;
      case 1:
        for(int i = 0; i < partCount; i++)
        {
          GameData.clips[clipGroup][partIndex[i]].getImage(partFrame[i]);
          GameData.clips[clipGroup][partIndex[i]].drawRegion(graphics, x + offsetX[i] + originX, (y + frameHeight) - offsetY[i] + originY, Graphics.BOTTOM | Graphics.LEFT, DrawUtil.combineDirection(partFlags[i], transform));
        }
        break;
      case 2:
        for(int i = 0; i < partCount; i++)
        {
          GameData.clips[clipGroup][partIndex[i]].getImage(partFrame[i]);
          GameData.clips[clipGroup][partIndex[i]].drawRegion(graphics, (x + frameWidth) - offsetX[i] + originX, y + offsetY[i] + originY, Graphics.RIGHT | Graphics.TOP, DrawUtil.combineDirection(partFlags[i], transform));
        }
        break;
      case 3:
        for(int i = 0; i < partCount; i++)
        {
          GameData.clips[clipGroup][partIndex[i]].getImage(partFrame[i]);
          GameData.clips[clipGroup][partIndex[i]].drawRegion(graphics, (x + frameWidth) - offsetX[i] + originX, (y + frameHeight) - offsetY[i] + originY, Graphics.RIGHT | Graphics.BOTTOM, DrawUtil.combineDirection(partFlags[i], transform));
        }
        break;
      case 4:
        for(int i = 0; i < partCount; i++)
        {
          GameData.clips[clipGroup][partIndex[i]].getImage(partFrame[i]);
          GameData.clips[clipGroup][partIndex[i]].drawRegion(graphics, x + offsetY[i] + originX, y + offsetX[i] + originY, Graphics.LEFT | Graphics.TOP, DrawUtil.combineDirection(partFlags[i], transform));
        }
        break;
      case 5:
        for(int i = 0; i < partCount; i++)
        {
          GameData.clips[clipGroup][partIndex[i]].getImage(partFrame[i]);
          GameData.clips[clipGroup][partIndex[i]].drawRegion(graphics, (x + frameHeight) - offsetY[i] + originX, y + offsetX[i] + originY, Graphics.RIGHT | Graphics.TOP, DrawUtil.combineDirection(partFlags[i], transform));
        }
        break;
      case 6:
        for(int i = 0; i < partCount; i++)
        {
          GameData.clips[clipGroup][partIndex[i]].getImage(partFrame[i]);
          GameData.clips[clipGroup][partIndex[i]].drawRegion(graphics, x + offsetY[i] + originX, (y + frameWidth) - offsetX[i] + originY, Graphics.BOTTOM | Graphics.LEFT, DrawUtil.combineDirection(partFlags[i], transform));
        }
        break;
      case 7:
        for(int i = 0; i < partCount; i++)
        {
          GameData.clips[clipGroup][partIndex[i]].getImage(partFrame[i]);
          GameData.clips[clipGroup][partIndex[i]].drawRegion(graphics, (x + frameHeight) - offsetY[i] + originX, (y + frameWidth) - offsetX[i] + originY, Graphics.RIGHT | Graphics.BOTTOM, DrawUtil.combineDirection(partFlags[i], transform));
        }
    }
  }

  public final void releaseClips()
  {
    //Remove usage of all clips (unload)
    for(int i = 0; i < clipCount; ++i)
    {
      // These slots are in the static GameData tables, so the reset applies to every user of this
      // group and clip id.
      if(GameData.isClipLoaded(clipGroup, clipIds[i]))
      {
        GameData.clips[clipGroup][clipIds[i]].reset();
        GameData.clipLoaded[clipGroup][clipIds[i]] = -1;
        GameData.clips[clipGroup][clipIds[i]] = null;
      }
    }

    // paint and setDirection read these arrays, so neither may be called after this.
    boxX = null;
    boxY = null;
    boxWidth = null;
    boxHeight = null;
    partNames = null;

    offsetX = null;
    offsetY = null;
    partIndex = null;
    partFrame = null;
    partFlags = null;
  }


  public final void setDirection(int direction)
  {
    //Reset bounding boxes correctly
    for(int i = 0; i < boxCount; i++)
    {
      // This first pass maps each box back to the untransformed layout by inverting the current
      // transform; the second pass applies the new one. E.g. frameWidth 48, box x 4, width 10:
      // moving to transform 2 gives 48 - 4 - 10 = 34, and leaving 2 gives 48 - 34 - 10 = 4 again.
      int x = boxX[i], y = boxY[i], w = boxWidth[i], h = boxHeight[i];
      
      switch(transform)
      {
        case 1:
          boxX[i] = (short)x;
          boxY[i] = (short)(frameHeight - y - h);
          boxWidth[i] = (short)w;
          boxHeight[i] = (short)h;
          break;
        case 2:
          boxX[i] = (short)(frameWidth - x - w);
          boxY[i] = (short)y;
          boxWidth[i] = (short)w;
          boxHeight[i] = (short)h;
          break;
        case 3:
          boxX[i] = (short)(frameWidth - x - w);
          boxY[i] = (short)(frameHeight - y - h);
          boxWidth[i] = (short)w;
          boxHeight[i] = (short)h;
          break;
        case 4:
          boxX[i] = (short)y;
          boxY[i] = (short)x;
          boxWidth[i] = (short)h;
          boxHeight[i] = (short)w;
          break;
        case 5:
          boxX[i] = (short)y;
          boxY[i] = (short)(frameHeight - x - w);
          boxWidth[i] = (short)h;
          boxHeight[i] = (short)w;
          break;
        case 6:
          boxX[i] = (short)(frameWidth - y - h);
          boxY[i] = (short)x;
          boxWidth[i] = (short)h;
          boxHeight[i] = (short)w;
          break;
        case 7:
          boxX[i] = (short)(frameWidth - y - h);
          boxY[i] = (short)(frameHeight - x - w);
          boxWidth[i] = (short)h;
          boxHeight[i] = (short)w;
      }
      
    }
    
    // transform must change between the passes: the first reads the old value, the second the new
    // one.
    transform = (byte)direction;

    //Reset bounding boxes correctly
    for (int i = 0; i < boxCount; i++)
    {
      int x = boxX[i], y = boxY[i], w = boxWidth[i], h = boxHeight[i];

      switch (transform)
      {
        case 1:
          boxX[i] = (short) x;
          boxY[i] = (short) (frameHeight - y - h);
          boxWidth[i] = (short) w;
          boxHeight[i] = (short) h;
          break;
        case 2:
          boxX[i] = (short) (frameWidth - x - w);
          boxY[i] = (short) y;
          boxWidth[i] = (short) w;
          boxHeight[i] = (short) h;
          break;
        case 3:
          boxX[i] = (short) (frameWidth - x - w);
          boxY[i] = (short) (frameHeight - y - h);
          boxWidth[i] = (short) w;
          boxHeight[i] = (short) h;
          break;
        case 4:
          boxX[i] = (short) y;
          boxY[i] = (short) x;
          boxWidth[i] = (short) h;
          boxHeight[i] = (short) w;
          break;
        case 5:
          boxX[i] = (short) (frameHeight - y - h);
          boxY[i] = (short) x;
          boxWidth[i] = (short) h;
          boxHeight[i] = (short) w;
          break;
        case 6:
          boxX[i] = (short) y;
          boxY[i] = (short) (frameWidth - x - w);
          boxWidth[i] = (short) h;
          boxHeight[i] = (short) w;
          break;
        case 7:
          boxX[i] = (short) (frameHeight - y - h);
          boxY[i] = (short) (frameWidth - x - w);
          boxWidth[i] = (short) h;
          boxHeight[i] = (short) w;
          break;
      }
    }
    
    setAnchor(anchor); //Reset anchor
  }

  public final boolean advanceFrame()
  {
    return false;
  }
}
