package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The phone: its screen and what is shown on it.
 */
public final class Platform {
	/** The display of the MIDlet. */
	public static Display display;

	/** A full-screen canvas, whose size is the screen's. */
	static Canvas screen;

	public static int screenWidth() {
		// screen is the last BaseCanvas constructed; it is null until one is.
		return screen.getWidth();
	}

	public static int screenHeight() {
		return screen.getHeight();
	}

	/** The Displayable on screen. */
	public static Displayable current() {
		// display is set in startApp.
		return display.getCurrent();
	}
}
