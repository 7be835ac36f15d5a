/*
 * Runs the intro twice from a freshly started menu. Each time it checks that selecting shows the
 * girl with no image pooled, and that the right soft key returns to the menu through a progress
 * bar, with the cursor back at 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class IntroTest {
	/**
	 * Colours that the recorded centre pixel shows on the girl picture, the progress bar and the
	 * menu picture.
	 */
	static final Integer GIRL = 0xe090c0, BAR = 0x00aaff, FACE = 0x308050;

	@Test
	public void startGameShowsTheGirlAndReturnsToTheMenu() throws Exception {
		Phone phone = Phone.atMenu();
		Object menu = phone.screen("menuScreen");
		for (int round = 0; round < 2; round++) {
			phone.press(Phone.SELECT);
			phone.await("introScreen", 0);
			assertEquals(GIRL, phone.colours.lastElement());
			assertEquals(Short.valueOf((short) 0), Phone.get(phone.canvas, "imageCount"));
			phone.colours.clear();
			phone.press(Phone.SOFT_RIGHT);
			phone.await("menuScreen", 1);
			int bar = phone.colours.indexOf(BAR);
			// The bar's first appearance must come before the menu picture's, so the return loads
			// through the screen manager.
			assertTrue(phone.colours.toString(), bar >= 0 && bar < phone.colours.indexOf(FACE));
			assertEquals(FACE, phone.colours.lastElement());
			assertEquals(0, ((Integer) Phone.get(menu, "cursor")).intValue());
		}
	}
}
