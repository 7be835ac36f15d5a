/*
 * Holds an Image loaded from a resource path together with its cached width and height, and unload
 * resets all three to null and zero.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageHolder {
	public Image image = null;
	public int width = 0;
	public int height = 0;

	public ImageHolder() {

	}

	public ImageHolder(String pszFileName) {
		load(pszFileName);
	}

	public  int load(String pszFileName) {
		try {
			image = Image.createImage(pszFileName);
			width = image.getWidth();
			height = image.getHeight();
			return 0;
		} catch (IOException e) {
			// Returns -1 when reading fails, leaving the previous fields unchanged.
			return -1;
		}
	}

	public void unload() {
		image = null;
		height = 0;
		width = 0;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
