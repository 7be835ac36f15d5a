import java.util.Vector;

import javax.microedition.lcdui.Graphics;

//所有画面的基类
public abstract class Scene {

	/** 所属画布. */
	public GameCanvas gameCanvas = null;

	/** 画笔，仅在绘制时有效. */
	public Graphics graphics = null;

	/** 进入本画面前要加载的图片路径. */
	public Vector imagePaths = new Vector();

	/** 加载进度. */
	public int index = 0;

	/** 画面状态. */
	public int state = 0;

	/** 帧计数. */
	public int ticks = 0;

	//每帧绘制
	public abstract void update();

	//按键按下
	public abstract void handleKey(int key);

	//按键释放
	public void onKeyReleased(int key) {
	}

	//进入本画面
	public void onEnter() {
	}

	//离开本画面
	public void onLeave() {
	}
}
