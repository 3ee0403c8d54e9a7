package unnamed;

import javax.microedition.lcdui.Graphics;

import jimm.Jimm;

/**
 * Shown while a list slides: paints view until the list's slide is over, then shows next.
 */
final class Transition extends BaseCanvas {
	private final BaseCanvas list;
	private final BaseCanvas next;
	private final BaseCanvas view;

	/** The list's slide per tick: positive while it slides out of view, negative while it slides in. */
	private final int step;

	Transition(BaseCanvas list, BaseCanvas next, BaseCanvas view, int step) {
		this.list = list;
		this.next = next;
		this.view = view;
		this.step = step;
	}

	public void paint(Graphics g) {
		view.paint(g);
		// Checked on every paint: with step above 0 it waits for slidePercent 0, otherwise for
		// 100, painting view until then.
		if (list.slidePercent == ((step > 0) ? 0 : 100)) Jimm.show(next);
	}
}
