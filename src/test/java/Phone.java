import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;

/**
 * Starts MainMIDlet in MicroEmulator's headless host, under the emulator's own MIDlet class
 * loader, records each frame and reaches the program's objects by reflection.
 */
class Phone implements DisplayRepaintListener {
	/** Key codes of the default device, and the soft keys of the phone the game is written for. */
	static final int UP = -1, DOWN = -2, SELECT = -5, SOFT_LEFT = -21, SOFT_RIGHT = -22;

	/** How long, in milliseconds, a test waits for what it expects. */
	static final long WAIT = 10000;

	final MIDlet midlet;
	final Object canvas;
	/** Colour at the screen's centre in each frame, a colour repeated in a row kept once. */
	final Vector colours = new Vector();
	volatile int frames = 0;

	Phone() throws Exception {
		Headless.main(new String[] { "MainMIDlet" });
		midlet = MIDletBridge.getCurrentMIDlet();
		canvas = get(midlet, "gameCanvas");
		EmulatorContext context = (EmulatorContext) get(DeviceFactory.getDevice().getDeviceDisplay(), "context");
		context.getDisplayComponent().addDisplayRepaintListener(this);
	}

	/** Starts the MIDlet and waits for its main menu. */
	static Phone atMenu() throws Exception {
		Phone phone = new Phone();
		phone.await("menuScreen", 1);
		return phone;
	}

	public void repaintInvoked(MutableImage frame) {
		int[] rgb = new int[1];
		frame.getRGB(rgb, 0, 1, 88, 100, 1, 1);
		Integer colour = Integer.valueOf(rgb[0] & 0xffffff);
		if (colours.isEmpty() || !colours.lastElement().equals(colour)) {
			colours.addElement(colour);
		}
		frames++;
	}

	void press(int key) throws Exception {
		call(canvas, "keyPressed", key);
		call(canvas, "keyReleased", key);
	}

	Object screen(String name) throws Exception {
		return get(canvas, name);
	}

	int state(Object scene) throws Exception {
		return ((Integer) get(scene, "state")).intValue();
	}

	/** Waits until the condition holds, and fails with the message if the deadline passes first. */
	static void within(long deadline, String failure, Callable<Boolean> condition) throws Exception {
		while (!condition.call().booleanValue()) {
			if (System.currentTimeMillis() > deadline) {
				fail(failure);
			}
			Thread.sleep(10);
		}
	}

	/** Waits until the named scene is current and in the given state, and a frame of it is drawn. */
	void await(String scene, int state) throws Exception {
		long deadline = System.currentTimeMillis() + WAIT;
		Object wanted = screen(scene);
		within(deadline, scene + " never reached state " + state, () -> get(canvas, "currentScreen") == wanted && state(wanted) == state);
		// the frame under way may have begun before the state changed
		int until = frames + 2;
		within(deadline, "no frame drawn", () -> frames >= until);
	}

	static Object get(Object target, String name) throws Exception {
		return field(target.getClass(), name).get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	static Object call(Object target, String name, Object... args) throws Exception {
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Field field(Class c, String name) throws Exception {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
