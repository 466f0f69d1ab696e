/*
 * Shows a stage-start or stage-clear banner as an overlay in GameScene.overlays. Each paint call
 * both advances a small phase machine and draws the current frame. Nothing happens while
 * TransitionScreen.idle is false, so a banner spawned during a transition waits for it to end. The
 * start banner wipes in its title, slides in the stage image, bobs a third image, then slides off.
 * The clear banner wipes in, bobs, slides off and opens a TitleScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BannerScreen extends BaseScreen {

	public static boolean stageCleared = false;
	private boolean isStageStart;
	private int tick;
	private int counter;
	private byte phase;
	private int slide;
	private int offset;
	private int bob;
	private Image flashImage = null;

	/**
	 * Start banners appear only on subLevel 0. A clear banner sets stageCleared and unlocks the
	 * next stage, except on stage 3, which unlocks its own index.
	 */
	public static void spawnBanner(boolean isStageStart) {
		if (isStageStart) {
			if (GameScene.subLevel == 0) {
				stageCleared = false;
				GameScene.overlays.addElement(new BannerScreen(isStageStart));
			}
		} else {
			stageCleared = true;
			if (GameScene.stage == 3) {
				GameFlags.stagesUnlocked[GameScene.stage] = true;
			} else {
				GameFlags.stagesUnlocked[GameScene.stage + 1] = true;
			}
			GameScene.overlays.addElement(new BannerScreen(isStageStart));
		}
	}

	public final void show() {
		GameScene.overlays.addElement(this);
	}

	public final void hide() {
		GameScene.overlays.removeElement(this);
	}

	private BannerScreen(boolean isStageStart) {
		this.isStageStart = isStageStart;
		if (isStageStart) {
			images = new Image[3];
			images[0] = GameResources.uiRes.getImage(26);
			images[1] = GameResources.uiRes.getImage(GameScene.stage + 22);
			images[2] = GameResources.uiRes.getImage(27);
			if (!GameFlags.tutorialDone) {
				flashImage = GameResources.uiRes.getImage(28);
			}
			centerX = Screen.centerX - 20;
		} else {
			images = new Image[1];
			images[0] = GameResources.uiRes.getImage(29);
			centerX = Screen.centerX;
		}
	}

	public final void paint(Graphics g) {
		if (!TransitionScreen.idle) {
			return;
		}
		// Counts frames shown since creation, wrapping at 10000.
		tick = ++tick % 10000;
		if (isStageStart) {
			switch (phase) {
				case 0:
					// The clip width grows by 52 px every two ticks. At tick 18, (18>>1)*52 = 468
					// > 435, so the stage image starts sliding from 100 px to the right.
					if ((tick >> 1) * 52 > 435) {
						phase = 1;
						slide = 100;
					}
					break;
				case 1:
					// The slide closes 10 px per frame, so it takes ten frames to reach 0.
					if (slide > 0) {
						slide -= 10;
						break;
					}
					slide = 0;
					phase = 2;
					break;
				case 2:
					// The image bobs 3 px on even ticks only. The counter rises once per even
					// tick, so the sixth rise ends the phase; it is zeroed for the phase 4 hold.
					if (tick % 2 == 0) {
						bob = 3;
						counter++;
						if (counter > 5) {
							phase = 3;
							counter = 0;
						}
						break;
					}
					bob = 0;
					break;
				case 3:
					offset += 50;
					// Everything slides right 50 px per frame, passing 500 after eleven frames.
					// Only stage 0 then holds in phase 4 for 21 more frames.
					if (offset > 500) {
						if (GameScene.stage == 0) {
							phase = 4;
						} else {
							hide();
						}
					}
					break;
				case 4:
					counter++;
					if (counter > 20) {
						hide();
					}
					break;
			}
		} else {
			switch (phase) {
				case 0:
					// (tick>>1)*51 first exceeds 487 at tick 20 (10*51 = 510).
					if ((tick >> 1) * 51 > 487) {
						phase = 1;
					}
					break;
				case 1:
					if (tick % 2 == 0) {
						bob = 3;
						counter++;
						if (counter > 5) {
							phase = 2;
						}
						break;
					}
					bob = 0;
					break;
				case 2:
					offset += 50;
					if (offset > 600) {
						hide();
						new TitleScreen(true).show();
					}
					break;
			}
		}
		if (isStageStart) {
			g.setClip(116, 70, (tick >> 1) * 52, 60);
			g.drawImage(images[0], centerX + offset, 100, 3);
			g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
			if (phase != 0) {
				g.drawImage(images[1], centerX + 120 + slide + offset, 100, 3);
			}
			if (phase > 1) {
				g.drawImage(images[2], centerX + offset + 20, 160 + bob, 3);
			}
			// The counter%8 test hides the flash image one frame in every eight, making it blink.
			if (phase == 4 && !GameFlags.tutorialDone && counter % 8 < 7) {
				g.drawImage(flashImage, centerX + 20, 130, 3);
			}
		} else {
			g.setClip(116, 70, (tick >> 1) * 51, 60);
			g.drawImage(images[0], centerX + offset, 100 + bob, 3);
			g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		}
	}
}
