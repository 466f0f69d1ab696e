/*
 * Shows a result layout after play, either win or loss, with the bonus and the static score.
 * Building it after a win plays intro 6 and adds a bonus of 1000 plus twice the score to
 * GameFlags.gold. update polls two touch regions. The first saves and switches to screen 10. The
 * second works only after a win while GameScene.stage is not 3; it saves, plays track
 * GameScene.stage + 2 and starts a transition. saveProgress may reset the player's gear before
 * calling SaveData.saveData.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends BaseScreen {
   /**
    * Read here for the bonus and the display; both exits clear it.
    */
   public static int score;
   private boolean won;
   private int bonus;
   /**
    * Cleared only by the second exit, which makes saveProgress return early once the tutorial is
    * done.
    */
   private boolean fresh;

   public TitleScreen(boolean won) {
      GameResources.loadResultRes(true);
      this.images = new Image[10];

      // Fills images 9 down to 0 from the result resources; the loop's update clause does the
      // loading.
      for(int i = this.images.length; --i >= 0; this.images[i] = GameResources.resultRes.getImage(i)) {
      }

      this.won = won;
      if (won) {
         SoundManager.playIntro(6);
         // A score of 250 gives a bonus of 1500.
         this.bonus = 1000 + (score << 1);
         GameFlags.gold += this.bonus;
      }

      this.fresh = true;
   }

   public final void paint(Graphics g) {
      g.drawImage(this.images[0], Screen.centerX, Screen.centerY, 3);
      g.drawImage(this.won ? this.images[8] : this.images[9], Screen.centerX - 75, Screen.centerY - 5, 3);
      g.drawImage(this.won ? this.images[1] : this.images[2], Screen.centerX - 15, Screen.centerY - 110, 3);
      g.drawImage(this.won ? this.images[4] : this.images[6], Screen.centerX - 186, Screen.centerY + 73, 0);
      if (this.won) {
         // The second exit's button is drawn only when GameScene.stage is not 3, matching the
         // check in update.
         if (GameScene.stage != 3) {
            g.drawImage(this.images[5], Screen.centerX + 98, Screen.centerY + 73, 0);
         }

         DrawUtil.drawNumber(g, this.images[3], this.bonus, 460, 140, 0, 3);
         DrawUtil.drawNumber(g, this.images[3], score, 460, 225, 0, 3);
      } else {
         // A loss shows 0 in the bonus slot.
         DrawUtil.drawNumber(g, this.images[3], 0, 460, 140, 0, 3);
         DrawUtil.drawNumber(g, this.images[3], score, 460, 225, 0, 3);
      }

   }

   public final void update() {
      // Both exits unload the result resources with loadResultRes(false) and clear score before
      // saving.
      if (Screen.isTouched(128, 245, 100, 60)) {
         GameResources.loadResultRes(false);
         score = 0;
         this.saveProgress();
         this.hide();
         Screen.setScreen((byte)10);
      } else if (Screen.isTouched(412, 245, 100, 60) && this.won && GameScene.stage != 3) {
         GameResources.loadResultRes(false);
         score = 0;
         // Makes saveProgress skip both the gear reset and the save if the tutorial is already
         // done.
         this.fresh = false;
         this.saveProgress();
         SoundManager.playTrack(GameManager.track = GameScene.stage + 2);
         this.hide();
         TransitionScreen.showTransition(false);
      }
   }

   private void saveProgress() {
      // The tutorial branch needs the camera scrolled exactly to the map's right end, in stage 0
      // sublevel 2, with tutorialDone unset.
      if (GameManager.stage.camera.getScrollX() + Screen.screenWidth == GameManager.stage.camera.getMapWidth()
              && GameScene.stage == 0 && GameScene.subLevel == 2 && !GameFlags.tutorialDone) {
         GameFlags.tutorialDone = true;
         GameFlags.itemsOwned[0] = false;

         // Clears ownership and ammo for weapon slots 3, 2 and 1, keeping slot 0.
         for(int i = 3; --i >= 0; GameFlags.ammo[i + 1] = 0) {
            GameFlags.weaponsOwned[i + 1] = false;
         }

         Player2.mana = 0;
         GameFlags.gold = 1000;
         GameManager.stage.player.boosted = false;
         GameManager.stage.player.powered = false;
         GameManager.stage.player.setWeapon((byte) 0);
      } else if (GameFlags.tutorialDone) {
         // Without fresh, this path returns before SaveData.saveData runs.
         if (!this.fresh) {
            return;
         }

         GameManager.stage.player.boosted = false;
         GameManager.stage.player.powered = false;
         GameManager.stage.player.setWeapon((byte) 0);
      }

      SaveData.saveData();
   }
}
