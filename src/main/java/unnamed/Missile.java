/*
 * Moves a bullet by a fixed speed each update in one of six directions chosen by kind, and orients
 * its animation for the four straight ones. It removes itself from the stage once it leaves the
 * camera view or its launch animation ends. launch stops and hides it and plays frame 5 once;
 * isFinished watches for that animation's last frame.
 */
package unnamed;

public class Missile extends CollidableObject
{
  public int speed, damage;
  public boolean launched = false;

  public Missile()
  {
    animation = GameResources.getBulletList();
    
    animation.setAllAlignment(3);
    visible = true;
  }

  public final boolean isShot()
  {
    return true;
  }
  
  public void update()
  {
    super.update();
    
    // Kinds 4 and 5 drop two pixels for each pixel of horizontal travel.
    switch(kind)
    {
      case 0:
        x -= speed;
        break;
      case 1:
        x += speed;
        break;
      case 2:
        y -= speed;
        break;
      case 3:
        y += speed;
        break;
      case 4:
        x += speed;
        y += (speed << 1);
        break;
      case 5:
        x -= speed;
        y += (speed << 1);
        
      default:
        break;
    }
    
    if(isFinished() || isOutOfView())
    {
      GameManager.stage.removeEntity(this);
    }
  }

  protected final void updateAnimation()
  {
    if(lastIndex == 6) return;
    
    switch(kind)
    {
      case 0: //direction: left
        animation.getCurrent().setTransform(2);
        break;
      case 1: //direction: right
        animation.getCurrent().setTransform(0);
        break;
      case 2: //direction: up
        animation.getCurrent().setTransform(7);
        break;
      case 3: //direction: down
        animation.getCurrent().setTransform(4);
        break;
      
      default:
        break;
    }
  }
  
  public void launch()
  {
    launched = true;
    speed = 0;
    visible = false;
    
    animation.setAllDirection(0);
    animation.selectFrame(5);
    animation.getCurrent().looping = false;
  }
  
  public final boolean isFinished()
  {
    return launched && animation.getCurrent().isLastFrameDue();
  }

  public boolean isOutOfView()
  {
    // With lastIndex 3 the sprite may overhang either screen side by half its width; otherwise any
    // x outside the screen span, or y above the camera top, counts as out of view.
    if(lastIndex == 3)
      return x < (GameManager.stage.camera.getScrollX() - (getSpriteWidth() >> 1)) || x > (GameManager.stage.camera.getScrollX() + Screen.screenWidth + (getSpriteWidth() >> 1));
    else
      return x < GameManager.stage.camera.getScrollX() || x > (GameManager.stage.camera.getScrollX() + Screen.screenWidth) || y < GameManager.stage.camera.getScrollY();
  }
}
