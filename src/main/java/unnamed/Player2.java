/*
 * Runs the player character: each update it counts down the toggle debounce and hurt window, takes
 * contact damage from enemies, lets touched entities react, then calls selectTarget, which fires
 * projectiles on chosen attack-animation frames and searches for something to attack. handleInput
 * turns keys and touch regions into movement, jumps, attacks and toggles for auto-attack, the
 * powered and boosted modes and weapon cycling. Animations are chosen by an index relative to the
 * current weapon: the sprite index is that index plus weapon * 22, with weapon 5 (the boosted
 * form, drawn from the ride sprite list) using offset 0. The static weapon, mana and target fields
 * are shared by all instances and by nextWeapon.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Player2
        extends WalkingActor {

    /**
     * Extra looping sprite set (frame 8 of the bullet list) that is advanced and drawn over the
     * player only while powered.
     */
    private SpriteSet anim;
    /**
     * Number of updates the invulnerability after a hit lasts: 3 after takeDamage, 30 after
     * revive.
     */
    private int hurtLimit = 3;
    private int hurtTimer;
    /**
     * True while the hurt window runs; update clears it together with invulnerable once hurtTimer
     * reaches hurtLimit.
     */
    public boolean hurt = false;
    /**
     * Relative animation used by attack states 54 to 56: 8 by default, and state 56 sets 12 unless
     * subState is 2.
     */
    private byte attackFrame = 8;
    /**
     * Once set by state 56, state 55 keeps the current attackFrame instead of resetting it to 8.
     */
    private boolean charged = false;
    public boolean sliding = false;
    public boolean autoAttack = false;
    /**
     * Gate for setAutoAttack; when false, auto-attack can only be switched off through that
     * method.
     */
    private boolean autoAttackEnabled = true;
    /**
     * Largest horizontal distance, in pixels, at which a weak enemy counts as a close (melee)
     * target.
     */
    private int range = 50;
    /**
     * Result of the last target search: -1 nothing, 0 close target, 1 something ahead, 2 enemy
     * above; onIdle uses 2 to pick the upward animations.
     */
    private int targetState = -1;
    /**
     * Close target picked by the search; it takes 10 damage when the melee animation (relative 18)
     * reaches frame 3, and is then cleared.
     */
    private static Mob target;
    /**
     * Debounce for the on-screen toggles: after a toggle keyHeld stays true until keyCooldown
     * passes 5, that is for six updates, so holding a touch does not flip the toggle every frame.
     */
    private int keyCooldown = 0;
    private boolean keyHeld = false;
    /**
     * Set when input puts the player into state 6 and cleared when it returns to 0; passed to
     * setStanding when the player stops.
     */
    private boolean jumpHeld = false;
    /**
     * Shared energy pool; while powered or boosted, damage is taken from it instead of from
     * health.
     */
    public static int mana;
    public boolean powered = false;
    public boolean boosted = false;
    /**
     * Current weapon, used as the first index into offsetX, offsetY, frames and GameFlags.ammo and
     * to offset animation indices; 5 means the boosted form.
     */
    public static byte weapon = 0;
    /**
     * Weapon to restore when boost ends; setWeapon updates it for weapons 0 to 3 but not for 5, so
     * it survives the switch to the boosted form.
     */
    public byte previousWeapon = 0;
    /**
     * Last animation frame that fired a shot, so a frame that lasts several updates fires only
     * once; reset to -1 after every search.
     */
    private int lastFrame = -1;
    // Projectile spawn offsets per weapon, attack animation and direction
    private int offsetX[][][] = {
        {
            {
                -50, 50
            }, {
                -50, 50
            }, {
                0, 0
            }, {
                -50, 50
            }, {
                -50, 50
            }, {
                0, 0
            }, {
                -50, 50
            }, {
                0, 0
            }, {
                0, 0
            }
        }, {
            {
                -55, 55
            }, {
                -70, 70
            }, {
                -115, -107
            }, {
                -55, 55
            }, {
                -55, 55
            }, {
                -102, -120
            }, {
                -65, 65
            }, {
                -102, -120
            }, {
                -102, -120
            }
        }, {
            {
                -65, 65
            }, {
                -72, 72
            }, {
                -130, -130
            }, {
                -65, 65
            }, {
                -55, 55
            }, {
                -120, -142
            }, {
                -65, 65
            }, {
                -120, -142
            }, {
                -120, -142
            }
        }, {
            {
                -50, 50
            }, {
                -67, 67
            }, {
                -23, -7
            }, {
                -50, 50
            }, {
                -57, 57
            }, {
                -13, -15
            }, {
                0, 0
            }, {
                0, 0
            }, {
                -15, -15
            }
        }, {}, {
            {
                -50, 50
            }, {
                -50, 50
            }, {
                -30, -10
            }, {
                -50, 50
            }, {
                -13, -23
            }, {
                0, 0
            }, {
                -50, 50
            }, {
                0, 0
            }, {
                -13, -23
            }
        }
    };
    /**
     * Vertical spawn offsets, indexed like offsetX ([weapon][animation row][direction]) and
     * subtracted from y, so positive values spawn above the player's y; e.g. weapon 0, row 0,
     * facing right gives a shot at (x + 50, y - 53).
     */
    private int offsetY[][][] = {
        {
            {
                53, 53
            }, {
                53, 53
            }, {
                105, 105
            }, {
                21, 21
            }, {
                55, 55
            }, {
                105, 105
            }, {
                55, 55
            }, {
                105, 105
            }, {
                105, 105
            }
        }, {
            {
                32, 32
            }, {
                32, 32
            }, {
                200, 200
            }, {
                -15, -15
            }, {
                32, 32
            }, {
                200, 200
            }, {
                40, 40
            }, {
                200, 200
            }, {
                200, 200
            }
        }, {
            {
                10, 10
            }, {
                13, 13
            }, {
                210, 210
            }, {
                -15, -15
            }, {
                10, 10
            }, {
                210, 210
            }, {
                30, 30
            }, {
                210, 210
            }, {
                210, 210
            }
        }, {
            {
                45, 45
            }, {
                42, 42
            }, {
                123, 123
            }, {
                18, 18
            }, {
                43, 43
            }, {
                128, 128
            }, {
                55, 55
            }, {
                105, 105
            }, {
                118, 118
            }
        }, {}, {
            {
                50, 50
            }, {
                50, 50
            }, {
                133, 133
            }, {
                0, 0
            }, {
                75, 75
            }, {
                161, 161
            }, {
                80, 80
            }, {
                153, 153
            }, {
                145, 145
            }
        }
    };
    // Animation frames on which a projectile is fired, per weapon and attack animation
    private byte frames[][][] = {
        {
            {
                1, 4
            }, {
                1, 4
            }, {
                1, 4
            }, {
                0, 2
            }, {
                1, 3
            }, {
                0, 3
            }, {
                0, 2
            }, {
                0, 3
            }, {
                0, 3
            }
        }, {
            {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }
        }, {
            {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }, {
                1
            }
        }, {
            {
                1, 3
            }, {
                1, 3, 5, 7
            }, {
                1, 3, 5, 7
            }, {
                1, 3
            }, {
                1, 3
            }, {
                1, 3
            }, {
                1, 2, 3
            }, {
                1, 2, 3
            }, {
                1, 3
            }
        }, {
            new byte[0], new byte[0], new byte[0], new byte[0], new byte[0], new byte[0], new byte[0], new byte[0], new byte[0]
        }, {
            {
                1, 2, 3
            }, {
                3, 5, 8, 10, 13, 15
            }, {
                3, 5, 8, 10, 13, 15
            }, new byte[0], {
                1, 2, 3
            }, {
                3, 5
            }, {
                0, 1, 2
            }, {
                0, 1, 2
            }, {
                1, 2, 3
            }
        }
    };

    /**
     * The sprite is not set here, so the first setWeapon call always loads it: its early return
     * needs a non-null sprite.
     */
    public Player2() {
        kind = 0;
        health = 200;
        anim = GameResources.getBulletList();
        anim.selectFrame(8);
        anim.getCurrent().looping = true;
    }

    /**
     * Order matters: the dying state is handled before contact checks and targeting so a dying
     * player neither takes hits nor attacks.
     */
    public final void update() {
        // Debounce tick: keyCooldown climbs once per update while keyHeld and releases it on the
        // sixth update.
        if (keyHeld) {
            keyCooldown++;
            if (keyCooldown > 5) {
                keyCooldown = 0;
                keyHeld = false;
            }
        }
        // State 21 is dying; only gravity (when not on support) and the base update run, so the
        // body can still fall off screen.
        if (state == 21) {
            if (!isSupported()) {
                velY += gravity;
            }
            super.update();
            return;
        }
        if (hurt) {
            hurtTimer++;
            if (hurtTimer >= hurtLimit) {
                invulnerable = false;
                hurt = false;
            }
        }
        Mob enemy;
        // Walks the stage sprites from last to first.
        Vector enemyList = GameManager.stage.sprites;
        for (int e = enemyList.size(); --e >= 0;) {
            enemy = (Mob) enemyList.elementAt(e);
            if (enemy.isDead() || !enemy.hurtsOnContact()) {
                continue;
            }
            SpriteData own = sprite.getCurrent();
            SpriteData other = enemy.sprite.getCurrent();
            // Both sprites are placed at their screen positions so their collision boxes are
            // compared in the same space.
            own.setOrigin(getScreenX(), getScreenY());
            other.setOrigin(enemy.getScreenX(), enemy.getScreenY());
            // Bit mask of the enemy's boxes touched by our first box
            int hits = 0;
            // Only our box 0 is tested, against every box of the enemy; a hit on box 3 sets bit 8
            // of hits.
            for (int box = 0; box < other.partCount; box++) {
                if (own.collidesWith(0, other, box)) {
                    hits |= 1 << box;
                }
            }
            // Kind 4 enemies hit for 8 and kind 5 only in their state 1 for 5; the loop stops at
            // the first damaging enemy, so at most one contact hit lands per update.
            if (hits != 0) {
                if (enemy.kind == 4) {
                    takeDamage(8);
                    break;
                }
                if (enemy.kind == 5 && enemy.state == 1) {
                    takeDamage(5);
                    break;
                }
            }
        }
        CollidableObject o;
        Vector entityList = GameManager.stage.entities;
        // Solid entities that overlap the player get onTouchPlayer, again from the last entity to
        // the first.
        for (int e = entityList.size(); --e >= 0;) {
            o = (CollidableObject) entityList.elementAt(e);
            if (!o.isPassable() && collidesWith(o)) {
                o.onTouchPlayer(this);
            }
        }
        // Searches for targets only while auto-attack is on; projectile firing inside selectTarget
        // runs either way.
        selectTarget(autoAttack);
        if (powered) {
            anim.advanceFrame();
        }
        super.update();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (powered) {
            // The aura is drawn at the player's camera-relative position, 5 pixels lower.
            anim.draw(g, x - GameManager.stage.camera.getScrollX(), y - GameManager.stage.camera.getScrollY() + 5);
        }
    }

    public final void setWeapon(byte weapon) {
        // Same weapon with a sprite already loaded is a no-op, so the current animation is not
        // reset.
        if ((this.weapon == weapon) && (sprite != null)) {
            return;
        }
        this.weapon = weapon;
        // Weapons 0 to 3 share the player sprite list and movement values; 5 uses the ride list
        // and leaves previousWeapon alone. Any other value only stores the number and keeps the
        // old sprite.
        switch (weapon) {
            case 0: {
                active = true;
                this.sprite = GameResources.getPlayerList();
                speed = 8;
                jumpSpeed = 28;
                previousWeapon = this.weapon;
                break;
            }
            case 1: {
                active = true;
                this.sprite = GameResources.getPlayerList();
                speed = 8;
                jumpSpeed = 28;
                previousWeapon = this.weapon;
                break;
            }
            case 2: {
                active = true;
                this.sprite = GameResources.getPlayerList();
                speed = 8;
                jumpSpeed = 28;
                previousWeapon = this.weapon;
                break;
            }
            case 3: {
                active = true;
                this.sprite = GameResources.getPlayerList();
                speed = 8;
                jumpSpeed = 28;
                previousWeapon = this.weapon;
                break;
            }
            case 5: {
                active = true;
                this.sprite = GameResources.getRideList();
                speed = 8;
                jumpSpeed = 28;
                break;
            }
        }
        // Selects relative animation 0 of the new weapon, e.g. sprite index 44 for weapon 2 and 0
        // for weapon 5.
        setFrame((byte) 0);
        updateAnimation();
    }

    public final void takeDamage(int damage) {
        // No damage after the stage is cleared or during the invulnerable window that follows a
        // hit or a revive.
        if (BannerScreen.stageCleared || invulnerable) {
            return;
        }
        // In either mode the full damage comes off mana; when mana reaches 0 or below, the active
        // mode is dropped and, once the tutorial is done, LevelScreen 1 (powered) or 5 (boosted)
        // is shown.
        if (powered || boosted) {
            mana -= damage;
            if (mana <= 0) {
                if (powered) {
                    setPowered(false);
                    if (GameFlags.tutorialDone) {
                        new LevelScreen(1).show();
                    }
                } else {
                    setBoosted(false);
                    if (GameFlags.tutorialDone) {
                        new LevelScreen(5).show();
                    }
                }
            }
        } else {
            // Health loses half the damage, rounded down: a kind 4 contact (8) costs 4, so 200
            // health lasts 50 such hits.
            health -= (damage >> 1);
            if (health <= 0) {
                // Death enters state 21 and returns before the hurt window is set.
                setState((byte) 21);
                new LevelScreen(4).show();
                return;
            }
        }
        // Starts the 3-update hurt window, cleared again in update.
        hurtLimit = 3;
        hurtTimer = 0;
        invulnerable = true;
        hurt = true;
    }

    /**
     * Maps a new state to its animation before the base class handles the change; states not
     * listed keep their current animation.
     */
    public final void onStateChanged(byte from, byte to) {
        switch (to) {
            case 0:
            case 16:
            case 19: {
                setAnimation(to, true);
                break;
            }
            // States 2 and 5 share looping animation 2.
            case 2:
            case 5: {
                setAnimation((byte) 2, true);
                break;
            }
            case 6: {
                setAnimation((byte) 6, true);
                // State 6 holds animation 6 on its first frame; state 57 below plays the same
                // animation over all its frames.
                sprite.getCurrent().setFrameRange(0, 0);
                break;
            }
            case 18:
            case 20:
            case 21: {
                setAnimation(to, false);
                break;
            }
            case 54:
            case 55:
            case 56: {
                switch (to) {
                    case 54: {
                        // If an attack animation is still playing and not on its last frame, the
                        // attack state changes without restarting it.
                        if (!isAttackEnding() && isAttacking()) {
                            break;
                        }
                        // The frame range pins one frame of the attack animation; boosted shows a
                        // different frame (2 instead of 1).
                        setAnimation(attackFrame, false);
                        if (subState == 2) {
                            if (boosted) {
                                sprite.getCurrent().setFrameRange(2, 2);
                            } else {
                                sprite.getCurrent().setFrameRange(1, 1);
                            }
                        } else {
                            if (boosted) {
                                sprite.getCurrent().setFrameRange(2, 2);
                            } else {
                                sprite.getCurrent().setFrameRange(1, 1);
                            }
                        }
                        break;
                    }
                    case 55: {
                        if (!isAttackEnding() && isAttacking()) {
                            break;
                        }
                        // Without the charge from state 56, state 55 always uses animation 8.
                        if (!charged) {
                            attackFrame = 8;
                        }
                        setAnimation(attackFrame, false);
                        if (subState == 2) {
                            if (boosted) {
                                sprite.getCurrent().setFrameRange(4, 4);
                            } else {
                                sprite.getCurrent().setFrameRange(3, 3);
                            }
                        } else {
                            if (boosted) {
                                sprite.getCurrent().setFrameRange(3, 3);
                            } else {
                                sprite.getCurrent().setFrameRange(1, 1);
                            }
                        }
                        break;
                    }
                    case 56: {
                        // State 56 picks animation 8 when subState is 2 and 12 otherwise, and
                        // marks the charge used by state 55.
                        attackFrame = (subState == 2) ? (byte) 8 : (byte) 12;
                        charged = true;
                        setAnimation(attackFrame, false);
                        if (boosted) {
                            sprite.getCurrent().setFrameRange(0, 1);
                        } else {
                            sprite.getCurrent().setFrameRange(0, 0);
                        }
                        break;
                    }
                }
                // Applies the chosen attack animation and range straight away.
                updateAnimation();
                break;
            }
            case 57: {
                setAnimation((byte) 6, true);
                sprite.getCurrent().setFrameRange(0, sprite.getCurrent().frameCount - 1);
                break;
            }
        }
        super.onStateChanged(from, to);
    }

    /**
     * Starts the attack animation that matches the current state and the last search result, and
     * records in flag the relative frame selectTarget falls back to (its default case) when that
     * animation ends.
     */
    public final void onIdle() {
        switch (state) {
            case 0:
            case 19: {
                // Standing: 17 if the target is above, else 1.
                setAnimation((targetState == 2) ? (byte) 17 : (byte) 1, false);
                setFlag((byte) 0);
                break;
            }
            case 2: {
                // Walking: 4 if the target is above, else 3.
                setAnimation((targetState == 2) ? (byte) 4 : (byte) 3, false);
                setFlag((byte) 2);
                break;
            }
            case 6: {
                setAnimation((byte) 7, false);
                setFlag((byte) 6);
                break;
            }
            case 18: {
                setAnimation((byte) 18, false);
                setFlag((byte) 0);
                break;
            }
            case 54:
            case 55:
            case 56: {
                // Attack states: subState 2 uses 10 (above) or 9, other sub-states 15 (above) or
                // 13.
                setAnimation((targetState == 2) ? (subState == 2) ? (byte) 10 : (byte) 15 : (subState == 2) ? (byte) 9 : (byte) 13, false);
                setFlag(state);
                break;
            }
        }
        updateAnimation();
    }

    public final void revive() {
        // Keeps the current position and reapplies the weapon; setWeapon returns early if that
        // weapon's sprite is already loaded.
        setPosition(x, y);
        setWeapon(weapon);
        stopMoving();
        // 30 updates of invulnerability instead of the usual 3 after a hit.
        hurtLimit = 30;
        hurtTimer = 0;
        invulnerable = true;
        hurt = true;
        health = 200;
        linkedObject = null;
        // Both modes are left; setBoosted(false), when item 0 is owned, also switches back to
        // previousWeapon.
        setPowered(false);
        setBoosted(false);
    }

    /**
     * After the base move, x is clamped to the map's left edge, to its right edge with
     * end-of-level handling, or to the visible screen, and falling below the screen kills the
     * player.
     */
    public final void translate(int dx, int dy) {
        super.translate(dx, dy);
        if (x < 0) {
            x = 0;
        } else if (x > GameManager.stage.camera.getMapWidth() - Screen.screenWidth) {
            // In these four stage and sub-level pairs the level ends with a banner: once
            // Soldier.canSpawn allows it and the camera is scrolled fully right, the player stops
            // and the banner is spawned.
            if (((GameScene.stage == 0) && (GameScene.subLevel == 2))
                    || ((GameScene.stage == 1) && (GameScene.subLevel == 1))
                    || ((GameScene.stage == 2) && (GameScene.subLevel == 1))
                    || ((GameScene.stage == 3) && (GameScene.subLevel == 3))) {
                if (Soldier.canSpawn()) {
                    if (GameManager.stage.camera.getScrollX() + Screen.screenWidth == GameManager.stage.camera.getMapWidth()) {
                        stopMoving();
                        BannerScreen.spawnBanner(false);
                    }
                }
                if (x > GameManager.stage.camera.getMapWidth()) {
                    x = GameManager.stage.camera.getMapWidth();
                }
            } else if (x >= GameManager.stage.camera.getMapWidth()) {
                x = GameManager.stage.camera.getMapWidth();
                if ((GameScene.stage == 0) && (GameScene.subLevel == 0)) {
                    if (Soldier.canSpawn() && GameFlags.weaponUnlocked) {
                        TransitionScreen.showTransition(true);
                    }
                } else {
                    if (Soldier.canSpawn()) {
                        TransitionScreen.showTransition(true);
                    }
                }
            } else if ((GameScene.stage == 0) && (GameScene.subLevel == 0)) {
                if (GameManager.stage.sprites.size() == 0) {
                    StageController.ready = true;
                }
            }
        } else if (x - GameManager.stage.camera.getScrollX() > Screen.screenWidth) {
            x = Screen.screenWidth + GameManager.stage.camera.getScrollX();
        } else if (x - GameManager.stage.camera.getScrollX() < 0) {
            x = GameManager.stage.camera.getScrollX();
        }
        // Dropping below the bottom of the screen starts dying; on later updates, once the death
        // animation's last frame is due, the title screen is shown.
        if (y - GameManager.stage.camera.getScrollY() > Screen.screenHeight) {
            y = Screen.screenHeight + GameManager.stage.camera.getScrollY();
            if (state != 21) {
                setState((byte) 21);
            } else if (sprite.getCurrent().isLastFrameDue()) {
                new TitleScreen(false).show();
            }
        }
    }

    public final void setAutoAttack(boolean set) {
        autoAttack = (autoAttackEnabled ? set : false);
    }

    /**
     * Runs in two parts. While an attack animation plays it fires shots on listed frames or, as it
     * ends, moves to its follow-up frame; only then, when lookForTarget is set, it searches for a
     * target and starts the next attack. The update passes autoAttack, a manual press passes true.
     */
    private void selectTarget(boolean lookForTarget) {
        if (isAttacking()) {
            // Relative 18 is the melee animation: frame 3 deals 10 damage to the close target and
            // clears it.
            if ((this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22) == 18
                    && sprite.getCurrent().frameIndex == 3 && target != null) {
                target.takeDamage(10);
                target = null;
                return;
            } else if (!isAttackEnding()) {
                byte i;
                // Maps the playing attack animation to its row in offsetX, offsetY and frames: 1
                // to 0, 3 to 1, 4 to 2, 7 to 3, 9 to 4, 10 to 5, 13 to 6, 15 to 7, 17 to 8.
                switch (this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22) {
                    case 3: {
                        i = 1;
                        break;
                    }
                    case 4: {
                        i = 2;
                        break;
                    }
                    case 7: {
                        i = 3;
                        break;
                    }
                    case 9: {
                        i = 4;
                        break;
                    }
                    case 10: {
                        i = 5;
                        break;
                    }
                    case 13: {
                        i = 6;
                        break;
                    }
                    case 15: {
                        i = 7;
                        break;
                    }
                    case 17: {
                        i = 8;
                        break;
                    }
                    case 1: {
                        i = 0;
                        break;
                    }
                    default: {
                        i = -1;
                    }
                }
                if (i != -1) {
                    // Fires when the current frame is one of the listed frames and was not the
                    // last one fired; e.g. weapon 3 in relative animation 4 (row 2) lists 1, 3, 5
                    // and 7, so one play fires four times.
                    for (byte j = 0; j < frames[weapon][i].length; j++) {
                        if (sprite.getCurrent().frameIndex == frames[weapon][i][j]) {
                            if (lastFrame != frames[weapon][i][j]) {
                                lastFrame = frames[weapon][i][j];
                                boolean shift = false;
                                // Animations 4, 10, 15 and 17 are the ones onIdle picks for a
                                // target above; their shots use direction 2, while the spawn
                                // offsets are still looked up by facing direction.
                                switch (this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22) {
                                    case 4:
                                    case 10:
                                    case 15:
                                    case 17: {
                                        shift = true;
                                    }
                                }
                                boolean fire = true;
                                // Weapons 0 and 5 use no ammo; weapon 3 costs 4 per shot, the
                                // others 1. Running out clamps the count to 0, switches to
                                // nextWeapon and skips this shot.
                                if (weapon != 0 && weapon != 5) {
                                    GameFlags.ammo[weapon] -= weapon == 3 ? 4 : 1;
                                    if (GameFlags.ammo[weapon] <= 0) {
                                        GameFlags.ammo[weapon] = 0;
                                        setWeapon(nextWeapon());
                                        updateAnimation();
                                        fire = false;
                                    }
                                }
                                if (fire) {
                                    byte shotDirection = shift ? (byte) 2 : this.direction;
                                    Shooter shooter;
                                    if (weapon != 3) {
                                        shooter = new Shooter(shotDirection,
                                                (x
                                                + offsetX[weapon][i][this.direction]),
                                                (y
                                                - offsetY[weapon][i][this.direction]));
                                        GameManager.stage.addEntity(shooter);
                                        return;
                                    }
                                    // This weapon fires a second, shifted projectile
                                    int dX = (shotDirection == 2) ? 10 : 30;
                                    int dY = (shotDirection == 2) ? 30 : 10;
                                    shooter = new Shooter(shotDirection,
                                            (x
                                            + offsetX[weapon][i][this.direction]),
                                            (y
                                            - offsetY[weapon][i][this.direction]));
                                    GameManager.stage.addEntity(shooter);
                                    shooter = new Shooter(shotDirection,
                                            (x
                                            + offsetX[weapon][i][this.direction]
                                            - dX),
                                            (y
                                            - offsetY[weapon][i][this.direction]
                                            + dY));
                                    GameManager.stage.addEntity(shooter);
                                    return;
                                }
                            }
                            // A matching frame that has already fired ends the call, as does any
                            // other update of a running attack below, so no search happens
                            // mid-attack.
                            return;
                        }
                    }
                }
                return;
            } else {
                // The attack animation has reached its last frame: switch to its follow-up frame
                // (9 to 8, 10 to 11, 13 to 12, 15 to 14), end the melee by returning to state 0,
                // or fall back to flag; the search below then runs.
                switch (this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22) {
                    case 9: {
                        setFrame((byte) 8);
                        if (state == 54) {
                            sprite.getCurrent().setFrameRange(1, 1);
                        } else if (state == 55) {
                            sprite.getCurrent().setFrameRange(3, 3);
                        }
                        break;
                    }
                    case 10: {
                        setFrame((byte) 11);
                        break;
                    }
                    case 13: {
                        setFrame((byte) 12);
                        break;
                    }
                    case 15: {
                        setFrame((byte) 14);
                        break;
                    }
                    case 18: {
                        setState((byte) 0);
                        break;
                    }
                    default: {
                        setFrame(flag);
                    }
                }
                updateAnimation();
            }
        }
        if (!lookForTarget) {
            return;
        }
        // 0: close target, 1: target ahead, 2: target above, -1: nothing
        int index = -1;
        // Leaving this block early keeps the index found so far; cutscenes and the boss descent
        // skip the search, leaving -1.
        search: {
            if (StageMap.cutsceneActive || BossStage.descending) {
                break search;
            }
            Mob enemy;
            if (GameManager.stage.sprites.size() != 0) {
                // The close-target check is skipped in attack states 54 to 56.
                if (state != 54 && state != 55 && state != 56) {
                    // Starts from sprite 0 and keeps any later living enemy with health of 30 or
                    // less, counter at least limit and within half our height vertically that is
                    // horizontally nearer.
                    target = (Mob) GameManager.stage.sprites.elementAt(0);
                    for (int k = GameManager.stage.sprites.size(); --k > 0;) {
                        enemy = (Mob) GameManager.stage.sprites.elementAt(k);
                        if (!enemy.isDead() && enemy.health <= 30) {
                            if (enemy.counter >= enemy.limit) {
                                if (Math.abs(target.x - x) > Math.abs(enemy.x - x)
                                        && Math.abs(enemy.y - y) < getHalfHeight()) {
                                    target = enemy;
                                }
                            }
                        }
                    }
                    // The pick is a close target only if it is alive, vertically near, its counter
                    // strictly exceeds limit, its health is at most 30 and it is within range on
                    // the facing side, with up to 30 pixels behind allowed; e.g. facing right at x
                    // = 200, an enemy at x = 230 qualifies.
                    if (!target.isDead() && Math.abs(target.y - y) < getHalfHeight()
                            && target.counter > target.limit && target.health <= 30) {
                        if ((direction == 1 && target.x > x - 30 && Math.abs(target.x - x) < range)
                                || (direction == 0 && target.x < x + 30 && Math.abs(target.x - x) < range)) {
                            index = 0;
                            break search;
                        }
                        target = null;
                    } else {
                        target = null;
                    }
                }
                // Signed look-ahead from x toward the screen edge we face; facing left 300 pixels
                // from the left edge gives -200 (100 short of the edge), facing right with 400
                // pixels to the right edge gives 350.
                int space = 0;
                if (direction == 0) {
                    if (-(x - GameManager.stage.camera.getScrollX()) < -100) {
                        space = -(x - GameManager.stage.camera.getScrollX()) + 100;
                    } else {
                        space = -(x - GameManager.stage.camera.getScrollX());
                    }
                } else if (direction == 1) {
                    if ((Screen.screenWidth - (x - GameManager.stage.camera.getScrollX())) > 100) {
                        space = Screen.screenWidth - (x - GameManager.stage.camera.getScrollX()) - 50;
                    } else {
                        space = Screen.screenWidth - (x - GameManager.stage.camera.getScrollX());
                    }
                }
                // First living, active enemy inside the look-ahead span, on screen and within our
                // bounds height vertically counts as a target ahead.
                for (int k = GameManager.stage.sprites.size(); --k >= 0;) {
                    enemy = (Mob) GameManager.stage.sprites.elementAt(k);
                    if (enemy.isDead() || enemy.counter < enemy.limit
                            || direction == 0 && (x < enemy.x || x + space > enemy.x)
                            || direction == 1 && (x > enemy.x || x + space < enemy.x)
                            || enemy.x - GameManager.stage.camera.getScrollX() < 0
                            || enemy.x - GameManager.stage.camera.getScrollX() > Screen.screenWidth
                            || Math.abs(y - enemy.y) > getBoundsHeight()) {
                        continue;
                    }
                    index = 1;
                    break search;
                }
                // While a boss fight is on, enemies above are not looked for and obstacles are not
                // checked.
                if (BossStage.engaged) {
                    break search;
                }
                // An enemy above: our x inside its half-width on either side, and its y between
                // the top of the screen (scrollY) and our y minus half our height.
                for (int k = GameManager.stage.sprites.size(); --k >= 0;) {
                    enemy = (Mob) GameManager.stage.sprites.elementAt(k);
                    if (!enemy.isDead()) {
                        if (enemy.counter >= enemy.limit) {
                            if (x >= enemy.x - enemy.getHalfWidth()
                                    && x <= enemy.x + enemy.getHalfWidth()) {
                                if ((y - (y - GameManager.stage.camera.getScrollY())) <= enemy.y
                                        && y - getHalfHeight() >= enemy.y) {
                                    index = 2;
                                    break search;
                                }
                            }
                        }
                    }
                }
            }
            // Reached when no enemy was found, including when there are no sprites; looks for
            // blocking entities within Screen.searchRange pixels on the facing side.
            int reach = Screen.searchRange;
            for (int k = GameManager.stage.entities.size(); --k >= 0;) {
                CollidableObject obstacle = (CollidableObject) GameManager.stage.entities.elementAt(k);
                // Stage 0 considers any blocking entity; other stages only those that cannot
                // collide.
                if (obstacle.isBlocking() && (GameScene.stage == 0 || !obstacle.canCollide())
                        && (direction != 0 || x >= obstacle.x && x - reach <= obstacle.x)
                        && (direction != 1 || x <= obstacle.x && x + reach >= obstacle.x)) {
                    // Non-colliding obstacles whose bottom edge is more than half our height from
                    // our y are ignored.
                    if (Math.abs(y - (obstacle.y + obstacle.image.getHeight())) > getHalfHeight()
                            && !obstacle.canCollide()) {
                        continue;
                    }
                    if (obstacle.isAttackable() && obstacle.visible) {
                        index = 1;
                        break search;
                    }
                    // A colliding obstacle counts only with no tutorial and either no sprites or a
                    // single one that is dead.
                    if (obstacle.canCollide() && obstacle.visible
                            && GameManager.stage.sprites.size() == 0
                            && GameManager.stage.tutorial == null) {
                        index = 1;
                        break search;
                    }
                    if (obstacle.canCollide() && obstacle.visible
                            && GameManager.stage.sprites.size() == 1
                            && GameManager.stage.tutorial == null) {
                        Mob boss = (Mob) GameManager.stage.sprites.elementAt(0);
                        if (boss.isDead()) {
                            index = 1;
                            break search;
                        }
                    }
                }
            }
        }
        targetState = index;
        // Cleared so the next attack animation fires from its first listed frame.
        lastFrame = -1;
        // With auto-attack, nothing happens unless something was found; a manual search always
        // acts. A close target starts the melee (state 18) with the player stopped; otherwise
        // onIdle starts the shooting animation for the current state.
        if (autoAttack && targetState != -1) {
            if (target != null) {
                velX = 0;
                setState((byte) 18);
            } else {
                onIdle();
            }
        } else if (!autoAttack) {
            if (target != null) {
                velX = 0;
                setState((byte) 18);
            } else {
                onIdle();
            }
        }
    }

    /**
     * True only when an attack or melee animation is playing and its last frame is due.
     */
    public final boolean isAttackEnding() {
        switch (this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22) {
            case 1:
            case 3:
            case 4:
            case 7:
            case 9:
            case 10:
            case 13:
            case 15:
            case 17:
            case 18: {
                return this.sprite.getCurrent().isLastFrameDue();
            }
        }
        return false;
    }

    private boolean isAttacking() {
        switch (this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22) {
            case 1:
            case 3:
            case 4:
            case 7:
            case 9:
            case 10:
            case 13:
            case 15:
            case 17:
            case 18: {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches to the given animation of the current weapon; attack animations
     * are restarted even when already playing.
     *
     * @param to
     * @param loop
     */
    private void setAnimation(byte to, boolean loop) {
        // A current non-attack animation that already matches the request is left alone, so
        // looping animations are not restarted on every call.
        switch (this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22) {
            case 1:
            case 3:
            case 4:
            case 7:
            case 9:
            case 10:
            case 13:
            case 15:
            case 17: {
                break;
            }
            default: {
                if (this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22 == to) {
                    return;
                }
            }
        }
        // Converts the relative index to the sprite index; e.g. to = 6 with weapon 2 selects 50,
        // with weapon 5 selects 6.
        this.sprite.selectFrame(to + (weapon == 5 ? (byte) 0 : weapon) * 22);
        this.sprite.setCurrentLooping(loop);
    }

    /**
     * Same index conversion as setAnimation, without the restart check or loop setting.
     */
    private void setFrame(byte frame) {
        this.sprite.selectFrame(frame + (weapon == 5 ? (byte) 0 : weapon) * 22);
    }

    public final boolean isDead() {
        // A player in the dying state counts as dead even while health is above 0.
        return health <= 0 ? true : state == 21;
    }

    public final void handleInput() {
        // During cutscenes input is ignored; a moving grounded player is only brought to a stand.
        if (StageMap.cutsceneActive) {
            if (isGrounded()) {
                if (isMoving()) {
                    setStanding(jumpHeld);
                }
            }
            return;
        }
        if (isDead()) {
            this.velX = 0;
            return;
        }
        // Manual attack key or touch region runs a target search when auto-attack is off.
        if (!autoAttack && (Screen.isHeld(1024 << 4)
                || Screen.isTouched(537, 266, 108, 96))) {
            selectTarget(true);
        }
        // Left: in the air this steers the fall; on the ground, a standing player facing right
        // only turns, and walking or meleeing does not call moveLeft again.
        if (Screen.isHeld(1024 << 2)
                || Screen.isTouched(0, 293, 74, 54)) {
            if (isAirborne()) {
                this.fallLeft();
            } else if (direction == 1 && state == 2) {
                moveLeft();
            } else if (direction == 1 && state == 0) {
                setDirection((byte) 0);
            } else if (state != 2 && state != 18) {
                moveLeft();
            }
        } else if (Screen.isHeld(1024 << 3)
                || Screen.isTouched(140, 293, 74, 54)) {
            if (isAirborne()) {
                this.fallRight();
            } else if (direction == 0 && state == 2) {
                moveRight();
            } else if (direction == 0 && state == 0) {
                setDirection((byte) 1);
            } else if (state != 2 && state != 18) {
                moveRight();
            }
        }
        // The two jump inputs pass different values to startJump; the checks are an else-if chain,
        // so only the first matching input counts.
        if (Screen.isKeyPressed(2)
                || Screen.isTouched(25, 240, 56, 50)) {
            if (isOnGround()) {
                startJump((byte) 0);
            }
        } else if (Screen.isKeyPressed(1 << 3)
                || Screen.isTouched(133, 240, 56, 50)) {
            if (isOnGround()) {
                startJump((byte) 1);
            }
        }
        // This input starts jump 2 only from the ground and never during the melee animation.
        if (Screen.isKeyPressed(1024)
                || Screen.isTouched(82, 212, 52, 82)) {
            if (isOnGround()) {
                if ((this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22) != 18) {
                    startJump((byte) 2);
                }
            }
        } else if (Screen.isHeld(1024 << 1)
                || Screen.isTouched(73, 294, 68, 54)) {
            if ((state == 0) && (weapon != 5)) {
                setState((byte) 6);
                jumpHeld = true;
            }
        } else if ((state == 6) || (state == 57)) {
            setState((byte) 0);
            jumpHeld = false;
        }
        // On-screen toggles share the keyHeld debounce, and only the first matching region in this
        // chain is handled each update.
        if (Screen.isTouched(99, 43, 68, 20) && GameFlags.autoAttackUnlocked) {
            if (!keyHeld) {
                keyHeld = true;
                autoAttack = !autoAttack;
            }
        } else if (Screen.isTouched(577, 81, 60, 45) && GameFlags.powerUnlocked) {
            if (!keyHeld) {
                keyHeld = true;
                // Boosted and powered exclude each other: switching one on switches the other off.
                if (boosted) {
                    setBoosted(false);
                } else {
                    setBoosted(true);
                    setPowered(false);
                }
            }
        } else if (Screen.isTouched(577, 138, 60, 45) && GameFlags.powerUnlocked) {
            if (!keyHeld) {
                keyHeld = true;
                if (powered) {
                    setPowered(false);
                } else {
                    setPowered(true);
                    setBoosted(false);
                }
            }
        } else if (Screen.isTouched(0, 62, 88, 50) && GameFlags.weaponUnlocked) {
            // Weapon cycling is blocked while boosted.
            if (!keyHeld && !boosted) {
                keyHeld = true;
                // Cycle to the next enabled weapon
                byte candidate = weapon;
                candidate++;
                // Tries weapon + 1 through weapon + 4 modulo 4, so the current weapon is tried
                // last; e.g. on weapon 1 owning only 0 and 1, it checks 2, 3, then 0 and picks 0.
                for (byte i = 0; i < 4; i++, candidate++) {
                    if (GameFlags.weaponsOwned[candidate % 4]) {
                        setWeapon((byte) (candidate % 4));
                        setFrame((byte) 0);
                        updateAnimation();
                        break;
                    }
                }
            }

        }
        // A grounded, moving player with none of the movement keys or touch regions held is
        // brought to a stand.
        if (isGrounded()) {
            if (isMoving()) {
                boolean inputHeld = Screen.isKeyPressed(1024) || Screen.isKeyPressed(2048) || Screen.isHeld(4096) || Screen.isHeld(8192) || Screen.isTouched(0, 273, 112, 87) || Screen.isTouched(112, 273, 112, 87) || Screen.isTouched(433, 273, 104, 87) || Screen.isTouched(537, 273, 104, 87);
                if (!inputHeld) {
                    setStanding(jumpHeld);
                }
            }
        }
    }

    public final boolean isPowered() {
        return powered;
    }

    public final boolean isBoosted() {
        return boosted;
    }

    public final void setPowered(boolean powered) {
        // Turning on with no mana leaves powered unchanged and, after the tutorial, shows
        // LevelScreen 1; turning off always succeeds.
        if (mana <= 0 && powered) {
            if (GameFlags.tutorialDone) {
                new LevelScreen(1).show();
            }
        } else if (mana > 0 && powered) {
            this.powered = true;
        } else {
            this.powered = false;
        }
    }

    public final void setBoosted(boolean set) {
        // Without item 0 owned, boost can be neither turned on nor off.
        if (!GameFlags.itemsOwned[0]) {
            return;
        }
        // Turning on with no mana shows LevelScreen 5, even before the tutorial is done.
        if (mana <= 0 && set) {
            new LevelScreen(5).show();
            return;
        }
        // Saves the weapon before switching to 5; setWeapon(5) leaves previousWeapon alone, so
        // turning boost off restores it.
        if (mana > 0 && set) {
            boosted = true;
            previousWeapon = weapon;
            setWeapon((byte) 5);
        } else {
            boosted = false;
            setWeapon(previousWeapon);
        }
        updateAnimation();
    }

    /**
     * Picks another enabled weapon that still has ammo, or 0 if none.
     */
    public static byte nextWeapon() {
        // Searches downward from 3 to just above the current weapon, then from the one below it
        // down to 1; weapon 0 is never tested and is the fallback. E.g. on weapon 2 with weapons 1
        // and 3 owned and loaded, 3 is returned.
        for (byte i = 3; i > weapon; --i) {
            if (GameFlags.weaponsOwned[i]
                    && GameFlags.ammo[i] > 0) {
                return i;
            }
        }
        for (byte i = (byte) (weapon - 1); i > 0; --i) {
            if (GameFlags.weaponsOwned[i]
                    && GameFlags.ammo[i] > 0) {
                return i;
            }
        }
        // Falling back from an ammo-using weapon to 0 shows LevelScreen 3.
        if ((weapon != 5) && (weapon != 0)) {
            new LevelScreen(3).show();
        }
        return 0;
    }
}
