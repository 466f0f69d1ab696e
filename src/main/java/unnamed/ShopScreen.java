/*
 * Shop overlay with two tabs: four item cards on the buy tab and three weapon cards on the other.
 * update hit-tests touches in order: cards first, then tab buttons, close, and confirm. Purchases
 * write GameFlags or Player2 and persist through SaveData. images holds shopRes images 0 to 14.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends BaseScreen {
    
    /**
     * True shows the four item cards; false shows the three weapon cards.
     */
    private boolean buyTab;
    /**
     * Card index within the current tab, or -1 for none.
     */
    private int selected;

    public ShopScreen() {
        centerOnScreen = false;
        buyTab = true;
        selected = -1;
        GameResources.loadShopRes(true);
        images = new Image[15];
        for (int i = 15; --i >= 0;) {
            images[i] = GameResources.shopRes.getImage(i);
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(images[10], Screen.centerX, Screen.centerY - 10, 3);
        g.drawImage(buyTab ? images[0] : images[1], 180, 108, 3);
        g.drawImage(images[9], 514, 325, 3);
        g.drawImage(images[8], 127, 325, 3);
        // Gold is drawn with digit strip image 14.
        DrawUtil.drawNumber(g, images[14], GameFlags.gold, 168, 68, 0, 20);
        
        if (buyTab) {
            for (int i = 4; --i >= 0;) {
                // The selected card is drawn 20 px higher (140 rather than 160), and its two-part
                // description from string table 4 is drawn centred below.
                if (i == selected) {
                    g.drawImage(images[i + 4], 133 + i * 100, 140, 0);
                    BitmapFont.drawOutlined(16763904, 4921088, g, 
                        new StringBuffer()
                            .append(BitmapFont.getString(4, i + 6))
                            .append(":")
                            .append(BitmapFont.getString(4, i + 10))
                            .toString(), 
                        Screen.centerX, 283, 3);
                } else {
                    g.drawImage(images[i + 4], 133 + i * 100, 160, 0);
                }
                
                // The owned marker, image 3, follows its card's raised or lowered position.
                if (GameFlags.itemsOwned[i] && i == selected) {
                    g.drawImage(images[3], 133 + i * 100, 140, 0);
                } else if (GameFlags.itemsOwned[i]) {
                    g.drawImage(images[3], 133 + i * 100, 160, 0);
                }
            }
        } else {
            for (int i = 3; --i >= 0;) {
                if (i == selected) {
                    // Weapon card i uses images 11 to 13 and stands for weapon slot i+1, so slot 0
                    // is never offered here.
                    g.drawImage(images[i + 11], 190 + i * 100, 140, 0);
                    BitmapFont.drawOutlined(16763904, 4921088, g, 
                        new StringBuffer()
                            .append(BitmapFont.getString(4, i))
                            .append(BitmapFont.getString(4, i + 3))
                            .toString(), 
                        Screen.centerX, 283, 3);
                } else {
                    g.drawImage(images[i + 11], 190 + i * 100, 160, 0);
                }
                
                if (GameFlags.weaponsOwned[i + 1] && i == selected) {
                    g.drawImage(images[3], 190 + i * 100, 140, 0);
                } else if (GameFlags.weaponsOwned[i + 1]) {
                    g.drawImage(images[3], 190 + i * 100, 160, 0);
                }
            }
        }
    }

    public final void update() {
        if (buyTab) {
            for (int i = 4; --i >= 0;) {
                // A touched card returns at once, so the same touch cannot also trigger a button
                // below in that frame.
                if (Screen.isTouched(133 + i * 100, 140, 82, 132)) {
                    selected = i;
                    return;
                }
            }
        } else {
            for (int i = 3; --i >= 0;) {
                if (Screen.isTouched(190 + i * 100, 140, 82, 132)) {
                    selected = i;
                    return;
                }
            }
        }

        // Both tab buttons clear the selection because card indices mean different things on each
        // tab.
        if (Screen.isTouched(103, 91, 76, 38)) {
            buyTab = false;
            selected = -1;
        } else if (Screen.isTouched(181, 91, 76, 38)) {
            buyTab = true;
            selected = -1;
        } else if (Screen.isTouched(75, 300, 106, 53)) {
            GameResources.loadShopRes(false);
            Screen.clearInput();
            hide();
        } else if (Screen.isTouched(462, 300, 106, 53) && selected != -1) {
            if (buyTab) {
                switch (selected) {
                    case 0:
                        // If item 0 is already owned, LevelScreen(7) is shown. Otherwise it is
                        // marked owned, mana is set to 800 and the player is boosted.
                        if (GameFlags.itemsOwned[selected]) {
                            new LevelScreen(7).show();
                        } else {
                            GameFlags.itemsOwned[selected] = true;
                            Player2.mana = 800;
                            GameManager.stage.player.setBoosted(true);
                            SaveData.saveData();
                        }
                        break;
                    case 1:
                        // Mana is refilled to 800 unless it is already there, in which case
                        // LevelScreen(8) is shown.
                        if (Player2.mana == 800) {
                            new LevelScreen(8).show();
                        } else {
                            Player2.mana = 800;
                            SaveData.saveData();
                        }
                        break;
                    case 2:
                        // Each press adds 10000 gold until gold exceeds 90000. For example, 85000
                        // becomes 95000, and the next press shows LevelScreen(8).
                        if (GameFlags.gold > 90000) {
                            new LevelScreen(8).show();
                        } else {
                            GameFlags.gold += 10000;
                            SaveData.saveData();
                        }
                        break;
                    case 3:
                        // Adds one ammo pack to each of slots 0 to 3 and marks all four weapons
                        // owned.
                        for (int i = 4; --i >= 0;) {
                            GameFlags.ammo[i] += GameFlags.ammoPacks[i];
                            GameFlags.weaponsOwned[i] = true;
                        }
                        SaveData.saveData();
                        break;
                }
                selected = -1;
            } else if (GameFlags.weaponsOwned[selected + 1]) {
                new LevelScreen(7).show();
                selected = -1;
            } else if (GameFlags.gold < GameFlags.weaponPrices[selected + 1]) {
                new LevelScreen(2).show();
            } else {
                GameFlags.weaponsOwned[selected + 1] = true;
                GameFlags.ammo[selected + 1] = GameFlags.ammoPacks[selected + 1];
                GameFlags.gold -= GameFlags.weaponPrices[selected + 1];
                SaveData.saveData();
                selected = -1;
            }
        }
    }
}
