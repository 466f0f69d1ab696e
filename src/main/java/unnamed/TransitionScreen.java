/*
 * Full-screen transition overlay. show clears the static idle flag, which BannerScreen waits on,
 * and hide sets it. An opening transition grows black cells over a grid until the screen is
 * covered. It then shows a loading bar whose advanceStep calls rebuild the scene for the next
 * level and step the animation. After step 7 it shrinks the cells away and hides. A non-opening
 * transition draws only the loading bar and hides after step 6.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TransitionScreen extends BaseScreen {

	private boolean closing = false;
	private boolean opening = true;
	public static boolean idle = true;

	private int step;
	private int cellWidth;
	private int cellHeight;
	private int columnCount;
	private int rowCount;
	private int wipe;
	private int barHeight;
	private SpriteSet animation;
	private boolean loading = false;

	public static void showTransition(boolean isOpening) {
		// A transition is created only while the scene has no screens.
		if (GameManager.stage.screens.size() == 0) {
			new TransitionScreen(isOpening).show();
		}
	}

	private TransitionScreen(boolean isOpening) {
		// centerX and centerY are the top-left of loading image 1 when its centre sits at
		// (Screen.centerX, Screen.centerY+50), matching anchor 3 (HCENTER|VCENTER) below. The bar
		// clip starts there.
		centerX = Screen.centerX - (GameResources.getLoadingImage(1).getWidth() >> 1);
		centerY = Screen.centerY - (GameResources.getLoadingImage(1).getHeight() >> 1) + 50;
		barHeight = GameResources.getLoadingImage(1).getHeight();
		animation = GameResources.getRideList();
		animation.selectFrame(2);
		animation.setAllAlignment(17);
		opening = isOpening;
		closing = false;
		wipe = 0;
		cellWidth = 10;
		cellHeight = 10;
		// The grid uses 10x10 cells; for example, a 640 px width gives 64 columns.
		columnCount = Screen.screenWidth / cellWidth;
		rowCount = Screen.screenHeight / cellHeight;
	}

	private void advanceStep() {
		switch (step) {
			case 0:
				// move on to the next level, carrying the player's state across
				GameResources.destroyGameRes();
				// Stage 0 runs subLevels 0 to 2, stages 1 and 2 run 0 to 1, and stage 3 runs 0 to
				// 3 before wrapping to stage 0.
				int subLevel = 0;
				switch (GameScene.stage) {
					case 0:
						if (GameScene.subLevel == 2) {
							subLevel = 0;
							GameScene.stage = 1;
						} else {
							subLevel = GameScene.subLevel + 1;
							GameScene.subLevel = subLevel;
						}
						break;
					case 1:
						if (GameScene.subLevel == 1) {
							subLevel = 0;
							GameScene.stage = 2;
						} else {
							subLevel = GameScene.subLevel + 1;
							GameScene.subLevel = subLevel;
						}
						break;
					case 2:
						if (GameScene.subLevel == 1) {
							subLevel = 0;
							GameScene.stage = 3;
						} else {
							subLevel = GameScene.subLevel + 1;
							GameScene.subLevel = subLevel;
						}
						break;
					case 3:
						if (GameScene.subLevel == 3) {
							subLevel = 0;
							GameScene.stage = 0;
						} else {
							subLevel = GameScene.subLevel + 1;
							GameScene.subLevel = subLevel;
						}
						break;
				}

				int stageIndex = GameScene.stage;
				// Player values are captured before the old scene is dropped and written back
				// after init().
				boolean powered = GameManager.stage.player.isPowered();
				boolean boosted = GameManager.stage.player.isBoosted();
				boolean autoAttack = GameManager.stage.player.autoAttack;
				int hp = GameManager.stage.player.health;
				int mana = Player2.mana;
				byte weapon = GameManager.stage.player.previousWeapon;
				GameManager.stage = null;
				// Order matters: the scene is built, then the camera, then resources are loaded,
				// then init() runs.
				GameManager.stage = new GameScene(stageIndex, subLevel);
				GameManager.stage.camera = StageMap.createStage(stageIndex, subLevel);
				GameResources.loadGameRes();
				GameManager.stage.init();
				GameManager.stage.player.health = hp;
				Player2.mana = mana;
				GameManager.stage.player.setPowered(powered);
				GameManager.stage.player.boosted = boosted;
				GameManager.stage.player.setAutoAttack(autoAttack);
				GameManager.stage.player.previousWeapon = weapon;
				// Each step jumps the animation to a new frame: 0, 2, 4, 7, 9, 13, 16.
				animation.getCurrent().resetFrame(0);
				break;

			case 1:
				animation.getCurrent().resetFrame(2);
				break;

			case 2:
				animation.getCurrent().resetFrame(4);
				break;

			case 3:
				animation.getCurrent().resetFrame(7);
				break;

			case 4:
				animation.getCurrent().resetFrame(9);
				break;

			case 5:
				animation.getCurrent().resetFrame(13);
				break;

			case 6:
				animation.getCurrent().resetFrame(16);
				break;
		}

		step++;
		// On an opening transition, step 7 ends the loading frames and starts the closing wipe.
		if (step == 7) {
			loading = false;
			closing = true;
		}
	}

	public final void show() {
		idle = false;
		GameScene.overlays.addElement(this);
	}

	public final void hide() {
		idle = true;
		GameScene.overlays.removeElement(this);
	}

	public final void paint(Graphics g) {
		if (opening) {
			g.setColor(0);
			if (loading) {
				g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
				// The bar clip widens 47 px per step, and the animation rides its edge.
				animation.draw(g, centerX + step * 47, Screen.centerY + 40);
				g.drawImage(GameResources.getLoadingImage(0), Screen.centerX, Screen.centerY + 50, 3);
				g.setClip(centerX, centerY, step * 47, barHeight);
				g.drawImage(GameResources.getLoadingImage(1), Screen.centerX, Screen.centerY + 50, 3);
				g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
				// Loading frames return here, so no wipe is drawn while steps run.
				advanceStep();
				return;
			}

			wipe += 5;
			for (int x = 0; x < columnCount; x++) {
				for (int y = 0; y < rowCount; y++) {
					int fillWidth;
					int fillHeight;
					if (!closing) {
						// Opening size depends only on the column, so right-hand columns fill
						// first. With 64 columns, column 63 is 2 px at wipe 5, and column 0
						// exceeds 10 px at wipe 90.
						fillWidth = x - columnCount + wipe >> 1;
						fillHeight = x - columnCount + wipe >> 1;
					} else {
						// This reduces to (x - wipe)>>1. Starting from wipe -50, every cell is
						// full, and the left columns vanish first.
						fillWidth = x + cellWidth - wipe - 10 >> 1;
						fillHeight = x + cellHeight - wipe - 10 >> 1;
					}
					if (fillWidth < 0) {
						// The last column going negative means the close is finished. hide runs
						// inside the loop, and the remaining rows are still visited.
						if (x != columnCount - 1 || !closing)
							continue;
						hide();
						continue;
					}
					if (fillHeight < 0)
						continue;
					if (fillWidth > cellWidth) {
						fillWidth = cellWidth;
						// Column 0 reaching full size means the screen is covered. wipe is reset
						// for the later closing wipe, and loading begins.
						if (x == 0 && !closing) {
							wipe = -50;
							loading = true;
							g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
							if (loading) {
								return;
							}
						}
					}
					if (fillHeight > cellHeight) {
						fillHeight = cellHeight;
					}
					// Each filled rectangle is centred in its grid square.
					g.fillRect(x * cellWidth + (cellWidth - fillWidth >> 1), y * cellHeight + (cellHeight - fillHeight >> 1), fillWidth, fillHeight);
				}
			}
			return;
		}

		// This non-opening path never draws the closing wipe and hides once step passes 6.
		g.setColor(0);
		g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
		animation.draw(g, centerX + step * 47, Screen.centerY + 40);
		g.drawImage(GameResources.getLoadingImage(0), Screen.centerX, Screen.centerY + 50, 3);
		g.setClip(centerX, centerY, step * 47, barHeight);
		g.drawImage(GameResources.getLoadingImage(1), Screen.centerX, Screen.centerY + 50, 3);
		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		advanceStep();
		if (step > 6) {
			hide();
		}
	}
}
