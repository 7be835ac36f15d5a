/*
 * Lifecycle entry point: the first start creates and shows the GameCanvas, and a resume after a
 * pause shows again whichever Displayable was current when pauseApp ran.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMIDlet extends MIDlet {
	public static Displayable currentDisplayable; 
	protected GameCanvas gameCanvas = null;

	public MainMIDlet() {
		currentDisplayable = Display.getDisplay(this).getCurrent();
	}

	protected void pauseApp() {
		currentDisplayable = Display.getDisplay(this).getCurrent();
	}

	protected void startApp() throws MIDletStateChangeException{
		//暂停后恢复
		if(currentDisplayable == null){// 切换回程序是开始状态，则创建GameCanvas并设置为cuurent
			// The canvas is shown before startTimer so that the first tick repaints a visible
			// screen.
			gameCanvas = new GameCanvas(this);
			gameCanvas.loadGirlImage();
			Display.getDisplay(this).setCurrent(gameCanvas);
			gameCanvas.startTimer();
		}else{ //若之前停的地方一切另一面板，如关于，则设置为此Displayable
			if(currentDisplayable != gameCanvas){
				Display.getDisplay(this).setCurrent(currentDisplayable);	
			}
		}
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException{

		gameCanvas = null;
	}
}
