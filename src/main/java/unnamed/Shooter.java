/*
 * A projectile whose speed, animation and effects depend on the static Player2.weapon read each
 * time a method runs, not fixed at creation. The constructor picks speed and starting animation.
 * onTouchMob and onCollide decide between damaging and launching. launch turns the shot into a
 * non-looping animation 7 with speed 0. isOutOfView returns true once that animation ends or,
 * depending on weapon and lastIndex, once the shot leaves the camera view.
 */
package unnamed;

public final class Shooter extends Missile {

    public Shooter(byte direction, int startX, int startY) {
        // Weapon 4 and unlisted values leave speed and animation as they already are.
        switch (Player2.weapon) {
            case 0: {
                this.speed = 40;
                this.animation.selectFrame(0);
                this.animation.setCurrentLooping(true);
                break;
            }

            case 1: {
                // Weapon 1 stays put at speed 0 and plays animation 12 once.
                this.speed = 0;
                this.animation.selectFrame(12);
                this.animation.setCurrentLooping(false);
                break;
            }

            case 2: {
                this.animation.selectFrame(13);
                this.speed = 8;
                this.animation.setCurrentLooping(false);
                break;
            }

            case 3: {
                this.animation.selectFrame(4);
                this.speed = 60;
                this.animation.setCurrentLooping(true);
                break;
            }
			
			case 5: {
                this.animation.selectFrame(2);
                this.speed = 40;
                this.animation.setCurrentLooping(true);
                break;
            }
        }

        // Stores the direction in kind; launch reads it to pick the impact transform.
        this.kind = direction;
        // Starts half the sprite width to the right of startX.
        this.x = startX + (this.getSpriteWidth() >> 1);
        this.y = startY;
        this.updateAnimation();
        this.launched = false;
    }

    @Override
    public final void update() {
        super.update();
    }

    @Override
    public final boolean isPassable() {
        return true;
    }

    @Override
    public final void onTouchMob(Mob mob) {
        // Weapons 0, 3 and 5 launch on the first mob touched. Weapons 1 and 2 deal damage without
        // launching, so the shot can keep hitting mobs. Weapon 4 does nothing.
        switch (Player2.weapon) {
            case 0: {
                mob.takeDamage(6);
                this.launch();
                break;
            }

            case 1: {
                mob.takeDamage(20);
                break;
            }

            case 2: {
                mob.takeDamage(25);
                break;
            }

            case 3: {
                mob.takeDamage(15);
                this.launch();
                break;
            }

            case 4: {
                break;
            }
			
			case 5: {
                mob.takeDamage(12);
                this.launch();
                break;
            }
        }

    }

    @Override
    public final void onCollide() {
        // Only weapons 0, 3 and 5 stop on collision; every other weapon passes on.
        switch (Player2.weapon) {
            case 0: {
                this.launch();
                break;
            }

            case 1: {
                break;
            }

            case 2: {
                break;
            }

            case 3: {
                this.launch();
                break;
            }

            case 4: {
                break;
            }
			
			case 5: {
                this.launch();
                break;
            }
        }
    }

    /**
     * Stops the shot, drops it 3 down, clears visible and plays animation 7 once. Because the
     * animation does not loop, isOutOfView becomes true once it reaches its last frame.
     */
    public final void launch() {
        this.launched = true;
        this.speed = 0;
        this.y += 3;
        this.visible = false;
        this.animation.selectFrame(7);
        this.animation.getCurrent().looping = false;

        // kind 0 to 3 map to transforms 0, 2, 4 and 7. Any other kind keeps the animation's
        // existing transform.
        switch (this.kind) {
            case 0: {
                this.animation.getCurrent().setTransform(0);
                break;
            }

            case 1: {
                this.animation.getCurrent().setTransform(2);
                break;
            }

            case 2: {
                this.animation.getCurrent().setTransform(4);
                break;
            }

            case 3: {
                this.animation.getCurrent().setTransform(7);
            }
        }

    }

    @Override
    public final boolean isOutOfView() {
        // A finished impact animation counts as out of view for every weapon, and this check comes
        // before the position checks.
        if (this.animation.getCurrent().isLastFrameDue()) {
            return true;
        }

        // lastIndex 3 checks only horizontal bounds, with a margin of one sprite width on each
        // side. Otherwise weapons 1 and 2 never leave by position, and the rest leave past either
        // camera side or above scrollY.
        if (this.lastIndex == 3) {
            return this.x < GameManager.stage.camera.getScrollX() - this.getSpriteWidth()
                    || this.x > GameManager.stage.camera.getScrollX() + Screen.screenWidth + this.getSpriteWidth();
        } else if (Player2.weapon != 1 && Player2.weapon != 2) {
            return this.x < GameManager.stage.camera.getScrollX()
                    || this.x > GameManager.stage.camera.getScrollX() + Screen.screenWidth
                    || this.y < GameManager.stage.camera.getScrollY();
        }

        return false;
    }
}
