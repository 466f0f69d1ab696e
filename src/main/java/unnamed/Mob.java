/*
 * Holds shared enemy behaviour: a start delay, health that leads to kill, state-driven animation
 * selection and contact with stage entities. The subclass hooks getFrame, onDeadTick and
 * hurtsOnContact are consulted by update, onStateChanged and kill. Killing zeroes motion, counts
 * score and moves to state 21, after which update calls onDeadTick each tick.
 */
package unnamed;

import java.util.Vector;

// Base class for enemies that take damage and can be killed
public class Mob extends WalkingActor {

    // Ticks to wait before acting; counter counts up to it
    public int limit;
    public int counter;

    public final void setDelay(int amount) {
        this.limit = amount;
    }

    /**
     * A dead mob only runs its death hook plus the base update; a live one first triggers any
     * overlapped entity.
     */
    public void update() {
        if (isDead()) {
            onDeadTick();
            super.update();
            return;
        }
        findTarget();
        super.update();
        if (!hurtsOnContact() && !isDead()) {
            return;
        }
    }

    /**
     * States 0 and 2 pick a looping animation, while states 1, 3 and 9 play once; other states
     * keep the current frame.
     */
    public void onStateChanged(byte oldState, byte newState) {
        super.onStateChanged(oldState, newState);
        switch (newState) {
            case 0:
            case 2: {
                this.sprite.selectFrame(getFrame(newState));
                this.sprite.getCurrent().looping = true;
                updateAnimation();
                break;
            }
            case 1:
            case 3:
            case 9: {
                this.sprite.selectFrame(getFrame(newState));
                this.sprite.getCurrent().looping = false;
                updateAnimation();
                return;
            }
        }
    }

    /**
     * Hits on a dead mob are ignored. Example: 200 health taking 250 ends at -50, which kills it.
     */
    public void takeDamage(int damage) {
        if (isDead()) {
            return;
        }
        this.health -= damage;
        if (this.health <= 0) {
            kill();
        }
    }

    // Called each tick while killed
    public void onDeadTick() {
    }

    // Triggers the first live, non-blocking object this mob overlaps
    public final boolean findTarget() {
        // Scans the entity list from its last element, and returns after the first live,
        // non-blocking overlap, so at most one object is triggered per call.
        Vector objects = GameManager.stage.entities;
        int count = objects.size();
        CollidableObject target;
        while (--count >= 0) {
            target = (CollidableObject) objects.elementAt(count);
            if (!target.isDead() && !target.isBlocking() && this.collidesWith(target)) {
                target.onTouchMob(this);
                return true;
            }
        }
        return false;
    }

    public boolean hurtsOnContact() {
        return true;
    }

    public final void register() {
        GameManager.stage.addSprite(this);
    }

    public final void registerFirst() {
        GameManager.stage.addSpriteFirst(this);
    }

    public final void removeFromStage() {
        GameManager.stage.removeSprite(this);
    }

    public final void setHealth(int health) {
        this.health = health;
    }

    /**
     * Zeroes velocity and health before switching state, so subclass state handlers see a stopped
     * mob.
     */
    public void kill() {
        this.velX = 0;
        this.velY = 0;
        this.health = 0;
        TitleScreen.score++;
        setState((byte) 21);
    }
}
