//启动时的第一幕：在logo和SP图片之后加载菜单图片，然后交给主菜单
public class GameScreen extends Scene {

	/** 0：首次加载尚未完成（显示logo和SP图片）；1：之后的加载显示进度条. */
	public static int state = 0;

	public GameScreen(GameCanvas canvas) {
		gameCanvas = canvas;
	}

	//首次加载主菜单的图片
	public void prepare() {
		// Assigns the menu's own vector, not a copy, so both scenes share one list of paths.
		imagePaths = gameCanvas.menuScreen.imagePaths;
	}

	public void update() {
		// 图片已在缓冲池中，直接进入主菜单，不再加载
		gameCanvas.menuScreen.onEnter();
		// The menu's onEnter runs before it becomes current, so its first frame sees what onEnter
		// set.
		gameCanvas.currentScreen = gameCanvas.menuScreen;
	}

	public void handleKey(int key) {
	}
}
