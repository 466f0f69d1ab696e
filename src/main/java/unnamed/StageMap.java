/*
 * Builds and drives one stage. The constructor loads layers for a stageId/level pair, and
 * createStage makes layer 2 the gameplay layer and sizes the spawn flags from its entries. Each
 * frame, update runs a vertical shake, moves the camera horizontally with look-ahead or catch-up,
 * follows the target vertically, spawns map entries that come into range and advances a scripted
 * scrolling-background sequence. scrollTo moves the gameplay camera, clamps it and derives the
 * cameras of layers 0, 1 and 3 from it. setTarget must be called before update, which reads the
 * target every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StageMap {

	public int level;
	public static int playerStartX;
	public static int playerStartY;
	public int stageId;
	/**
	 * Last horizontal scroll target chosen by update, kept unclamped; it starts at -(screenWidth /
	 * 6), for example -40 on a 240 px screen.
	 */
	private int scrollX = -(Screen.screenWidth/3/2);
	/**
	 * Number of full shake cycles requested; while moveCount is below it, isShaking is true.
	 */
	private int moveLimit = 0;
	/**
	 * Counts completed four-frame shake cycles.
	 */
	private int moveCount = 0;
	/**
	 * Position in the four-step shake cycle; it starts at -1 so the first shaking frame uses step
	 * 0.
	 */
	private int shakePhase = -1;
	/**
	 * Pixel amplitude of each shake move; it starts at 8 and setMoveLimit sets it to 4.
	 */
	private int moveStep = 8;
	/**
	 * Furthest camera x reached. It is static, so it is shared by all StageMap instances and
	 * limits how far scrollTo lets the camera back up.
	 */
	public static int maxScrollX = 0;
	/**
	 * Left bound below which scrollTo refuses to move the camera left.
	 */
	public static int minScrollX = 0;
	private int prevTargetX;
	/**
	 * How far behind maxScrollX the camera may move back, one screen width.
	 */
	private static int edgeMargin = Screen.screenWidth;
	/**
	 * One flag per entry of the gameplay layer; once set it is never cleared here, so each entry
	 * spawns at most once per StageMap.
	 */
	private boolean[] spawned;
	/**
	 * Set when the phase-0 scroll reaches its trigger point in update, and cleared again every
	 * frame in phase 3.
	 */
	public static boolean introDone = false;
	/**
	 * True while the scripted sequence has cleared input and is running, false once it hands
	 * control back.
	 */
	public static boolean cutsceneActive = false;
	private LoadingState cutscene;
	private Sprite2 target;
	
	/**
	 * Order matters: the constructor loads the layers, setCurrentLayer(2) picks the gameplay
	 * layer, and only then can the spawn flags be sized from that layer's entries and the camera
	 * be placed.
	 */
	public static StageMap createStage(int stageId, int level) {
		StageMap stage = new StageMap(stageId, level);
		LayerManager.setCurrentLayer(2);
		stage.spawned = new boolean[LayerManager.getLayer(
			LayerManager.currentLayer).entryIds.length];
		// Returns at once if the gameplay camera already sits at 0,0; otherwise it clamps and
		// derives the parallax cameras.
		stage.scrollTo(0, 0);
		for(int i = 0; i < LayerManager.layerCount; i++) {
			LayerManager.getLayer(i).setViewSize(Screen.screenWidth, Screen.screenHeight);
		}
		// The scrolling background sequence exists only for GameScene stage 1, subLevel 0;
		// elsewhere the cutscene stays null, and update and paintEffect skip it.
		if(GameScene.stage == 1 && GameScene.subLevel == 0) {
			stage.cutscene = new LoadingState(stage);
		} else {
			stage.cutscene = null;
		}
		return stage;
	}
	
	/**
	 * update dereferences target on every frame, so this must be set before the first update.
	 */
	public final void setTarget(Sprite2 mSprite) {
		target = mSprite;
	}

	/**
	 * Chooses the nesting asset, the stage record index, the tile image index and the layer name
	 * from stageId and level; a pair not listed here loads nothing.
	 */
	private StageMap(int stageId, int level) {
		this.stageId = stageId;
		this.level = level;
		switch(stageId) {
		case 0:
			if(level == 0) {
				LayerManager.loadStage("nestingmap_01", 0, 
					BinaryAsset.load("map_tile", 0).getImage(0), 
					null, 0, "singlemap_01");
			} else if(level == 1) {
				LayerManager.loadStage("nestingmap_01", 1, 
					BinaryAsset.load("map_tile", 0).getImage(0), 
					null, 0, "singlemap_01");
			} else if(level == 2) {
				LayerManager.loadStage("nestingmap_01", 2, 
					BinaryAsset.load("map_tile", 0).getImage(0), 
					null, 0, "singlemap_04");
			}
			return;
		case 1:
			// Here level 0 reads stage record 1 and level 1 reads record 0.
			if(level == 0) {
				LayerManager.loadStage("nestingmap_02", 1, 
					BinaryAsset.load("map_tile", 0).getImage(1), 
					null, 0, "singlemap_03");
			} else if(level == 1) {
				LayerManager.loadStage("nestingmap_02", 0, 
					BinaryAsset.load("map_tile", 0).getImage(1), 
					null, 0, "singlemap_02");
			}
			return;
		case 2:
			if(level == 0) {
				LayerManager.loadStage("nestingmap_03", 0, 
					BinaryAsset.load("map_tile", 0).getImage(2), 
					null, 0, "singlemap_05");
			} else if(level == 1) {
				LayerManager.loadStage("nestingmap_03", 1, 
					BinaryAsset.load("map_tile", 0).getImage(2), 
					null, 0, "singlemap_05");
			}
			return;
		case 3:
			if(level == 0) {
				LayerManager.loadStage("nestingmap_04", 0, 
					BinaryAsset.load("map_tile", 0).getImage(3), 
					null, 0, "singlemap_06");
			} else if(level == 1) {
				LayerManager.loadStage("nestingmap_04", 1, 
					BinaryAsset.load("map_tile", 0).getImage(3), 
					null, 0, "singlemap_06");
			} else if(level == 2) {
				// Levels 2 and 3 of stage 3 use tile images 4 and 1 rather than 3.
				LayerManager.loadStage("nestingmap_04", 2, 
					BinaryAsset.load("map_tile", 0).getImage(4), 
					null, 0, "singlemap_07");
			} else if(level == 3) {
				LayerManager.loadStage("nestingmap_04", 3, 
					BinaryAsset.load("map_tile", 0).getImage(1), 
					null, 0, "singlemap_08");
			}
			return;
		}
	}

	public final void update() {
		// shakes all layers up and down while shake moves remain
		if(isShaking()) {
			// Phases 0 to 3 move up, down, up and down by moveStep, so each cycle ends where it
			// began. moveCount increases only at phase 3, so a limit of 2 shakes for 8 frames.
			shakePhase = (shakePhase + 1) % 4;
			switch(shakePhase) {
			case 0:
				LayerManager.shiftLayers(0, -moveStep);
				break;
			case 1:
				LayerManager.shiftLayers(0, moveStep);
				break;
			case 2:
				LayerManager.shiftLayers(0, -moveStep);
				break;
			case 3:
				LayerManager.shiftLayers(0, moveStep);
				moveCount++;
				break;
			}
		}
		// The current camera x is the default; it stays only in the catch-up branch when the
		// target is left of center and not within one step.
		int scrollTarget = getScrollX();
		if(!Soldier.spawned) {
			int targetOffset;
			// With direction 1 the goal puts the target 100 px left of screen center, leaving more
			// view ahead to the right; direction 0 mirrors this; any other direction keeps
			// scrollX.
			if (target.direction == 1) {
                targetOffset = target.x - Screen.centerX + 100;
            }
			else if (target.direction == 0) {
                targetOffset = target.x - Screen.centerX - 100;
            }
			else {
                targetOffset = scrollX;
            }
			// eases the camera toward the look-ahead position, limited by twice the target's movement
			if(scrollX - targetOffset > target.x - prevTargetX && 
					scrollX - targetOffset <= Screen.centerX - 100 - (target.x - prevTargetX)) {
				// Subtraction binds tighter than the shift, so the limit is (target.x -
				// prevTargetX) * 2.
				scrollTarget = scrollX + Math.max(targetOffset - scrollX, (target.x - prevTargetX << 1));
			} else {
				scrollTarget = scrollX + Math.min(targetOffset - scrollX, (target.x - prevTargetX << 1));
			}
		} else {
			// The catch-up step is at least 8 px, otherwise twice the movement plus 7; for
			// example, a 2 px move gives 11. It snaps to center and clears Soldier.spawned once
			// within one step; if the target is right of center it advances one step, otherwise it
			// holds.
			int catchUpStep = Math.max(8, (target.x - prevTargetX << 1) + 7);
			if(Math.abs(target.x - LayerManager.getLayer(
					LayerManager.currentLayer).cameraX-Screen.centerX) < catchUpStep) {
				scrollTarget = target.x - Screen.centerX;
				Soldier.spawned = false;
			} else if(target.x - LayerManager.getLayer(
					LayerManager.currentLayer).cameraX > Screen.centerX) {
				scrollTarget = LayerManager.getLayer(
						LayerManager.currentLayer).cameraX + catchUpStep;
			}
		}
		int scrollYTarget;
		// While shaking or sliding, the current camera y is reused, so the shake offsets applied
		// above are not overwritten by following.
		if(!isShaking() && !GameManager.stage.player.sliding) {
			scrollYTarget = target.y - Screen.centerY;
		} else {
			scrollYTarget = getScrollY();
		}
		// Keeps the vertical target from going above the top of the map; scrollTo and clampScroll
		// bound only the bottom.
		if(scrollYTarget < 0) {
			scrollYTarget = 0;
		}
		// scrollX keeps the unclamped goal so the easing continues from it on the next frame.
		// prevTargetX supplies next frame's movement.
		scrollX = scrollTarget;
		prevTargetX = target.x;
		scrollTo(scrollTarget, scrollYTarget);
		// spawns map entries once they come into range
		TileMap map = LayerManager.getLayer(LayerManager.currentLayer);
		for(int i = 0; i < map.entryIds.length; i++) {
			if(!spawned[i]) {
				boolean spawningCheck;
				// Entries with extra data wait until Soldier.killCount equals their first extra
				// byte, as well as meeting the position test.
				if(map.entryExtra[i].length > 0) {
					// The listed ids spawn only once their x is more than 50 px left of the
					// camera, behind the view; other ids spawn ahead of it.
					if(map.entryIds[i] != 112 && map.entryIds[i] != 114 
							&& map.entryIds[i] != 116 && map.entryIds[i] != 118 
							&& map.entryIds[i] != 120 && map.entryIds[i] != 122 
							&& map.entryIds[i] != 126) {
						// The ahead window reaches one and a half screens past the camera's left
						// edge; for example, a 240 px screen with center 120 spawns below cameraX
						// + 360.
						spawningCheck = 
								map.entryX[i] < LayerManager.getLayer(
								LayerManager.currentLayer).cameraX + Screen.screenWidth + Screen.centerX
								&& map.entryExtra[i][0] == Soldier.killCount;
					} else {
						spawningCheck = 
								map.entryX[i] < LayerManager.getLayer(
								LayerManager.currentLayer).cameraX - 50
								&& map.entryExtra[i][0] == Soldier.killCount;
					}
					if(spawningCheck) {
						spawnObject(map.entryIds[i], 
									map.entryX[i], 
									map.entryY[i], 
									map.entryData[i], 
									map.entryExtra[i]);
						// The flag is set only after spawning, so an entry that fails its test is
						// retried on every later frame.
						spawned[i] = true;
					}
				} else {
					spawningCheck = 
					map.entryX[i] < LayerManager.getLayer(LayerManager.currentLayer).cameraX + 
											Screen.screenWidth + Screen.centerX;
					if(spawningCheck) {
						spawnObject(map.entryIds[i], 
									map.entryX[i], 
									map.entryY[i], 
									map.entryData[i], 
									map.entryExtra[i]);
						spawned[i] = true;
					}
				}
			}
		}
		// Cutscene phases: 0 positions the image in the world until the camera reaches it, 1
		// speeds up the scroll, 2 slows it down, and 3 pins the image to the world.
		if (cutscene != null) {
			LoadingState loadingstate = cutscene;
			// Phase 0 with introDone false skips to the positioning code below; any other phase
			// runs its branch and returns.
			if (introDone || loadingstate.phase != 0)
            {
                if (loadingstate.phase == 1)
                {
                    loadingstate.posY = -getScrollY();
                    loadingstate.scroll += loadingstate.step;
                    // Reaching step 15 ends the input lock. The checks below use equality, so a
                    // step change fires only when scroll lands exactly on 10, 40 or 90.
                    if (loadingstate.step == 15)
                    {
                        cutsceneActive = false;
                    }
                    else if (loadingstate.scroll == 10 && loadingstate.step < 3)
                    {
                        loadingstate.step = 3;
                        GameManager.stage.camera.setMoveLimit(1, 4);
                    }
                    else if (loadingstate.scroll == 40 && loadingstate.step < 5)
                    {
                        GameManager.stage.camera.setMoveLimit(1, 4);
                        loadingstate.step = 5;
                    }
                    else if (loadingstate.scroll == 90 && loadingstate.step < 15)
                    {
                        GameManager.stage.camera.setMoveLimit(2, 4);
                        loadingstate.step = 15;
                    }
                    // When the second copy's right edge passes left of offset, scroll restarts at
                    // step, so the two side-by-side copies wrap.
                    if (loadingstate.posX - loadingstate.scroll + loadingstate.imageWidth < loadingstate.offset)
                    {
                        loadingstate.scroll = loadingstate.step;
                    }
                    // Once the camera passes x 2550, the slowdown phase starts with input locked
                    // again.
                    if (getScrollX() > 2550)
                    {
                        loadingstate.phase = 2;
                        cutsceneActive = true;
                        Screen.clearInput();
                    }
                }
                else if (loadingstate.phase == 2)
                {
                    // Steps down from 15 to 5 at scroll 450 and from 5 to 3 at scroll 640, each
                    // time calling setMoveLimit on the stage camera, then ends at scroll 6 with
                    // step 3.
                    loadingstate.posY = -getScrollY();
                    loadingstate.scroll += loadingstate.step;
                    if (loadingstate.scroll == 6 && loadingstate.step == 3)
                    {
                        loadingstate.phase = 3;
                        // Records the image's world x, so in phase 3 it moves with the camera like
                        // map content.
                        loadingstate.offset = (loadingstate.posX - loadingstate.scroll) + getScrollX();
                        cutsceneActive = false;
                    }
                    else if (loadingstate.scroll == 640 && loadingstate.step == 5)
                    {
                        GameManager.stage.camera.setMoveLimit(1, 4);
                        loadingstate.step = 3;
                    }
                    else if (loadingstate.scroll == 450 && loadingstate.step == 15)
                    {
                        GameManager.stage.camera.setMoveLimit(2, 4);
                        loadingstate.step = 5;
                    }
                    if (loadingstate.posX - loadingstate.scroll + loadingstate.imageWidth < loadingstate.offset)
                    {
                        loadingstate.scroll = loadingstate.step;
                    }
                }
                else if (loadingstate.phase == 3)
                {
                    // Converts the stored world x back to screen x each frame.
                    loadingstate.posX = loadingstate.offset - getScrollX();
                    loadingstate.posY = -getScrollY();
                    introDone = false;
                }
                // Skips the phase-0 positioning for all later phases.
                return;
            }
            // In phase 0 the image sits at world x 720; for example, with the camera at 700 it is
            // drawn at x 20.
            loadingstate.posX = 720 - getScrollX();
            loadingstate.posY = -getScrollY();
            // Triggers when the camera reaches x 720, starting phase 1 at that screen offset.
            if (loadingstate.posX <= 0 && !introDone)
            {
                introDone = true;
                loadingstate.phase = 1;
                loadingstate.offset = loadingstate.posX;
                cutsceneActive = true;
                Screen.clearInput();
            }
		}
	}
	
	/**
	 * Restarts the shake from its first phase with a 4 px amplitude; for example, a limit of 2
	 * gives 8 frames of ±4 px moves.
	 */
	public final void setMoveLimit(int limit, int tileSize) {
		moveLimit = limit;
		moveCount = 0;
		shakePhase = -1;
		moveStep = 4;
	}
	
	// true while shake moves remain
	private boolean isShaking() {
		if(moveCount < moveLimit) {
			return true;
		}
		return false;
	}
	
	public static int getTileWidth() {
		return LayerManager.tileWidth;
	}

	public static int getTileHeight() {
		return LayerManager.tileHeight;
	}
	
	public final int tileColumnAt(int x) {
		return LayerManager.getLayer(LayerManager.currentLayer).tileColumnAt(x);
	}
	
	public final int tileRowAt(int y) {
		return LayerManager.getLayer(LayerManager.currentLayer).tileRowAt(y);
	}
	
	/**
	 * Cell type 3 on the gameplay layer marks a trigger tile.
	 */
	public final boolean isTrigger(int x, int y) {
		TileMap map = LayerManager.getLayer(LayerManager.currentLayer);
		int tileCol = map.tileColumnAt(x);
		int tileRow = map.tileRowAt(y);
		if(map.cellTypeAt(tileCol, tileRow) == 3) {
			return true;
		}
		return false;
	}
	
	/**
	 * Cell types 1 and 2 count as solid; every other type is passable.
	 */
	public final boolean isSolid(int x, int y) {
		TileMap map = LayerManager.getLayer(LayerManager.currentLayer);
		int tileCol = map.tileColumnAt(x);
		int tileRow = map.tileRowAt(y);
		byte tileType = map.cellTypeAt(tileCol, tileRow);
		if(tileType != 2 && tileType != 1) {
			return false;
		}
		return true;
	}
	
	/**
	 * Camera positions always come from the gameplay layer chosen by currentLayer.
	 */
	public final int getScrollX() {
		return LayerManager.getLayer(LayerManager.currentLayer).cameraX;
	}

	public final int getScrollY() {
		return LayerManager.getLayer(LayerManager.currentLayer).cameraY;
	}
	
	/**
	 * paintLayers and paintForeground together draw every layer once, split at currentLayer.
	 */
	public static void paintLayers(Graphics graphics) {
		LayerManager.paintUpTo(graphics);
	}

	public static void paintForeground(Graphics graphics) {
		LayerManager.paintAbove(graphics);
	}

	/**
	 * For layer 1 with a cutscene, draws the image twice side by side so the scroll wraps without
	 * a gap; returning true makes LayerManager skip layer 1's tiles.
	 */
	public final boolean paintEffect(Graphics graphics, int layer) {
		if(layer == 1 && cutscene != null)
		{
			graphics.drawImage(cutscene.image, cutscene.posX - cutscene.scroll, cutscene.posY, 0);
			graphics.drawImage(cutscene.image, (cutscene.posX - cutscene.scroll) + cutscene.imageWidth, 
					cutscene.posY, 0);
			return true;
		}
		return false;
	}
	
	/**
	 * Moves the gameplay camera, limits leftward moves, clamps, then derives the other layers'
	 * cameras. It needs at least four layers unless only one is loaded.
	 */
	public final void scrollTo(int targetX, int targetY) {
		TileMap map = LayerManager.getLayer(LayerManager.currentLayer);
		if(targetX == map.cameraX && targetY == map.cameraY) {
			return;
		}
		int cX = map.cameraX;
		int cY = map.cameraY;
		// Leftward moves are refused below minScrollX or more than one screen behind maxScrollX;
		// for example, with maxScrollX 1000 and a 240 px screen, a target of 700 stays put but 800
		// is allowed.
		if(targetX < cX) {
			if(targetX < minScrollX) {
				targetX = cX;
			} else if(targetX < maxScrollX - edgeMargin) {
				 targetX = cX;
			} else {
				// This nested ternary gives the largest of maxScrollX, targetX and cX, taken
				// before clamping.
				maxScrollX = maxScrollX > targetX ? 
						(maxScrollX > cX ? maxScrollX : cX) : (targetX > cX ? targetX: cX);
			}
		} else {
			maxScrollX = maxScrollX > targetX ? 
					(maxScrollX > cX ? maxScrollX : cX) : (targetX > cX ? targetX: cX);
		}
		map.cameraX = targetX;
		map.cameraY = targetY;
		clampScroll(map);
		// If clamping undid the move, the parallax layers keep their previous cameras.
		if(cX == map.cameraX && cY == map.cameraY) {
			return;
		} else if (LayerManager.layerCount == 1)
			return;
		else {
			// Layer 0 x scales by the width ratio; for example, camera 2000 on a 4000 px map with
			// a 1000 px layer gives 500.
			LayerManager.getLayer(0).cameraX = 
					map.cameraX * LayerManager.getLayer(0).getPixelWidth() / map.getPixelWidth();
			// The y offset is fixed; for example, camera y 500 gives 500 * 300 / 5000 + 100 = 130.
			LayerManager.getLayer(0).cameraY = map.cameraY * 300 / 5000 + 100;
			clampScroll(LayerManager.getLayer(0));
			// On stage 1, subLevel 1, layer 1 moves with the gameplay camera; elsewhere it scales
			// like layer 0, with camera y 500 giving 200.
			if (GameScene.stage == 1 && GameScene.subLevel == 1) {
				LayerManager.getLayer(1).cameraX = map.cameraX;
				LayerManager.getLayer(1).cameraY = map.cameraY;
			} else {
				LayerManager.getLayer(1).cameraX = 
						map.cameraX * LayerManager.getLayer(1).getPixelWidth() / map.getPixelWidth();
				LayerManager.getLayer(1).cameraY = map.cameraY * 1000 / 5000 + 100;
			}
			clampScroll(LayerManager.getLayer(1));
			// Layer 3 shares the gameplay camera's x, and its y is offset so it reads 0 when the
			// gameplay camera is at its lowest allowed y. It is not clamped.
			LayerManager.getLayer(3).cameraX = map.cameraX;
			LayerManager.getLayer(3).cameraY = 
					map.cameraY - (map.getPixelHeight() - Screen.screenHeight);
		}
	}	
	
	public final int getMapWidth() {
		return LayerManager.getLayer(LayerManager.currentLayer).getPixelWidth();
	}
	
	public final int getMapHeight() {
		return LayerManager.getLayer(LayerManager.currentLayer).getPixelHeight();
	}
	
	/**
	 * Later checks override earlier ones: a floor of 0, a cap at Soldier.rightEdge minus one
	 * screen, a cap at map width minus one screen, then 0 for maps narrower than the screen. For
	 * example, a 1000 px map on a 240 px screen caps at 760.
	 */
	private static void clampScroll(TileMap map) {
		int mapWidth = map.getPixelWidth();
		if(map.cameraX < 0) {
			map.cameraX = 0;
		}
		// Applies only when rightEdge is at least a screen wide, so the cap cannot go negative.
		if(Soldier.rightEdge >= Screen.screenWidth && map.cameraX > Soldier.rightEdge - Screen.screenWidth) {
			map.cameraX = Soldier.rightEdge - Screen.screenWidth;
		}
		if(mapWidth >= Screen.screenWidth && map.cameraX > map.getPixelWidth() - Screen.screenWidth) {
			map.cameraX = map.getPixelWidth() - Screen.screenWidth;
		}
		if(mapWidth < Screen.screenWidth) {
			map.cameraX = 0;
		}
		int mapHeight = map.getPixelHeight();
		// Vertical clamping only caps the bottom; maps shorter than the screen are pinned at 0.
		if(mapHeight >= Screen.screenHeight && map.cameraY > map.getPixelHeight() - Screen.screenHeight) {
			map.cameraY = map.getPixelHeight() - Screen.screenHeight;
		}
		if(mapHeight < Screen.screenHeight) {
			map.cameraY = 0;
		}
	}

	/**
	 * Creates the object for a map entry id; ids not listed create nothing. When data has length
	 * 4, the entry spawns extra[2] copies, and some types take extra[1] as a parameter.
	 */
	private static void spawnObject(int type, int x, int y, byte[] data, byte[] extra) {
		switch(type) {
			case 101:
				Soldier horseman = new Soldier(x, y);
				GameManager.stage.addEntity(horseman);
				break;
			case 102:
			case 103:
			case 104:
			case 105:
				FallingItem latch = new FallingItem(type, x, y);
				GameManager.stage.addEntity(latch);
				break;
			case 106:
			case 107:
				// Ids 106 and 107 map to hint variants 0 and 1.
				PointerHint goalFlag = new PointerHint(type - 106, x, y);
				GameManager.stage.addEntity(goalFlag);
				break;
			case 111:
				// Repeated copies are staggered by extra[3] * 50 * (i + 1); for example, extra[3]
				// = 2 and extra[2] = 3 give delays of 100, 200 and 300.
				if(data.length == 4) {
					for(int i = 0; i < extra[2]; i++) {
						Bouncer steelball = new Bouncer((byte)0, x, y);
						steelball.setDelay(extra[3] * 50 * (i + 1));
						steelball.register();
					}
				} else {
					Bouncer steelball = new Bouncer((byte)0, x, y);
					steelball.register();
				}
				break;
			case 112:
				if(data.length == 4) {
					for(int i = 0; i < extra[2]; i++) {
						Bouncer cannonball = new Bouncer((byte) 1, x, y);
						cannonball.setDelay(extra[3] * 50 * (i + 1));
						cannonball.register();
					}
				} else {
					Bouncer cannonball = new Bouncer((byte) 1, x, y);
					cannonball.register();
				}
				break;
			case 113:
			case 114:
				if(data.length == 4) {
					for(int i = 0; i < extra[2]; i++) {
						EnemySprite woodTurret = new EnemySprite((byte) 0, extra[1], x, y, false);
						woodTurret.setDelay(extra[3] * 50 * (i + 1));
						woodTurret.register();
					}
				} else if(data.length > 1) {
					// Both non-repeating branches for this type use a fixed second argument of 1
					// and ignore extra.
					EnemySprite woodTurret = new EnemySprite((byte) 0, (byte) 1, x, y, false);
					woodTurret.register();
				} else {
                    EnemySprite woodTurret = new EnemySprite((byte) 0, (byte) 1, x, y, false);
                    woodTurret.register();
                }
				break;
			case 115:
			case 116:
				if(data.length == 4) {
					for(int i = 0; i < extra[2]; i++) {
						EnemySprite devilPlant = new EnemySprite((byte) 1, extra[1], x, y, false);
						devilPlant.setDelay(extra[3] * 50 * (i + 1));
						devilPlant.register();
					}
				} else if(data.length > 1) {
					EnemySprite devilPlant = new EnemySprite((byte) 1, extra[1], x, y, false);
					devilPlant.register();
				} else {
                    EnemySprite devilPlant = new EnemySprite((byte) 1, (byte) 0, x, y, false);
                    devilPlant.register();
                }
				break;
			case 117:
			case 118:
				if(data.length == 4) {
					for(int i = 0; i < extra[2]; i++) {
						EnemySprite octoman = new EnemySprite((byte) 3, extra[1], x, y, false);
						octoman.setDelay(extra[3] * 50 * (i + 1));
						octoman.register();
					}
				} else if(data.length > 1) {
                    EnemySprite octoman = new EnemySprite((byte) 3, extra[1], x, y, false);
                    octoman.register();
                } else {
                    EnemySprite octoman = new EnemySprite((byte) 3, (byte) 0, x, y, false);
                    octoman.register();
                }
				break;
			case 119:
			case 120:
				if(data.length == 4) {
					for(int i = 0; i < extra[2]; i++) {
						EnemySprite satanFly = new EnemySprite((byte) 2, extra[1], x, y, false);
						satanFly.setDelay(extra[3] * 50 * (i + 1));
						satanFly.register();
					}
				} else if(data.length > 1) {
                    EnemySprite satanFly = new EnemySprite((byte) 2, extra[1], x, y, false);
                    satanFly.register();
                } else {
                    EnemySprite satanFly = new EnemySprite((byte) 2, (byte) 0, x, y, false);
                    satanFly.register();
                }
				break;
			case 121:
			case 122:
				if(data.length == 4) {
					for(int i = 0; i < extra[2]; i++) {
						Item item = new Item(x, y);
						item.setDelay(extra[3] * 50 * (i + 1));
						item.register();
					}
				} else {
                    Item item = new Item(x, y);
                    item.register();
                }
				break;
			case 123:
				if(data.length == 4) {
					for(int i = 0; i < extra[2]; i++) {
						EnemySprite satanFly = new EnemySprite((byte) 2, extra[1], x, y, true);
						satanFly.setDelay(extra[3] * 50 * (i + 1));
						satanFly.register();
					}
				} else if(data.length > 1) {
                    EnemySprite satanFly = new EnemySprite((byte) 2, extra[1], x, y, true);
                    satanFly.register();
                } else {
                    EnemySprite satanFly = new EnemySprite((byte) 2, (byte) 0, x, y, true);
                    satanFly.register();
                }
				break;
			case 124:
				if(data.length == 4) {
					for(int i = 0; i < extra[2]; i++) {
						EnemySprite satanFly = new EnemySprite((byte) 2, extra[1], x, y, true);
						// Each copy for id 124 calls setHealthForKind(1) before it is registered.
						satanFly.setHealthForKind((byte) 1);
						satanFly.setDelay(extra[3] * 50 * (i + 1));
						satanFly.register();
					}
				} else if(data.length > 1) {
                    EnemySprite satanFly = new EnemySprite((byte) 2, extra[1], x, y, true);
                    satanFly.setHealthForKind((byte) 1);
                    satanFly.register();
                } else {
                    EnemySprite satanFly = new EnemySprite((byte) 2, (byte) 0, x, y, true);
                    satanFly.setHealthForKind((byte) 1);
                    satanFly.register();
                }
				break;
			case 125:
			case 126:
				if(data.length == 4) {
					for(int i = 0; i < extra[2]; i++) {
						Chaser shadowAngel = new Chaser(x, y, extra[1]);
						shadowAngel.setDelay(extra[3] * 50 * (i + 1));
						shadowAngel.register();
					}
				} else {
					Chaser shadowAngel = new Chaser(x, y, extra[1]);
					shadowAngel.register();
				}
				break;
			case 201:
				// The LevelScreen(0) screen is shown first unless the player is boosted.
				if(!GameManager.stage.player.boosted) {
					new LevelScreen(0).show();
				}
				Fighter appleMan = new Fighter();
				appleMan.setPosition(x, y);
				appleMan.setState((byte) 0);
				appleMan.register();
				break;
			case 204:
				if(!GameManager.stage.player.boosted) {
					new LevelScreen(0).show();
				}
				// The boss variant is 1 on subLevel 1 and 2 otherwise.
				BossStage boss = new BossStage(GameScene.subLevel == 1 ? 1 : 2, x, y);
				boss.register();
				break;
			case 301:
				if(data.length == 4) {
					for(int i = 0; i < extra[2]; i++) {
						// This type uses the six-argument EnemySprite constructor, with kind 5, in
						// both the repeated and single forms.
						EnemySprite bossAxe = new EnemySprite((byte) 5, extra[1], x, y, true, true);
						bossAxe.setDelay(extra[3] * 50 * (i + 1));
						bossAxe.register();
					}
				} else {
                    EnemySprite bossAxe = new EnemySprite((byte) 5, extra[1], x, y, true, true);
                    bossAxe.register();
                }
				break;
		}
	}
}
