/*
 * Runs an enemy as a state machine stepped once per update: mode picks the behaviour (0 idle, 1
 * chase and fire, 2 jump and fire a spread, 3 a final sequence ending in removal from the stage),
 * and action picks the animation and motion inside it. applyAction selects the sprite frame whose
 * index equals the action number, sets looping and horizontal velocity, and turns to face the
 * player, so every action change re-aims the fighter. tickWait and the mode 3 sequence share
 * waitCounter as their timer. chooseIdleAction alternates modes 1 and 2 using cycle, which mode 2
 * also reads to pick a jump side; the jump's gap feeds getReach.
 */
package unnamed;

public final class Fighter extends SpriteBase
{
  /**
   * Behaviour branch read by update, one of 0 to 3; changed only through setMode.
   */
  private byte mode;
  /**
   * Current action, which is also the sprite frame index applyAction selects, so action 1 shows
   * frame 1.
   */
  private byte action;
  /**
   * Shared timer: counted by tickWait in modes 1 and 2, and by the final sequence in mode 3.
   */
  private int waitCounter = 0;
  /**
   * Counts updates during the mode 1 attack so a projectile spawns on every third one.
   */
  private int attackTimer = 0;
  /**
   * Screen distance to the edge the last jump headed for; getReach buckets it.
   */
  private int gap = 0;
  /**
   * Mode picks since the last forced switch; its parity also chooses how mode 2 picks its jump
   * side.
   */
  private byte cycle = 0;

  public Fighter()
  {
    // The sprite must be set before setMode, because applyAction selects frames on it and reads
    // the player's position from GameManager.stage.
    sprite = GameResources.getGunnerList();
    
    setHealth(500);
    setMode((byte)0);
    
    speed = 6;
    jumpSpeed = 33;
  }

  public final void update()
  {
    super.update();
    
    switch(mode)
    {
      case 0: // Idle
        {
          // Settles into rest once; while StageMap.introDone is set the fighter stays here and
          // never picks another mode.
          if (action != 0)
            applyAction((byte)0);
          
          if(StageMap.introDone)
            return;
          
          chooseIdleAction();
          break;
        }
      case 1: // Chase then Attack
        {
          if (action == 0)
          {
            // Waits until tickWait fires (the 32nd call from a counter of 0), then runs if the
            // player is at least half the bounds width away, otherwise attacks in place.
            if (tickWait(30))
            {
              if(Math.abs(x - GameManager.stage.player.x) >= getBoundsWidth() >> 1)
              {
                applyAction((byte)1);
              }
              else
              {
                applyAction((byte)3);
              }
            }
            
            break;
          }
          
          if (action == 1)
          {
            Player2 player = GameManager.stage.player;
            
            if(sprite.currentIndex != 1)
              sprite.selectFrame(1);
              
            boolean close = false;
            
            // Stops once the player is within one bounds width horizontally and player.y is at
            // most y; otherwise keeps running in the direction applyAction fixed when the run
            // began.
            if (y >= player.y && Math.abs(x - player.x) < getBoundsWidth())
              close = true;
            else
            {
              if (direction == 0)
                velX = -6;
              else
                velX = 6;
            }
            
            if (close)
              applyAction((byte)3);
          }
          else if(action == 3)
          {
            // attackTimer is incremented before the modulo test, so from counters at 0 the 31
            // non-firing ticks spawn shots at 3, 6, ..., 30, ten in all, 40 pixels out on the
            // facing side and 38 above y.
            if (tickWait(30))
            {
              attackTimer = 0;
              chooseIdleAction();
            }
            else
            {
              attackTimer++;
              if (attackTimer % 3 == 0)
              {
                Projectile proj = new Projectile(this, direction, x + (direction == 0 ? -40 : 40), y - 38, 4);
                GameManager.stage.addEntity(proj);
              }
            }
          }
          
          break;
        }
      case 2: // Jump + Shoot Arc
        {
          if (action == 0)
          {
            // applyAction(2) first faces the player; the code below then overrides direction and
            // transform with the chosen jump side.
            if(tickWait(30))
            {
              applyAction((byte)2);
              
              boolean toRight = true;
              
              // Even cycles jump right only when the screen x is at most the bounds width; odd
              // cycles jump right unless within one bounds width of the right edge. E.g. bounds
              // width 40, screen x 100, even cycle: 100 > 40, so the jump goes left and gap
              // becomes 100.
              if(cycle % 2 == 0)
              {
                if (x - GameManager.stage.camera.getScrollX() > getBoundsWidth())
                  toRight = false;
              }
              else
              {
                if (x - GameManager.stage.camera.getScrollX() >= Screen.screenWidth - getBoundsWidth())
                  toRight = false;
              }
              
              if(toRight)
              {
                direction = 1;
                sprite.getCurrent().setTransform(0);
                // gap is the screen-space distance to the edge being jumped toward.
                gap = Screen.screenWidth - (x - GameManager.stage.camera.getScrollX());
                
                jumpRight();
              }
              else
              {
                direction = 0;
                sprite.getCurrent().setTransform(2);
                gap = x - GameManager.stage.camera.getScrollX();
                
                jumpLeft();
              }
            }
            break;
          }
          
          if(action == 2)
          {
            // applyAction(2) selected frame 2; once the current index differs, the jump is treated
            // as over and the volley action 4 starts.
            if (sprite.currentIndex != 2)
              applyAction((byte)4);
            else
            {
              // Keep the fighter inside the visible screen while in the air
              int halfWidth = getBoundsWidth() >> 1;
              // Left of halfWidth snaps to halfWidth; past screenWidth minus halfWidth snaps a
              // further 30 pixels in; both stop horizontal motion.
              if(x - GameManager.stage.camera.getScrollX() <= Screen.screenWidth - halfWidth)
              {
                if (x - GameManager.stage.camera.getScrollX() < halfWidth)
                {
                  velX = 0;
                  x = halfWidth + GameManager.stage.camera.getScrollX();
                }
              }
              else
              {
                velX = 0;
                x = Screen.screenWidth + GameManager.stage.camera.getScrollX() - halfWidth - 30;
              }
            }
          }
          else if(action == 4) // Attacking
          {
            if(sprite.getCurrent().isLastFrameDue())
            {
              chooseIdleAction();
              break;
            }
            // While the animation is on frame 4, four shots leave 60 above y with different setAim
            // pairs; the check repeats on every update spent on that frame.
            if(sprite.getCurrent().frameIndex == 4)
            {
              Projectile proj = new Projectile(this, direction, x, y - 60, 3);
              proj.setAim(51,30);
              GameManager.stage.addEntity(proj);
              proj = new Projectile(this, direction, x, y - 60, 3);
              proj.setAim(54,25);
              GameManager.stage.addEntity(proj);
              proj = new Projectile(this, direction, x, y - 60, 3);
              proj.setAim(57,20);
              GameManager.stage.addEntity(proj);
              proj = new Projectile(this, direction, x, y - 60, 3);
              proj.setAim(60,15);
              GameManager.stage.addEntity(proj);
            }
          }
          
          break;
        }
      case 3:
        {
          // Both tests need the non-looping action 5 animation at its last frame; each such update
          // then counts waitCounter and keeps the fighter invulnerable until the count passes 28
          // and it is removed.
          if(sprite.getCurrent().isLastFrameDue() && waitCounter > 28)
          {
            removeFromStage();
            break;
          }
          if(sprite.getCurrent().isLastFrameDue())
          {
            waitCounter++;
            invulnerable = true;
          }
          
          break;
        }
    } 
  }
  
  private void setMode(byte newMode)
  {
    mode = newMode;
    // Mode 3 uses action 5; every other mode starts from rest, action 0.
    applyAction(newMode == 3 ? (byte)5 : (byte)0);
  }
  
  private void applyAction(byte newAction)
  {
    action = newAction;
    sprite.selectFrame(newAction);
    
    switch(action)
    {
      case 0: // Rest
        {
          velX = 0;
          sprite.getCurrent().looping = true;
          break;
        }
      case 1: // Running
        {
          sprite.getCurrent().looping = true;
          break;
        }
      case 2: // Jumping
        {
          sprite.getCurrent().looping = false;
          break;
        }
      case 3: // Attacking
        {
          velX = 0;
          sprite.getCurrent().looping = true;
          break;
        }
      // Action 4 falls into 5: both stop horizontal motion and play once.
      case 4:
      case 5:
        {
          velX = 0;
          sprite.getCurrent().looping = false;
        }
    }
    
    // Faces left (direction 0, transform 2) when the player is at smaller x, otherwise right
    // (direction 1, transform 0), so ties face right.
    direction = (byte)(GameManager.stage.player.x < x ? 0 : 1);
    if(direction == 0)
      sprite.getCurrent().setTransform(2);
    else
      sprite.getCurrent().setTransform(0);
  }
  
  private boolean tickWait(int maxWait)
  {
    // The counter climbs from 0 to 31 over 31 false returns; the 32nd call returns true and resets
    // it to 0.
    if(waitCounter > 30)
    {
      waitCounter = 0;
      return true;
    }
    
    waitCounter++;
    return false;
  }
  
  private void chooseIdleAction()
  {
    // The parity of the current millisecond time acts as a coin flip between modes 1 and 2.
    if(System.currentTimeMillis() % 2L == 0L)
    {
      // Once cycle reaches 2 the flip's result is inverted and cycle restarts; with cycle at 2 and
      // an even time, mode 2 is chosen and cycle ends at 1.
      if (cycle < 2)
        setMode((byte)1);
      else
      {
        cycle = 0;
        
        setMode((byte)2);
      }
    }
    else if(cycle < 2)
    {
      setMode((byte)2);
    }
    else
    {
      cycle = 0;
      
      setMode((byte)1);
    }
    
    // Incremented after setMode, so the next pick sees the updated count.
    cycle++;
  }
  
  public final int getReach()
  {
    int r = 10;
    // Addition binds tighter than the shift, so d = (gap + 1) / 64: gap 62 gives 0 (reach 10), 63
    // gives 1 (13), 200 gives 3 (18); gaps of 639 or more, or below -1, fall to the default 10.
    int d = gap + 1 >> 6;

    switch(d)
    {
      case 1:
        r = 13;
        break;
      case 2:
        r = 15;
        break;
      case 3:
        r = 18;
        break;
      case 4:
        r = 20;
        break;
      case 5:
        r = 23;
        break;
      case 6:
        r = 25;
        break;
      case 7:
        r = 28;
        break;
      case 8:
        r = 30;
        break;
      case 9:
        r = 33;
        break;
    }

    return r;
  }

  public final void onBlocked()
  {
    // Being blocked while running ends the chase and starts the in-place attack.
    if (action == 1)
      applyAction((byte)3);
  }

  public final void takeDamage(int dx)
  {
    // No damage is taken during a jump or while StageMap.introDone is set.
    if (action == 2 || StageMap.introDone)
      return;
    
    super.takeDamage(dx);
    
    // The base damage handling leaving state at 21 starts the mode 3 sequence.
    if (state == 21)
      setMode((byte)3);
  }
}
