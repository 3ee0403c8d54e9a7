package jimm;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseCanvas;
import unnamed.ColorPicker;
import unnamed.Platform;
import unnamed.Settings;

/**
 * The MIDlet: opens the colour picker on the stored colour and switches the screens.
 */
public class Jimm extends MIDlet {
	/** Colour of the picker while none is stored. */
	private static final int DEFAULT_COLOR = 0x3366cc;

	private static Jimm midlet;
	private static Timer timer;
	private static boolean paused;

	/** The first screen; the others open from it. */
	private static Displayable first;

	protected void startApp() {
		paused = false;
		// startApp also runs on every resume after pauseApp; returning here keeps a resume from
		// building a second picker and timer.
		if (midlet == this) return;
		midlet = this;
		// Set before anything is shown, since show and back read the screen through
		// Platform.current().
		Platform.display = Display.getDisplay(this);
		timer = new Timer();
		Settings.load(this);
		first = new ColorPicker(Settings.colorStore().get(DEFAULT_COLOR));
		show(first);
	}

	protected void pauseApp() {
		paused = true;
	}

	protected void destroyApp(boolean unconditional) {
		timer.cancel();
	}

	/** Shows d; a canvas on screen is asked first and may keep its place. */
	public static void show(Displayable d) {
		Displayable shown = Platform.current();
		// Only a canvas replacing a different canvas is asked; forms, alerts and a canvas shown
		// again skip onClose.
		if (shown instanceof BaseCanvas && d instanceof BaseCanvas && shown != d
				&& !((BaseCanvas) shown).onClose((BaseCanvas) d)) {
			return;
		}
		Platform.display.setCurrent(d);
	}

	/** Leaves the current screen for the first; from the first the MIDlet ends. */
	public static void back() {
		if (Platform.current() != first) {
			show(first);
			return;
		}
		// Cancels the shared timer before ending, so no slide or ticker task outlives the MIDlet.
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	/** The timer shared by the screens. */
	public static Timer timer() {
		return timer;
	}

	/** Whether the MIDlet is paused. */
	public static boolean isPaused() {
		return paused;
	}
}
