/*
 * Loads, hands out copies of, and frees the game's sprite frame groups and BinaryAsset bundles,
 * all held in static fields. loadGameRes and destroyGameRes call the per-group loaders with true
 * and then false. Several loaders act only for certain GameScene.stage and subLevel values, so a
 * release must happen on the same stage and sub-level as the load, or it is skipped. Frames arrive
 * through loadFrame, which keeps the last opened asset by name. The get...List methods wrap a
 * fresh copy from copyFrames in a SpriteSet and load any clip the frames need into GameData;
 * releaseFrames resets and drops those clips again.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameResources 
{
	/**
	 * Asset most recently opened by loadFrame, paired with currentResName.
	 */
	private static BinaryAsset currentRes = null;
	/**
	 * loadFrame reopens an asset only when the requested name differs from this one.
	 */
	private static String currentResName = " ";
	/**
	 * Template frames per group. Callers never receive these directly, only copies made by
	 * copyFrames.
	 */
	private static SpriteData[] playerFrames;
	public static SpriteData[] rideFrames;
	private static SpriteData[] soldierFrames;
	private static SpriteData[] planeFrames;
	private static SpriteData[] tankFrames;
	private static SpriteData[] swordFrames;
	private static SpriteData[] bossFrames;
	private static SpriteData[] gunnerFrames;
	private static SpriteData[] bulletFrames;
	/**
	 * UI bundles, each loaded and reset by its matching load method.
	 */
	public static BinaryAsset tabRes;
	public static BinaryAsset uiRes;
	public static BinaryAsset shopRes;
	public static BinaryAsset dialogRes;
	public static BinaryAsset trainRes;
	public static BinaryAsset resultRes;
	public static BinaryAsset guideRes;
	
	public static BinaryAsset uiMainRes;
	public static BinaryAsset uiChooseRes;
	
	private static BinaryAsset loadingRes;
	
	/* game Resource */
	public static void loadGameRes()
	{
		// Each frame group reads a different file name, so each group makes loadFrame open a new
		// asset. The ui and tab bundles are loaded directly and leave that cache alone.
		System.out.println("load game res start :");
		loadPlayerRideData(true);
		loadBulletData(true);
		loadUiRes(true);
		loadSoldierData(true);
		loadPlaneData(true);
		loadTankData(true);
		loadGunnerData(true);
		loadBossData(true);
		loadSwordData(true);
		loadTabRes(true);
		System.out.println("load game res end :");
	}
	
	public static void destroyGameRes()
	{
		System.out.println("destory game res start :");
		// Must run while GameScene.stage and subLevel still match their values at load time,
		// because the stage-gated loaders test them again before releasing. It also resets the
		// train bundle, which loadGameRes does not load.
		loadPlayerRideData(false);
		loadBulletData(false);
		loadUiRes(false);
		loadSoldierData(false);
		loadPlaneData(false);
		loadTankData(false);
		loadGunnerData(false);
		loadBossData(false);
		loadTrainRes(false);
		loadSwordData(false);
		loadTabRes(false);
		
		// Once clips and arrays are freed, the static references are dropped. uiMainRes,
		// uiChooseRes and the loading bundle are left in place.
		playerFrames = null;
		rideFrames = null;
		soldierFrames = null;
		planeFrames = null;
		tankFrames = null;
		swordFrames = null;
		bossFrames = null;
		gunnerFrames = null;
		bulletFrames = null;
		tabRes = null;
		uiRes = null;
		shopRes = null;
		trainRes = null;
		dialogRes = null;
		guideRes = null;
		resultRes = null;
		// Also empties the layer list and the TileMap segment vector.
		LayerManager.clearLayers();
		TileMap.segments.removeAllElements();
		System.out.println("destory game res end :");
	}

	public static SpriteSet getPlayerList()
	{
		// Each call builds a separate copy, so several SpriteSets can animate independently. For a
		// group that was never loaded, copyFrames returns null and that null goes to SpriteSet.
		SpriteData[] n = copyFrames(playerFrames);
		return  new SpriteSet(n);
	}
	public static SpriteSet getRideList()
	{
		SpriteData[] n = copyFrames(rideFrames);
		return new SpriteSet(n);
	}
	public static void loadPlayerRideData(boolean load){
		if(load){
			// 88 player frames with group id 4, then 22 ride frames with group id 5, each group
			// from its own asset file.
			playerFrames = new SpriteData[88];
			for (int i = 0; i < playerFrames.length; i++) {
				playerFrames[i] = loadFrame("player_data", i, false, 4, false);
			}
			rideFrames = new SpriteData[22];
			for (int i = 0; i < rideFrames.length; i++) {
				rideFrames[i] = loadFrame("ride_data", i, false, 5, false);
			}
		}else{
			// Frees both groups' clips and per-frame arrays but keeps the arrays themselves;
			// destroyGameRes nulls those.
			releaseFrames(playerFrames);
			releaseFrames(rideFrames);
		}
	}
	
	public static SpriteSet getBulletList()
	{
		SpriteData[] n = copyFrames(bulletFrames);
		return  new SpriteSet(n);
	}
	private static void loadBulletData(boolean load){
		if(load){
			// 14 bullet frames with group id 1.
			bulletFrames = new SpriteData[14];
			for (int i = 0; i < bulletFrames.length; i++) {
				bulletFrames[i] = loadFrame("bullet_data", i, false, 1, false);
			}
		}else{
			releaseFrames(bulletFrames);
		}
	}
	public static SpriteSet getSoldierList()
	{
		SpriteData[] n = copyFrames(soldierFrames);
		return  new SpriteSet(n);
	}
	public static SpriteSet getPlaneList()
	{
		SpriteData[] n = copyFrames(planeFrames);
		return  new SpriteSet(n);
	}
	public static SpriteSet getTankList()
	{
		SpriteData[] n = copyFrames(tankFrames);
		return  new SpriteSet(n);
	}
	public static SpriteSet getSwordList()
	{
		SpriteData[] n = copyFrames(swordFrames);
		return  new SpriteSet(n);
	}

	private static void loadSoldierData(boolean load){
		if(load){
			// 16 soldier frames with group id 6.
			soldierFrames = new SpriteData[16];
			for (int i = 0; i < soldierFrames.length; i++) {
				soldierFrames[i] = loadFrame("soldiers_data", i, false, 6, false);
			}
		}else{
			releaseFrames(soldierFrames);
		}
	}
	private static void loadSwordData(boolean load){
		// Sword frames with group id 7 exist only on stage 3, for both loading and releasing.
		if(GameScene.stage == 3){
			if(load){
				swordFrames = new SpriteData[4];
				for (int i = 0; i < swordFrames.length; i++) {
					swordFrames[i] = loadFrame("sword_data", i, false, 7, false);
				}
			}else{
				releaseFrames(swordFrames);
			}
		}
	}
	private static void loadPlaneData(boolean load){
		// Plane frames load only on stage/sub-level 0/2, 1/1, 2/0 and 3/3, and the same test
		// guards the release.
		if((GameScene.stage == 0 && GameScene.subLevel == 2)
				|| (GameScene.stage == 1 && GameScene.subLevel == 1)
				|| (GameScene.stage == 2 && GameScene.subLevel == 0)
				|| (GameScene.stage == 3 && GameScene.subLevel == 3)){
			if(load){
				planeFrames = new SpriteData[1];
				// The array holds one frame, so the loop runs once and loads index 0.
				for (int i = 0; i < planeFrames.length; i++) {
					planeFrames[0] = loadFrame("plane_data", 0, false, 3, false);
				}
			}else{
				releaseFrames(planeFrames);
			}
		}
	}
	private static void loadTankData(boolean load){
		// Tank frames are needed on seven stage/sub-level pairs. Elsewhere both load and release
		// do nothing, and tankFrames keeps whatever it held before.
		if((GameScene.stage == 0 && GameScene.subLevel == 1)
				|| (GameScene.stage == 0 && GameScene.subLevel == 2)
				|| (GameScene.stage == 1 && GameScene.subLevel == 1)
				|| (GameScene.stage == 2 && GameScene.subLevel == 1)
				|| (GameScene.stage == 3 && GameScene.subLevel == 0)
				|| (GameScene.stage == 3 && GameScene.subLevel == 1)
				|| (GameScene.stage == 3 && GameScene.subLevel == 3)){
			if(load){
				tankFrames = new SpriteData[3];
				for (int i = 0; i < tankFrames.length; i++) {
					tankFrames[i] = loadFrame("tank_data", i, false, 8, false);
				}
			}else{
				releaseFrames(tankFrames);
			}
		}
	}
	public static SpriteSet getBossList()
	{
		SpriteData[] n = copyFrames(bossFrames);
		return  new SpriteSet(n);
	}
	public static SpriteSet getGunnerList()
	{
		SpriteData[] n = copyFrames(gunnerFrames);
		return  new SpriteSet(n);
	}
	
	private static void loadBossData(boolean load){
		// Boss frames with group id 0, only on stage 3, sub-levels 1 and 3.
		if(GameScene.stage == 3 && (GameScene.subLevel == 1 || GameScene.subLevel == 3)){
			if(load){
				bossFrames = new SpriteData[16];
				for (int i = 0; i < bossFrames.length; i++) {
					bossFrames[i] = loadFrame("boss_01_data", i, false, 0, false);
				}
			}else{
				releaseFrames(bossFrames);
			}
		}
	}
	
	private static void loadGunnerData(boolean load){
		// Gunner frames with group id 2, on 1/0, 2/0, 3/2 and 3/3.
		if((GameScene.stage == 1 && GameScene.subLevel == 0)
				|| (GameScene.stage == 2 && GameScene.subLevel == 0)
				|| (GameScene.stage == 3 && (GameScene.subLevel == 2 || GameScene.subLevel == 3))){
			if(load){
				gunnerFrames = new SpriteData[6];
				for (int i = 0; i < gunnerFrames.length; i++) {
					gunnerFrames[i] = loadFrame("gunner_data", i, false, 2, false);
				}
			}else{
				releaseFrames(gunnerFrames);
			}
		}
	}

	private static void loadTabRes(boolean load){
		if(load){
			tabRes = BinaryAsset.load("tab", 0);
		}else{
			// The false branch calls reset without a null check, so loadTabRes(true) must have run
			// first. The same holds for the ui, ui_main, ui_choose, result, train and guide
			// loaders.
			tabRes.reset();
		}		
	}
	private static void loadUiRes(boolean load){
		if(load){
			uiRes = BinaryAsset.load("ui", 0);
		}else{
			uiRes.reset();
		}		
	}
	public static void loadShopRes(boolean load){
		if(load){
			shopRes = BinaryAsset.load("shop", 0); 
		}else{
			// Shop and dialog skip the release when the bundle was never loaded.
			if(shopRes != null){
				shopRes.reset();
			}
		}		
	}
	public static void loadDialogRes(boolean load){
		if(load){
			dialogRes = BinaryAsset.load("dialog", 0);
		}else{
			if(dialogRes != null){
				// The dialog bundle is released with release(true) rather than reset.
				dialogRes.release(true);
			}
		}		
	}
	
	public static void loadUiMainRes(boolean load){
		if(load){
			uiMainRes = BinaryAsset.load("ui_main", 0); 
		}else{
			uiMainRes.reset();
		}
	}
	public static void loadUiChooseRes(boolean load){
		if(load){
			uiChooseRes = BinaryAsset.load("ui_choose", 0); 
		}else{
			uiChooseRes.reset();
		}		
	}
	public static void loadResultRes(boolean load){
		if(load){
			resultRes = BinaryAsset.load("result", 0); 
		}else{
			resultRes.reset();
		}		
	}
	public static void loadTrainRes(boolean load){
		// The train bundle applies only to stage 1, sub-level 0.
		if(GameScene.stage == 1 && GameScene.subLevel == 0){
			if(load){
				trainRes = BinaryAsset.load("train", 0); 
			}else{
				trainRes.reset();
			}		
		}
	}
	
	public static void loadGuideRes(boolean load){
		// The guide bundle applies only to stage 0.
		if(GameScene.stage == 0){
			if(load){
				guideRes = BinaryAsset.load("guide", 0); 
			}else{
				guideRes.reset();
			}		
		}
	}
	
	public static void loadLoadingRes(boolean load){
		// The flag is not read, so each call opens the loading bundle again.
		loadingRes = BinaryAsset.load("loading", 0); 
	}
	
	public static Image getLoadingImage(int index){
		// Valid only after loadLoadingRes has run.
		return loadingRes.getImage(index);
	}
	
	// the resource file is reloaded only when the name changes
	private static SpriteData loadFrame(String resourcesName ,int index, boolean restart, int groupId ,boolean globalSprite){
		// Any exception while opening or reading is printed and becomes a null frame in the
		// caller's array slot.
		SpriteData data = null;
		try {
			if(!currentResName.equals(resourcesName)){
				currentResName = resourcesName;
				currentRes = BinaryAsset.load(resourcesName, 0); 
			}
			data = new SpriteData(currentRes, index, false, groupId, false);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}
	private static SpriteData[] copyFrames(SpriteData[] frames) {
		if(frames == null){
			return null;
		}
		SpriteData[] node;
		node = new SpriteData[frames.length];
		for (int i = 0; i < node.length; i++) {
			// Stamps lastFrameTime with the current time, so each copy starts its own animation
			// clock.
			node[i] = new SpriteData();
			node[i].lastFrameTime = System.currentTimeMillis();
			node[i].alignment = frames[i].alignment;
			node[i].offsetX = frames[i].offsetX;
			node[i].offsetY = frames[i].offsetY;
			node[i].transform = frames[i].transform;
			// clipIds, label, frameRange and the box arrays below are shared with the template by
			// reference. Only part geometry, part names and frame durations get new arrays.
			node[i].clipCount = frames[i].clipCount;
			node[i].clipIds = frames[i].clipIds;
			node[i].label = frames[i].label;
			node[i].partCount = frames[i].partCount;
			node[i].frameCount = frames[i].frameCount;
			node[i].minFrame = frames[i].minFrame;
			node[i].maxFrame = frames[i].maxFrame;
			node[i].frameRange = frames[i].frameRange;
			// The new part arrays are indexed [part][frame], sized from the template's counts, and
			// filled element by element below.
			node[i].partX = new short[node[i].partCount][node[i].frameCount];
			node[i].partY = new short[node[i].partCount][node[i].frameCount];
			node[i].partW = new short[node[i].partCount][node[i].frameCount];
			node[i].partH = new short[node[i].partCount][node[i].frameCount];
			node[i].partNames = new String[node[i].partCount][node[i].frameCount];
			for (int j = 0; j < frames[i].frameCount; j++) {
				for (int k = 0; k < frames[i].partCount; k++) {
					node[i].partX[k][j] = frames[i].partX[k][j];
					node[i].partY[k][j] = frames[i].partY[k][j];
					node[i].partW[k][j] = frames[i].partW[k][j];
					node[i].partH[k][j] = frames[i].partH[k][j];
					node[i].partNames[k][j] = frames[i].partNames[k][j];
				}
			}
			node[i].boxOffsetX = frames[i].boxOffsetX;
			node[i].boxOffsetY = frames[i].boxOffsetY;
			node[i].boxClips = frames[i].boxClips;
			node[i].boxImages = frames[i].boxImages;
			node[i].boxTransforms = frames[i].boxTransforms;
			node[i].boxCounts = frames[i].boxCounts;

			node[i].frameDurations = new short[frames[i].frameCount];
			for (int j = 0; j < node[i].frameDurations.length; j++) {
				node[i].frameDurations[j] = frames[i].frameDurations[j];
			}
            node[i].baseX = frames[i].baseX;
 		  	node[i].baseY = frames[i].baseY;
 		  	node[i].baseWidth = frames[i].baseWidth;
 		  	node[i].baseHeight = frames[i].baseHeight;
 		  	node[i].groupId =  frames[i].groupId;
 		  	
 		  	// Loads into GameData any clip this frame refers to that is not yet loaded. Clips
 		  	// already loaded are left as they are.
 		  	for (int l = 0; l < frames[i].clipCount; l++) {
 		  		if(!GameData.isClipLoaded(frames[i].groupId,frames[i].clipIds[l])){
 		  			GameData.loadClip(frames[i].groupId, frames[i].clipIds[l]);
 		  		}
			}
		}
		return node;
	}

	private static void releaseFrames(SpriteData[] nodes) {
		boolean flag = true;
		if(nodes != null){	
			for (int i = 0; i < nodes.length; i++) {
				SpriteData sprite = nodes[i];
				// For each loaded clip: reset it, set its clipLoaded slot to -1, release it and
				// drop the reference from GameData.clips.
				for (int k = 0; k < sprite.clipCount; k++) {	
					if(GameData.isClipLoaded(sprite.groupId,sprite.clipIds[k])){
						GameData.clips[sprite.groupId][sprite.clipIds[k]].reset();
						if(flag){
							GameData.clipLoaded[sprite.groupId][sprite.clipIds[k]] = -1;
							GameData.clips[sprite.groupId][sprite.clipIds[k]].release(false);
							GameData.clips[sprite.groupId][sprite.clipIds[k]] = null;
						}
					}
				}
				if(flag){
					// This drops only the template's references. Copies made earlier by copyFrames
					// keep their own part arrays and the shared arrays they already hold.
					sprite.partX = null;
					sprite.partY = null;
					sprite.partW = null;
					sprite.partH = null;
					sprite.partNames = null;
					sprite.frameDurations = null;
					sprite.boxOffsetX = null;
					sprite.boxOffsetY = null;
					sprite.boxClips = null;
					sprite.boxImages = null;
					sprite.boxTransforms = null;
					sprite.boxCounts = null;
					sprite.label = null;
				}
			}
		}
	}

}
