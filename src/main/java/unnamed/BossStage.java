/*
 * Runs a three-variant boss fight, picked by the constructor's type argument. The constructor
 * creates and registers helper Monster parts and sets phase to how many parts it made. Each update
 * descends the boss into view, then sweeps its parts or body back and forth. Once phase is zero or
 * below, it plays a marker animation while leaving the screen. Most fight state is static
 * (stageType, phase, descending, engaged and the body bounds), so the static supports check and
 * other classes read the latest boss's values, and a new boss overwrites them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Boss enemy with three layouts selected by stageType
public final class BossStage extends Mob {
    /**
     * Static, so each new BossStage replaces the layout used by every instance and by the static
     * supports check.
     */
    private static int stageType = 0;
    /**
     * Horizontal and top edges of the type 0 body; only the type 0 branch of update writes them,
     * and supports reads them.
     */
    private static int leftBound;
    private static int topBound;
    private static int rightBound;
    private int bodyHalfWidth = 30;
    private int bodyHalfHeight = 35;
    /**
     * Extra horizontal margin on each side of the body within which supports answers true.
     */
    private static int sightRange = 240;
    /**
     * Static flags: descending is true from construction until the boss reaches its resting
     * height; engaged is set once phase drops to zero or below.
     */
    public static boolean descending = false;
    public static boolean engaged = false;
    private Monster mainPart;
    private int mainPartX;
    private int mainPartY;
    /**
     * Horizontal distances of the two type 0 parts from the body; the main part goes left of x,
     * the side part right.
     */
    private int mainOffset;
    private Monster sidePart;
    private int sidePartX;
    private int sidePartY;
    private int sideOffset;
    /**
     * Starts at the number of parts the constructor creates (2, 5 or 4); zero or below starts the
     * exit sequence in update.
     */
    public static int phase;
    /**
     * Direction flag shared by every back-and-forth sweep (offsets, patrol x, arm length); true
     * means the value is shrinking.
     */
    private boolean decreasing = true;
    /**
     * Four slots, but type 2 fills only indices 0 to 2 and type 0 fills none.
     */
    private Monster[] subParts = new Monster[4];
    private int gunX;
    private int gunY;
    /**
     * Type 2 only: horizontal reach that sets gunX, swept between about 40 and 120 while phase is
     * below 4.
     */
    private int armLength;
    private boolean showEffect = false;
    private SpriteSet effectSprites;
    private SpriteSet overlaySprites;
    private SpriteSet markerSprites;
    private int markerOffsetX;
    private int markerOffsetY;
    private int markerIndex;
    /**
     * True once cycleMarker has picked an offset for the current marker animation, and paint draws
     * the marker only while it is true.
     */
    private boolean markerPlaced = false;
    /**
     * While true and the player is left of the boss, update holds the boss in place and paint
     * draws nothing.
     */
    private boolean entering = true;
    /**
     * Type 2 only: set once the gun row reaches mainPartY; spread then grows by 2 per tick up to
     * 140.
     */
    private boolean spreading = false;
    private int spread;

    /**
     * Sets the static layout and flags, then builds the parts for that layout. Type 0 gets two
     * Monsters, type 1 one main part plus four sub parts, type 2 one main part plus three disabled
     * sub parts. Part positions are computed at once so they start next to the body, and active is
     * cleared on this object.
     */
    public BossStage(int type, int x, int y) {
        BossStage.stageType = type;
        this.x = x;
        this.y = y;
        this.state = 2;
        descending = true;
        engaged = false;
        this.sprite = GameResources.getBossList();
        this.markerSprites = GameResources.getBossList();
        this.markerSprites.selectFrame(13);
        switch (BossStage.stageType) {
            case 0:
                this.sprite.selectFrame(0);
                this.mainPart = new Monster(2, false);
                this.mainPart.register();
                this.sidePart = new Monster(2, false);
                this.sidePart.register();
                this.sideOffset = 80;
                this.mainOffset = 80;
                phase = 2;
                break;
            case 1: {
                this.sprite.selectFrame(8);
                this.overlaySprites = GameResources.getBossList();
                this.overlaySprites.selectFrame(15);
                this.mainPart = new Monster(2, false);
                this.mainPart.registerFirst();
                // Counts i from 3 down to 0; indices 0 and 1 get true as the second Monster
                // argument, indices 2 and 3 get false.
                int i = 4;
                while (--i >= 0) {
                    if (i != 3 && i != 2) {
                        this.subParts[i] = new Monster(7, true);
                    } else {
                        this.subParts[i] = new Monster(7, false);
                    }
                    this.subParts[i].register();
                }
                phase = 5;
                break;
            }
            case 2: {
                this.sprite.selectFrame(9);
                this.mainPart = new Monster(2, false);
                this.mainPart.registerFirst();
                int i = 3;
                while (--i >= 0) {
                    this.subParts[i] = new Monster(10, false);
                    this.subParts[i].register();
                    // Type 2 sub parts stay disabled until the spread animation in update reaches
                    // 140.
                    this.subParts[i].enabled = false;
                }
                this.effectSprites = GameResources.getBossList();
                this.effectSprites.selectFrame(14);
                this.armLength = 80;
                phase = 4;
                break;
            }
            default:
                break;
        }
        this.updatePartsX();
        this.updatePartsY();
        this.active = false;
    }

    public final void update() {
        // Exit sequence: type 0 first removes every stage sprite in state 1 and rises, type 1
        // rises, and type 2 sinks. Each removes itself once 50 px above the camera top, or below
        // its bottom for type 2.
        if (phase <= 0) {
            switch (stageType) {
                case 0: {
                    // Walks the list from the end so removeFromStage can drop elements without
                    // skipping any that are still unvisited.
                    Vector monsters = GameManager.stage.sprites;
                    int count = monsters.size();
                    while (--count >= 0) {
                        Mob monster = (Mob) monsters.elementAt(count);
                        if (monster.state == 1) {
                            monster.removeFromStage();
                        }
                    }
                    y--;
                    cycleMarker();
                    if (y < LayerManager.getLayer(LayerManager.currentLayer).cameraY - 50) {
                        removeFromStage();
                    }
                    break;
                }
                case 1:
                    y--;
                    cycleMarker();
                    if (y < LayerManager.getLayer(LayerManager.currentLayer).cameraY - 50) {
                        engaged = false;
                        StageMap.cutsceneActive = false;
                        removeFromStage();
                    }
                    break;
                case 2:
                    y++;
                    cycleMarker();
                    if (y > LayerManager.getLayer(LayerManager.currentLayer).cameraY + Screen.screenHeight) {
                        engaged = false;
                        StageMap.cutsceneActive = false;
                        removeFromStage();
                    }
                    break;
                default:
                    break;
            }
            // Equivalent to engaged = true; this runs after the branches above, so it is set even
            // on the tick types 1 and 2 cleared it.
            if (!engaged) {
                engaged = true;
            }
        }
        // After the descent, and for type 2 while no effect shows, touching a live non-blocking
        // object ends the tick here, skipping movement and part placement.
        if (!descending && !showEffect && findTarget()) {
            return;
        }
        super.update();
        switch (stageType) {
            case 1:
                overlaySprites.advanceFrame(false);
                break;
            case 2:
                // Type 2 turns its effect on once phase is 3 or below; the else branch only runs
                // while the effect is already on.
                if (!showEffect && phase <= 3) {
                    showEffect = true;
                } else if (phase == 0) {
                    showEffect = false;
                }
                if (showEffect) {
                    effectSprites.advanceFrame(false);
                }
                break;
            default:
                break;
        }
        // Descends 1 px per tick until y - 90 is no longer above the camera top minus marginY.
        // With cameraY 0 and marginY 10 the boss stops at y = 80, and descending clears on the
        // next tick.
        if (y - 90 < LayerManager.getLayer(LayerManager.currentLayer).cameraY - Screen.marginY && descending) {
            // Before the first step down, the boss waits while the player is left of it; once it
            // moves, entering stays false for good.
            if (GameManager.stage.player.x < x && entering) {
                return;
            }
            entering = false;
            y++;
        } else if (descending) {
            descending = false;
        }
        if (!descending) {
            switch (stageType) {
                case 0:
                    // Starting from 80/80, mainOffset falls 2 per tick to -2 after 41 ticks while
                    // sideOffset climbs to 244. It then rises to 182 over 92 ticks while
                    // sideOffset falls to -124, and repeats.
                    if (decreasing) {
                        mainOffset -= 2;
                        sideOffset += 4;
                        if (mainOffset < 0) {
                            decreasing = false;
                        }
                        break;
                    }
                    mainOffset += 2;
                    sideOffset -= 4;
                    if (mainOffset > 180) {
                        decreasing = true;
                    }
                    break;
                case 1:
                    // Patrols 2 px per tick and turns once x passes 50 px either side of the
                    // screen centre in world coordinates.
                    if (decreasing) {
                        x -= 2;
                        if (x < LayerManager.getLayer(LayerManager.currentLayer).cameraX + Screen.centerX - 50) {
                            decreasing = false;
                        }
                        break;
                    }
                    x += 2;
                    if (x > LayerManager.getLayer(LayerManager.currentLayer).cameraX + Screen.centerX + 50) {
                        decreasing = true;
                    }
                    break;
                case 2:
                    // Below phase 4, type 2 pulses its arm between 38 and 122 instead of moving;
                    // at phase 4 it patrols like type 1, and above 4 it stays still.
                    if (decreasing && phase < 4) {
                        armLength -= 2;
                        if (armLength < 40) {
                            decreasing = false;
                        }
                        break;
                    }
                    if (phase < 4) {
                        armLength += 2;
                        if (armLength > 120) {
                            decreasing = true;
                        }
                        break;
                    }
                    if (phase == 4) {
                        if (decreasing) {
                            x -= 2;
                            if (x < LayerManager.getLayer(LayerManager.currentLayer).cameraX + Screen.centerX - 50) {
                                decreasing = false;
                            }
                            break;
                        }
                        x += 2;
                        if (x > LayerManager.getLayer(LayerManager.currentLayer).cameraX + Screen.centerX + 50) {
                            decreasing = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Only the vertical offsets need refreshing while descending and only the horizontal ones
        // afterwards, since x stays fixed during the descent.
        if (descending) {
            updatePartsY();
        } else {
            updatePartsX();
        }
        switch (stageType) {
            case 0:
                mainPart.setPosition(mainPartX, mainPartY);
                sidePart.setPosition(sidePartX, sidePartY);
                // Only the left, top and right edges are kept; supports does not use a bottom
                // edge.
                leftBound = x - bodyHalfWidth;
                topBound = y - bodyHalfHeight;
                rightBound = x + bodyHalfWidth;
                return;
            case 1: {
                mainPart.setPosition(mainPartX, mainPartY);
                int i = 4;
                while (--i >= 0) {
                    // With gunX = x + 240, the four parts sit at x + 240, x + 80, x - 80 and x -
                    // 240.
                    subParts[i].setPosition(gunX - i * 160, gunY);
                }
                return;
            }
            case 2:
                mainPart.setPosition(mainPartX, mainPartY);
                if (phase < 4) {
                    // The gun row starts at y and drops 2 px per tick to mainPartY = y + 80, which
                    // takes 40 ticks. Reaching it starts the spread.
                    if (gunY < mainPartY) {
                        gunY += 2;
                        if (gunY >= mainPartY) {
                            spreading = true;
                        }
                    }
                    // Spread grows from 0 to 140 over 70 ticks, and the sub parts are enabled only
                    // at the end.
                    if (spreading) {
                        spread += 2;
                        if (spread >= 140) {
                            int i = 3;
                            while (--i >= 0) {
                                subParts[i].enabled = true;
                            }
                            spreading = false;
                        }
                    }
                    int i = 3;
                    while (--i >= 0) {
                        // The factor 1 - i puts index 0 at gunX - spread, index 1 at gunX and
                        // index 2 at gunX + spread.
                        subParts[i].setPosition(gunX - spread * (-i + 1), gunY);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Derives part x positions from the body x and the current sweep values; update calls it every
     * tick after the descent.
     */
    private void updatePartsX() {
        switch (stageType) {
            case 0:
                mainPartX = x - mainOffset;
                sidePartX = x + sideOffset;
                return;
            case 1:
                mainPartX = x;
                gunX = x + 240;
                return;
            case 2:
                mainPartX = x;
                // With armLength 80 the gun sits 10 px right of the body; over the 38 to 122 range
                // it spans x - 32 to x + 52.
                gunX = x + armLength - 70;
                break;
            default:
                break;
        }
    }

    /**
     * Derives part y positions from the body y; update calls it every tick of the descent.
     */
    private void updatePartsY() {
        switch (stageType) {
            case 0:
                mainPartY = y + 40;
                sidePartY = y + 40;
                return;
            case 1:
                mainPartY = y + 50;
                gunY = y + 10;
                return;
            case 2:
                mainPartY = y + 80;
                gunY = y;
                break;
            default:
                break;
        }
    }

    // Cycles the marker effect through four offsets around the boss
    private void cycleMarker() {
        // An offset is picked only once per marker animation, so the marker stays in one corner
        // until its last frame.
        if (!markerPlaced) {
            switch (markerIndex) {
                case 0:
                    markerOffsetX = -50;
                    markerOffsetY = -30;
                    break;
                case 1:
                    markerOffsetX = 50;
                    markerOffsetY = -20;
                    break;
                case 2:
                    markerOffsetX = -50;
                    markerOffsetY = 30;
                    break;
                case 3:
                    markerOffsetX = 50;
                    markerOffsetY = 20;
                    break;
                default:
                    break;
            }
            markerPlaced = true;
        }
        // When the marker's last frame is due, the next tick picks the next corner, wrapping from
        // index 3 to 0: upper left, upper right, lower left, lower right.
        if (markerSprites.getCurrent().isLastFrameDue()) {
            markerPlaced = false;
            markerIndex++;
            if (markerIndex > 3) {
                markerIndex = 0;
            }
        }
        markerSprites.advanceFrame(false);
    }

    /**
     * Draws nothing until the entry wait ends. The overlay, effect and marker are drawn at the
     * body position converted to screen coordinates by subtracting the current layer's camera.
     */
    public final void paint(Graphics g) {
        int offsetX;
        if (!entering) {
            super.paint(g);
            if (stageType == 1) {
                offsetX = x - LayerManager.getLayer(LayerManager.currentLayer).cameraX;
                int offsetY = y - LayerManager.getLayer(LayerManager.currentLayer).cameraY;
                overlaySprites.draw(g, offsetX, offsetY);
            }
            if (showEffect) {
                offsetX = x - LayerManager.getLayer(LayerManager.currentLayer).cameraX;
                int offsetY = y - LayerManager.getLayer(LayerManager.currentLayer).cameraY;
                effectSprites.draw(g, offsetX, offsetY);
            }
            if (markerPlaced) {
                offsetX = x - LayerManager.getLayer(LayerManager.currentLayer).cameraX + markerOffsetX;
                int offsetY = y - LayerManager.getLayer(LayerManager.currentLayer).cameraY + markerOffsetY;
                markerSprites.draw(g, offsetX, offsetY);
            }
        }
    }

    /**
     * Overrides Mob's default of true, so the boss body reports itself as not harmful on contact.
     */
    public final boolean hurtsOnContact() {
        return false;
    }

    /**
     * Static test of whether a point counts as resting on the type 0 boss. The player never
     * qualifies, and the other layouts always answer false.
     */
    public static boolean supports(int x, int y, Sprite2 target) {
        if (target == GameManager.stage.player) {
            return false;
        }
        // Example: body at x 500 gives bounds 470 and 530, so x must lie strictly between 230 and
        // 770, and y must be at or above y - 35 of the body.
        if (stageType == 0 && x > leftBound - sightRange && x < rightBound + sightRange && y <= topBound) {
            return true;
        }
        return false;
    }
}
