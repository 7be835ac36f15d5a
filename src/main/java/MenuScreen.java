/*
 * Main menu scene that keeps its mode in the inherited state field: 1 for the menu, 4 for paged
 * help or about text, and 31 for the sound setting. handleKey moves the cursor, page or setting
 * and switches state, while update draws the view for the current state and counts ticks. onEnter
 * takes three images from the canvas pool in order, and onLeave clears the pool. Starting the game
 * hands control to introScreen through screenManager, and exiting only sets a flag that the canvas
 * timer acts on.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

//主菜单界面
public class MenuScreen extends Scene {
	//当前选中的指针
	private int cursor = 0;
	//是否为关于界面
	private boolean aboutMode = false;
	
	public byte pageStyle = 0;
	
	public String pageLines[] = null;
	public String details[] = null;
	public byte curPage = 0;
	public byte countPage = 0;
	/**
	 * Eight lines per page, drawn 20 pixels apart starting at y 29.
	 */
	public byte lineCountPerPage = 8;
	private ImageHolder imgFace = null;
	private ImageHolder imgKuang = null;
	private ImageHolder imgMenu2 = null;
	public byte itemIndex = 0;
	public byte scrolloff = 0;
	
	public String menuItems[] = null;
	public String menuItems2[] = null;
	
	public int lastKey = -5;
	public boolean pressed = false;
	
	/**
	 * Indexed by cursor, whose positions 0..4 match the selection cases in handleKey.
	 */
	public String menuItems1[] = {"开始游戏","游戏设置","游戏帮助","游戏关于","退出游戏"};
	
	//构造函数
	public MenuScreen(GameCanvas param){
		super();
		gameCanvas = param;
		imagePaths = new Vector();
		imagePaths.addElement("/res/face.png");
		imagePaths.addElement("/res/kuang1.png");
		imagePaths.addElement("/res/menu.png");
		// Neither handleKey nor update has a case for 18, so keys and frames are ignored until
		// onEnter sets state 1.
		state = 18;
	}
	
	//初始化菜单
	public void initMenu() {
		// Pooled images come back in fill order, so these line up with imagePaths only if the pool
		// was loaded in that order.
		imgFace = gameCanvas.nextPooledImage();
		imgKuang = gameCanvas.nextPooledImage();
		imgMenu2 = gameCanvas.nextPooledImage();
		cursor = 0;
		menuItems = new String[3];
		menuItems[0] = "开始游戏";
		menuItems[1] = "  帮助";
		menuItems[2] = "  退出";
		menuItems2 = new String[4];
		menuItems2[0] = "帮助";
		menuItems2[1] = "客服";
		menuItems2[2] = "消费记录";
		menuItems2[3] = "声音:开";
	}
	
	public void releaseImages() {
		if (gameCanvas != null) {
			gameCanvas.clearImagePool();
		}
	}

	//进入主菜单：取出缓冲池中的图片，显示主菜单
	public void onEnter() {
		initMenu();
		returnToMenu();
	}

	//离开主菜单：释放缓冲池中的图片
	public void onLeave() {
		releaseImages();
	}
	
	/**
	 * Key codes are those produced by GameCanvas.mapKeyCode: 4 up, 8 down, 1024 and 2048 the soft
	 * keys, 16384 fire or 5.
	 */
	public void handleKey(int pkey) {
		switch (state) {
		//主菜单
	    case 1:
	      if (pkey == 4) {
	        // 按下了导航键的上，即指针向上
	        cursor--;
	        // Up from item 0 wraps to item 4, and down from item 4 wraps to item 0.
	        if (cursor < 0) {
	          cursor = 4;
	        }
	      }
	      else if (pkey == 8)
	      {
	        // 按下了导航键的下，即指针向下
	        cursor++;
	        if (cursor > 4) {
	          cursor = 0;
	        }
	      }
	      else if ((pkey == 1024) || (pkey == 16384))
	      {
	        // 按下了左软键或导航键的中，表示选定光标所在的菜单项
	        switch (cursor)
	        {
	        case 0: 
	          startGame();
	          imgFace.unload();
	          break;
	        case 1: 
	          state = 31;
	          break;
	        case 2: 
	          enterPage();
	          String about = "键位设定："; 
	          about = about + "\n" +"导航键上（数字键2）：光标上移";
	          about = about + "\n" +"导航键下（数字键8）：光标下移";
	          about = about + "\n" +"导航键左（数字键4）：光标左移";
	          about = about + "\n" +"     ";
	          about = about + "\n" +"导航键右（数字键6）：光标右移";
	          about = about + "\n" +"左侧软键（数字键5/导航键中键）：确定键";
	          about = about + "\n" +"右侧软键：返回/退出键";
	          about = about + "\n";
	          pageLines = gameCanvas.wrapText(about, 138, gameCanvas.smallFont);
	          curPage = 0;
	          // countPage is the index of the last page: 8 lines give 0, one page, and 9 lines
	          // give 1, two pages.
	          if (pageLines.length % lineCountPerPage == 0) {
	        	  countPage = (byte)(pageLines.length / lineCountPerPage - 1);
	          }else{
	        	  countPage = (byte)(pageLines.length / lineCountPerPage);
	          }
	          break;
	        case 3:
	          aboutMode = true;
	          enterPage();
	          String description = "";
	          description += "公司名称：\n示例科技\n客服电话：\n010-00000000\n13800000000\n客服邮箱：\nservice@company.example";
	          description += "\n       \n";
	          description += "公司网站：\nwww.company.example";
	          // The about text is wrapped and paged exactly like the help text.
	          pageLines = gameCanvas.wrapText(description, 138, gameCanvas.smallFont);
	          curPage = 0;
	          if (pageLines.length % lineCountPerPage == 0) {
	        	  countPage = (byte)(pageLines.length / lineCountPerPage - 1);
	          }else{
	        	  countPage = (byte)(pageLines.length / lineCountPerPage);
	          }
	          break;
	        case 4: 
	          // Only a flag is set here; the canvas destroys the MIDlet after its next painted
	          // frame.
	          exitGame(true);
	        }
	      }
	  	break;
	  //帮助/关于的分页界面
	  case 4:
	  	// The right soft key returns to the menu from either page type.
	  	if (pkey == 2048) { 
	  		cursor = 0;
	  		returnToMenu();
	  		pageLines = null;
	  		aboutMode = false;
	  	} else if((pkey == 1024) || (pkey == 16384) || (pkey == 8))
	    {
	    	//向下
	    	curPage++;
	    	// Paging wraps both ways between page 0 and countPage.
	    	if (curPage > countPage) {
	    		curPage = 0;
	    	}
	    } else if(pkey == 4)//向上
	    {
	    	curPage--;
	    	if (curPage < 0) {
	    		curPage = countPage;
	    	}
	    }
	    	break;
	  case 31: // 游戏设置界面
		  // ticks is reset on every key press in this state.
		  ticks = 0;
		  if((pkey == 1024) || (pkey == 16384))
		  {
			  //控制背景音乐
			  gameCanvas.controlMusic(gameCanvas.soundSetting);
			  cursor = 0;
		      ticks = 0;
		      state = 1;
		  } else {
			  // 上键，光标向上
		      if (pkey == 4)
		      {
		    	  // Up and down both just flip soundSetting between 0 and 1.
		    	  gameCanvas.soundSetting--;
		    	  if (gameCanvas.soundSetting < 0) {
		    		  gameCanvas.soundSetting = 1;
		    	  }
		      }
		      //下键，光标向下
		      if (pkey == 8)
		      {
		    	  gameCanvas.soundSetting++;
		    	  if (gameCanvas.soundSetting > 1) {
		    		  gameCanvas.soundSetting = 0;
		    	  }
		      }
		  }
		  break;
	  }
	}
	
	public void requestExit() {
		GameCanvas.exitRequested = true;
	}

	//进入分页显示界面
	public void enterPage() {
		scrolloff = 0;
		ticks = 0;
		state = 4;
	}

	public void onKeyReleased(int pkey) {
	}
	
	public void startGame() {
		gameCanvas.introScreen.prepare();
		gameCanvas.screenManager.enter(this, gameCanvas.introScreen);
	}

	public void returnToMenu() {
		cursor = 0;
	    ticks = 0;
	    state = 1;
	}
	
	public void exitGame(boolean yes)
	{
		requestExit();
	}
	
	public void drawBackground() {
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0 , 176, 204);
		gameCanvas.drawImageAt(0, 0, imgFace.getWidth(), imgFace.getHeight(), 0, 0, imgFace);
	}
	
	public void update() {
		switch (state) {
		//在主菜单界面
		case 1:
			drawMainMenu();
			break;
		case 4:
			drawHelpPage(); 	//帮助/关于页面
			break;
		case 31:  //游戏设置
			drawSoundSettings();
			break;
		default :
			break;
		}
		
		ticks++;
	}

	public void drawSoundSettings()
	{
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 204);
		graphics.setColor(0xFFFFFF);
		// With soundSetting 0 the first line is white and the second green; with 1 the colours
		// swap.
		if (gameCanvas.soundSetting == 0) {
			graphics.setColor(0xFFFFFF);
			graphics.drawString("声音:开", 88, 92, Graphics.HCENTER | Graphics.TOP);
			graphics.setColor(0x00FF00);
			graphics.drawString("声音:关", 88, 112, Graphics.HCENTER | Graphics.TOP);
		} else {
			graphics.setColor(0x00FF00);
			graphics.drawString("声音:开", 88, 92, Graphics.HCENTER | Graphics.TOP);
			graphics.setColor(0xFFFFFF);
			graphics.drawString("声音:关", 88, 112, Graphics.HCENTER | Graphics.TOP);
		}
		graphics.setColor(0xFFFFFF);
		graphics.drawString("确定", 10, 179, 0);
	}
	
	//绘制帮助/关于页面
	public void drawHelpPage()
	{
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, 176, 204);
		//标题
		if (!aboutMode) {
			gameCanvas.drawOutlinedText("帮  助", 19, 2, 0xfffec0, 0x743d01, Graphics.LEFT | Graphics.TOP, gameCanvas.smallFont); 
		} else {
			gameCanvas.drawOutlinedText("关  于", 19, 2, 0xfffec0, 0x743d01, Graphics.LEFT | Graphics.TOP, gameCanvas.smallFont); 
		}

		//分页显示文字
	    for (int i = 0;i < lineCountPerPage;i++)
	    {
	      graphics.setFont(gameCanvas.smallFont);
	      graphics.setColor(0);
	      if (curPage * lineCountPerPage + i < pageLines.length)
	      {
	        graphics.drawString(pageLines[curPage * lineCountPerPage + i], 18, 29 + i * 20, Graphics.LEFT | Graphics.TOP);
	      }
	    }
	    graphics.setColor(0);
	    // Shown 1-based; anchor 4|16 is Graphics.LEFT|TOP.
	    graphics.drawString(""+(curPage+1)+"/"+(countPage+1), 78, 184, 4 | 16);
	    //左下角和右下角的命令
	    if (countPage > 0) {// 有翻页
	    	// Labels are centred two widths of one wide character in from each edge; the page
	    	// label appears only when there is more than one page.
	    	gameCanvas.drawOutlinedText("翻页", gameCanvas.smallFont.stringWidth("你") * 2, 184, 0xEFE5E4, 0x95581A, Graphics.TOP | Graphics.HCENTER, gameCanvas.smallFont); 
	    }
	    gameCanvas.drawOutlinedText("退出", 176 - gameCanvas.smallFont.stringWidth("你") * 2, 184, 0xEFE5E4, 0x95581A, Graphics.TOP | Graphics.HCENTER, gameCanvas.smallFont); 
	}
	
	//绘制游戏菜单
	private void drawMainMenu() {
		drawBackground();
		graphics.setColor(0xffffff);
		// Only the selected label is drawn, right-aligned to the screen edge and raised 20 pixels
		// plus the font height from the bottom; anchor 0 is treated as TOP|LEFT.
		graphics.drawString(menuItems1[cursor], 176 - GameHost.font.stringWidth(menuItems1[cursor]), 204 - GameHost.font.getHeight() - 20, 0);
	}
}
