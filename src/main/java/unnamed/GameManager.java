/*
 * Static dispatcher that drives the game from Screen.state. Each frame, update and render forward
 * to the current BaseScreen or, in state 9, to the GameScene stage. clearScreen and createScreen
 * release and build the screen object for a state, and updateSelection picks that state's music
 * track. State 1 is a loading sequence stepped once per update. The screen and stage fields are
 * shared, so the object a state ticks or paints has to be set before that state runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameManager {

    public static GameScene stage;
    private static BaseScreen screen;
    /**
     * Sound effect ids loaded during loading step 1.
     */
    private static int[] effectIds = {7, 8, 9};
    /**
     * -1 means no music; states 4 and 10 use track 0 and play uses the stage number plus one.
     */
    public static int track = -1;

    /**
     * Errors while loading the texts or the font are printed and swallowed, so startup goes on to
     * load clips and set up the first screen.
     */
    public static void initGame() {
        DrawUtil.initCaches();
        try {
            GameData.loadTexts();
            BitmapFont.load(GameData.textPack.getStream(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameData.loadClips();
        screen = new SlotSelectScreen();
        Screen.setScreen((byte) 1, (byte) 0);
    }

    public static void update() {
        switch (Screen.state) {
            case 0:
            default:
                return;
            case 1:
                // Loading runs one step per call: step 0 loads saved data when a store exists,
                // step 1 loads the effects, and step 2 moves to state 2. The step is raised after
                // every case, including the last.
                switch (Screen.step) {
                    default:
                        break;
                    case 0:
                        if (SaveData.checkSaveStore()) {
                            SaveData.loadData();
                        }
                        break;
                    case 1:
                        SoundManager.loadEffects(effectIds);
                        break;
                    case 2:
                        Screen.setScreen((byte) 2, (byte) 0);
                }
                Screen.step++;
                return;
            case 2:
                screen.tick();
                return;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                screen.tick();
                return;
            case 9:
                stage.update();
        }
    }

    public static void render(Graphics g) {
        switch (Screen.state) {
            case 0:
            case 1:
            default:
                return;
            case 2:
                // Only state 2 checks for null before painting; the other screen states assume a
                // screen exists.
                if (screen != null) {
                    screen.paint(g);
                }
                return;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                screen.paint(g);
                return;
            case 9:
                stage.render(g);
        }
    }

    public static void clearScreen() {
        switch (Screen.state) {
            case 0:
            case 1:
            default:
                break;
            case 2:
                screen = null;
                break;
            case 3:
                screen = null;
                break;
            // State 4 also unloads the main UI resources, then falls through to clear the screen
            // as state 14 does.
            case 4:
                GameResources.loadUiMainRes(false);
            case 14:
                screen = null;
                break;
            case 5:
                screen = null;
                break;
            case 6:
            case 7:
            case 8:
                screen = null;
                break;
            // Leaving play destroys the game resources and drops the stage rather than the screen.
            case 9:
                GameResources.destroyGameRes();
                stage = null;
                break;
            case 10:
                screen = null;
                break;
            case 11:
                screen = null;
                break;
            case 12:
                screen = null;
                break;
            // States 13 and 15 keep their screen object.
            case 13:
            case 15:
                break;
            case 16:
            case 17:
                screen = null;
        }
    }

    /**
     * States without a case here leave the screen field as it was.
     */
    public static void createScreen() {
        switch (Screen.state) {
            case 0:
            case 1:
            default:
                break;
            case 2:
                screen = new SoundDialog();
                break;
            case 3:
            case 6:
                break;
            case 4:
                screen = new IntroScreen();
                break;
            case 5:
                screen = new ConfirmScreen();
                break;
            case 7:
                break;
            case 8:
                screen = new ChoiceDialog(true);
                break;
            case 9:
                break;
            case 10:
                screen = new SlotSelectScreen();
                break;
            case 11:
            case 12:
            case 13:
                break;
            case 14:
                // Falls through into the empty cases, so only the transition screen is built.
                screen = new TransitionScreen2();
            case 15:
            case 16:
            case 17:
        }
    }

    public static void pauseStage() {
        if (Screen.state == 9) {
            stage.setPaused(true);
        }
    }

    public static void resumeStage() {
        if (Screen.state == 9) {
            stage.setPaused(false);
        }
    }

    /**
     * States 5 to 7 and unlisted states keep the previous track. Entering state 9 with
     * GameScene.stage 2 gives track 3: if track was already 3 nothing is stopped, but playTrack(3)
     * is still called.
     */
    public static void updateSelection() {
        int previousTrack = track;
        switch (Screen.state) {
            case 0:
            default:
                break;
            case 1:
                track = -1;
                break;
            case 2:
                track = -1;
                break;
            case 3:
                track = -1;
                break;
            case 4:
                track = 0;
                break;
            case 5:
            case 6:
            case 7:
                break;
            case 8:
                track = -1;
                break;
            case 9:
                track = GameScene.stage + 1;
                break;
            case 10:
                track = 0;
        }
        // Sound is also stopped whenever the track is -1, so silent states stop sound even when
        // the value has not changed.
        if (track != previousTrack || track == -1) {
            SoundManager.stopAll();
        }
        if (track != -1) {
            SoundManager.playTrack(track);
        }
    }
}
