/*
 * Runs one of two scripted guide sequences, chosen by controllerType. Type 0 moves through touch
 * targets, then a map spot that grants weapons 1 to 3. Type 2 starts at a map spot that grants
 * item 0, mana and power, then moves through touch targets that unlock auto attack. Each update
 * call advances step when its touch or position condition is met, and its result says whether the
 * guide blocks input; render draws that step's hint images. Soldier sets the static ready flag and
 * reads finished, and the constructor resets both. release frees the images, so render must not
 * run after it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageController
{
  public static boolean ready = false;
  public static boolean finished = false;
  private Image[] sprites = null;
  private Player2 player = null;
  /**
   * Only 0 and 2 have scripts. Any other value makes update return true on every call and render
   * draw nothing.
   */
  private int stageType = 0;
  private int step = 0;
  /**
   * Wraps within 0 to 999 and drives the blinking in render.
   */
  private int tick = 0;
  /**
   * In timed steps it drops by 3 per update, and the step ends once it falls below -50, which
   * takes 17 updates from 0. Render also uses it as an upward offset, so those hints rise.
   */
  private int timer;
  public boolean active = true;
  
  /**
   * Loads all 21 guide images and clears tutorialDone. Power is always reset; weapons and auto
   * attack are reset unless subLevel is 2, and subLevel 0 also puts the player back on weapon 0.
   */
  public StageController(Player2 p, int controllerType) {
    player = p;
    stageType = controllerType;
    step = 0;
    active = true;
    ready = false;
    finished = false;
    GameResources.loadGuideRes(true);
    sprites = new Image[21];
    for (int i = 0; i < 21; i++) {
      sprites[i] = GameResources.guideRes.getImage(i);
    }
    GameFlags.powerUnlocked = false;
    if (GameScene.subLevel != 2) {
      GameFlags.weaponUnlocked = false;
      GameFlags.autoAttackUnlocked = false;
    }
    if (GameScene.subLevel == 0) {
      GameManager.stage.player.setWeapon((byte)0);
    }
    GameFlags.tutorialDone = false;
  }
  
  // Advances the tutorial step; returns true while the guide blocks the current input.
  public final boolean update()
  {
    // The increment comes before the modulus, so from 0 tick runs 1 to 999 and then returns to 0.
    tick = (++tick % 1000);
    // Touch steps block input until their target is touched. On that touch the input passes
    // through, so the control underneath also acts.
    boolean blockInput = true;
    if (stageType == 0)
    {
      switch (step)
      {
      case 0: 
        // Step 0 lets the touched control move the player and advances once x is below 200.
        // Without the touch the player is stopped. Step 1 mirrors this, advancing once x is above
        // 205.
        if (Screen.isTouched(0, 293, 74, 54))
        {
          if (player.x < 200) {
            step = 1;
          }
          blockInput = false;
        }
        else
        {
          player.stopMoving();
        }
        break;
      case 1: 
        if (Screen.isTouched(140, 293, 74, 54)) {
          if (player.x > 205) {
            step = 2;
          }
          blockInput = false;
        } else {
          player.stopMoving();
        }
        break;
      case 2: 
        if (Screen.isTouched(82, 212, 52, 82)) {
          step = 3;
          blockInput = false;
        } else {
          player.stopMoving();
        }
        break;
      case 3: 
        // Steps 3 and 5 also require player.state 0, so a touch made in any other state does not
        // count. These steps block input without stopping the player.
        if ((Screen.isTouched(73, 294, 68, 54)) && (player.state == 0)) {
          step = 4;
          blockInput = false;
        }
        break;
      case 4: 
        if (Screen.isTouched(25, 240, 56, 50)) {
          step = 5;
          blockInput = false;
        }
        break;
      case 5: 
        if ((Screen.isTouched(133, 240, 56, 50)) && (player.state == 0)) {
          step = 6;
          blockInput = false;
        }
        break;
      case 6: 
        if (Screen.isTouched(537, 266, 108, 96)) {
          step = 7;
          blockInput = false;
        }
        break;
      case 7: 
        // Input stays free until the player stands between x 1400 and 1490 at y exactly 792 and
        // Soldier has set ready. The step then grants weapons 1 to 3, each with a full ammo pack,
        // and blocks input for that tick.
        if ((player.x > 1400) && (player.x < 1490) && (player.y == 792) && (ready))
        {
          step = 8;
          timer = 0;
          
          GameFlags.weaponUnlocked = true;
          
          GameFlags.weaponsOwned[1] = true;
          GameFlags.ammo[1] = GameFlags.ammoPacks[1];
          
          GameFlags.weaponsOwned[2] = true;
          GameFlags.ammo[2] = GameFlags.ammoPacks[2];
          
          GameFlags.weaponsOwned[3] = true;
          GameFlags.ammo[3] = GameFlags.ammoPacks[3];
          
          blockInput = true;
        }
        else
        {
          blockInput = false;
        }
        break;
      case 8: 
        // Timed step: the player is held still for 17 updates while the hint rises.
        timer -= 3;
        if (timer < -50) {
          step = 9;
        } else {
          player.stopMoving();
        }
        break;
      case 9: 
        if (Screen.isTouched(0, 62, 88, 50))
        {
          // Ends the script. finished lets Soldier disarm, active turns false, the player switches
          // to weapon 3 and Screen.clearInput runs, yet the call still returns true.
          finished = true;
          active = false;
          player.setWeapon((byte)3);
          Screen.clearInput();
        }
        else
        {
          player.stopMoving();
        }
        break;
      }
    }
    else if (stageType == 2)
    {
      switch (step)
      {
      case 0: 
        // The first type 2 step waits, with input free, for x between 288 and 360 at y exactly 828
        // and for ready. finished is set here already, so render shows the sprites[3] banner from
        // step 1 through step 8.
        if ((player.x > 288) && (player.x < 360) && (player.y == 828) && (ready))
        {
          GameFlags.itemsOwned[0] = true;
          player.mana = 400;
          step = 1;
          timer = 0;
          finished = true;
          player.stopMoving();
          GameFlags.powerUnlocked = true;
        }
        else
        {
          blockInput = false;
        }
        break;
      case 1: 
        timer -= 3;
        if (timer < -50)
        {
          timer = 0;
          step = 2;
        }
        break;
      case 2: 
        if (Screen.isTouched(577, 138, 60, 45))
        {
          step = 3;
          blockInput = false;
        }
        break;
      case 3: 
        timer -= 3;
        if (timer < -50)
        {
          timer = 0;
          step = 4;
        }
        break;
      case 4: 
        if (Screen.isTouched(577, 81, 60, 45))
        {
          step = 5;
          blockInput = false;
        }
        break;
      case 5: 
        timer -= 3;
        if (timer < -50)
        {
          timer = 0;
          step = 6;
        }
        break;
      case 6: 
        if (Screen.isTouched(558, 0, 85, 68))
        {
          step = 7;
          blockInput = false;
        }
        break;
      case 7: 
        if (Screen.isTouched(230, 153, 97, 133))
        {
          step = 8;
          blockInput = false;
        }
        break;
      case 8: 
        if (Screen.isTouched(462, 300, 106, 53))
        {
          step = 9;
          GameFlags.autoAttackUnlocked = true;
          player.mana = 800;
          // Besides unlocking auto attack and raising mana to 800, this step removes element 0 of
          // the stage's screens Vector. It runs only once because step moves on at the same time.
          GameManager.stage.screens.removeElementAt(0);
          blockInput = false;
        }
        break;
      case 9: 
        if (Screen.isTouched(99, 43, 68, 20))
        {
          // Step 9 never advances; active turning false is the only end signal.
          active = false;
          blockInput = false;
        }
        break;
      }
    }
    return blockInput;
  }
  
  /**
   * Most hints are skipped whenever tick % 8 == 0, which makes them blink. Hints tied to the map
   * or the player subtract the camera scroll; the rest use fixed screen positions.
   */
  public final void render(Graphics g)
  {
    if (stageType == 0)
    {
      switch (step)
      {
      case 0: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[11], 24, 294, 0);
        
        break;
      case 1: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[11], 154, 294, 0);
        
        break;
      case 2: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[11], 90, 228, 0);
        
        break;
      case 3: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[11], 90, 318, 0);
        
        break;
      case 4: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[11], 39, 252, 0);
        
        break;
      case 5: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[11], 140, 252, 0);
        
        break;
      case 6: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[12], 537, 258, 0);
        
        break;
      case 7: 
        if (ready)
        {
          if (tick % 8 == 0) {
            // The pickup hint sits 471 pixels left of Soldier.rightEdge and 105 pixels plus the
            // sprites[9] height above the map bottom, shifted by the camera. sprites[16] flashes
            // over it when tick % 8 == 0. The sprites[1] marker bobs between 208 and 178 pixels
            // above the map bottom, switching when tick % 10 goes above 5.
            g.drawImage(sprites[16], Soldier.rightEdge - GameManager.stage.camera.getScrollX() - 471, GameManager.stage.camera.getMapHeight() - 105 - sprites[9].getHeight() - GameManager.stage.camera.getScrollY(), 0);
          }
          g.drawImage(sprites[9], Soldier.rightEdge - GameManager.stage.camera.getScrollX() - 471, GameManager.stage.camera.getMapHeight() - 105 - sprites[9].getHeight() - GameManager.stage.camera.getScrollY(), 0);
          if (tick % 10 > 5) {
            DrawUtil.drawRegionImage(g, sprites[1], Soldier.rightEdge - GameManager.stage.camera.getScrollX() - 471, GameManager.stage.camera.getMapHeight() - 208 - sprites[9].getHeight() - GameManager.stage.camera.getScrollY(), 1, 20);
          } else {
            DrawUtil.drawRegionImage(g, sprites[1], Soldier.rightEdge - GameManager.stage.camera.getScrollX() - 471, GameManager.stage.camera.getMapHeight() - 178 - sprites[9].getHeight() - GameManager.stage.camera.getScrollY(), 1, 20);
          }
        }
        
        break;
      case 8: 
        if (tick % 8 == 0) {
          break;
        }
        // Drawn 50 pixels left of the player and above the player's bounds; it rises with timer,
        // so after 10 updates it sits 30 pixels higher.
        g.drawImage(sprites[5], player.x - GameManager.stage.camera.getScrollX() - 50, player.y - player.getBoundsHeight() + timer - GameManager.stage.camera.getScrollY(), 0);
        
        break;
      case 9: 
        if (tick % 8 == 0) {
          break;
        }
        // 152 - 160 places the image 8 pixels past the left screen edge.
        g.drawImage(sprites[2], 152 - 160, 63 - 7, 0);
        g.drawImage(sprites[6], 93, 65, 0);
      }
    }
    else if (stageType == 2)
    {
      // The banner shows once finished is set, on tick % 10 values 4 to 9, and disappears at step
      // 9.
      if ((finished) && (tick % 10 > 3) && (step != 9)) {
        g.drawImage(sprites[3], 60, 12, 0);
      }
      switch (step)
      {
      case 0: 
        if (ready)
        {
          if (tick % 8 == 0) {
            // Same layout as the type 0 pickup hint, but 396 pixels left of rightEdge, 72 pixels
            // above the map bottom, and a marker that bobs between 132 and 162.
            g.drawImage(sprites[17], Soldier.rightEdge - GameManager.stage.camera.getScrollX() - 396, GameManager.stage.camera.getMapHeight() - 72 - sprites[10].getHeight() - GameManager.stage.camera.getScrollY(), 0);
          }
          g.drawImage(sprites[10], Soldier.rightEdge - GameManager.stage.camera.getScrollX() - 396, GameManager.stage.camera.getMapHeight() - 72 - sprites[10].getHeight() - GameManager.stage.camera.getScrollY(), 0);
          if (tick % 10 > 5) {
            DrawUtil.drawRegionImage(g, sprites[1], Soldier.rightEdge - GameManager.stage.camera.getScrollX() - 396, GameManager.stage.camera.getMapHeight() - 132 - sprites[9].getHeight() - GameManager.stage.camera.getScrollY(), 1, 20);
          } else {
            DrawUtil.drawRegionImage(g, sprites[1], Soldier.rightEdge - GameManager.stage.camera.getScrollX() - 396, GameManager.stage.camera.getMapHeight() - 162 - sprites[9].getHeight() - GameManager.stage.camera.getScrollY(), 1, 20);
          }
        }
        
        break;
      case 1: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[4], player.x - GameManager.stage.camera.getScrollX() - 50, player.y - player.getBoundsHeight() + timer - GameManager.stage.camera.getScrollY(), 0);
        
        break;
      case 2: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[7], 450, 143, 0);
        g.drawImage(sprites[12], 550, 108, 0);
        
        break;
      case 3: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[13], player.x - GameManager.stage.camera.getScrollX() - 100, player.y - player.getBoundsHeight() + timer - GameManager.stage.camera.getScrollY(), 0);
        
        break;
      case 4: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[8], 450, 82, 0);
        g.drawImage(sprites[12], 550, 50, 0);
        
        break;
      case 5: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[14], player.x - GameManager.stage.camera.getScrollX() - 100, player.y - player.getBoundsHeight() + timer - GameManager.stage.camera.getScrollY(), 0);
        
        break;
      case 6: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[15], 350, 10, 0);
        g.drawImage(sprites[12], 550, -20, 0);
        
        break;
      case 7: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[18], 225, 148, 0);
        
        break;
      case 8: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[12], 459, 270, 0);
        
        break;
      case 9: 
        if (tick % 8 == 0) {
          break;
        }
        g.drawImage(sprites[19], 83, 35, 0);
        g.drawImage(sprites[20], 175, 35, 0);
      }
    }
  }
  
  /**
   * Pairs with the loadGuideRes(true) call in the constructor.
   */
  public final void release()
  {
    sprites = null;
    GameResources.loadGuideRes(false);
  }
}
