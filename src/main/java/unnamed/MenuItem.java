package unnamed;

import javax.microedition.lcdui.Font;

/**
 * An item of an {@link ItemList}.
 */
final class MenuItem {
	final ItemList owner;
	final String text;
	final MenuIcon[] icons;

	/** Action code reported to the list's listener. */
	final byte type;

	/** Width measured by the list's layout; negative until then. */
	int cachedWidth = -1;

	MenuItem(ItemList owner, String text, MenuIcon[] icons, byte type) {
		this.owner = owner;
		this.text = text;
		this.icons = icons;
		this.type = type;
	}

	/** Height of the item: in display mode 1 the icon band above the text, else one row. */
	int height(Font font) {
		// Icons 12 high and a 16-pixel font: 32 in mode 1, max(16, 12) + 4 = 20 otherwise.
		if (owner.displayMode == 1) return iconsHeight() + font.getHeight() + 4;
		return Math.max(font.getHeight(), iconsHeight()) + 4;
	}

	/** Width of the icons drawn: display mode 2 draws the first only. */
	int iconsWidth() {
		int width = 0;
		// Null icons give width 0; null entries are skipped below.
		int count = (icons == null) ? 0 : (owner.displayMode != 2) ? icons.length : 1;
		for (int i = 0; i < count; ++i) {
			if (icons[i] != null) width += icons[i].width();
		}
		return width;
	}

	/** Height of the icon band, as display mode 1 uses it: the tallest icon. */
	int iconsHeight() {
		int height = 0;
		// Counts every icon whatever the mode.
		for (int i = 0; icons != null && i < icons.length; ++i) {
			if (icons[i] != null) height = Math.max(height, icons[i].height());
		}
		return height;
	}
}
