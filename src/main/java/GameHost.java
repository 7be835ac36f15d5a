import javax.microedition.lcdui.Font;

//画布对各画面提供的公共内容
public interface GameHost {
	/** 菜单文字所用的默认字体. */
	Font font = Font.getDefaultFont();
}
