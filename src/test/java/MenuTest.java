/*
 * Drives the main menu through the emulator, with a new MIDlet started before each test by
 * startToMenu. The tests cover the launch order of logo, SP picture and menu, cursor wrapping with
 * arrow and digit keys, help paging, the about page, exit, and pausing with resuming. Keys go in
 * through Phone.press, and results are read from the menu scene's fields by reflection.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The main menu's jobs, each from a fresh start of the MIDlet. */
public class MenuTest {
	static final Integer LOGO = 0x2040c0, SP = 0xc03030, FACE = 0x308050;

	Phone phone;
	Object menu;

	@Before
	public void startToMenu() throws Exception {
		phone = Phone.atMenu();
		menu = phone.screen("menuScreen");
	}

	/**
	 * Reads the menu scene's cursor field by reflection, so each test sees the value without any
	 * accessor.
	 */
	int cursor() throws Exception {
		return ((Integer) Phone.get(menu, "cursor")).intValue();
	}

	/** Moves twice with the key and opens the page chosen. */
	void openPage(int key) throws Exception {
		phone.press(key);
		phone.press(key);
		phone.press(Phone.SELECT);
		// Both page tests open through this helper and wait for state 4, so help and about pages
		// share that menu state.
		phone.await("menuScreen", 4);
	}

	@Test
	public void startShowsLogoThenSpThenMenu() throws Exception {
		int logo = phone.colours.indexOf(LOGO), sp = phone.colours.indexOf(SP);
		// Phone drops repeats of the same colour in a row, so first indexes give the order in
		// which each picture first appeared.
		assertTrue(phone.colours.toString(), logo >= 0 && logo < sp && sp < phone.colours.indexOf(FACE));
		assertEquals(FACE, phone.colours.lastElement());
		assertEquals(0, cursor());
	}

	@Test
	public void menuWrapsBothWays() throws Exception {
		// Up from item 0 wraps to 4, and down from 4 wraps back to 0.
		phone.press(Phone.UP);
		assertEquals(4, cursor());
		phone.press(Phone.DOWN);
		assertEquals(0, cursor());
		// '8' maps to the same code as DOWN, so four presses from 0 land on 4.
		for (int i = 0; i < 4; i++) {
			phone.press('8');
		}
		assertEquals(4, cursor());
		phone.press('2');
		// 'c' maps to no game key: the cursor stays at 3 and the menu stays in state 1.
		phone.press('c');
		assertEquals(3, cursor());
		assertEquals(1, phone.state(menu));
	}

	@Test
	public void helpPagesTurnAndWrap() throws Exception {
		// Two downs from 0 pick item 2, the help page. In the about test, two ups pick item 3.
		openPage(Phone.DOWN);
		assertEquals("键位设定：", ((String[]) Phone.get(menu, "pageLines"))[0]);
		assertEquals(Byte.valueOf((byte) 1), Phone.get(menu, "countPage"));
		// Each press here flips curPage between 0 and 1, wrapping both ways, and pages lists the
		// page expected after each key.
		int[] keys = { Phone.DOWN, Phone.DOWN, Phone.UP, '5', Phone.SOFT_LEFT };
		byte[] pages = { 1, 0, 1, 0, 1 };
		for (int i = 0; i < keys.length; i++) {
			phone.press(keys[i]);
			assertEquals(Byte.valueOf(pages[i]), Phone.get(menu, "curPage"));
		}
		phone.press(Phone.SOFT_RIGHT);
		phone.await("menuScreen", 1);
		// Leaving help puts the menu back in state 1 with the cursor reset to 0, not left on item
		// 2.
		assertEquals(0, cursor());
	}

	@Test
	public void aboutShowsTheCompanyAndReturns() throws Exception {
		openPage(Phone.UP);
		// aboutMode is set only while the about page shows, and it is cleared on return.
		assertEquals(Boolean.TRUE, Phone.get(menu, "aboutMode"));
		assertEquals("公司名称：", ((String[]) Phone.get(menu, "pageLines"))[0]);
		phone.press(Phone.SOFT_RIGHT);
		phone.await("menuScreen", 1);
		assertEquals(Boolean.FALSE, Phone.get(menu, "aboutMode"));
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		phone.press(Phone.UP);
		phone.press(Phone.SELECT);
		// One up wraps the cursor to item 4, and selecting it ends the MIDlet. The test then waits
		// until the bridge no longer reports it as current, and the canvas must have dropped its
		// timer.
		Phone.within(System.currentTimeMillis() + Phone.WAIT, "MIDlet never ended", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
		assertNull(Phone.get(phone.canvas, "gameTimer"));
	}

	@Test
	public void hidingStopsFramesAndShowingGoesOn() throws Exception {
		// Moving to item 1 first lets the last check prove that the resumed menu kept its cursor.
		phone.press(Phone.DOWN);
		MIDletAccess host = MIDletBridge.getMIDletAccess(phone.midlet);
		Display display = Display.getDisplay(phone.midlet);
		// Pausing and covering the canvas with a Form act as an interruption, and the frame timer
		// must become null before the canvas is shown again.
		host.pauseApp();
		display.setCurrent(new Form("call"));
		Phone.within(System.currentTimeMillis() + Phone.WAIT, "timer never stopped", () -> Phone.get(phone.canvas, "gameTimer") == null);
		display.setCurrent((Displayable) phone.canvas);
		host.startApp();
		phone.await("menuScreen", 1);
		assertEquals(1, cursor());
	}
}
