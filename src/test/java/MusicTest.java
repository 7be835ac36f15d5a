/*
 * Checks that the settings page starts and stops the background music. It reads the canvas's
 * player, and through it the emulator's Java Sound sequencer, by reflection.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.sound.midi.Sequencer;

import org.junit.Test;

public class MusicTest {
	/** Opens 游戏设置, moves the choice with the key and confirms it. */
	static void chooseSound(Phone phone, int key) throws Exception {
		phone.press(Phone.DOWN);
		phone.press(Phone.SELECT);
		// Item 1 opens settings in state 31. Per the test below, UP then SELECT turns sound on and
		// DOWN then SELECT turns it off.
		phone.await("menuScreen", 31);
		phone.press(key);
		phone.press(Phone.SELECT);
		phone.await("menuScreen", 1);
	}

	@Test
	public void settingsStartAndStopTheBackgroundMusic() throws Exception {
		Phone phone = Phone.atMenu();
		Player player = (Player) Phone.get(phone.canvas, "player");
		assertNotNull("no player made from res/bg.mid", player);
		assertNotEquals(Player.STARTED, player.getState());
		chooseSound(phone, Phone.UP);
		assertEquals(Player.STARTED, player.getState());
		// the emulator's player plays through a Java Sound sequencer
		Sequencer sequencer = (Sequencer) Phone.get(player, "sequencer");
		assertTrue("bg.mid is not playing", sequencer != null && sequencer.isRunning());
		// A loop count of -1 means the MIDP player repeats the tune without end.
		assertEquals("loops without end", -1, Phone.get(player, "iLoopCount"));
		chooseSound(phone, Phone.DOWN);
		assertNotEquals(Player.STARTED, player.getState());
		assertFalse(sequencer.isRunning());
	}
}
