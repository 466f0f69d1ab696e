/*
 * Holds the state of a loading sequence. The constructor loads the train resources, clears
 * StageMap's cutscene and intro flags, and caches train image 8 with its width.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class LoadingState {

	byte phase;
	int scroll;
	int offset;
	int step;
	int posX;
	int posY;
	int imageWidth;
	Image image;

	public LoadingState(StageMap stageMap) {
		phase = 0;
		scroll = 0;
		offset = 0;
		step = 1;
		GameResources.loadTrainRes(true);
		StageMap.cutsceneActive = false;
		StageMap.introDone = false;
		image = GameResources.trainRes.getImage(8);
		imageWidth = image.getWidth();
	}
}
