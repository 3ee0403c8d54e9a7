package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Boots the MIDlet in the emulator with no window and looks at its screens.
 */
final class Phone {
	/** Starts the MIDlet, its record stores in memory, and returns its first screen. */
	static ColorPicker boot() throws InterruptedException {
		return boot("memory");
	}

	/** Starts the MIDlet with record stores of the kind (memory or file) and returns its first screen. */
	static ColorPicker boot(String rms) throws InterruptedException {
		// Cleared so shown() waits for this boot's display, not one left by an earlier test.
		Platform.display = null;
		Headless.main(new String[] { "--usesystemclassloader", "--rms", rms, "jimm.Jimm" });
		return (ColorPicker) shown(ColorPicker.class);
	}

	/** Waits until a Displayable of the type is on screen. */
	static Displayable shown(Class type) throws InterruptedException {
		// 300 tries, 10 ms apart: about three seconds before the test fails.
		for (int i = 0; i < 300; ++i) {
			if (Platform.display != null && type.isInstance(Platform.current())) {
				// The screen is current before it is told it is shown: wait for the events queued.
				final boolean[] done = new boolean[1];
				Platform.display.callSerially(new Runnable() {
					public void run() {
						done[0] = true;
					}
				});
				while (!done[0]) Thread.sleep(5);
				return Platform.current();
			}
			Thread.sleep(10);
		}
		throw new AssertionError("expected " + type.getName() + " on screen, not " + (Platform.display == null ? null : Platform.current()));
	}

	/** A field of an object, private ones too. */
	static int field(Object object, String name) throws Exception {
		java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		// getInt reads only fields whose type widens to int.
		return field.getInt(object);
	}

	/** Paints the canvas off screen and returns the colour at (x, y). */
	static int pixel(BaseCanvas canvas, int x, int y) {
		// The image is the canvas's size, so any point on the canvas can be read.
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// getRGB gives ARGB; masking drops alpha so results compare as 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}
}
