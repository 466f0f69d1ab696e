/*
 * A map object at the end of a stretch of stage that holds the camera's right bound until the area
 * is clear. While armed, it waits until canSpawn reports the player near its right edge with no
 * Mob near the view. Outside stage 0 it then removes itself and moves StageMap.minScrollX past
 * itself; in stage 0 it sets StageController.ready instead. While unarmed, shots wear it down: it
 * shakes, plays a three-phase break animation and then removes itself. The static rightEdge,
 * spawned and killCount are shared across instances and read by canSpawn and StageController.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Soldier extends CollidableObject
{
  /**
   * The static initializer reads the camera's map width when the class is first loaded, so
   * GameManager.stage must already exist then. Each constructor narrows the value to that
   * soldier's right side.
   */
  public static int rightEdge = GameManager.stage.camera.getMapWidth();
  public static int killCount = 0;
  public static boolean spawned = false;
  private boolean armed;
  private boolean enraged;
  private int moveCounter;
  private int phase;
  private int dx;
  private int dy;
  private int shotCount;
  private SpriteSet breakAnimation;
  
  public Soldier(int x, int y)
  {
    animation = null;
    image = GameResources.tabRes.getImage(0);
    // Anchors the given point at the bottom-centre of the image. For example, a 60x80 image placed
    // at (300, 500) gets its top-left corner at (270, 420).
    this.x = (x - (image.getWidth() >> 1));
    this.y = (y - image.getHeight());
    // Only stage 0 after the tutorial starts unarmed, which makes it breakable by shots. Every
    // other case is armed and only waits for the area to clear.
    if ((GameFlags.tutorialDone) && (GameScene.stage == 0)) {
      armed = false;
    } else {
      armed = true;
    }
    visible = true;
    enraged = false;
    layer = 5;
    breakAnimation = GameResources.getBulletList();
    breakAnimation.selectFrame(5);
    breakAnimation.visible = false;
    spawned = false;
    rightEdge = this.x + image.getWidth();
  }
  
  public final boolean canCollide()
  {
    return true;
  }
  
  public final boolean isBlocking()
  {
    return true;
  }
  
  public final void update()
  {
    if (armed)
    {
      if (canSpawn()) {
        // Outside stage 0 the soldier leaves as soon as the area is clear. The left scroll bound
        // moves past it and rightEdge reopens to the full map width.
        if (GameScene.stage != 0)
        {
          spawned = true;
          killCount += 1;
          StageMap.minScrollX = (x + image.getWidth());
          rightEdge = GameManager.stage.camera.getMapWidth();
          
          GameManager.stage.removeEntity(this);
        }
        else if (GameManager.stage.sprites.size() == 0)
        {
          StageController.ready = true;
          if ((StageController.finished) && (GameManager.stage.tutorial == null)) {
            armed = false;
          }
        }
      }
    }
    else if ((canSpawn()) && (layer < 0))
    {
      boolean shouldFire = false;
      
      // Hiding the soldier also ends the shot check at the end of update, because that check
      // requires visible.
      visible = false;
      // Shake for a few ticks before starting the attack phases
      if (moveCounter > 10)
      {
        // Once moveCounter passes 10, the shaking stops and the break starts. The phase 0 offset
        // (30, 40) is set only on the first tick.
        if (!enraged)
        {
          dx = 30;
          dy = 40;
          enraged = true;
        }
        shouldFire = true;
      }
      else
      {
        moveCounter += 1;
        // For ticks 1 to 11 the draw offset alternates between (-1, -1) and (1, 1), which makes
        // the image shake.
        if (moveCounter % 2 == 0)
        {
          dx = -1;
          dy = -1;
        }
        else
        {
          dx = 1;dy = 1;
        }
      }
      if (shouldFire)
      {
        boolean lastPhaseDone = false;
        // Each time the break animation reaches its last frame, the next phase starts at a new
        // offset. Phase 2 does not advance the animation, so every later tick counts toward
        // removal.
        if (breakAnimation.getCurrent().isLastFrameDue())
        {
          if (phase == 2)
          {
            lastPhaseDone = true;
          }
          else
          {
            breakAnimation.selectFrame(5);
            breakAnimation.visible = false;
            phase += 1;
            if (phase == 1) {
              dx = 70;dy = 100;
            } else if (phase == 2) {
              dx = 40;dy = 130;
            }
            breakAnimation.advanceFrame();
          }
        }
        else {
          breakAnimation.advanceFrame();
        }
        if (lastPhaseDone)
        {
          shotCount += 1;
          // shotCount passes 9 on the tenth tick after phase 2 ends, and the soldier is then
          // removed the same way as in the armed branch.
          if (shotCount > 9)
          {
            spawned = true;
            killCount += 1;
            StageMap.minScrollX = (x + image.getWidth());
            rightEdge = GameManager.stage.camera.getMapWidth();
            GameManager.stage.removeEntity(this);
          }
        }
      }
    }
    if ((visible) && (canSpawn()))
    {
      Vector entities = GameManager.stage.entities;
      int entityCount = entities.size();
      while (--entityCount >= 0)
      {
        CollidableObject object = (CollidableObject)entities.elementAt(entityCount);
        // Each visible, live shot that overlaps the soldier gets its own onCollide and costs the
        // soldier one hit, so several shots in one tick count separately.
        if ((object.isShot()) && (object.visible) && (!object.isDead()) && (collidesWith(object)))
        {
          object.onCollide();
          onCollide();
        }
      }
    }
  }
  

  /**
   * Returns true only when the player is within one screen width of rightEdge and no Mob is near
   * the view. A Mob blocks if it is within 50 pixels left or right of the view and no more than
   * 100 pixels below its bottom. For example, with rightEdge 1500 and a screenWidth of 640, the
   * player needs x of at least 860.
   */
  public static boolean canSpawn()
  {
    if (GameManager.stage.player.x < rightEdge - Screen.screenWidth) {
      return false;
    }
    for (int i = 0; i < GameManager.stage.sprites.size(); i++)
    {
      Mob sprite = (Mob)GameManager.stage.sprites.elementAt(i);
      if ((sprite.x > GameManager.stage.camera.getScrollX() - 50) && (sprite.x < GameManager.stage.camera.getScrollX() + Screen.screenWidth + 50) && (sprite.y - GameManager.stage.camera.getScrollY() < Screen.screenHeight + 100)) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Draws only in stage 0. Before the break, the image is drawn shifted by the shake offset.
   * During the break, the image shows whenever shotCount is a multiple of 3, which holds at 0
   * throughout the phases, and the animation is drawn at the phase offset.
   */
  public final void render(Graphics g)
  {
    if (GameScene.stage != 0) {
      return;
    }
    int screenX = getScreenX();
    int screenY = getScreenY();
    if (enraged)
    {
      if (shotCount % 3 == 0) {
        g.drawImage(image, screenX, screenY, 0);
      }
      breakAnimation.draw(g, screenX + dx, screenY + dy);
    }
    else
    {
      g.drawImage(image, screenX + dx, screenY + dy, 0);
    }
  }
  
  public final void onCollide()
  {
    if (!armed) {
      layer -= 1;
    }
  }
  
  public final void onTouchPlayer(Player2 player)
  {
    if (GameScene.stage != 0) {
      return;
    }
    // In stage 0 the player cannot pass the soldier's horizontal centre. The screen-space limit is
    // turned back into map x by adding scrollX.
    if (player.x - GameManager.stage.camera.getScrollX() > getScreenX() + (image.getWidth() >> 1)) {
      player.x = (getScreenX() + (image.getWidth() >> 1) + GameManager.stage.camera.getScrollX());
    }
  }
}
