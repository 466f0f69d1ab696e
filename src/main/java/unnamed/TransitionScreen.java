package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TransitionScreen extends BaseScreen {

	private boolean closing = false;
	private boolean opening = true;
	public static boolean hasActiveOverlay = true;

	private int step;
	private int cols;
	private int rows;
	private int cellW;
	private int cellH;
	private int wipe;
	private int barHeight;
	private SpriteSet bar;
	private boolean stepDone = false;

	public static void showTransition(boolean b) {
		if (GameManager.stage.screens.size() == 0) {
			new TransitionScreen(b).show();
		}
	}

	private TransitionScreen(boolean isOpening) {
		centerX = Screen.centerX - (GameResources.getLoadingImage(1).getWidth() >> 1);
		centerY = Screen.centerY - (GameResources.getLoadingImage(1).getHeight() >> 1) + 50;
		barHeight = GameResources.getLoadingImage(1).getHeight();
		bar = GameResources.getRideList();
		bar.selectFrame(2);
		bar.setAllState(17);
		opening = isOpening;
		closing = false;
		wipe = 0;
		cols = 10;
		rows = 10;
		cellW = Screen.screenWidth / cols;
		cellH = Screen.screenHeight / rows;
	}

	private void advanceStep() {
		switch (step) {
			case 0:
				// move on to the next level, carrying the player's state across
				GameResources.destroyGameRes();
				int difficulty = 0;
				switch (GameScene.stage) {
					case 0:
						if (GameScene.difficulty == 2) {
							difficulty = 0;
							GameScene.stage = 1;
						} else {
							difficulty = GameScene.difficulty + 1;
							GameScene.difficulty = difficulty;
						}
						break;
					case 1:
						if (GameScene.difficulty == 1) {
							difficulty = 0;
							GameScene.stage = 2;
						} else {
							difficulty = GameScene.difficulty + 1;
							GameScene.difficulty = difficulty;
						}
						break;
					case 2:
						if (GameScene.difficulty == 1) {
							difficulty = 0;
							GameScene.stage = 3;
						} else {
							difficulty = GameScene.difficulty + 1;
							GameScene.difficulty = difficulty;
						}
						break;
					case 3:
						if (GameScene.difficulty == 3) {
							difficulty = 0;
							GameScene.stage = 0;
						} else {
							difficulty = GameScene.difficulty + 1;
							GameScene.difficulty = difficulty;
						}
						break;
				}

				int newStage = difficulty;
				int diff = GameScene.stage;
				boolean powered = GameManager.stage.level.isPowered();
				boolean boosted = GameManager.stage.level.isBoosted();
				boolean autoAttack = GameManager.stage.level.autoAttack;
				int hp = GameManager.stage.level.health;
				int mana = Player2.mana;
				byte weapon = GameManager.stage.level.previousWeapon;
				GameManager.stage = null;
				GameManager.stage = new GameScene(diff, newStage);
				GameManager.stage.camera = StageMap.createStage(diff, newStage);
				GameResources.loadGameRes();
				GameManager.stage.init();
				GameManager.stage.level.health = hp;
				Player2.mana = mana;
				GameManager.stage.level.setPowered(powered);
				GameManager.stage.level.boosted = boosted;
				GameManager.stage.level.setAutoAttack(autoAttack);
				GameManager.stage.level.previousWeapon = weapon;
				bar.getCurrent().resetFrame(0);
				break;

			case 1:
				bar.getCurrent().resetFrame(2);
				break;

			case 2:
				bar.getCurrent().resetFrame(4);
				break;

			case 3:
				bar.getCurrent().resetFrame(7);
				break;

			case 4:
				bar.getCurrent().resetFrame(9);
				break;

			case 5:
				bar.getCurrent().resetFrame(13);
				break;

			case 6:
				bar.getCurrent().resetFrame(16);
				break;
		}

		step++;
		if (step == 7) {
			stepDone = false;
			closing = true;
		}
	}

	public final void show() {
		hasActiveOverlay = false;
		GameScene.overlays.addElement(this);
	}

	public final void hide() {
		hasActiveOverlay = true;
		GameScene.overlays.removeElement(this);
	}

	public final void paint(Graphics g) {
		if (opening) {
			g.setColor(0);
			if (stepDone) {
				g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
				bar.draw(g, centerX + step * 47, Screen.centerY + 40);
				g.drawImage(GameResources.getLoadingImage(0), Screen.centerX, Screen.centerY + 50, 3);
				g.setClip(centerX, centerY, step * 47, barHeight);
				g.drawImage(GameResources.getLoadingImage(1), Screen.centerX, Screen.centerY + 50, 3);
				g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
				advanceStep();
				return;
			}

			wipe += 5;
			for (int x = 0; x < cellW; x++) {
				for (int y = 0; y < cellH; y++) {
					int startX;
					int startY;
					if (!closing) {
						startX = x - cellW + wipe >> 1;
						startY = x - cellW + wipe >> 1;
					} else {
						startX = x + cols - wipe - 10 >> 1;
						startY = x + rows - wipe - 10 >> 1;
					}
					if (startX < 0) {
						if (x != cellW - 1 || !closing)
							continue;
						hide();
						continue;
					}
					if (startY < 0)
						continue;
					if (startX > cols) {
						startX = cols;
						if (x == 0 && !closing) {
							wipe = -50;
							stepDone = true;
							g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
							if (stepDone) {
								return;
							}
						}
					}
					if (startY > rows) {
						startY = rows;
					}
					g.fillRect(x * cols + (cols - startX >> 1), y * rows + (rows - startY >> 1), startX, startY);
				}
			}
			return;
		}

		g.setColor(0);
		g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
		bar.draw(g, centerX + step * 47, Screen.centerY + 40);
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
