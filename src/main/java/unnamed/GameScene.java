/*
 * Runs one play session: it owns the player, the camera (assigned from outside before init()), and
 * Vectors of mobs, collidable entities, animation markers and modal screens, plus a static overlay
 * list shared by all scenes. Each frame update() advances them, with overlays and then open
 * screens taking priority and freezing most of the world, and render() draws them back to front
 * with the HUD, side menu, screens, tutorial and overlays on top. Stage and sublevel are static,
 * and play time is kept in seconds with time spent under screens left out.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene  {

	/**
	 * Not created here; init() targets it at the player, so it must be assigned first.
	 */
	public StageMap camera;
	public Player2 player;

	private Image[] images;
	/**
	 * Side menu x position: 0 is fully open and -104 fully hidden, stepped 15 pixels per frame
	 * toward the end that menuOpen picks.
	 */
	private int menuOffset;
	private boolean menuOpen = false;
	/**
	 * Holds Mob objects, updated and painted in list order.
	 */
	public Vector sprites = new Vector();
	/**
	 * Holds CollidableObject instances; the shots among them are drawn in front of mobs.
	 */
	public Vector entities = new Vector();
	/**
	 * Marker animations, dropped once their last frame is due.
	 */
	private Vector effects = new Vector();
	/**
	 * BaseScreen dialogs; only the last one added receives input, and any open screen pauses the
	 * world.
	 */
	public Vector screens = new Vector();
	/**
	 * Static, so it persists across scenes; while non-empty, update() only animates the player,
	 * camera and mobs.
	 */
	public static Vector overlays = new Vector();
	/**
	 * Static and overwritten by each new scene; init() and render() read it to choose the tutorial
	 * and the go hint.
	 */
	public static int stage;
	public static int subLevel;
	public StageController tutorial;
	private int blinkCounter;
	/**
	 * Shifted forward by each pause's length so that now minus this value counts only unpaused
	 * play.
	 */
	private long playStartTime;
	private int elapsedSeconds;
	private boolean timerPaused = false;
	private long pauseStartTime;
	private boolean unusedFlag = false;

	public GameScene(int stageIndex, int subLevelIndex) {
		stage = stageIndex;
		subLevel = subLevelIndex;
	}

	public final void init() {
		this.player = new Player2();
		this.player.setWeapon(Player2.weapon);
		this.player.setPosition(StageMap.playerStartX, StageMap.playerStartY);
		this.camera.setTarget(this.player);
		// Starts the view at the map's bottom-left, e.g. a 960-high map on a 360-high screen
		// scrolls to y 600.
		this.camera.scrollTo(0, this.camera.getMapHeight() - Screen.screenHeight);
		this.playStartTime = System.currentTimeMillis();
		this.images = new Image[22];
		// Counts i from 21 down to 0.
		for (int i = 22; --i >= 0;) {
			this.images[i] = GameResources.uiRes.getImage(i);
		}
		// Starts the panel hidden with 10 pixels showing; a 114-wide image gives -104, the hidden
		// limit in update().
		this.menuOffset = -(this.images[5].getWidth() - 10);
		// Tutorial not done: sublevel 1 falls to the second branch and unlocks only the weapon,
		// and other sublevels get a StageController and keep the current flags. Tutorial done: no
		// controller and all three features unlocked.
		if (!GameFlags.tutorialDone && subLevel != 1) {
			this.tutorial = new StageController(this.player, subLevel);
		} else if (!GameFlags.tutorialDone && subLevel != 2) {
			GameFlags.weaponUnlocked = true;
			GameFlags.autoAttackUnlocked = false;
			GameFlags.powerUnlocked = false;
		} else {
			this.tutorial = null;
			GameFlags.weaponUnlocked = true;
			GameFlags.autoAttackUnlocked = true;
			GameFlags.powerUnlocked = true;
		}
		// Resets static state in other classes so it does not carry over from a previous scene.
		BossStage.engaged = false;
		StageMap.minScrollX = 0;
		StageMap.maxScrollX = 0;
		Soldier.killCount = 0;
		BossStage.engaged = false;
		// Reads GameManager.stage, not this, so the width comes from whichever scene that field
		// holds when init() runs.
		Soldier.rightEdge = GameManager.stage.camera.getMapWidth();
		BannerScreen.spawnBanner(true);
	}

	/**
	 * Overlays take priority over screens, and screens over normal play; each early return skips
	 * everything below, including the play timer.
	 */
	public final void update() {
		if (!overlays.isEmpty()) {
			this.player.sprite.advanceFrame();
			this.camera.update();
			for (int i = 0; i < this.sprites.size(); i++) {
				Mob mob;
				// Mobs whose counter has passed their limit are only animated, not updated.
				if ((mob = (Mob)this.sprites.elementAt(i)).counter <= mob.limit) {
					mob.update();
				} else {
					mob.sprite.advanceFrame();
				}
			}
			return;
		}
		if (!screens.isEmpty()) {
			for (int i = 0; i <= screens.size() - 1; i++) {
				screens.elementAt(i);
			}
			// Routes input to the tutorial or the topmost screen while world objects stay frozen.
			handleInput();
			return;
		}
		// slide the side menu in or out by 15 pixels per frame
		if (menuOpen && this.menuOffset < 0) {
			this.menuOffset += 15;
			if (this.menuOffset > 0) {
				this.menuOffset = 0;
			}
		} else if (!this.menuOpen && this.menuOffset > -104) {
			this.menuOffset -= 15;
			if (this.menuOffset < -104) {
				this.menuOffset = -104;
			}
		}
		// Menu buttons react only once the panel is fully open: sound toggle, confirm screen,
		// choice dialog, and the close tab.
		if (this.menuOffset == 0) {
			if (Screen.isTouched(8, 120, 100, 33)) {
				if (SoundDialog.soundOn) {
					SoundDialog.soundOn = false;
					// Muting sets volume to zero; unmuting restores 100 and restarts the current
					// track.
					SoundManager.setVolume(0, 0);
				} else {
					SoundManager.setVolume(100, 100);
					SoundManager.playTrack(GameManager.track);
					SoundDialog.soundOn = true;
				}
				Screen.clearInput();
			} else if (Screen.isTouched(8, 156, 100, 33)) {
				new ConfirmScreen().show();
			} else if (Screen.isTouched(8, 193, 100, 33)) {
				new ChoiceDialog(false).show();
			} else if (Screen.isTouched(114, 145, 35, 50)) {
				this.menuOpen = false;
			}
		}
		// While the menu is open the world stays paused; the panel still slides above.
		if (this.menuOpen) {
			return;
		}
		this.player.update();
		for (int i = 0; i < this.sprites.size(); i++) {
			((Mob)this.sprites.elementAt(i)).update();
		}
		if (!effects.isEmpty()) {
			// Walks backward so removing the current marker only shifts entries already visited; a
			// removed marker still advances one last frame.
			for (int i = effects.size() - 1; i >= 0; i--) {
				Marker marker = (Marker)effects.elementAt(i);
				if (marker.animator.getCurrent().isLastFrameDue()) {
					GameManager.stage.effects.removeElement(marker);
				}
				marker.animator.advanceFrame(false);
			}
		}
		for (int i = 0; i < this.entities.size(); i++) {
			((CollidableObject)this.entities.elementAt(i)).update();
		}
		this.camera.update();
		handleInput();
		// play time is counted without the time spent with screens open
		if ((stage == 0 && subLevel <= 2 ? 0 : 1) != 0) {
			// A screen opened by this frame's input starts a pause.
			if (!this.timerPaused && !this.screens.isEmpty()) {
				this.timerPaused = true;
				this.pauseStartTime = System.currentTimeMillis();
			}
			if (this.timerPaused) {
				// Returns while screens are open, freezing elapsedSeconds; e.g. a pause from 5000
				// to 8000 ms adds 3000 to playStartTime once they close.
				if (!this.screens.isEmpty()) {
					return;
				}
				this.playStartTime += System.currentTimeMillis() - this.pauseStartTime;
				this.timerPaused = false;
				this.pauseStartTime = 0L;
			}
			// Integer division truncates, so 12999 ms counts as 12 seconds.
			this.elapsedSeconds = (int)((System.currentTimeMillis() - this.playStartTime) / 1000L);
		}
	}

	/**
	 * Paints back to front: sky colour, map layers, non-shot entities, mobs, live shots, effects,
	 * player, foreground, HUD, side menu, screens, tutorial, overlays.
	 */
	public final void render(Graphics graphics) {
		DrawUtil.fillScreen(graphics, 0xFFA6E8FD);
		StageMap.paintLayers(graphics);
		for (int i = 0; i < this.entities.size(); i++) {
			CollidableObject entity;
			// Non-shots and dead shots go under the mobs; live shots are drawn in the second pass
			// so they appear in front.
			if (!(entity = (CollidableObject)this.entities.elementAt(i)).isShot() || entity.isDead()) {
				entity.render(graphics);
			}
		}
		for (int i = 0; i < this.sprites.size(); i++) {
			((Mob)this.sprites.elementAt(i)).paint(graphics);
		}
		for (int i = 0; i < this.entities.size(); i++) {
			CollidableObject entity;
			if ((entity = (CollidableObject)this.entities.elementAt(i)).isShot() && !entity.isDead()) {
				entity.render(graphics);
			}
		}
		if (!effects.isEmpty()) {
			for (int i = effects.size() - 1; i >= 0; i--) {
				// Marker positions are in world coordinates, so the camera scroll is subtracted.
				Marker marker;
				(marker = (Marker)effects.elementAt(i)).animator.draw(graphics, marker.posX - GameManager.stage.camera.getScrollX(), marker.posY - GameManager.stage.camera.getScrollY());
			}
		}
		this.player.paint(graphics);
		StageMap.paintForeground(graphics);
		graphics.drawImage(this.images[0], 0, 0, 0);
		graphics.drawImage(this.images[2], 555, 275, 0);
		graphics.drawImage(this.images[17], 72, 0, 0);
		// Health bar is clipped to health*108/200 pixels, e.g. health 100 shows 54 of 108;
		// multiplying first keeps precision.
		int healthWidth = this.player.health * 108;
		graphics.setClip(77, 8, healthWidth / 200, 11);
		graphics.drawImage(this.images[18], 77, 8, 0);
		// Mana bar uses mana*103/800, e.g. mana 400 gives 41200/800 = 51 pixels.
		int manaWidth = Player2.mana * 103;
		graphics.setClip(77, 29, manaWidth / 800, 9);
		graphics.drawImage(this.images[19], 77, 29, 0);
		// Restores the full clip before further drawing.
		graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		graphics.drawImage(this.images[20], 128, 8, 0);
		graphics.drawImage(this.images[1], 578, 5, 0);
		graphics.drawImage(this.images[4], 25, 230, 0);
		// Without a tutorial the go arrow shows while the camera is not at the right map edge; at
		// the edge it stays hidden only in stage 0 sublevel 2, stage 1 or 2 sublevel 1, stage 3
		// sublevel 3, or any other stage number.
		if (!this.menuOpen && Soldier.canSpawn()) {
			boolean showGoHint = false;
			if (this.tutorial == null) {
				if (GameManager.stage.camera.getScrollX() + Screen.screenWidth != GameManager.stage.camera.getMapWidth()) {
					showGoHint = true;
				} else if (stage == 0 && subLevel != 2) {
					showGoHint = true;
				} else if (stage == 1 && subLevel != 1) {
					showGoHint = true;
				} else if (stage == 2 && subLevel != 1) {
					showGoHint = true;
				} else if (stage == 3 && subLevel != 3) {
					showGoHint = true;
				}
			}
			if (showGoHint) {
				// Blink cycle: hidden for counts 1 to 10, drawn for 11 to 16, then reset, so 6 of
				// every 16 frames.
				this.blinkCounter++;
				if (this.blinkCounter > 10) {
					graphics.drawImage(this.images[21], Screen.screenWidth - 100, Screen.centerY, 3);
					if (this.blinkCounter > 15) {
						this.blinkCounter = 0;
					}
				}
			}
		}
		graphics.drawImage(this.images[5], this.menuOffset, 120, 0);
		// Past the midpoint of its slide the tab sits at x offset+114, y 160; otherwise it hangs
		// off the panel's right edge at y 140.
		if (this.menuOffset > -57) {
			graphics.drawImage(this.images[6], this.menuOffset + 114, 160, 0);
		} else {
			graphics.drawImage(this.images[6], this.menuOffset + this.images[5].getWidth(), 140, 0);
		}
		if (GameFlags.powerUnlocked) {
			graphics.drawImage(this.images[7], 586, 80, 0);
			graphics.drawImage(this.images[8], 586, 140, 0);
		}
		if (this.player.isBoosted()) {
			graphics.drawImage(this.images[16], 580, 75, 0);
		} else if (this.player.isPowered()) {
			graphics.drawImage(this.images[16], 580, 135, 0);
		}
		if (GameFlags.weaponUnlocked) {
			graphics.drawImage(this.images[9], 3, 65, 0);
			// Weapons 0 to 3 have icons; any other value shows previousWeapon's icon, and weapon 5
			// likewise shows previousWeapon's ammo.
			switch (Player2.weapon) {
				case 0: graphics.drawImage(this.images[10], 20, 66, 0); break;
				case 1: graphics.drawImage(this.images[11], 12, 73, 0); break;
				case 2: graphics.drawImage(this.images[12], 12, 73, 0); break;
				case 3: graphics.drawImage(this.images[13], 11, 70, 0); break;
				default:
					switch (this.player.previousWeapon) {
						case 0: graphics.drawImage(this.images[10], 20, 66, 0); break;
						case 1: graphics.drawImage(this.images[11], 12, 73, 0); break;
						case 2: graphics.drawImage(this.images[12], 12, 73, 0); break;
						case 3: graphics.drawImage(this.images[13], 11, 70, 0); break;
						default: break;
					}
				break;
			}
			graphics.drawImage(this.images[14], 15, 102, 0);
			DrawUtil.drawNumber(graphics, this.images[15], Player2.weapon == 5 ? GameFlags.ammo[this.player.previousWeapon] : GameFlags.ammo[Player2.weapon], 43, 102, 0, 20);
		}
		if (GameFlags.autoAttackUnlocked) {
			BitmapFont.drawOutlined(0xffcc00, 0x4b1700, graphics, BitmapFont.getString(3, this.player.autoAttack ? 3 : 4), 108, 48, 20);
		}
		// Labels are drawn whenever the panel is not fully hidden.
		if (this.menuOffset != -104) {
			BitmapFont.drawOutlined(0xffcc00, 0x4b1700, graphics, BitmapFont.getString(3, SoundDialog.soundOn ? 5 : 6), this.menuOffset + 35, 130, 20);
			BitmapFont.drawOutlined(0xffcc00, 0x4b1700, graphics, BitmapFont.getString(3, 1), this.menuOffset + 32, 166, 20);
			BitmapFont.drawOutlined(0xffcc00, 0x4b1700, graphics, BitmapFont.getString(3, 2), this.menuOffset + 32, 202, 20);
		}
		for (int i = 0; i < this.screens.size(); i++) {
			((BaseScreen)this.screens.elementAt(i)).paint(graphics);
		}
		if (this.tutorial != null) {
			this.tutorial.render(graphics);
		}
		for (int i = 0; i < overlays.size(); i++) {
			((BaseScreen)overlays.elementAt(i)).paint(graphics);
		}
	}

	/**
	 * Input priority: active tutorial, then topmost screen, then menu and shop touches, then the
	 * player. A tutorial that went inactive is released and dropped here, and its turn passes on.
	 */
	private void handleInput() {
		boolean consumed;
		if (tutorial == null) {
			consumed = false;
		} else if (!this.tutorial.active) {
			this.tutorial.release();
			this.tutorial = null;
			consumed = false;
		} else {
			consumed = this.tutorial.update();
		}
		if (consumed) {
			return;
		}
		if (!screens.isEmpty()) {
			((BaseScreen)screens.elementAt(screens.size() - 1)).update();
			return;
		}
		// The open tab responds only while the panel is not already fully open.
		if (Screen.isTouched(10, 125, 35, 77) && menuOffset != 0) {
			menuOpen = true;
		}
		// A top-right touch opens the shop once power is unlocked, otherwise a LevelScreen in mode
		// 6.
		if (Screen.isTouched(558, 0, 85, 68)) {
			if (GameFlags.powerUnlocked) {
				new ShopScreen().show();
			} else {
				new LevelScreen(6).show();
			}
		}
		player.handleInput();
	}

	/**
	 * Pausing records the start once; resuming happens only with no screen open and shifts
	 * playStartTime by the paused span.
	 */
	public final void setPaused(boolean paused) {
		if (paused) {
			if (!timerPaused) {
				timerPaused = true;
				pauseStartTime = System.currentTimeMillis();
			}
		} else if (screens.isEmpty()) {
			playStartTime += System.currentTimeMillis() - pauseStartTime;
			timerPaused = false;
			pauseStartTime = 0L;
		}
	}

	/**
	 * Null is ignored; duplicates are not checked.
	 */
	public final void addSprite(Mob mob) {
		if (mob == null) {
			return;
		}
		sprites.addElement(mob);
	}

	/**
	 * Inserting at 0 makes this mob update and paint before the rest, so later ones draw over it.
	 */
	public final void addSpriteFirst(Mob mob) {
		if (mob == null) {
			return;
		}
		sprites.insertElementAt(mob, 0);
	}

	/**
	 * Removes only the first occurrence.
	 */
	public final void removeSprite(Mob mob) {
		sprites.removeElement(mob);
	}

	public final void addEntity(CollidableObject entity) {
		if (entity == null) {
			return;
		}
		entities.addElement(entity);
	}

	public final void removeEntity(CollidableObject entity) {
		entities.removeElement(entity);
	}

	public final void addEffect(Marker marker) {
		if (marker == null) {
			return;
		}
		effects.addElement(marker);
	}

	public final GameObject findFirstAtPoint(int x, int y) {
		int index = entities.size();
		while (--index >= 0) {
			entities.elementAt(index);
		}
		return null;
	}

	public final GameObject findFloorAt(Sprite2 sprite, int x, int y) {
		int index = entities.size();
		while (--index >= 0) {
			GameObject gameObject;
			if ((gameObject = (GameObject)entities.elementAt(index)) == null) {
			}
		}
		return null;
	}

	public final GameObject findFirstAt(WalkingActor actor, int kind) {
		int index = entities.size();
		while (--index >= 0) {
			entities.elementAt(index);
		}
		index = entities.size();
		while (--index >= 0) {
			entities.elementAt(index);
		}
		index = entities.size();
		while (--index >= 0) {
			entities.elementAt(index);
		}
		return null;
	}
}
