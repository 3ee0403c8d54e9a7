package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An icon of a menu item.
 */
public final class MenuIcon {
	private final Image image;

	public MenuIcon(Image image) {
		this.image = image;
	}

	/** Draws the icon from x, vertically centred on y. */
	public void paint(Graphics g, int x, int y) {
		// VCENTER: y is the icon's middle, so a tall icon reaches above and below it.
		g.drawImage(image, x, y, Graphics.LEFT | Graphics.VCENTER);
	}

	public int width() {
		return image.getWidth();
	}

	int height() {
		return image.getHeight();
	}
}
