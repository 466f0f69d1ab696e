package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MultiPartSprite extends Sprite
{
  private boolean looping = true;
  private long lastFrameTime;
  private boolean started = true;
  private byte currentFrame;
  private byte modes;
  private short[] delays;
  
  private short[][] popupXMap, popupYMap, cellWidthMap, cellHeightMap;
  private String[][] subLabelMap;
  
  private byte[] spriteCountMap;
  private short[][] spriteOffsetXMap, spriteOffsetYMap;
  private byte[][] sourceSpriteMap;
  private short[][] frameOffsetMap;
  private byte[][] flipFlagsMap;
  
  public MultiPartSprite()
  {
  }
  
  public MultiPartSprite(BinaryAsset popupBuffer, int packedId, boolean mirrored, int age)
  {
    if (popupBuffer == null)
      return;
    
    int offset = popupBuffer.getOffset(packedId);
    type = popupBuffer.getData()[offset];
    offset++;
    pixels = new byte[type];
    
    for (int i = 0; i < type; i++)
    {
      pixels[i] = popupBuffer.getData()[offset];
      offset++;
    }
    
    this.age = age;
    
    for (int i = 0; i < type; i++)
      if (!GameData.isClipLoaded(this.age, pixels[i]))
        GameData.loadClip(this.age, pixels[i]);
    
    short titleLen = Screen.readShort(popupBuffer.getData(), offset);
    offset += 2;
    byte[] titleBytes = new byte[titleLen];
    System.arraycopy(popupBuffer.getData(), offset, titleBytes, 0, titleLen);
    offset += titleLen;
    
    try
    {
      new String(titleBytes, "UTF-8");
    }
    catch (Exception e)
    {
    }
    
    layer = popupBuffer.getData()[offset];
    offset++;
    modes = popupBuffer.getData()[offset];
    offset++;
    
    popupXMap = new short[layer][modes];
    popupYMap = new short[layer][modes];
    cellWidthMap = new short[layer][modes];
    cellHeightMap = new short[layer][modes];
    subLabelMap = new String[layer][modes];
    delays = new short[modes];
    spriteOffsetXMap = new short[modes][];
    spriteOffsetYMap = new short[modes][];
    sourceSpriteMap = new byte[modes][];
    frameOffsetMap = new short[modes][];
    flipFlagsMap = new byte[modes][];
    spriteCountMap = new byte[modes];
    
    for (int i = 0; i < modes; i++)
    {
      spriteCountMap[i] = popupBuffer.getData()[offset];
      offset++;
    }
    
    for (int i = 0; i < modes; i++)
    {
      delays[i] = Screen.readShort(popupBuffer.getData(), offset);
      offset += 2;
    }
    
    width = Screen.readShort(popupBuffer.getData(), offset);
    offset += 2;
    height = Screen.readShort(popupBuffer.getData(), offset);
    offset += 2;
    this.frameWidth = Screen.readShort(popupBuffer.getData(), offset);
    offset += 2;
    this.frameHeight = Screen.readShort(popupBuffer.getData(), offset);
    offset += 2;
    
    for (int i = 0; i < modes; i++)
    {
      spriteOffsetXMap[i] = new short[spriteCountMap[i]];
      spriteOffsetYMap[i] = new short[spriteCountMap[i]];
      sourceSpriteMap[i] = new byte[spriteCountMap[i]];
      frameOffsetMap[i] = new short[spriteCountMap[i]];
      flipFlagsMap[i] = new byte[spriteCountMap[i]];
    }
    
    for (int i = 0; i < modes; i++)
      for (int j = 0; j < spriteCountMap[i]; j++)
      {
        sourceSpriteMap[i][j] = popupBuffer.getData()[offset];
        offset++;
        frameOffsetMap[i][j] = popupBuffer.getData()[offset];
        offset++;
        
        if (frameOffsetMap[i][j] < 0)
          frameOffsetMap[i][j] += 256;
        
        spriteOffsetXMap[i][j] = (short)(Screen.readShort(popupBuffer.getData(), offset) - (mirrored ? width : 0));
        offset += 2;
        spriteOffsetYMap[i][j] = (short)(Screen.readShort(popupBuffer.getData(), offset) - (mirrored ? height : 0));
        offset += 2;
        flipFlagsMap[i][j] = popupBuffer.getData()[offset];
        offset++;
        
        GameData.clips[age][sourceSpriteMap[i][j]].getImage(frameOffsetMap[i][j]);
      }
    
    for (int i = 0; i < modes; i++)
      for (int j = 0; j < layer; j++)
      {
        popupXMap[j][i] = (short)(Screen.readShort(popupBuffer.getData(), offset) - (mirrored ? width : 0));
        offset += 2;
        popupYMap[j][i] = (short)(Screen.readShort(popupBuffer.getData(), offset) - (mirrored ? height : 0));
        offset += 2;
        cellWidthMap[j][i] = Screen.readShort(popupBuffer.getData(), offset);
        offset += 2;
        cellHeightMap[j][i] = Screen.readShort(popupBuffer.getData(), offset);
        offset += 2;
        short strLen = Screen.readShort(popupBuffer.getData(), offset);
        offset += 2;
        byte[] strBytes = new byte[strLen];
        System.arraycopy(popupBuffer.getData(), offset, strBytes, 0, strLen);
        offset += strLen;
        
        try
        {
          subLabelMap[j][i] = new String(strBytes, "UTF-8");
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

  public final boolean isDead()
  {
    long cur = System.currentTimeMillis();
    boolean flipped = false;
    
    int delay = delays[currentFrame];
    if (cur >= lastFrameTime + delay)
    {
      flipped = true;
      currentFrame = (byte)DrawUtil.nextIndex(currentFrame, modes, looping);
      lastFrameTime = System.currentTimeMillis();
    }
    
    return flipped;
  }
  
  public final void paint(Graphics canvas, int x, int y, int cameraX, int cameraY)
  {
    int spriteIndex = 0;
    
    switch (state)
    {
    case 0:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetXMap[currentFrame][spriteIndex] + cameraX, y + spriteOffsetYMap[currentFrame][spriteIndex] + cameraY, 20, flipFlagsMap[currentFrame][spriteIndex]);
      }
      
      break;
    case 1:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetXMap[currentFrame][spriteIndex] + cameraX, y + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex] + cameraY, 36, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 2:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex] + cameraX, y + spriteOffsetYMap[currentFrame][spriteIndex] + cameraY, 24, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 3:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex] + cameraX, y + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex]
            + cameraY, 40, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 4:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetYMap[currentFrame][spriteIndex] + cameraX, y + spriteOffsetXMap[currentFrame][spriteIndex] + cameraY, 20, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 5:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex] + cameraX, y + spriteOffsetXMap[currentFrame][spriteIndex] + cameraY, 24, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 6:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetYMap[currentFrame][spriteIndex] + cameraX, y + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex]
            + cameraY, 36, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 7:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex] + cameraX, y + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex]
            + cameraY, 40, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
    }
    
  }
  
  public final void draw(Graphics canvas)
  {
    if (started)
    {
      lastFrameTime = System.currentTimeMillis();
      started = false;
    }
    
    super.draw(canvas);
  }
  
  public final void setDirection(int direction)
  {
    // Undo the transform of the current direction before applying the new one
    for (int i = 0; i < layer; i++)
      for (int j = 0; j < modes; j++)
      {
        short origX = popupXMap[i][j];
        short origY = popupYMap[i][j];
        short origW = cellWidthMap[i][j];
        short origH = cellHeightMap[i][j];
        
        switch (state)
        {
        case 1:
          popupXMap[i][j] = origX;
          popupYMap[i][j] = (short)(frameHeight - origY - origH);
          cellWidthMap[i][j] = origW;
          cellHeightMap[i][j] = origH;
          break;
        case 2:
          popupXMap[i][j] = (short)(frameWidth - origX - origW);
          popupYMap[i][j] = origY;
          cellWidthMap[i][j] = origW;
          cellHeightMap[i][j] = origH;
          break;
        case 3:
          popupXMap[i][j] = (short)(frameWidth - origX - origW);
          popupYMap[i][j] = (short)(frameHeight - origY - origH);
          cellWidthMap[i][j] = origW;
          cellHeightMap[i][j] = origH;
          break;
        case 4:
          popupXMap[i][j] = origY;
          popupYMap[i][j] = origX;
          cellWidthMap[i][j] = origH;
          cellHeightMap[i][j] = origW;
          break;
        case 5:
          popupXMap[i][j] = origY;
          popupYMap[i][j] = (short)(frameHeight - origX - origW);
          cellWidthMap[i][j] = origH;
          cellHeightMap[i][j] = origW;
          break;
        case 6:
          popupXMap[i][j] = (short)(frameWidth - origY - origH);
          popupYMap[i][j] = origX;
          cellWidthMap[i][j] = origH;
          cellHeightMap[i][j] = origW;
          break;
        case 7:
          popupXMap[i][j] = (short)(frameWidth - origY - origH);
          popupYMap[i][j] = (short)(frameHeight - origX - origW);
          cellWidthMap[i][j] = origH;
          cellHeightMap[i][j] = origW;
        case 0:
        }
      }
    
    state = (byte)direction;
    
    for (int i = 0; i < layer; i++)
      for (int j = 0; j < modes; j++)
      {
        short origX = popupXMap[i][j];
        short origY = popupYMap[i][j];
        short origW = cellWidthMap[i][j];
        short origH = cellHeightMap[i][j];
        
        switch (state)
        {
        case 1:
          popupXMap[i][j] = origX;
          popupYMap[i][j] = (short)(frameHeight - origY - origH);
          cellWidthMap[i][j] = origW;
          cellHeightMap[i][j] = origH;
          break;
        case 2:
          popupXMap[i][j] = (short)(frameWidth - origX - origW);
          popupYMap[i][j] = origY;
          cellWidthMap[i][j] = origW;
          cellHeightMap[i][j] = origH;
          break;
        case 3:
          popupXMap[i][j] = (short)(frameWidth - origX - origW);
          popupYMap[i][j] = (short)(frameHeight - origY - origH);
          cellWidthMap[i][j] = origW;
          cellHeightMap[i][j] = origH;
          break;
        case 4:
          popupXMap[i][j] = origY;
          popupYMap[i][j] = origX;
          cellWidthMap[i][j] = origH;
          cellHeightMap[i][j] = origW;
          break;
        case 5:
          popupXMap[i][j] = (short)(frameHeight - origY - origH);
          popupYMap[i][j] = origX;
          cellWidthMap[i][j] = origH;
          cellHeightMap[i][j] = origW;
          break;
        case 6:
          popupXMap[i][j] = origY;
          popupYMap[i][j] = (short)(frameWidth - origX - origW);
          cellWidthMap[i][j] = origH;
          cellHeightMap[i][j] = origW;
          break;
        case 7:
          popupXMap[i][j] = (short)(frameHeight - origY - origH);
          popupYMap[i][j] = (short)(frameWidth - origX - origW);
          cellWidthMap[i][j] = origH;
          cellHeightMap[i][j] = origW;
        case 0:
        }
      }
    
    setAnchor(anchor);
  }
  
  public final void tick()
  {
    for (int i = 0; i < type; i++)
      if (GameData.isClipLoaded(age, pixels[i]))
      {
        GameData.clips[age][pixels[i]].reset();
        GameData.clipLoaded[age][pixels[i]] = -1;
        GameData.clips[age][pixels[i]] = null;
      }
    
    popupXMap = null;
    popupYMap = null;
    cellWidthMap = null;
    cellHeightMap = null;
    subLabelMap = null;
    delays = null;
    spriteOffsetXMap = null;
    spriteOffsetYMap = null;
    sourceSpriteMap = null;
    frameOffsetMap = null;
    flipFlagsMap = null;
    spriteCountMap = null;
  }
}
