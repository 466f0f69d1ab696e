/*
 * Two-button dialog that loads dialog images on creation and releases them when closed. The mode
 * picks a message from string table 5 and the reward of the right button, which saves data before
 * closing; the left button just closes, except that mode 3 also switches weapon and mode 4 first
 * shows the title screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelScreen extends BaseScreen {

	private int mode;
	private int messageIndex;

	public LevelScreen(int mode) {
		GameResources.loadDialogRes(true);
		this.images = new Image[4];
		for (int i = 4; --i >= 0;) {
			this.images[i] = GameResources.dialogRes.getImage(i);
		}
		this.mode = mode;
		// Modes 1 and 5 share message 2; a mode outside 0 to 8 leaves messageIndex at 0.
		switch (this.mode) {
			case 0:   this.messageIndex = 1;  break;
			case 1:   this.messageIndex = 2;  break;
			case 2:   this.messageIndex = 3;  break;
			case 3:   this.messageIndex = 4;  break;
			case 4:   this.messageIndex = 5;  break;
			case 5:   this.messageIndex = 2;  break;
			case 6:   this.messageIndex = 14;  break;
			case 7:   this.messageIndex = 16;  break;
			case 8:   this.messageIndex = 17;  break;
			default: break;
		}
	}

	public final void tick() {
		super.tick();
	}

	public final void paint(Graphics g) {
		g.drawImage(images[3], Screen.centerX, Screen.centerY, 3);
		BitmapFont.drawColoredText(0xff7f00, g, BitmapFont.getString(5, messageIndex), Screen.centerX + 2, Screen.centerY - 20, 3);
		g.drawImage(images[1], 229, 224, 3);
		// modes 6 to 8 only offer the confirm button
		if (mode < 6 || mode > 8) {
			g.drawImage(images[2], 410, 224, 3);
		}
	}

	public final void update() {
		// Left button: closes without a reward.
		if (Screen.isTouched(202, 192, 94, 44)) {
			if (mode == 3) {
				GameManager.stage.player.setWeapon(Player2.nextWeapon());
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
					// First use fills mana to 800 and marks item 0 owned; later uses only switch
					// the player to boosted, not powered.
					if (!GameFlags.itemsOwned[mode]) {
						Player2.mana = 800;
						GameFlags.itemsOwned[mode] = true;
						GameManager.stage.player.setBoosted(true);
						GameManager.stage.player.setPowered(false);
					} else {
						GameManager.stage.player.setBoosted(true);
						GameManager.stage.player.setPowered(false);
					}
				break;
				case 1:
					Player2.mana = 800;
					GameManager.stage.player.setPowered(true);
				break;
				case 2:
					GameFlags.gold += 10000;
				break;
				case 3:
					int i = 4;
					// Adds each pack size to the ammo of weapons 3 down to 0.
					while (--i >= 0) {
						GameFlags.ammo[i] += GameFlags.ammoPacks[i];
					}
					GameManager.stage.player.setWeapon(Player2.nextWeapon());
				break;
				case 4:
					GameManager.stage.player.revive();
				break;
				case 5:
					Player2.mana = 800;
					GameManager.stage.player.setBoosted(true);
				break;
				default: break;
			}
			// Saves after any right-button choice, then releases the dialog images and clears
			// input before closing.
			SaveData.saveData();
			GameResources.loadDialogRes(false);
			Screen.clearInput();
			hide();
		}
	}
}
