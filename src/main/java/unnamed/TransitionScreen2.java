/*
 * Loading screen that builds the next stage one step per tick while a rider animation and a
 * progress bar show progress. The constructor loads the loading images and, if absent, the player
 * ride data. It resets the sub-level and rotates a static variant that picks the tip text. tick
 * creates the GameScene, then its camera, then the game resources; after eight ticks it
 * initialises the stage and switches to screen 9.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TransitionScreen2 extends BaseScreen {

	private static byte lastIndex = 0;

	/**
	 * Reset to 8 in the constructor; tick switches screens once step reaches it.
	 */
	private int stepCount = 5;

	/**
	 * Count of completed ticks; paint scales the rider's offset and the bar's revealed width by
	 * it.
	 */
	private int step;

	private int imageHeight;

	private SpriteSet animation;

	private static int variant;

	public TransitionScreen2() {
		GameResources.loadLoadingRes(true);
		if (GameResources.rideFrames == null) {
			GameResources.loadPlayerRideData(true);
		}
		// centerX and centerY are reused as the top-left corner of the bar image, which paint
		// draws centred 50 pixels below the screen centre.
		centerX = Screen.centerX - (GameResources.getLoadingImage(1).getWidth() >> 1);
		centerY = Screen.centerY - (GameResources.getLoadingImage(1).getHeight() >> 1) + 50;
		imageHeight = GameResources.getLoadingImage(1).getHeight();
		animation = GameResources.getRideList();
		animation.selectFrame(2);
		animation.setAllAlignment(17);
		stepCount = 8;
		// tick reads subLevel, so each load starts at sub-level 0.
		GameScene.subLevel = 0;
		// Cycles 1, 2, 0 across successive loading screens; paint shows string 11 + variant of
		// group 5.
		if (++variant > 2) {
			variant = 0;
		}
	}

	public final void tick() {
		animation.advanceFrame();
		int stageIndex = GameScene.stage;
		int levelIndex = GameScene.subLevel;
		// Steps 0 to 2 must stay in this order: the stage object, then its camera, then the game
		// resources. Steps 3 to 6 only move the animation and step 7 does nothing, so the switch
		// happens on the eighth call.
		switch (step) {
		case 0:
			GameManager.stage = new GameScene(stageIndex, levelIndex);
			animation.getCurrent().resetFrame(0);
			break;
		case 1:
			GameManager.stage.camera = StageMap.createStage(stageIndex, levelIndex);
			animation.getCurrent().resetFrame(2);
			break;
		case 2:
			GameResources.loadGameRes();
			animation.getCurrent().resetFrame(4);
			break;
		case 3:
			animation.getCurrent().resetFrame(7);
			break;
		case 4:
			animation.getCurrent().resetFrame(9);
			break;
		case 5:
			animation.getCurrent().resetFrame(13);
			break;
		case 6:
			animation.getCurrent().resetFrame(16);
			break;
		}
		step++;
		if (step >= stepCount) {
			GameManager.stage.init();
			Screen.setScreen((byte) 9, (byte) 0);
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
		animation.draw(g, centerX + step * 47, Screen.centerY + 40);
		g.drawImage(GameResources.getLoadingImage(0), Screen.centerX, Screen.centerY + 50, 3);
		// The clip reveals step * 47 pixels of the full bar, up to 376 at step 8; it is reset
		// afterwards so the text is not clipped.
		g.setClip(centerX, centerY, step * 47, imageHeight);
		g.drawImage(GameResources.getLoadingImage(1), Screen.centerX, Screen.centerY + 50, 3);
		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		BitmapFont.drawColoredText(16744192, g, BitmapFont.getString(5, 11 + variant), Screen.centerX, Screen.centerY + 80, 3);
	}

}
