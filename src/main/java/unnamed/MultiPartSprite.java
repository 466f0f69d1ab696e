package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MultiPartSprite extends Sprite
{
  private boolean looping = true;
  private long lastFrameTime;
  private boolean started = true;
  private byte currentFrame;
  private byte frameCount;
  private short[] delays;
  
  private short[][] boxXMap, boxYMap, boxWidthMap, boxHeightMap;
  private String[][] boxNameMap;
  
  private byte[] spriteCountMap;
  private short[][] spriteOffsetXMap, spriteOffsetYMap;
  private byte[][] sourceSpriteMap;
  private short[][] frameOffsetMap;
  private byte[][] flipFlagsMap;
  
  public MultiPartSprite()
  {
  }
  
  public MultiPartSprite(BinaryAsset asset, int index, boolean adjust, int age)
  {
    if (asset == null)
      return;
    
    int offset = asset.getOffset(index);
    type = asset.getData()[offset];
    offset++;
    pixels = new byte[type];
    
    for (int i = 0; i < type; i++)
    {
      pixels[i] = asset.getData()[offset];
      offset++;
    }
    
    this.age = age;
    
    for (int i = 0; i < type; i++)
      if (!GameData.isClipLoaded(this.age, pixels[i]))
        GameData.loadClip(this.age, pixels[i]);
    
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
    
    layer = asset.getData()[offset];
    offset++;
    frameCount = asset.getData()[offset];
    offset++;
    
    boxXMap = new short[layer][frameCount];
    boxYMap = new short[layer][frameCount];
    boxWidthMap = new short[layer][frameCount];
    boxHeightMap = new short[layer][frameCount];
    boxNameMap = new String[layer][frameCount];
    delays = new short[frameCount];
    spriteOffsetXMap = new short[frameCount][];
    spriteOffsetYMap = new short[frameCount][];
    sourceSpriteMap = new byte[frameCount][];
    frameOffsetMap = new short[frameCount][];
    flipFlagsMap = new byte[frameCount][];
    spriteCountMap = new byte[frameCount];
    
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
    
    for (int i = 0; i < frameCount; i++)
      for (int j = 0; j < spriteCountMap[i]; j++)
      {
        sourceSpriteMap[i][j] = asset.getData()[offset];
        offset++;
        frameOffsetMap[i][j] = asset.getData()[offset];
        offset++;
        
        if (frameOffsetMap[i][j] < 0)
          frameOffsetMap[i][j] += 256;
        
        spriteOffsetXMap[i][j] = (short)(Screen.readShort(asset.getData(), offset) - (adjust ? width : 0));
        offset += 2;
        spriteOffsetYMap[i][j] = (short)(Screen.readShort(asset.getData(), offset) - (adjust ? height : 0));
        offset += 2;
        flipFlagsMap[i][j] = asset.getData()[offset];
        offset++;
        
        GameData.clips[age][sourceSpriteMap[i][j]].getImage(frameOffsetMap[i][j]);
      }
    
    for (int i = 0; i < frameCount; i++)
      for (int j = 0; j < layer; j++)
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

  public final boolean isDead()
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
  
  public final void paint(Graphics canvas, int x, int y, int originX, int originY)
  {
    int spriteIndex = 0;
    
    switch (state)
    {
    case 0:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetXMap[currentFrame][spriteIndex] + originX, y + spriteOffsetYMap[currentFrame][spriteIndex] + originY, 20, flipFlagsMap[currentFrame][spriteIndex]);
      }
      
      break;
    case 1:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetXMap[currentFrame][spriteIndex] + originX, y + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex] + originY, 36, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 2:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex] + originX, y + spriteOffsetYMap[currentFrame][spriteIndex] + originY, 24, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 3:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex] + originX, y + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex]
            + originY, 40, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 4:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetYMap[currentFrame][spriteIndex] + originX, y + spriteOffsetXMap[currentFrame][spriteIndex] + originY, 20, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 5:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex] + originX, y + spriteOffsetXMap[currentFrame][spriteIndex] + originY, 24, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 6:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + spriteOffsetYMap[currentFrame][spriteIndex] + originX, y + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex]
            + originY, 36, 
            DrawUtil.combineDirection(flipFlagsMap[currentFrame][spriteIndex], state));
      }
      
      break;
    case 7:
      for (spriteIndex = 0; spriteIndex < spriteCountMap[currentFrame]; spriteIndex++)
      {
        GameData.clips[age][partSprite(currentFrame, spriteIndex)].getImage(partFrame(currentFrame, spriteIndex));
        GameData.clips[age][sourceSpriteMap[currentFrame][spriteIndex]]
          .drawRegion(canvas, x + frameHeight - spriteOffsetYMap[currentFrame][spriteIndex] + originX, y + frameWidth - spriteOffsetXMap[currentFrame][spriteIndex]
            + originY, 40, 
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
      for (int j = 0; j < frameCount; j++)
      {
        short origX = boxXMap[i][j];
        short origY = boxYMap[i][j];
        short origW = boxWidthMap[i][j];
        short origH = boxHeightMap[i][j];
        
        switch (state)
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
        case 0:
        }
      }
    
    state = (byte)direction;
    
    for (int i = 0; i < layer; i++)
      for (int j = 0; j < frameCount; j++)
      {
        short origX = boxXMap[i][j];
        short origY = boxYMap[i][j];
        short origW = boxWidthMap[i][j];
        short origH = boxHeightMap[i][j];
        
        switch (state)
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
