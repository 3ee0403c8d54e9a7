package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Base of full screens: content painted by {@link #paintPicker} and a soft-key bar along the bottom
 * edge, whose commands go to the command listener.
 */
public abstract class BaseScreen extends BaseCanvas {
	/** Commands of the left (1) and right (2) soft keys. */
	private final Command[] softCommands = new Command[3];

	/** Labels of the soft-key bar, laid out by {@link #layout()}. */
	private final String[] labels = { "", "", "" };

	private CommandListener listener;

	BaseScreen(String caption) {
		setTitle(caption);
	}

	/** Puts a command on the left (1) or right (2) soft key. */
	final void addCommand(Command c, int softKey) {
		softCommands[softKey] = c;
	}

	public void setCommandListener(CommandListener l) {
		listener = l;
	}

	/** Lays out the soft-key bar from the commands. */
	final void layout() {
		// Slot 0 is unused; the soft keys are 1 and 2.
		for (int i = 1; i < softCommands.length; ++i) {
			labels[i] = (softCommands[i] == null) ? "" : softCommands[i].getLabel();
		}
	}

	/**
	 * Paints the screen; with a pointer at (px, py), type 1 (pressed, dragged) or 2 (released),
	 * it also acts on it.
	 */
	public abstract void paintPicker(Graphics g, int type, int px, int py);

	protected abstract int getDefaultAlign();

	protected abstract void onEvent(int eventId, Event e);

	/** Alignment of lists opened over this screen: -1 left, 0 centre, 1 right. */
	final byte defaultAlign() {
		return (byte) getDefaultAlign();
	}

	final int contentWidth() {
		return getWidth();
	}

	/** The y below which lists keep free: a screen keeps nothing below its soft-key bar. */
	final int bottomInset() {
		return fullHeight();
	}

	public void paint(Graphics g) {
		// Type 0 with (-1, -1) paints only, acting on no pointer.
		if (!isFrozen()) paintPicker(g, 0, -1, -1);
	}

	public void pressBegin(int x, int y) {
		// Off-screen, so the pointer is acted on without drawing over the display.
		paintPicker(activeGraphics(), 1, x, y);
	}

	public void dragTo(int x, int y) {
		paintPicker(activeGraphics(), 1, x, y);
	}

	public void pressEnd(int x, int y) {
		paintPicker(activeGraphics(), 2, x, y);
	}

	/** The soft keys give the command on their side. */
	public void handleKey(int keyCode, int type) {
		int action = keyAction(keyCode);
		// Maps 0x100000 to 1 and 0x100001 to 2; repeats are ignored, so holding a key gives one
		// command.
		if (type == 1 && (action == 0x100000 || action == 0x100001)) command(action - 0x100000 + 1);
	}

	/**
	 * Paints the soft-key bar, barHeight high above bottom; a release (type 2) on the bar gives the
	 * command of the label on that half.
	 */
	final void paintContent(Graphics g, int barHeight, int bottom, int type, int px, int py) {
		int top = bottom - barHeight;
		int width = getWidth();
		fillGradient(g, color(4), color(25), 0, top, width, barHeight);
		g.setColor(color(26));
		drawString(g, font, labels[1], 2, bottom - 2, Graphics.LEFT | Graphics.BOTTOM);
		drawString(g, font, labels[2], width - 2, bottom - 2, Graphics.RIGHT | Graphics.BOTTOM);
		// Only a release acts; on a 176-pixel screen x below 88 gives the left key's command.
		if (type == 2 && contains(px, py, 0, top, width, bottom)) command((px < width / 2) ? 1 : 2);
	}

	private void command(int softKey) {
		// Nothing happens without both a command on that key and a listener.
		if (softCommands[softKey] != null && listener != null) listener.commandAction(softCommands[softKey], this);
	}
}
