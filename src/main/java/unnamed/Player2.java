package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Player2
        extends WalkingActor {

    private SpriteSet anim;
    private int hurtLimit = 3;
    private int hurtTimer;
    public boolean hurt = false;
    private byte attackFrame = 8;
    private boolean charged = false;
    public boolean sliding = false;
    public boolean autoAttack = false;
    private boolean autoAttackEnabled = true;
    private int range = 50;
    private int targetState = -1;
    private static Enemy target;
    private int keyCooldown = 0;
    private boolean keyHeld = false;
    private boolean jumpHeld = false;
    public static int mana;
    public boolean powered = false;
    public boolean boosted = false;
    public static byte weapon = 0;
    public byte previousWeapon = 0;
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

    public Player2() {
        kind = 0;
        health = 200;
        anim = Assets.getBulletList();
        anim.selectFrame(8);
        anim.getCurrent().looping = true;
    }

    public final void update() {
        if (keyHeld) {
            keyCooldown++;
            if (keyCooldown > 5) {
                keyCooldown = 0;
                keyHeld = false;
            }
        }
        if (state == 21) {
            if (!isFalling()) {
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
        Enemy v;
        Vector enemyList = Settings.stage.sprites;
        for (int e = enemyList.size(); --e >= 0;) {
            v = (Enemy) enemyList.elementAt(e);
            if (v.isDead() || !v.isOnPlatform()) {
                continue;
            }
            Animation own = sprite.getCurrent();
            Animation other = v.sprite.getCurrent();
            own.setPosition(getDrawX(), getDrawY());
            other.setPosition(v.getDrawX(), v.getDrawY());
            // Bit mask of the enemy's boxes touched by our first box
            int hits = 0;
            for (int box = 0; box < other.boxCount; box++) {
                if (own.intersects(0, other, box)) {
                    hits |= 1 << box;
                }
            }
            if (hits != 0) {
                if (v.kind == 4) {
                    slideX(8);
                    break;
                }
                if (v.kind == 5 && v.state == 1) {
                    slideX(5);
                    break;
                }
            }
        }
        Actor o;
        Vector entityList = Settings.stage.entities;
        for (int e = entityList.size(); --e >= 0;) {
            o = (Actor) entityList.elementAt(e);
            if (!o.isPassable() && overlaps(o)) {
                o.onEvent(this);
            }
        }
        selectTarget(autoAttack);
        if (powered) {
            anim.draw();
        }
        super.update();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (powered) {
            anim.draw(g, posX - Settings.stage.camera.getScrollX(), posY - Settings.stage.camera.getScrollY() + 5);
        }
    }

    public final void setWeapon(byte weapon) {
        if ((this.weapon == weapon) && (sprite != null)) {
            return;
        }
        this.weapon = weapon;
        switch (weapon) {
            case 0: {
                active = true;
                this.sprite = Assets.getPlayerList();
                drawOffset = 8;
                bodyHeight = 28;
                previousWeapon = this.weapon;
                break;
            }
            case 1: {
                active = true;
                this.sprite = Assets.getPlayerList();
                drawOffset = 8;
                bodyHeight = 28;
                previousWeapon = this.weapon;
                break;
            }
            case 2: {
                active = true;
                this.sprite = Assets.getPlayerList();
                drawOffset = 8;
                bodyHeight = 28;
                previousWeapon = this.weapon;
                break;
            }
            case 3: {
                active = true;
                this.sprite = Assets.getPlayerList();
                drawOffset = 8;
                bodyHeight = 28;
                previousWeapon = this.weapon;
                break;
            }
            case 5: {
                active = true;
                this.sprite = Assets.getRideList();
                drawOffset = 8;
                bodyHeight = 28;
                break;
            }
        }
        setFrame((byte) 0);
        updateAnimation();
    }

    public final void slideX(int damage) {
        if (BannerScreen.active) {
            return;
        }
        if (powered || boosted) {
            mana -= damage;
            if (mana <= 0) {
                if (powered) {
                    setPowered(false);
                    if (Progress.soundOn) {
                        new SoundEffect(1).play();
                    }
                } else {
                    setBoosted(false);
                    if (Progress.soundOn) {
                        new SoundEffect(5).play();
                    }
                }
            }
        } else {
            health -= (damage >> 1);
            if (health <= 0) {
                setState((byte) 21);
                new SoundEffect(4).play();
                return;
            }
        }
        hurtLimit = 3;
        hurtTimer = 0;
        invulnerable = true;
        hurt = true;
    }

    public final void setAnimation(byte from, byte to) {
        switch (to) {
            case 0:
            case 16:
            case 19: {
                setAnimation(to, true);
                break;
            }
            case 2:
            case 5: {
                setAnimation((byte) 2, true);
                break;
            }
            case 6: {
                setAnimation((byte) 6, true);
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
                        if (!isHit() && canAct()) {
                            break;
                        }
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
                        if (!isHit() && canAct()) {
                            break;
                        }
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
                updateAnimation();
                break;
            }
            case 57: {
                setAnimation((byte) 6, true);
                sprite.getCurrent().setFrameRange(0, sprite.getCurrent().frameCount - 1);
                break;
            }
        }
        super.setAnimation(from, to);
    }

    public final void onIdle() {
        switch (state) {
            case 0:
            case 19: {
                setAnimation((targetState == 2) ? (byte) 17 : (byte) 1, false);
                setFlag((byte) 0);
                break;
            }
            case 2: {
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
                setAnimation((targetState == 2) ? (subState == 2) ? (byte) 10 : (byte) 15 : (subState == 2) ? (byte) 9 : (byte) 13, false);
                setFlag(state);
                break;
            }
        }
        updateAnimation();
    }

    public final void jump() {
        setPosition(posX, posY);
        setWeapon(weapon);
        stopMoving();
        hurtLimit = 30;
        hurtTimer = 0;
        invulnerable = true;
        hurt = true;
        health = 200;
        heldItem = null;
        setPowered(false);
        setBoosted(false);
    }

    public final void translate(int dx, int dy) {
        super.translate(dx, dy);
        if (posX < 0) {
            posX = 0;
        } else if (posX > Settings.stage.camera.getMapWidth() - Display2.screenWidth) {
            if (((Level.stage == 0) && (Level.difficulty == 2))
                    || ((Level.stage == 1) && (Level.difficulty == 1))
                    || ((Level.stage == 2) && (Level.difficulty == 1))
                    || ((Level.stage == 3) && (Level.difficulty == 3))) {
                if (Soldier.canSpawn()) {
                    if (Settings.stage.camera.getScrollX() + Display2.screenWidth == Settings.stage.camera.getMapWidth()) {
                        stopMoving();
                        BannerScreen.spawnBanner(false);
                    }
                }
                if (posX > Settings.stage.camera.getMapWidth()) {
                    posX = Settings.stage.camera.getMapWidth();
                }
            } else if (posX >= Settings.stage.camera.getMapWidth()) {
                posX = Settings.stage.camera.getMapWidth();
                if ((Level.stage == 0) && (Level.difficulty == 0)) {
                    if (Soldier.canSpawn() && Progress.hintsOn) {
                        TransitionScreen.showTransition(true);
                    }
                } else {
                    if (Soldier.canSpawn()) {
                        TransitionScreen.showTransition(true);
                    }
                }
            } else if ((Level.stage == 0) && (Level.difficulty == 0)) {
                if (Settings.stage.sprites.size() == 0) {
                    StageController.ready = true;
                }
            }
        } else if (posX - Settings.stage.camera.getScrollX() > Display2.screenWidth) {
            posX = Display2.screenWidth + Settings.stage.camera.getScrollX();
        } else if (posX - Settings.stage.camera.getScrollX() < 0) {
            posX = Settings.stage.camera.getScrollX();
        }
        if (posY - Settings.stage.camera.getScrollY() > Display2.screenHeight) {
            posY = Display2.screenHeight + Settings.stage.camera.getScrollY();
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

    private void selectTarget(boolean sliding) {
        if (canAct()) {
            if ((this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22) == 18
                    && sprite.getCurrent().frameIndex == 3 && target != null) {
                target.slideX(10);
                target = null;
                return;
            } else if (!isHit()) {
                byte i;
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
                    for (byte j = 0; j < frames[weapon][i].length; j++) {
                        if (sprite.getCurrent().frameIndex == frames[weapon][i][j]) {
                            if (lastFrame != frames[weapon][i][j]) {
                                lastFrame = frames[weapon][i][j];
                                boolean shift = false;
                                switch (this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22) {
                                    case 4:
                                    case 10:
                                    case 15:
                                    case 17: {
                                        shift = true;
                                    }
                                }
                                boolean fire = true;
                                if (weapon != 0 && weapon != 5) {
                                    Progress.values[weapon] -= weapon == 3 ? 4 : 1;
                                    if (Progress.values[weapon] <= 0) {
                                        Progress.values[weapon] = 0;
                                        setWeapon(nextWeapon());
                                        updateAnimation();
                                        fire = false;
                                    }
                                }
                                if (fire) {
                                    byte direction = shift ? (byte) 2 : this.direction;
                                    Shooter shooter;
                                    if (weapon != 3) {
                                        shooter = new Shooter(direction,
                                                (posX
                                                + offsetX[weapon][i][this.direction]),
                                                (posY
                                                - offsetY[weapon][i][this.direction]));
                                        Settings.stage.addSprite(shooter);
                                        return;
                                    }
                                    // This weapon fires a second, shifted projectile
                                    int dX = (direction == 2) ? 10 : 30;
                                    int dY = (direction == 2) ? 30 : 10;
                                    shooter = new Shooter(direction,
                                            (posX
                                            + offsetX[weapon][i][this.direction]),
                                            (posY
                                            - offsetY[weapon][i][this.direction]));
                                    Settings.stage.addSprite(shooter);
                                    shooter = new Shooter(direction,
                                            (posX
                                            + offsetX[weapon][i][this.direction]
                                            - dX),
                                            (posY
                                            - offsetY[weapon][i][this.direction]
                                            + dY));
                                    Settings.stage.addSprite(shooter);
                                    return;
                                }
                            }
                            return;
                        }
                    }
                }
                return;
            } else {
                byte f = weapon == 5 ? 0 : weapon;
                switch (this.sprite.currentIndex - f * 22) {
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
        if (!sliding) {
            return;
        }
        // 0: close target, 1: target ahead, 2: target above, -1: nothing
        int index = -1;
        search: {
            if (StageMap.cutsceneActive || BossStage.active2) {
                break search;
            }
            Enemy module;
            if (Settings.stage.sprites.size() != 0) {
                if (state != 54 && state != 55 && state != 56) {
                    target = (Enemy) Settings.stage.sprites.elementAt(0);
                    for (int k = Settings.stage.sprites.size(); --k > 0;) {
                        module = (Enemy) Settings.stage.sprites.elementAt(k);
                        if (!module.isDead() && module.health <= 30) {
                            if (module.counter >= module.limit) {
                                if (Math.abs(target.posX - posX) > Math.abs(module.posX - posX)
                                        && Math.abs(module.posY - posY) < getHalfHeight()) {
                                    target = module;
                                }
                            }
                        }
                    }
                    if (!target.isDead() && Math.abs(target.posY - posY) < getHalfHeight()
                            && target.counter > target.limit && target.health <= 30) {
                        if ((direction == 1 && target.posX > posX - 30 && Math.abs(target.posX - posX) < range)
                                || (direction == 0 && target.posX < posX + 30 && Math.abs(target.posX - posX) < range)) {
                            index = 0;
                            break search;
                        }
                        target = null;
                    } else {
                        target = null;
                    }
                }
                int space = 0;
                if (direction == 0) {
                    if (-(posX - Settings.stage.camera.getScrollX()) > -100) {
                        space = -(posX - Settings.stage.camera.getScrollX()) + 100;
                    } else {
                        space = -(posX - Settings.stage.camera.getScrollX());
                    }
                } else if (direction == 1) {
                    if ((Display2.screenWidth - (posX - Settings.stage.camera.getScrollX())) > 100) {
                        space = Display2.screenWidth - (posX - Settings.stage.camera.getScrollX()) - 50;
                    } else {
                        space = Display2.screenWidth - (posX - Settings.stage.camera.getScrollX());
                    }
                }
                for (int k = Settings.stage.sprites.size(); --k >= 0;) {
                    module = (Enemy) Settings.stage.sprites.elementAt(k);
                    if (module.isDead() || module.counter < module.limit
                            || direction == 0 && (posX < module.posX || posX + space > module.posX)
                            || direction == 1 && (posX > module.posX || posX + space < module.posX)
                            || module.posX - Settings.stage.camera.getScrollX() < 0
                            || module.posX - Settings.stage.camera.getScrollX() > Display2.screenWidth
                            || Math.abs(posY - module.posY) > getBoundsHeight()) {
                        continue;
                    }
                    index = 1;
                    break search;
                }
                if (BossStage.engaged) {
                    break search;
                }
                for (int k = Settings.stage.sprites.size(); --k >= 0;) {
                    module = (Enemy) Settings.stage.sprites.elementAt(k);
                    if (!module.isDead()) {
                        if (module.counter >= module.limit) {
                            if (posX >= module.posX - module.getHalfWidth()
                                    && posX <= module.posX + module.getHalfWidth()) {
                                if ((posY - (posY - Settings.stage.camera.getScrollY())) <= module.posY
                                        && posY - getHalfHeight() >= module.posY) {
                                    index = 2;
                                    break search;
                                }
                            }
                        }
                    }
                }
            }
            int reach = Display2.searchRange;
            for (int k = Settings.stage.entities.size(); --k >= 0;) {
                Actor obstacle = (Actor) Settings.stage.entities.elementAt(k);
                if (obstacle.isActive() && (Level.stage == 0 || !obstacle.isPlatform())
                        && (direction != 0 || posX >= obstacle.posX && posX - reach <= obstacle.posX)
                        && (direction != 1 || posX <= obstacle.posX && posX + reach >= obstacle.posX)) {
                    if (Math.abs(posY - (obstacle.posY + obstacle.image.getHeight())) > getHalfHeight()
                            && !obstacle.isPlatform()) {
                        continue;
                    }
                    if (obstacle.isAttackable() && obstacle.visible) {
                        index = 1;
                        break search;
                    }
                    if (obstacle.isPlatform() && obstacle.visible
                            && Settings.stage.sprites.size() == 0
                            && Settings.stage.pauseMenu == null) {
                        index = 1;
                        break search;
                    }
                    if (obstacle.isPlatform() && obstacle.visible
                            && Settings.stage.sprites.size() == 1
                            && Settings.stage.pauseMenu == null) {
                        Enemy boss = (Enemy) Settings.stage.sprites.elementAt(0);
                        if (boss.isDead()) {
                            index = 1;
                            break search;
                        }
                    }
                }
            }
        }
        targetState = index;
        lastFrame = -1;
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

    public final boolean isHit() {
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

    private boolean canAct() {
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
     * @param flip
     */
    private void setAnimation(byte to, boolean flip) {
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
        this.sprite.selectFrame(to + (weapon == 5 ? (byte) 0 : weapon) * 22);
        this.sprite.setCurrentActive(flip);
    }

    private void setFrame(byte frame) {
        this.sprite.selectFrame(frame + (weapon == 5 ? (byte) 0 : weapon) * 22);
    }

    public final boolean isDead() {
        return health <= 0 ? true : state == 21;
    }

    public final void handleInput() {
        if (StageMap.cutsceneActive) {
            if (canMove()) {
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
        if (!autoAttack && (Display2.isHeld(1024 << 4)
                || Display2.isPressed(537, 266, 108, 96))) {
            selectTarget(true);
        }
        if (Display2.isHeld(1024 << 2)
                || Display2.isPressed(0, 293, 74, 54)) {
            if (isAirborne()) {
                this.fallLeft();
            } else if (direction == 1 && state == 2) {
                moveLeft();
            } else if (direction == 1 && state == 0) {
                setDirection((byte) 0);
            } else if (state != 2 && state != 18) {
                moveLeft();
            }
        } else if (Display2.isHeld(1024 << 3)
                || Display2.isPressed(140, 293, 74, 54)) {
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
        if (Display2.isPressed(2)
                || Display2.isPressed(25, 240, 56, 50)) {
            if (isOnGround()) {
                attack((byte) 0);
            }
        } else if (Display2.isPressed(1 << 3)
                || Display2.isPressed(133, 240, 56, 50)) {
            if (isOnGround()) {
                attack((byte) 1);
            }
        }
        if (Display2.isPressed(1024)
                || Display2.isPressed(82, 212, 52, 82)) {
            if (isOnGround()) {
                if ((this.sprite.currentIndex - (weapon == 5 ? (byte) 0 : weapon) * 22) != 18) {
                    attack((byte) 2);
                }
            }
        } else if (Display2.isHeld(1024 << 1)
                || Display2.isPressed(73, 294, 68, 54)) {
            if ((state == 0) && (weapon != 5)) {
                setState((byte) 6);
                jumpHeld = true;
            }
        } else if ((state == 6) || (state == 57)) {
            setState((byte) 0);
            jumpHeld = false;
        }
        if (Display2.isPressed(99, 43, 68, 20) && Progress.musicOn) {
            if (!keyHeld) {
                keyHeld = true;
                autoAttack = !autoAttack;
            }
        } else if (Display2.isPressed(577, 81, 60, 45) && Progress.vibrateOn) {
            if (!keyHeld) {
                keyHeld = true;
                if (boosted) {
                    setBoosted(false);
                } else {
                    setBoosted(true);
                    setPowered(false);
                }
            }
        } else if (Display2.isPressed(577, 138, 60, 45) && Progress.vibrateOn) {
            if (!keyHeld) {
                keyHeld = true;
                if (powered) {
                    setPowered(false);
                } else {
                    setPowered(true);
                    setBoosted(false);
                }
            }
        } else if (Display2.isPressed(0, 62, 88, 50) && Progress.hintsOn) {
            if (!keyHeld && !boosted) {
                keyHeld = true;
                // Cycle to the next enabled weapon
                byte backup = weapon;
                backup++;
                for (byte i = 0; i < 4; i++, backup++) {
                    if (Progress.levelEnabled[backup % 4]) {
                        setWeapon((byte) (backup % 4));
                        setFrame((byte) 0);
                        updateAnimation();
                        break;
                    }
                }
            }

        }
        if (canMove()) {
            if (isMoving()) {
                boolean flag = Display2.isPressed(1024) || Display2.isPressed(2048) || Display2.isHeld(4096) || Display2.isHeld(8192) || Display2.isPressed(0, 273, 112, 87) || Display2.isPressed(112, 273, 112, 87) || Display2.isPressed(433, 273, 104, 87) || Display2.isPressed(537, 273, 104, 87);
                if (!flag) {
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
        if (mana <= 0 && powered) {
            if (Progress.soundOn) {
                new SoundEffect(1).play();
            }
        } else if (mana > 0 && powered) {
            this.powered = true;
        } else {
            this.powered = false;
        }
    }

    public final void setBoosted(boolean set) {
        if (!Progress.unlockedLevels[0]) {
            return;
        }
        if (mana <= 0 && set) {
            new SoundEffect(5).play();
            return;
        }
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
        for (byte i = 3; i > weapon; --i) {
            if (Progress.levelEnabled[i]
                    && Progress.values[i] > 0) {
                return i;
            }
        }
        for (byte i = (byte) (weapon - 1); i > 0; --i) {
            if (Progress.levelEnabled[i]
                    && Progress.values[i] > 0) {
                return i;
            }
        }
        if ((weapon != 5) && (weapon != 0)) {
            new SoundEffect(3).play();
        }
        return 0;
    }
}
