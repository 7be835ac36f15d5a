/*
 * Hosts the active scene on a full-screen canvas with a fixed 176x204 drawing area, and also owns
 * the looping background MIDI player, a 50-slot image pool, the fonts and key translation. A Timer
 * fires every 80 ms: onTimerTick sets canPaint and forces a repaint, and paint lends the Graphics
 * to currentScreen.update() for that one call. It then clears canPaint so the next frame waits for
 * the next tick. The graphics field is non-null only during paint, so the drawing helpers here are
 * meant to be called from a scene's update. Key events pass through mapKeyCode before reaching
 * currentScreen, and scenes fill the pool with loadImage and read it back in the same order with
 * nextPooledImage.
 */
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements GameHost {
	public Player player;

	public static boolean exitRequested = false;

	public static MainMIDlet midlet = null;
	
	public Thread workerThread = null;
	// 画笔
	public Graphics graphics = null;
	
	public short imageCount = 0;
	
	public short imageIndex = 0;
	
	/**
	 * Slots are preallocated in the constructor and reused; imageCount is how many have been
	 * filled since the last clearImagePool, and imageIndex is the 1-based read cursor.
	 */
	public ImageHolder imagePool[] = null; //缓冲池
	public Scene currentScreen = null; //当前页面
	/**
	 * Handshake between the timer and paint: the timer sets it before repainting, and paint draws
	 * only when it is set and clears it afterwards.
	 */
	public boolean canPaint;
	
	public IntroScreen introScreen = null;
	
	public MenuScreen menuScreen = null;
	
	public GameScreen gameScreen = null;
	
	public LoadingScene screenManager = null;
	
	public ImageHolder girlImage = null; 

	public Font largeFont;
	public Font mediumFont;
	public Font smallFont;
	
	public static boolean debugMode = false;
	
	public static String lastMessage = null;
	
	public int soundSetting = 0;
	
	private Random random = new Random();

	/**
	 * Set by hideNotify so that showNotify restarts the timer only after a hide, not on the first
	 * show.
	 */
	public boolean wasHidden = false; // 最小化、切换到后台等
	public String textBuffer[] = {null, null, null, null, null};
	public Timer gameTimer;
	
	public static boolean soundEnabled = false;

	public static Vector eventQueue = new Vector();
	public int colorPalette[] = {0xff0000,0xff30, 0, 0xffffff, 0xff, 0xfaf20b, 0xfaf79a};
	  // 帧计数
	public int frameCounter = 0;
	
	public void loadFonts()
	{
		largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	
	
	/**
	 * Returns a value from uLowEnd to uUprEnd inclusive by folding the random int to non-negative
	 * and taking it modulo the span; for 1 and 6 the span is 6, the remainder 0..5 and the result
	 * 1..6.
	 */
	public int randomIntInRange(int uLowEnd, int uUprEnd)
	{
		int num = random.nextInt();
		if (num < 0) {
			num = -num;
		}
		return num % (uUprEnd + 1 - uLowEnd) + uLowEnd;
	}
	
	/**
	 * By iMode, 0 returns iV[iKindx] and decrements iV[0..12], so iV needs at
	 * least 13 entries. 1 redraws until the value falls in the band chosen by iBand; band 0
	 * accepts 1..uUprEnd-100. 2 and 3 accept the first draw when iKindx is at least 10 or 8. Any
	 * other mode returns 0. The range must contain an accepted value or the loop never ends.
	 */
	public int pickWeightedValue(int uLowEnd, int uUprEnd, int iBand, int iMode, int iV[], int iKindx)
	{
		boolean bOk;
		int iNum = 0;
		switch(iMode)
		{
		case 0: 
			iNum = iV[iKindx];
			for(int i = 0; i <= 12; i++)
				iV[i] = iV[i] - 1;
			break;

		case 1: 
			do
			{
				bOk = true;
				switch(iBand)
				{
				case 0: 
					iNum = randomIntInRange(uLowEnd, uUprEnd);
					if(iNum <= 0 || iNum > uUprEnd - 100)
					{
						bOk = false;
						break;
					}
					break;

				case 1:
					iNum = randomIntInRange(uLowEnd, uUprEnd);
					// Band 1 accepts 37..uUprEnd-64; with uUprEnd 176 that is 37..112.
					if(iNum <= 36 || iNum > uUprEnd - 64)
					{
						bOk = false;
						break;
					}
					break;

				case 2:
					iNum = randomIntInRange(uLowEnd, uUprEnd);
					// Band 2 accepts 73..uUprEnd-28, for example 73..148 when uUprEnd is 176.
					if(iNum <= 72 || iNum > uUprEnd - 28)
					{
						bOk = false;
						break;
					}
					break;

				case 3:
					iNum = randomIntInRange(uLowEnd, uUprEnd);
					// Band 3 accepts 109..uUprEnd-1.
					if(iNum <= 108 || iNum >= uUprEnd)
					{
						bOk = false;
						break;
					}
					break;
				}
			} while(!bOk);
			break;

		case 2:
			do
			{
				bOk = true;
				iNum = randomIntInRange(uLowEnd, uUprEnd);
				// The break leaves the do-while with bOk still true, so the first draw is
				// returned; below 10 the draw must lie in 109..uUprEnd-12.
				if(iKindx >= 10)
					break;
				if(iNum <= 108 || iNum >= uUprEnd - 11)
					bOk = false;
			} while(!bOk);
			break;

		case 3:
			do
			{
				bOk = true;
				iNum = randomIntInRange(uLowEnd, uUprEnd);
				// As in mode 2, but the cut-off is 8 and the accepted range is 125..uUprEnd-1.
				if(iKindx >= 8)
					break;
				if(iNum <= 124 || iNum >= uUprEnd)
					bOk = false;
			} while(!bOk);
		}
		return iNum;
	}
	
	
	/**
	 * Builds the pool, prepares the music player in a stopped state, creates the scenes and passes
	 * the prepared gameScreen to screenManager.enter; fonts are loaded last, so they are still
	 * null while the scene constructors run.
	 */
	protected GameCanvas(MainMIDlet midlet)
	{
		setFullScreenMode(true);
		GameCanvas.midlet = midlet;
		canPaint = true;
		imagePool = new ImageHolder[50];
		for (int i = 0; i < imagePool.length; i++ ) {
			imagePool[i] = new ImageHolder();
		}
		//可以播放
		startBgm();
		try{
			// Music is prepared but halted here and only plays once controlMusic(1) starts it; if
			// startBgm failed, player is null and the resulting exception is swallowed.
			player.stop();
			player.realize();
		}catch(Exception e){}

		//创建各个界面
		introScreen = new IntroScreen(this);
		menuScreen = new MenuScreen(this);
		screenManager = new LoadingScene(this);
		gameScreen = new GameScreen(this);
		screenManager.onEnter();
		gameScreen.prepare();
		screenManager.enter(null, gameScreen);
		loadFonts();

	}
	
	
	/**
	 * 加载女孩图片
	 */
	public void loadGirlImage() {
		girlImage = new ImageHolder("/res/girl.png");
	}
	
	public void startBgm(){
		try{
			// The string literal's class serves only to reach getResourceAsStream, and a loop
			// count of -1 repeats the track indefinitely; any failure is swallowed and leaves
			// player as it was.
			player = Manager.createPlayer("0".getClass().getResourceAsStream("/res/bg.mid"), "audio/midi");
			player.realize();
			player.setLoopCount(-1);
			player.prefetch();
		}catch(Exception e){}
	}
	
	/**
	 * Action 0 stops playback and returns the player to the realized state, 1 starts it, and other
	 * values do nothing; errors, including a null player, are ignored.
	 */
	public void controlMusic(int action){
		switch(action){
		case 0:
			try{
				player.stop();
				player.realize();
			}catch(Exception e){}
			break;
		case 1:
			try{
				player.start();	
			}catch(Exception e){}
			break;
		}
	}
	
	//清空图片缓冲池
	protected void clearImagePool() {
		// Only image references are dropped; the holder objects stay so later loads reuse them,
		// and both counters reset so the next loadImage fills slot 0.
		for (int i = imagePool.length - 1; i >= 0; i--) {
			imagePool[i].image = null;
		}
		imageCount = 0;
		imageIndex = 0;
	}

	//加载图片
	protected ImageHolder loadImage(String imagePath) {
		try{
			imagePool[imageCount].load(imagePath);
		}catch (Exception exception){
				System.out.println("Image no found " + imagePath);
		}
		// The count advances even when loading fails, keeping slot positions aligned with the
		// order nextPooledImage reads them; a 51st load before clearImagePool throws
		// ArrayIndexOutOfBoundsException.
		imageCount ++;
		return imagePool[imageCount - 1];
	}
	
	//依次取出缓冲池中的图片
	protected ImageHolder nextPooledImage() {
		imageIndex ++;
		// imageIndex is 1-based. With imageCount 3, successive calls return slots 0, 1, 2, then
		// 0 again.
		if(imageIndex > imageCount) {
			imageIndex = 1;
		}
		return imagePool[imageIndex - 1];
	}
	
	//在绘制单色的文字时，把文字描边，先用别一种常用PEEN颜色来绘制文字的外框，然后用设定的PEEN颜色来绘制内部
	// 参数 x、y是文字的参考点坐标，colorIn是文字要显示的颜色，colorOut是描边的颜色，anchor是文字的anchor点。
	public void drawOutlinedText(String text, int x, int y, int colorIn, int colorOut, int anchor, Font font)
	{
		graphics.setFont(font);

		// 画笔颜色为外边颜色
		graphics.setColor(colorOut);
		// 绘制外边周围八个方向上
		graphics.drawString(text, x - 1, y - 1, anchor);
		graphics.drawString(text, x + 1, y + 1, anchor);
		graphics.drawString(text, x - 1, y + 1, anchor);
		graphics.drawString(text, x + 1, y - 1, anchor);
		graphics.drawString(text, x - 1, y, anchor);
		graphics.drawString(text, x + 1, y, anchor);
		graphics.drawString(text, x, y + 1, anchor);
		graphics.drawString(text, x, y - 1, anchor);

		// 绘制中间颜色
		graphics.setColor(colorIn);
		graphics.drawString(text, x, y, anchor);
		// The font is left at smallFont afterwards, so callers drawing in another font must set it
		// again.
		graphics.setFont(smallFont);
	}
	
	//当应用程序恢复运行时，屏幕可以进行绘制，并且适当的图形资源可供利用 
	protected void showNotify() {
		// Clearing canPaint lets the next tick request a repaint; the timer is restarted only if
		// hideNotify stopped it.
		canPaint = false;
		if(wasHidden)
		{
			wasHidden = false;
			startTimer();
		}
	}
	
	//应用程序暂停，屏幕不可进行绘制，并且图形资源不再可用 
	protected void hideNotify() {
		wasHidden = true;
		stopTimer();
	}

	//实现绘制画面
	protected void paint(Graphics g) {
		if (!canPaint) {
			return;
		}
		// The Graphics is shared with the scene only for this call and cleared afterwards, so
		// helpers called outside paint see null.
		graphics = g;
		currentScreen.graphics = g;
		currentScreen.update();
		graphics = null;
		currentScreen.graphics = null;
		canPaint = false;
	}
	
	//计时器线程
	public void startTimer() {
		TimerTask task = new TimerTask() {
			public void run() {
				onTimerTick();
			}
		};
		// 开始计时器线程，每80ms执行一次run函数
		gameTimer = new Timer();
		// Starts with no delay and then runs every 80 ms; each call creates a new Timer stored in
		// gameTimer, which is the one stopTimer cancels.
		gameTimer.schedule(task, 0, 80);
	}
	
	public void stopTimer() {
		if (gameTimer == null) {
			return;
		} else {
			gameTimer.cancel();
			gameTimer = null;
		}	
	}
	
	//刷新
	public void onTimerTick()
	{
		if (!canPaint && currentScreen != null)
		{
			canPaint = true;
			// serviceRepaints blocks until paint has run, so the exit check happens after the
			// frame is drawn; while canPaint is still set or no scene exists, a tick does nothing.
			repaint(0, 0, 176, 204);
			serviceRepaints();
			if (exitRequested) //检测是否需要退出
			{
				stopTimer();
				midlet.notifyDestroyed();
			}
		}
	}
	
	/**
	 * Draws the w by h region at (sx, sy) in the image to (dx, dy) by clipping to the target box
	 * and offsetting the whole image: with sx 32 and dx 10 the image is drawn at x -22, so source
	 * column 32 lands on 10.
	 */
	public void drawImageAt(int dx, int dy, int w, int h, int sx, int sy, ImageHolder image)
	{
		if(image == null || graphics == null) {
			return;
		} else {
			graphics.setClip(dx, dy, w, h);
			graphics.drawImage(image.image, dx - sx, dy - sy, Graphics.LEFT | Graphics.TOP);
			graphics.setClip(0, 0, 176, 204);
		}
	}

	public void drawTransformedImage(int dx, int dy, int w, int h, int sx, int sy, ImageHolder image, int transform)
	{
		if(image == null || graphics == null) {
			return;
		} else {
			int imgtrans = transform;
			int refw = w;
			int refh = h;
			int offx = sx;
			int offy = sy;
			// Codes 1, 2, 3, 4, 8 and 16 are mapped to Sprite transforms, and any other value is
			// passed on unchanged, with 0 drawing untransformed. Because drawRegion transforms the
			// whole image, the source offsets are mirrored: for code 1 with image width 100, sx 10
			// and w 20, offx becomes 70, where columns 10..29 land after the mirror.
			switch(transform) {
			case 1: 
				imgtrans = Sprite.TRANS_MIRROR;
				offx = image.getWidth() - offx - w;
				break;

			case 2: 
				imgtrans = Sprite.TRANS_MIRROR_ROT180;
				offy = image.getHeight() - offy - h;
				break;

			case 3:
			case 4:
				imgtrans = Sprite.TRANS_ROT180;
				offx = image.getWidth() - offx - w;
				offy = image.getHeight() - offy - h;
				break;

			case 8:
				// A quarter turn swaps width and height, so the clip box is h wide and w tall.
				refw = h;
				refh = w;
				imgtrans = Sprite.TRANS_ROT90;
				offx = image.getHeight() - offy - h;
				offy = sx;
				break;

			case 16:
				refw = h;
				refh = w;
				imgtrans = Sprite.TRANS_ROT270;
				offx = sy;
				offy = image.getWidth() - sx - w;	
			}
			graphics.setClip(dx, dy, refw, refh);
			if(imgtrans == Sprite.TRANS_NONE) {
				graphics.drawImage(image.image, dx - offx, dy - offy, Graphics.LEFT | Graphics.TOP);
			} else {
				graphics.drawRegion(image.image, 0, 0, image.image.getWidth(), image.image.getHeight(), imgtrans, dx - offx, dy - offy, Graphics.LEFT | Graphics.TOP);
			}
			graphics.setClip(0, 0, 176, 204);
		}
	}

	protected void keyPressed(int key) {
		key = mapKeyCode(key);
		currentScreen.handleKey(key);
	}
	
	protected void keyReleased(int key) {
		key = mapKeyCode(key);
		currentScreen.onKeyReleased(key);
	}
	
	//得到系统键码
	private int mapKeyCode(int keyCode) {
		if(keyCode == -21) {
			return 1024;
		}
		if(keyCode == -22) {
			return 2048;
		}
		int token = 0;
		// getGameAction throws for codes that are not valid keys; the token then stays 0 and the
		// switch below decides.
		try {
			token = getGameAction(keyCode);
		} catch(Exception exception) { }
		if(token == UP)
		return 4;
		if(token == DOWN)
		return 8;
		if(token == LEFT)
		return 1;
		if(token == RIGHT)
		return 2;
		if(token == FIRE)
		return 16384;
		switch(keyCode)
		{
		case KEY_NUM2:
		return 4;

		case KEY_NUM4:
		return 1;

		case KEY_NUM6:
		return 2;

		case KEY_NUM0:
		return 32768;

		case KEY_NUM8:
		return 8;

		case KEY_POUND:
		return 4096;

		case KEY_STAR:
		return 8192;

		case KEY_NUM5:
		return 16384;
		}
		return keyCode;
	}

	public void drawScrollingText(String s, int dx, int dy, int w, int off, Font font, int anchor) {
		graphics.setClip(dx, dy, w, font.getHeight());
		// When the text is wider than the box it scrolls left as off grows: shift runs from 0 to
		// textWidth+w-1, moving the text from just right of the box until it has left on the left,
		// then wrapping; for a 100-pixel text in a 60-pixel box the cycle is 160.
		int shift = off % (font.stringWidth(s) + w);
		if(font.stringWidth(s) > w)
		graphics.drawString(s, dx + w - shift, dy, anchor);
		else
		graphics.drawString(s, dx, dy, anchor);
		graphics.setClip(0, 0, 176, 204);
	}
	
	public String[] wrapText(String s, int width, Font font)
	{
		Vector vStr = new Vector();
		StringBuffer stringBuffer = new StringBuffer();
		int linewidth = 0;
		for (int dp = 0; dp < s.length(); dp++) {
			char c = s.charAt(dp);
			// '|' and newline both force a break, and consecutive breaks add no empty line.
			if (c == '|' || c == '\n') {
				if (stringBuffer.length() != 0) {
					vStr.addElement(stringBuffer.toString());
				}
				stringBuffer = new StringBuffer();
				linewidth = 0;
			} else {
				int charWidth = font.charWidth(c);
				if (width < linewidth + charWidth) {
					vStr.addElement(stringBuffer.toString());
					stringBuffer = new StringBuffer();
					linewidth = 0;
				}
				stringBuffer.append(c);
				linewidth += charWidth;
			}
		}
		if (stringBuffer.length() > 0) {
			vStr.addElement(stringBuffer.toString());
		}
		String strResult[] = new String[vStr.size()];
		for (int idx = 0; idx < strResult.length; idx++) {
			strResult[idx] = (String) vStr.elementAt(idx);
		}
		return strResult;
	}
	
	public static void logMessage(String msg) {	
		System.out.println(msg);
	}
}
