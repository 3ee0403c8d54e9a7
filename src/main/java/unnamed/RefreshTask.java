package unnamed;

import java.util.TimerTask;

/**
 * Repaints a canvas each time it runs.
 */
final class RefreshTask extends TimerTask {
	private final BaseCanvas canvas;

	RefreshTask(BaseCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		// repaint only asks for a paint, so calling it from the timer thread is allowed.
		canvas.repaint();
	}
}
