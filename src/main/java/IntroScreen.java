//开始游戏后的介绍画面，显示女孩图片
public class IntroScreen extends Scene {

	public IntroScreen(GameCanvas canvas) {
		gameCanvas = canvas;
	}

	//进入前重置状态；女孩图片由画布加载，不需缓冲池中的图片
	public void prepare() {
		state = 0;
	}

	public void update() {
		ImageHolder girl = gameCanvas.girlImage;
		// Draws the whole girl picture at the origin, sized by the holder.
		gameCanvas.drawImageAt(0, 0, girl.getWidth(), girl.getHeight(), 0, 0, girl);
	}

	public void handleKey(int key) {
		//右软键：返回主菜单
		if (key == 2048) {
			// 2048 is the right soft key's mapped code, and the return goes through the screen
			// manager.
			gameCanvas.screenManager.enter(this, gameCanvas.menuScreen);
		}
	}
}
