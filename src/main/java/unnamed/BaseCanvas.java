package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jimm.Jimm;

/**
 * Base of every canvas: full screen, keys and pointer handed on, sliding and drawing helpers.
 */
public abstract class BaseCanvas extends Canvas {
	/** Font of the texts. */
	Font font = Font.getDefaultFont();

	/** Set while the canvas is being closed. */
	boolean closing;

	/** Share of the canvas slid into view: 0 = out of view, 100 = in place. */
	int slidePercent = 100;

	/** Change of {@link #slidePercent} per tick while sliding, 0 when still. */
	private int slideStep;

	/** Pixels beside the scrollbar, which is <code>gap + 1</code> wide. */
	int gap = 2;

	/** Pointer state: a drag is going on; y and top index where the press began (-1: none). */
	boolean dragging;
	int pressY = -1;
	int pressTop;

	/** Off-screen image for {@link #activeGraphics()}. */
	private Image offscreen;

	BaseCanvas() {
		// Every canvas is full screen, so the size Platform reports through the last one built is
		// the screen's.
		setFullScreenMode(true);
		Platform.screen = this;
	}

	public abstract void paint(Graphics g);

	/** Painting is suspended while the MIDlet is paused. */
	final boolean isFrozen() {
		return Jimm.isPaused();
	}

	/** Height of the bar along the screen's bottom edge. */
	public int titleHeight() {
		// For example, a 16-pixel font gives a 20-pixel bar.
		return font.getHeight() + 4;
	}

	final int fullHeight() {
		return getHeight();
	}

	/** Asked before another canvas replaces this one; false keeps this one. */
	public boolean onClose(BaseCanvas next) {
		return true;
	}

	/** Called when the canvas is shown. */
	void onShow() {}

	protected void showNotify() {
		onShow();
	}

	/** A key, pressed (type 1) or repeated (another type). */
	public void handleKey(int keyCode, int type) {}

	public void pressBegin(int x, int y) {}

	public void dragTo(int x, int y) {}

	public void pressEnd(int x, int y) {}

	protected void keyPressed(int keyCode) {
		handleKey(keyCode, 1);
	}

	protected void keyRepeated(int keyCode) {
		handleKey(keyCode, 2);
	}

	protected void pointerPressed(int x, int y) {
		pressBegin(x, y);
	}

	protected void pointerDragged(int x, int y) {
		dragTo(x, y);
	}

	protected void pointerReleased(int x, int y) {
		pressEnd(x, y);
	}

	/** The game action of a key, or 0x100000 / 0x100001 for the left / right soft key. */
	final int keyAction(int keyCode) {
		// The soft keys have no game action; these codes lie far above the small game-action
		// constants, so they cannot clash.
		if (keyCode == -6) return 0x100000;
		if (keyCode == -7) return 0x100001;
		return getGameAction(keyCode);
	}

	/** Whether (px, py) lies in the rectangle from corner (x1, y1) to (x2, y2), the latter outside. */
	static boolean contains(int px, int py, int x1, int y1, int x2, int y2) {
		// Half-open: x2 and y2 themselves are outside, so adjoining rectangles share no pixel.
		return x1 <= px && px < x2 && y1 <= py && py < y2;
	}

	/** A Graphics of an off-screen image the size of the canvas. */
	final Graphics activeGraphics() {
		// Made once at the size of the first call; drawing into it never reaches the display.
		if (offscreen == null) offscreen = Image.createImage(getWidth(), getHeight());
		return offscreen.getGraphics();
	}

	/** Slides the canvas up from out of view into place. */
	final void slideIn() {
		slidePercent = 0;
		slide(10);
	}

	/** Slides the canvas down out of view. */
	final void slideOut() {
		slide(-10);
	}

	/** Moves slidePercent by step every 30 ms until it is 0 or 100, repainting what is shown. */
	private void slide(int step) {
		// A slide already running only changes direction: its task reads the new step, so at most
		// one task per canvas runs.
		boolean running = slideStep != 0;
		slideStep = step;
		if (running) return;
		Jimm.timer().schedule(new TimerTask() {
			public void run() {
				// Clamped, so a step of 10 from 0 reaches 100 after 10 ticks, 300 ms.
				slidePercent = Math.max(0, Math.min(100, slidePercent + slideStep));
				// True at both ends, 0 and 100, so either direction stops its task.
				if (slidePercent % 100 == 0) {
					slideStep = 0;
					cancel();
				}
				Displayable shown = Platform.current();
				// Repaints whatever is shown, not this canvas, since a Transition may be painting
				// this canvas's slide.
				if (shown instanceof Canvas) ((Canvas) shown).repaint();
			}
		}, 30, 30);
	}

	/** Scheme colours: 1 border, 4 menu background, 5 selected item, 13 selection frame, 25 background gradient end, 26 menu text. */
	final int color(int id) {
		switch (id) {
		case 1: return 0x404050;
		case 4: return 0xf0f0f8;
		case 5: return 0x90b8f0;
		case 13: return 0x204080;
		case 25: return 0xc0c8d8;
		case 26: return 0x000000;
		// Unknown ids give black.
		default: return 0;
		}
	}

	final void drawString(Graphics g, Font font, String text, int x, int y, int anchor) {
		g.setFont(font);
		g.drawString(text, x, y, anchor);
	}

	/** Fills the rectangle from corner (x1, y1) to (x2, y2). */
	final void fillRect(Graphics g, int color, int x1, int y1, int x2, int y2) {
		g.setColor(color);
		// Corners turned into width and height; x2 below x1 gives a negative width.
		g.fillRect(x1, y1, x2 - x1, y2 - y1);
	}

	/** Fills w x h at (x, y) with 16 bands from colour from at the top to colour to at the bottom. */
	final void fillGradient(Graphics g, int from, int to, int x, int y, int w, int h) {
		fillBands(g, from, to, x, y, w, h, 16, 255);
	}

	/** Fills w x h at (x, y) with bands from color shifted by top to color shifted by bottom. */
	final void fillGradient(Graphics g, int x, int y, int w, int h, int color, int bands, int top, int bottom) {
		fillBands(g, shift(color, top), shift(color, bottom), x, y, w, h, bands, 255);
	}

	/** Like the background gradient from color to colour 25, from (x1, y1) to (x2, y2), with opacity alpha (0..255). */
	final void fillGradientAlpha(Graphics g, int color, int x1, int y1, int x2, int y2, int alpha) {
		fillBands(g, color, color(25), x1, y1, x2 - x1, y2 - y1, 16, alpha);
	}

	/** Like {@link #fillGradient(Graphics, int, int, int, int, int, int, int, int)} with 16 bands and opacity alpha. */
	final void fillGradientAlpha(Graphics g, int x, int y, int w, int h, int color, int top, int bottom, int alpha) {
		fillBands(g, shift(color, top), shift(color, bottom), x, y, w, h, 16, alpha);
	}

	/** Adds delta to each channel of an RGB colour, clamped to 0..255. */
	private static int shift(int color, int delta) {
		int result = 0;
		for (int bit = 0; bit < 24; bit += 8) {
			// Each channel clamped alone, e.g. shift(0x3366cc, 0x40) = 0x73a6ff, blue stopping at
			// 0xff.
			result |= Math.max(0, Math.min(255, ((color >> bit) & 0xff) + delta)) << bit;
		}
		return result;
	}

	private void fillBands(Graphics g, int from, int to, int x, int y, int w, int h, int bands, int alpha) {
		for (int i = 0; i < bands; ++i) {
			// Edges from the whole height, so band heights differ by at most 1 and sum to h
			// exactly, e.g. h = 20, 16 bands: heights 1 or 2.
			int top = y + h * i / bands;
			int bottom = y + h * (i + 1) / bands;
			int color = 0;
			for (int bit = 0; bit < 24; bit += 8) {
				int a = (from >> bit) & 0xff;
				int b = (to >> bit) & 0xff;
				// Dividing by bands - 1 makes the last band exactly to; Math.max keeps a single
				// band from dividing by zero.
				color |= (a + (b - a) * i / Math.max(1, bands - 1)) << bit;
			}
			if (alpha >= 255) {
				fillRect(g, color, x, top, x + w, bottom);
				continue;
			}
			// MIDP has no translucent fill: an image of ARGB pixels is drawn instead.
			int[] argb = new int[Math.max(0, w * (bottom - top))];
			// alpha must lie in 0..255 to fit the top byte; color carries no alpha bits.
			for (int j = 0; j < argb.length; ++j) argb[j] = (alpha << 24) | color;
			if (argb.length > 0) g.drawImage(Image.createRGBImage(argb, w, bottom - top, true), x, top, Graphics.LEFT | Graphics.TOP);
		}
	}

	/** Draws a scrollbar ending at x, from y to bottom, for visible of total items from top; none when all are visible. */
	final void drawScrollbar(Graphics g, int top, int y, int visible, int x, int bottom, int total) {
		// Also keeps total from being 0 below whenever visible is not negative.
		if (visible >= total) return;
		int height = bottom - y;
		fillRect(g, color(4), x - gap - 1, y, x, bottom);
		// Thumb in proportion, e.g. height 200, total 30, visible 10, top 5: from y + 33 to y +
		// 100.
		fillRect(g, color(1), x - gap - 1, y + height * top / total, x, y + height * (top + visible) / total);
	}
}
