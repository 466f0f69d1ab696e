/*
 * Static drawing helpers for a MIDP game: combining Sprite transforms, filling the screen,
 * stepping an index, testing rectangles, fading an image by rewriting its ARGB pixels, and drawing
 * digit strips and screen transitions. Digit drawing goes through drawClipped, which narrows the
 * Graphics clip to one cell of a strip image and then restores the caller's clip. drawTransition
 * keeps a frame counter in static state for its loading animation and reads stepTable for the
 * block and bar effects. The screen size comes from Screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/* 图形绘制 */
public final class DrawUtil {

	/**
	 * Created by initCaches and null until that runs.
	 */
	private static Image[] imageCache = null;
	
	private static int[] intCache = null;
	
	// 类初始化时建立的查找表，未被使用
	static {
		short sineTable[] = { 
			   0,   572,  1144,  1715,  2286,  2856,  3425,  3993,
			4560,  5126,  5690,  6252,  6813,  7371,  7927,  8481,
			9032,  9580, 10126, 10668, 11207, 11743, 12275, 12803,
		   13328, 13848, 14365, 14876, 15384, 15886, 16384, 16877,
		   17364, 17847, 18324, 18795, 19261, 19720, 20174, 20622,
		   21063, 21498, 21926, 22348, 22763, 23170, 23571, 23965,
		   24351, 24730, 25102, 25466, 25822, 26170, 26510, 26842,
		   27166, 27482, 27789, 28088, 28378, 28660, 28932, 29197,
		   29452, 29698, 29935, 30163, 30382, 30592, 30792, 30983,
		   31164, 31336, 31499, 31651, 31795, 31928, 32052, 32166,
		   32270, 32365, 32449, 32524, 32588, 32643, 32688, 32723,
		   32748, 32763, 32767,
		};
		short stepInc[] = {   0,    4,    9,    13,     18,     22,     27,     31,    36,    41,   45,   50,   54,   59,   64,   69,   73,   78,   83,
		  88,   93,  98,  103,   109,  114,  119,   125,   130,  136,  142,  148,  154,  160,  166,  173,  179,  186,  193,  200,  207,  215,  223,  231,  239,  247,  256,  265,
		 275,  284,  294, 305,   316,  328,  340,   352,   366,  380,  394,  410,  426,  443,  462,  481,  502,  525,  549,  575,
		 603,  634,  667, 703,   743,  788,  837,   893,   955, 1027, 1109, 1204, 1317, 1452, 1616, 1822, 2085, 2436, 2926, 3661, 4885, 7331, 14666};
	}
	/**
	 * Step counts read by drawTransition. Entries 2 and 3 are the half-length of the block and bar
	 * effects and are divisors in the size formulas, so they must not be zero.
	 */
	public final static byte[] stepTable={0,2,2,2};
	/* 组合两个Sprite变换 */
	public static int combineDirection(int direct1, int direct2)
	{
		// TRANS_NONE is the identity, so when either side is none the other is returned unchanged.
		if (direct1 == Sprite.TRANS_NONE) return direct2;
		if (direct2 == Sprite.TRANS_NONE) return direct1;

		// Each inner table gives the single transform equal to applying both, e.g. MIRROR with
		// MIRROR gives NONE and ROT90 with ROT270 gives NONE. Values that are not Sprite transform
		// constants match no case and fall through to the sum at the end.
		switch (direct1) 
		{		
			case Sprite.TRANS_MIRROR:
				switch (direct2) 
				{					
					case Sprite.TRANS_MIRROR: return Sprite.TRANS_NONE;
					case Sprite.TRANS_ROT180: return Sprite.TRANS_MIRROR_ROT180;
					case Sprite.TRANS_MIRROR_ROT180: return Sprite.TRANS_ROT180;
					case Sprite.TRANS_MIRROR_ROT90: return Sprite.TRANS_ROT90;
					case Sprite.TRANS_MIRROR_ROT270: return Sprite.TRANS_ROT270;
					case Sprite.TRANS_ROT270: return Sprite.TRANS_MIRROR_ROT270;
					case Sprite.TRANS_ROT90: return Sprite.TRANS_MIRROR_ROT90;
				}
				break;
				case Sprite.TRANS_MIRROR_ROT180:
				switch(direct2) 
				{					
					case Sprite.TRANS_MIRROR: return Sprite.TRANS_ROT180;
					case Sprite.TRANS_ROT180: return Sprite.TRANS_MIRROR;
					case Sprite.TRANS_MIRROR_ROT180: return Sprite.TRANS_NONE;
					case Sprite.TRANS_MIRROR_ROT90: return Sprite.TRANS_ROT270;
					case Sprite.TRANS_MIRROR_ROT270: return Sprite.TRANS_ROT90;
					case Sprite.TRANS_ROT270: return Sprite.TRANS_MIRROR_ROT90;
					case Sprite.TRANS_ROT90: return Sprite.TRANS_MIRROR_ROT270;
				}
				break;
				case Sprite.TRANS_MIRROR_ROT270:
				switch (direct2) 
				{					
					case Sprite.TRANS_MIRROR: return Sprite.TRANS_ROT90;
					case Sprite.TRANS_ROT180: return Sprite.TRANS_MIRROR_ROT90;
					case Sprite.TRANS_MIRROR_ROT180: return Sprite.TRANS_ROT270;
					case Sprite.TRANS_MIRROR_ROT90: return Sprite.TRANS_ROT180;
					case Sprite.TRANS_MIRROR_ROT270: return Sprite.TRANS_NONE;
					case Sprite.TRANS_ROT270: return Sprite.TRANS_MIRROR_ROT180;
					case Sprite.TRANS_ROT90: return Sprite.TRANS_MIRROR;
				}
				break;
				case Sprite.TRANS_MIRROR_ROT90:
				switch (direct2) 
				{	
					case Sprite.TRANS_MIRROR: return Sprite.TRANS_ROT270;
					case Sprite.TRANS_ROT180: return Sprite.TRANS_MIRROR_ROT270;
					case Sprite.TRANS_MIRROR_ROT180: return Sprite.TRANS_ROT90;
					case Sprite.TRANS_MIRROR_ROT270: return Sprite.TRANS_ROT180;
					case Sprite.TRANS_MIRROR_ROT90: return Sprite.TRANS_NONE;
					case Sprite.TRANS_ROT270: return Sprite.TRANS_MIRROR;
					case Sprite.TRANS_ROT90: return Sprite.TRANS_MIRROR_ROT180;
				}
				break;
				case Sprite.TRANS_ROT180:
				switch (direct2) 
				{	
					case Sprite.TRANS_MIRROR: return Sprite.TRANS_MIRROR_ROT180;
					case Sprite.TRANS_ROT180: return Sprite.TRANS_NONE;
					case Sprite.TRANS_MIRROR_ROT180: return Sprite.TRANS_MIRROR;
					case Sprite.TRANS_MIRROR_ROT90: return Sprite.TRANS_MIRROR_ROT270;
					case Sprite.TRANS_MIRROR_ROT270: return Sprite.TRANS_MIRROR_ROT90;
					case Sprite.TRANS_ROT270: return Sprite.TRANS_ROT90;
					case Sprite.TRANS_ROT90: return Sprite.TRANS_ROT270;
				}
				break;
				case Sprite.TRANS_ROT270:
				switch (direct2) 
				{	
					case Sprite.TRANS_MIRROR: return Sprite.TRANS_MIRROR_ROT90;
					case Sprite.TRANS_ROT180: return Sprite.TRANS_ROT90;
					case Sprite.TRANS_MIRROR_ROT180: return Sprite.TRANS_MIRROR_ROT270;
					case Sprite.TRANS_MIRROR_ROT90: return Sprite.TRANS_MIRROR_ROT180;
					case Sprite.TRANS_MIRROR_ROT270: return Sprite.TRANS_MIRROR;
					case Sprite.TRANS_ROT270: return Sprite.TRANS_ROT180;
					case Sprite.TRANS_ROT90: return Sprite.TRANS_NONE;
				}
				break;
				case Sprite.TRANS_ROT90:
				switch (direct2) 
				{	
					case Sprite.TRANS_MIRROR: return Sprite.TRANS_MIRROR_ROT270;
					case Sprite.TRANS_ROT180: return Sprite.TRANS_ROT270;
					case Sprite.TRANS_MIRROR_ROT180: return Sprite.TRANS_MIRROR_ROT90;
					case Sprite.TRANS_MIRROR_ROT90: return Sprite.TRANS_MIRROR;
					case Sprite.TRANS_MIRROR_ROT270: return Sprite.TRANS_MIRROR_ROT180;
					case Sprite.TRANS_ROT270: return Sprite.TRANS_NONE;
					case Sprite.TRANS_ROT90: return Sprite.TRANS_ROT180;
				}
				break;
		}
		
		// Reached only when a value matched no case above.
		return direct1 + direct2;
	}
	
	/* 填充颜色*/
	public static void fillScreen(Graphics g, int color) {
		g.setColor(color);
		// Covers the full Screen size, and the current clip still limits what is painted.
		g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
	}
	
	/**
	 * Past the end the index wraps to 0 when bRing is set, otherwise it sticks at count - 1. With
	 * count 3: 1 gives 2, and 2 gives 0 or 2. Any value below count - 1, negatives included, just
	 * increases by one.
	 */
	public static int nextIndex(int index, int count, boolean bRing) {
		index += 1;
		if (index >= count) {
			if (bRing) {
				index = 0;
			} else{
				index = count - 1;
			}
		}
		
		return index;
	}
	
	// check x,y in rect(rx, ry, rw, rh)
	public final static boolean pointInRect(int x, int y, int rx, int ry, int rw, int rh) {
		// Half-open test: the left and top edges are inside, the right and bottom edges are not.
		// With rx 0 and rw 10, x 9 is in and x 10 is out.
		return x >= rx && x < rx + rw && y >= ry && y < ry + rh;
	}
	
	/**
	 * 判断2个矩形相交
	 */
	public final static boolean rectsOverlap(int x, int y, int w, int h, int x1, int y1, int w1, int h1) {
		// The comparisons are inclusive, so rectangles whose edges only touch count as
		// overlapping. For x 0 w 10 against x1 10 w1 5, 10 - 10 <= 0 and 15 >= 0 both hold.
		return x1 + w1 >= x && x1 - w <= x && y1 + h1 >= y && y1 - h <= y;
	}

	/* 图片翻转绘制*/
	public static void drawRegionImage(Graphics g, Image src, int x, int y, int transform, int anchor) {
		// Transform 0 is Sprite.TRANS_NONE and uses plain drawImage. Any other value draws the
		// whole image as one region with that transform.
		if (transform == 0) {
			g.drawImage(src, x, y, anchor);
			return;
		}
		int width = src.getWidth();
		int height = src.getHeight();
		g.drawRegion(src, 0, 0, width, height, transform, x, y, anchor);
	}
	
	
	
	// 按锚点裁剪绘制图片的一部分（只按 x_src 水平偏移）
	private static void drawClipped(Graphics g, Image src, int x, int y, int x_src,int y_src, int width_src, int height_src, int anchor) {
		// Saves the caller's clip so it can be restored after drawing.
		int clip_x = g.getClipX();
		int clip_y = g.getClipY();
		int clip_width = g.getClipWidth();
		int clip_height = g.getClipHeight();
		
		int x_dest = x;
		int y_dest = y;
		
		// Turns the anchor into the cell's top-left corner. RIGHT and BOTTOM step back by a full
		// cell, HCENTER and VCENTER by half a cell.
		if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			x_dest = x - width_src;
		}
		
		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y_dest = y - height_src;
		}
		
		if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			x_dest -= (width_src >> 1);
		}
		
		if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y_dest -= (height_src >> 1);
		}
		
		// clipRect intersects with the existing clip, so only the cell at x_dest can show. The
		// whole image is drawn x_src pixels left of the cell, which puts source column x_src at
		// x_dest. Anchor 20 is TOP | LEFT.
		g.clipRect(x_dest, y_dest, width_src, height_src);
		g.drawImage(src, x_dest - x_src, y_dest, 20);
		
		// Restores the caller's clip. Without this, every later draw would stay confined to the
		// last cell.
		g.setClip(clip_x, clip_y, clip_width, clip_height);		
	}
	
	/**
	 * Allocates each cache only while it is still null, so repeated calls keep the existing
	 * arrays.
	 */
	public static void initCaches() {
		if(intCache==null) {

			intCache = new int[30 * 30];
		}
		
		if(imageCache==null) {
			imageCache = new Image[5];
		}
		
	}
	
	/**
	 * 图片渐显效果透明转换，透明度 0-100
	 */
	public static Image fadeImage(Image image,int alpha){
		// Null input returns null, and the alpha percentage is clamped to 0..100.
		if(image == null){
			return null;
		}
		if(alpha < 0){
			alpha  = 0;
		}else if(alpha > 100){
			alpha  = 100;
		}
		try {
			int width  = image.getWidth();
			int height = image.getHeight();
			//copy ARGB data into pixel
			int pixel[] = new int [width * height];
			// Copies all pixels row by row into one flat array, with scanlength equal to the
			// width.
			image.getRGB(pixel, 0, width, 0, 0, width, height);
			//or set ARGB values
			for(int i = 0; i < pixel.length; i++){
				// Fully transparent pixels are skipped, so they stay invisible at any setting.
				if(pixel[i] >>> 24 == 0){
					continue;
				}
				int a = pixel[i] >>> 24;
				pixel[i] &= 0x00ffffff;
				// Scales each pixel's own alpha and keeps its RGB bits. An alpha of 255 at a 40
				// setting becomes 255 * 40 / 100 = 102.
				pixel[i] |= ((a * alpha / 100) << 24);
			}
			// processAlpha true keeps the rewritten alpha channel in the new image. The source
			// image itself is not written to.
			return Image.createRGBImage(pixel, width, height, true); 
		} catch (Exception e) {
			// Any exception while copying or building the image returns null instead of
			// propagating.
			return null;
		}
	}
	/**
	 * Frame counter for the loading animation in drawTransition. It is shared across calls and
	 * grows by one per type-1 call.
	 */
	private static int counter = 0;
	public static void drawTransition(Graphics g,int index ,byte type){
		// Type values other than 1, 2 and 3 draw nothing.
		switch (type) {
		case 1: // 读取中
			fillScreen(g, 0);
			counter ++;
			BitmapFont.drawColoredText(0xffffff, g, "读取中。。。", 35, Screen.screenHeight/2 - 20, Graphics.TOP|Graphics.LEFT);
			// Cycles every 16 calls. The white text is overdrawn with black dots starting at 95,
			// 83 or 71 to hide one, two or three dots, for counts 9-15, 5-8 and 1-4. At count 0
			// all three dots stay visible.
			if(counter % 16 > 8){
				BitmapFont.drawColoredText(0x000000, g, "。", 95, Screen.screenHeight/2 - 20, Graphics.TOP|Graphics.LEFT);
			}else if(counter % 16 > 4){
				BitmapFont.drawColoredText(0x000000, g, "。。", 83, Screen.screenHeight/2 - 20, Graphics.TOP|Graphics.LEFT);
			}else if( counter % 16 > 0){
				BitmapFont.drawColoredText(0x000000, g, "。。。", 71, Screen.screenHeight/2 - 20, Graphics.TOP|Graphics.LEFT);
			}
			break;
		case 2: // 方块
			 // Block effect over a grid of 20-pixel cells centred at 10 + i * 20, with one extra
			 // row and column to reach the screen edge. With stepTable[2] = 2, the square side is
			 // index * 10 while index <= 2 (0, 10, 20) and (4 - index) * 10 after that (index 3
			 // gives 10, index 4 gives 0). The blocks therefore grow to fill the cells and then
			 // shrink. Sides below zero draw nothing.
			 if(index > stepTable[2]) {
  				for (int i = 0; i < Screen.screenWidth/20+1; i++) {
  					for (int j = 0; j < Screen.screenHeight/20+1; j++) {
  						g.setColor(0);
 	  				 	g.fillRect(10 + i * 20 - ((stepTable[2] << 1) - index) * 20 / stepTable[2] / 2, 10 +j *20- ((stepTable[2] << 1) - index) * 20 / stepTable[2] / 2, ((stepTable[2] << 1) - index) * 20 / stepTable[2], ((stepTable[2] << 1) - index) * 20 / stepTable[2]);
					}
				}
			}
			else
			{
				for (int i = 0; i < Screen.screenWidth/20+1; i++) {
					for (int j = 0; j < Screen.screenHeight/20+1; j++) {
						g.setColor(0);
	  					g.fillRect(10 + i * 20 - (index * 20) / stepTable[2] / 2 , 10 +j *20- (index * 20) / stepTable[2] / 2, (index * 20) / stepTable[2], (index * 20) / stepTable[2]);
					}
				}
			  }
			  break;
		case 3: // 竖条
			// Same timing as the block effect, but with full-height bars, one per 20-pixel column.
			// With stepTable[3] = 2, bar width goes 0, 10, 20, 10, 0 as index runs from 0 to 4.
			if(index > stepTable[3]) {
				for (int i = 0; i < Screen.screenWidth/20+1; i++) {
				 		g.setColor(0);
 				 		g.fillRect( 10 + i *20 - ((stepTable[3] << 1) - index) * 20 / stepTable[3] / 2, 0 , ((stepTable[3] << 1) - index) * 20 / stepTable[3], Screen.screenHeight);
				}
			}
			else
			{
				for (int i = 0; i < Screen.screenWidth/20+1; i++) {
					g.setColor(0);
  					g.fillRect(10 + i * 20 - (index * 20) / stepTable[3] / 2 , 0, (index * 20) / stepTable[3], Screen.screenHeight);
				}
			  }
			  break;
		}
	}
	
	/**
	 * 数字绘制(数字图片由0-9)
	 */
	public static void drawNumber(Graphics g, Image src, int num, 
			int x, int y,  int spriteGroup, int anchor)
	{
		// The strip holds ten equal cells for 0 to 9, so one digit is a tenth of the image width.
		int width = src.getWidth() / 10;
		int height = src.getHeight();
		// Expects num >= 0. Each character is parsed as a digit, and the minus sign of a negative
		// value makes Integer.parseInt throw.
		String numStr = num + "";
		
		// Anchor shifts apply to the whole string. With RIGHT, 3 digits of width 8 at x 100 start
		// at 76.
		if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			x -= numStr.length() * width;
		} else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			x -= numStr.length() * width / 2;
		}
		
		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y -= height;
		} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y -= height / 2;
		}
		
		for (int i = 0; i < numStr.length(); i++) {
			int index = Integer.parseInt(numStr.substring(i, i + 1));
			// Digit d is cut from source offset d * width. For 305 with width 8, the cells come
			// from 24, 0 and 40 and land at x, x + 8 and x + 16.
			drawClipped(g, src, x + i * width, y,index * width,0, width, height, 20);
		}		
	}
	
	public static void drawSmallNumber(Graphics g,Image src,int number, int x, int y,int position,int interval, int anchor)
	{
		// This strip is split into four cells, and each digit d is read from offset d * width.
		int width = src.getWidth() / 4;
		int height = src.getHeight();
		String numStr = number + "";
		for (int i = 0; i < numStr.length(); i++) {
			int index = Integer.parseInt(numStr.substring(i, i + 1));
			// Each digit is centred on x + i * width and y through drawClipped's HCENTER | VCENTER
			// handling.
			drawClipped(g, src, x + i * width, y,index * width,0, width, height, Graphics.HCENTER | Graphics.VCENTER);
		}	
	}
}
