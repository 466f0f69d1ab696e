package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelScreen extends BaseScreen {

	private int mode;
	private int reward;

	public LevelScreen(int mode) {
		GameResources.loadDialogRes(true);
		this.images = new Image[4];
		for (int i = 4; --i >= 0;) {
			this.images[i] = GameResources.dialogRes.getImage(i);
		}
		this.mode = mode;
		switch (this.mode) {
			case 0:   this.reward = 1;  break;
			case 1:   this.reward = 2;  break;
			case 2:   this.reward = 3;  break;
			case 3:   this.reward = 4;  break;
			case 4:   this.reward = 5;  break;
			case 5:   this.reward = 2;  break;
			case 6:   this.reward = 14;  break;
			case 7:   this.reward = 16;  break;
			case 8:   this.reward = 17;  break;
			default: break;
		}
	}

	public final void tick() {
		super.tick();
	}

	public final void paint(Graphics g) {
		g.drawImage(images[3], Screen.centerX, Screen.centerY, 3);
		BitmapFont.drawColoredText(0xff7f00, g, BitmapFont.getString(5, reward), Screen.centerX + 2, Screen.centerY - 20, 3);
		g.drawImage(images[1], 229, 224, 3);
		// modes 6 to 8 only offer the confirm button
		if (mode < 6 || mode > 8) {
			g.drawImage(images[2], 410, 224, 3);
		}
	}

	public final void update() {
		if (Screen.isTouched(202, 192, 94, 44)) {
			if (mode == 3) {
				GameManager.stage.level.setWeapon(Player2.nextWeapon());
			}
			if (mode == 4) {
				new TitleScreen(false).show();
			}
			GameResources.loadDialogRes(false);
			Screen.clearInput();
			hide();
			return;
		}
		if (Screen.isTouched(345, 192, 94, 44)) {
			switch (mode) {
				case 0:
					if (!GameFlags.unlockedLevels[mode]) {
						Player2.mana = 800;
						GameFlags.unlockedLevels[mode] = true;
						GameManager.stage.level.setBoosted(true);
						GameManager.stage.level.setPowered(false);
					} else {
						GameManager.stage.level.setBoosted(true);
						GameManager.stage.level.setPowered(false);
					}
				break;
				case 1:
					Player2.mana = 800;
					GameManager.stage.level.setPowered(true);
				break;
				case 2:
					GameFlags.index += 10000;
				break;
				case 3:
					int i = 4;
					while (--i >= 0) {
						GameFlags.values[i] += GameFlags.costs[i];
					}
					GameManager.stage.level.setWeapon(Player2.nextWeapon());
				break;
				case 4:
					GameManager.stage.level.revive();
				break;
				case 5:
					Player2.mana = 800;
					GameManager.stage.level.setBoosted(true);
				break;
				default: break;
			}
			SaveData.saveData();
			GameResources.loadDialogRes(false);
			Screen.clearInput();
			hide();
		}
	}
}
