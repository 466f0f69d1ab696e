package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TransitionScreen2 extends BaseScreen {

	private static byte lastIndex = 0;

	private int stepCount = 5;

	private int step;

	private int imageHeight;

	private SpriteSet animation;

	private static int variant;

	public TransitionScreen2() {
		Assets.loadLoadingRes(true);
		if (Assets.rideFrames == null) {
			Assets.loadPlayerRideData(true);
		}
		centerX = Display2.centerX - (Assets.getLoadingImage(1).getWidth() >> 1);
		centerY = Display2.centerY - (Assets.getLoadingImage(1).getHeight() >> 1) + 50;
		imageHeight = Assets.getLoadingImage(1).getHeight();
		animation = Assets.getRideList();
		animation.selectFrame(2);
		animation.setAllState(17);
		stepCount = 8;
		GameScene.levelIndex = 0;
		if (++variant > 2) {
			variant = 0;
		}
	}

	public final void tick() {
		animation.resetCurrent();
		int stageIndex = GameScene.stageIndex;
		int levelIndex = GameScene.levelIndex;
		switch (step) {
		case 0:
			GameEngine.stage = new GameScene(stageIndex, levelIndex);
			animation.getCurrent().resetFrame(0);
			break;
		case 1:
			GameEngine.stage.camera = Camera.createStage(stageIndex, levelIndex);
			animation.getCurrent().resetFrame(2);
			break;
		case 2:
			Assets.loadGameRes();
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
			GameScene stage = GameEngine.stage;
			stage.init();
			Display2.setState((byte) 9, (byte) 0);
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
		animation.draw(g, centerX + step * 47, Display2.centerY + 40);
		g.drawImage(Assets.getLoadingImage(0), Display2.centerX, Display2.centerY + 50, 3);
		g.setClip(centerX, centerY, step * 47, imageHeight);
		g.drawImage(Assets.getLoadingImage(1), Display2.centerX, Display2.centerY + 50, 3);
		g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
		BitmapFont.drawColoredText(16744192, g, BitmapFont.getString(5, 11 + variant), Display2.centerX, Display2.centerY + 80, 3);
	}

}
