/*
 * Moves a missile along a path chosen by its type and reacts when it meets terrain or the player.
 * The constructor sets speed, damage and animation frame from the type. update then runs the
 * type's own motion, an arc for type 3 and a drop-then-glide for type 10, or defers to the
 * inherited Missile update. checkCollision and onTouchPlayer both call launch, and both skip their
 * work once launched is true.
 */
package unnamed;

import java.util.Hashtable;

public final class Projectile extends Missile
{
  private int startX;
  private int startY;
  private int angle;
  private int power;
  private int calibrationOffset;
  private int dx;
  private int dy;
  private int time;
  /**
   * Scratch values from the last sin or cos call; each call overwrites them.
   */
  private int reducedAngle;
  private int tableValue;
  /**
   * Only its y is read, as the height limit for terrain collision.
   */
  private Sprite2 owner;
  private static Hashtable sineTable;
  private void checkCollision()
  {
    // A hit requires the projectile to be unlaunched, at most 68 units above the owner's y, and on
    // a solid or trigger cell. On a hit, kind 0 shifts by (35, 15) and any other kind by (15, 15)
    // before launching.
    boolean collision = (!launched && y >= owner.y - 68 
      && (GameManager.stage.camera.isSolid(x, y) || GameManager.stage.camera.isTrigger(x, y)));
    
    if (collision)
    {
      if (kind == 0)
      {
        x += 35;
        y += 15;
      }
      else
      {
        x += 15;
        y += 15;
      }
      
      launch();
    }
  }
  
  // Sine values scaled by 100000, in steps of 3 degrees
  static
  {
    Hashtable<String, Integer> sineMap = new Hashtable<String, Integer>();
    sineMap.put(String.valueOf(0), new Integer(0));
    sineMap.put(String.valueOf(3), new Integer(5236));
    sineMap.put(String.valueOf(6), new Integer(10453));
    sineMap.put(String.valueOf(9), new Integer(15643));
    sineMap.put(String.valueOf(12), new Integer(20791));
    sineMap.put(String.valueOf(15), new Integer(25882));
    sineMap.put(String.valueOf(18), new Integer(30902));
    sineMap.put(String.valueOf(21), new Integer(35837));
    sineMap.put(String.valueOf(24), new Integer(40674));
    sineMap.put(String.valueOf(27), new Integer(45400));
    sineMap.put(String.valueOf(30), new Integer(50000));
    sineMap.put(String.valueOf(33), new Integer(54464));
    sineMap.put(String.valueOf(36), new Integer(58779));
    sineMap.put(String.valueOf(39), new Integer(62932));
    sineMap.put(String.valueOf(42), new Integer(66913));
    sineMap.put(String.valueOf(45), new Integer(70711));
    sineMap.put(String.valueOf(48), new Integer(74314));
    sineMap.put(String.valueOf(51), new Integer(77715));
    sineMap.put(String.valueOf(54), new Integer(80902));
    sineMap.put(String.valueOf(57), new Integer(83867));
    sineMap.put(String.valueOf(60), new Integer(86603));
    sineMap.put(String.valueOf(63), new Integer(89101));
    sineMap.put(String.valueOf(66), new Integer(91355));
    sineMap.put(String.valueOf(69), new Integer(93358));
    sineMap.put(String.valueOf(72), new Integer(95106));
    sineMap.put(String.valueOf(75), new Integer(96593));
    sineMap.put(String.valueOf(78), new Integer(97815));
    sineMap.put(String.valueOf(81), new Integer(98769));
    sineMap.put(String.valueOf(84), new Integer(99452));
    sineMap.put(String.valueOf(87), new Integer(99863));
    sineMap.put(String.valueOf(90), new Integer(100000));
    
    sineTable = sineMap;
  }

  /**
   * Types without a case here, including 5, 7 and 8, keep the inherited speed and damage and
   * select no frame; case 10 falls through only into empty labels.
   */
  public Projectile(Sprite2 owner, byte direction, int startX, int startY, int projectileType)
  {
    angle = 54;
    power = 25;
    calibrationOffset = -200000;
    
    kind = direction;
    x = startX;
    y = startY;
    lastIndex = projectileType;
    this.owner = owner;
    
    switch (lastIndex)
    {
    case 2:
      speed = 10;
      damage = 10;
      animation.selectFrame(lastIndex);
      break;
    case 1:
      speed = 12;
      damage = 10;
      animation.selectFrame(lastIndex);
      break;
    case 3:
      speed = 0;
      damage = 10;
      animation.selectFrame(lastIndex);
      break;
    case 4:
      speed = 40;
      damage = 20;
      animation.selectFrame(lastIndex);
      break;
    case 11:
      speed = 5;
      damage = 20;
      animation.selectFrame(lastIndex);
      break;
    case 6:
      speed = 12;
      damage = 30;
      animation.selectFrame(lastIndex);
      break;
    case 9:
      speed = 12;
      damage = 10;
      animation.selectFrame(lastIndex);
      break;
    case 10:
      speed = 20;
      damage = 30;
      animation.selectFrame(lastIndex);
    case 5:
    case 7:
    case 8:
    }
    
    updateAnimation();
    launched = false;
    animation.setCurrentLooping(true);
    
    // For type 3 the start point and velocity are fixed here: with angle 54 and power 25, dx =
    // 58779 * 25 = 1469475 and dy = 80902 * 25 = 2022550.
    if (lastIndex == 3)
    {
      angle = 54;
      power = 25;
      
      this.startX = x;
      this.startY = y;
      
      dx = cos(angle) * power;
      dy = sin(angle) * power;
    }
  }
  
  /**
   * Sets damage to 40 and recomputes dx and dy but leaves startX, startY and time unchanged; only
   * type 3 reads dx and dy in update.
   */
  public final void setAim(int angle, int power)
  {
    damage = 40;
    this.angle = angle;
    this.power = power;
    
    dx = cos(angle) * power;
    dy = sin(angle) * power;
  }
  
  public final void update()
  {
    int posOnCurve = 0;
    
    switch (lastIndex)
    {
      case 6:
        checkCollision();
        break;
      case 3:
        if (!launched)
        {
          // dx plus calibrationOffset sets the horizontal step. With the default aim, (1469475 -
          // 200000) * 1 / 100000 gives 12 after one tick; it is added when kind is 1 and
          // subtracted otherwise.
          if (kind == 1)
            x = startX + (dx + calibrationOffset) * time / 100000 - getSpriteWidth();
          else
            x = startX - (dx + calibrationOffset) * time / 100000 + getSpriteWidth();
          
          // y loses a term that is linear in time and gains 100000 * time squared, so it first
          // decreases and then increases. With the default dy, startY 100 and time 1: 2022550 -
          // 100000 + 400000 = 2322550, so y = (10000000 - 2322550) / 100000 = 76.
          posOnCurve = time * 400000;
          if (dy == 0)
            posOnCurve = 0;
          else if (dy < 0)
            posOnCurve = 280000 * time;
          
          y = (100000 * startY - (dy * time - 100000 * time * time + posOnCurve)) / 100000;
          time++;
        }
        
        checkCollision();
        break;
      case 10:
        // Over the first 8 ticks, y grows by 6 each tick and x moves by 5 on even ticks, a total
        // of 48 on y and 20 on x. After that, x moves by speed each tick.
        if (time < 8)
        {
          y += 6;
          time++;
          if (time % 2 == 0)
            if (kind == 1)
              x += 5;
            else
              x -= 5;
        }
        else if (kind == 1)
          x += speed;
        else
          x -= speed;
        
        if (isFinished() || isOutOfView())
          GameManager.stage.removeEntity(this);
        else
          animation.advanceFrame();
        // Type 10 returns here and skips the inherited update, so it handles its own removal and
        // animation.
        return;
      default:
        break;
    }
    
    super.update();
  }
  
  /**
   * Damage is dealt only while the projectile is not launched. Types 3, 6, 9, 10 and 11 call
   * launch instead of being removed here, while every other type is removed at once.
   */
  public final void onTouchPlayer(Player2 player)
  {
    if (launched) return;
    player.takeDamage(damage);
    if (lastIndex == 3 || lastIndex == 6 || lastIndex == 9 || lastIndex == 10 || lastIndex == 11)
    {
      launch();
      
      return;
    }
    
    GameManager.stage.removeEntity(this);
  }
  
  public final boolean isDead()
  {
    return true;
  }
  
  /**
   * Folds angles above 90 to 180 - a, so sin(120) reads the 60 entry, 86603. The angle must be a
   * multiple of 3 from 0 to 180, or the lookup returns null and intValue throws.
   */
  private int sin(int a)
  {
    reducedAngle = a > 90 ? 180 - a : a;
    tableValue = ((Integer)sineTable.get(String.valueOf(reducedAngle))).intValue();
    
    return tableValue;
  }
  
  /**
   * Uses sin(90 - a) for a up to 90 and -sin(a - 90) above that, so cos(54) reads the 36 entry
   * (58779) and cos(120) gives -50000. The same rule of multiples of 3 from 0 to 180 applies.
   */
  private int cos(int a)
  {
    reducedAngle = a > 90 ? a - 90 : 90 - a;
    tableValue = ((Integer)sineTable.get(String.valueOf(reducedAngle))).intValue();
    
    return a > 90 ? -tableValue : tableValue;
  }
}
