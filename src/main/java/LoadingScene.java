/*
 * Loading screen that stores the outgoing and incoming scenes, then loads one of the incoming
 * scene's image paths per update call before handing the canvas over to it. While GameScreen.state
 * is 0 it shows the logo and then the splash image, after which it sets state to 1; later loads
 * show a progress bar.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LoadingScene extends Scene {

	/** 切换时上一幕. */
	public Scene previousScene;

	/** 切换时下一幕. */
	public Scene nextScene;

	/** 要加载的图片数. */
	public int total;

	/** 进度图片. */
	public ImageHolder barImage = null;

	/** logo图片. */
	public ImageHolder logoImage = null;

	/** SP图片 .*/
	public ImageHolder spImage = null;

	public LoadingScene(GameCanvas gamecanvas) {
		gameCanvas = gamecanvas;
		barImage = new ImageHolder("/res/logo2.png");
		logoImage = new ImageHolder("/res/logo.png");
		spImage = new ImageHolder("/res/sp.png");
	}

	public void onEnter() {

	}

	public boolean enter(Scene oldScene, Scene newScene) {
		if (newScene == null) {
			return false;
		}
		previousScene = oldScene;
		nextScene = newScene;
		if (previousScene != null) {
			previousScene.onLeave();
		}
		// With no paths, control goes straight to the new scene; otherwise this screen becomes
		// current and index restarts at 0.
		total  = newScene.imagePaths.size();
		if (total <= 0) { //没有要加载的，直接下一个画面
			goNext();
			return true;
		}
		gameCanvas.currentScreen = this;
		index = 0;
		return true;
	}

	public boolean reenter(Scene oldScene, Scene newScene) {
		if (newScene == null) {
			return false;
		}
		previousScene = oldScene;
		nextScene = newScene;
		if (previousScene != null) {
			previousScene.onLeave();
		}
		total  = newScene.imagePaths.size();
		if (total <= 0) { //没有要加载的，直接下一个画面
			goNext();
			return true;
		}
		gameCanvas.currentScreen = this;
		index = 0;
		return true;
	}

	private boolean loadNext() {
		if (index < total) {
			gameCanvas.loadImage((String) nextScene.imagePaths.elementAt(index));
			index++;
			return true;
		} else {
			return false;
		}
	}

	private boolean preload() {
		// The index runs to three times the image count but loads only in the first third, so 4
		// images give 12 frames with loads on the first 4.
		if (index < total * 3) {
			if (index < total) {
				gameCanvas.loadImage((String) nextScene.imagePaths.elementAt(index));
			}
			index++;
			return true;
		} else {
			return false;
		}
	}

	public void update() {
		if (GameScreen.state == 0) {
			drawLogo(index, total*3);
			if (!preload()) {
				GameScreen.state = 1;
				goNext();
			}
		} else {
			// After the first load the logo and splash images are dropped so their memory can be
			// reclaimed.
			spImage.image = null;
			logoImage.image = null;
			System.gc();
			drawProgress(index, total);
			if (!loadNext()) {
				goNext();
			}
		}
	}

	public void onLeave() {
	}

	public void onKeyReleased(int key) {

	}

	public void handleKey(int key) {
	}

	/**
	 * 前半段画logo，后半段画SP图片
	 * @param cur int
	 * @param total int
	 */
	private void drawLogo(int cur, int total) {
		// With total = 12, indices 0 to 5 draw the logo and 6 to 11 the splash image.
		if (cur < total / 2) {
			gameCanvas.graphics.drawImage(logoImage.image, 88, 62, Graphics.HCENTER | Graphics.TOP);
		} else {
			gameCanvas.graphics.drawImage(spImage.image, 88, 38, Graphics.HCENTER | Graphics.TOP);
		}
	}


	/**
	 * 画进度条
	 * @param current int
	 * @param total int
	 */
	private void drawProgress(int current, int total) {
		// Nothing is drawn when no previous scene was given.
		if (previousScene == null) {
			return;
		}
		// The 176x204 area is filled first; the bar width argument is current*162/total-2, so half
		// loaded gives 79.
		gameCanvas.graphics.setColor(0xAAFF);
		gameCanvas.graphics.fillRect(0,
								 0,
								 176,
								 204);

		//画进读条
		gameCanvas.drawImageAt(0,
							198,
							current * 162 / total - 2,
							4, 0,
							0,
							barImage);
		gameCanvas.graphics.setColor(0xFFFFFF);
		gameCanvas.graphics.setFont(Font.getDefaultFont());

		gameCanvas.graphics.drawString("加载中...",
					10,
					147,
					Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * onEnter runs before the scene becomes current; a null next scene leaves the screen
	 * unchanged.
	 */
	private void goNext() {
		if (nextScene != null) {
			nextScene.onEnter();
			gameCanvas.currentScreen = nextScene;
		}
	}
}
