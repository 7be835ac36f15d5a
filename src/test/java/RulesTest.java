/*
 * Calls helper methods of a started canvas directly. startAndHold stops its frame timer first, so
 * no frame runs between calls and changes the state under test. The tests cover key mapping, text
 * wrapping, the image pool, the screen manager's enter, ranged and weighted random picks, and a
 * transformed draw.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, tried on a started canvas whose frame timer is stopped. */
public class RulesTest {
	Phone phone;
	Object canvas;

	@Before
	public void startAndHold() throws Exception {
		phone = Phone.atMenu();
		canvas = phone.canvas;
		Phone.call(canvas, "stopTimer");
	}

	int call(String method, Object... args) throws Exception {
		return ((Integer) Phone.call(canvas, method, args)).intValue();
	}

	@Test
	public void keyCodesMapToTheGamesKeys() throws Exception {
		// The soft keys and arrows map to game flags. '2', '8' and '5' match UP, DOWN and SELECT,
		// while codes with no mapping, such as 'c' and -99, come back unchanged.
		int[][] codes = { { -21, 1024 }, { -22, 2048 }, { Phone.UP, 4 }, { Phone.DOWN, 8 }, { -3, 1 }, { -4, 2 },
				{ Phone.SELECT, 16384 }, { '5', 16384 }, { '2', 4 }, { '8', 8 }, { '0', 32768 }, { '#', 4096 },
				{ '*', 8192 }, { 'c', 'c' }, { -99, -99 } };
		for (int i = 0; i < codes.length; i++) {
			assertEquals("key " + codes[i][0], codes[i][1], call("mapKeyCode", codes[i][0]));
		}
	}

	@Test
	public void wrapTextBreaksAtBarsNewlinesAndWidth() throws Exception {
		Font font = (Font) Phone.get(canvas, "smallFont");
		// '|' and newline both end a line and empty pieces are dropped, so "ab|\n|cd\n  " gives
		// ab, cd and a line of two spaces.
		String[] lines = (String[]) Phone.call(canvas, "wrapText", "ab|\n|cd\n  ", 1000, font);
		assertArrayEquals(new String[] { "ab", "cd", "  " }, lines);
		// A width of two 'a's caps each line at two characters, so five a's become aa, aa, a.
		lines = (String[]) Phone.call(canvas, "wrapText", "aaaaa", font.charWidth('a') * 2, font);
		assertArrayEquals(new String[] { "aa", "aa", "a" }, lines);
	}

	@Test
	public void poolKeepsSlotsOfMissingImagesAndWrapsFromOne() throws Exception {
		// A missing image still takes a slot, so the count is 3. Loading a missing path into an
		// existing holder returns -1 and keeps its old image, which is 176 wide.
		Phone.call(canvas, "clearImagePool");
		Object face = Phone.call(canvas, "loadImage", "/res/face.png");
		Object missing = Phone.call(canvas, "loadImage", "/res/none.png");
		Object menu = Phone.call(canvas, "loadImage", "/res/menu.png");
		assertEquals(Short.valueOf((short) 3), Phone.get(canvas, "imageCount"));
		assertNull(Phone.get(missing, "image"));
		assertEquals(-1, ((Integer) Phone.call(face, "load", "/res/none.png")).intValue());
		assertNotNull(Phone.get(face, "image"));
		assertEquals(176, Phone.call(face, "getWidth"));
		// Slots come back in load order, the empty one included, and the fourth call wraps to the
		// first.
		Object[] expected = { face, missing, menu, face };
		for (int i = 0; i < expected.length; i++) {
			assertSame("call " + i, expected[i], Phone.call(canvas, "nextPooledImage"));
		}
	}

	@Test
	public void loaderEntersAtOnceWhenNothingIsToLoad() throws Exception {
		Object loader = phone.screen("screenManager"), intro = phone.screen("introScreen");
		// A null target returns false. The intro lists no images to load, so entering it returns
		// true and makes it current at once.
		assertEquals(Boolean.FALSE, Phone.call(loader, "enter", phone.screen("menuScreen"), null));
		assertEquals(Boolean.TRUE, Phone.call(loader, "enter", phone.screen("menuScreen"), intro));
		assertSame(intro, Phone.get(canvas, "currentScreen"));
	}

	@Test
	public void helpersOfferedToScreensKeepTheirWord() throws Exception {
		// Both bounds are inclusive, so 500 draws must all fall within 10..20.
		for (int i = 0; i < 500; i++) {
			int n = call("randomIntInRange", 10, 20);
			assertTrue(n + "", n >= 10 && n <= 20);
		}
		int[] weights = { 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 99 };
		// With these arguments the result is weights[2], which is 7. The array is changed in
		// place: its first and thirteenth entries drop by one, while 99 stays.
		assertEquals(7, call("pickWeightedValue", 0, 0, 0, 0, weights, 2));
		assertEquals(4, weights[0]);
		assertEquals(16, weights[12]);
		assertEquals(99, weights[13]);
		// mode, band or kind, lowest and highest value accepted from 0..200
		int[][] bands = { { 1, 0, 1, 100 }, { 1, 1, 37, 136 }, { 1, 2, 73, 172 }, { 1, 3, 109, 199 },
				{ 2, 9, 109, 188 }, { 2, 10, 0, 200 }, { 3, 7, 125, 199 }, { 3, 8, 0, 200 }, { 4, 0, 0, 0 } };
		// Each row holds mode, band, lowest and highest. For example, mode 1 band 0 must stay
		// within 1..100, and mode 4 must always give 0.
		for (int[] band : bands) {
			for (int i = 0; i < 200; i++) {
				int n = call("pickWeightedValue", 0, 200, band[1], band[0], null, band[1]);
				assertTrue("mode " + band[0] + "/" + band[1] + " gave " + n, n >= band[2] && n <= band[3]);
			}
		}
		Image target = Image.createImage(4, 1);
		// Pool slot 10 is overwritten with a 4x1 image, red on the left half and blue on the
		// right.
		Object holder = ((Object[]) Phone.get(canvas, "imagePool"))[10];
		Phone.set(holder, "image", Image.createRGBImage(new int[] { 0xff0000, 0xff0000, 0xff, 0xff }, 4, 1, false));
		Phone.set(holder, "width", 4);
		Phone.set(holder, "height", 1);
		// Pointing the canvas's graphics at the target image makes the draw land where getRGB can
		// read it.
		Phone.set(canvas, "graphics", target.getGraphics());
		// Transform 1 must flip the image left to right, leaving blue in pixels 0 and 1 and red in
		// pixels 2 and 3.
		Phone.call(canvas, "drawTransformedImage", 0, 0, 4, 1, 0, 0, holder, 1);
		int[] drawn = new int[4];
		target.getRGB(drawn, 0, 4, 0, 0, 4, 1);
		for (int i = 0; i < 4; i++) {
			assertEquals("pixel " + i, i < 2 ? 0xff : 0xff0000, drawn[i] & 0xffffff);
		}
	}
}
