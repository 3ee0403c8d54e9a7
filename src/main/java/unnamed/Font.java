package unnamed;

/**
 * The font of the canvases: metrics over the MIDP font, which drawString draws with.
 */
public final class Font {
	/** The MIDP font. */
	final javax.microedition.lcdui.Font font;

	Font(javax.microedition.lcdui.Font font) {
		this.font = font;
	}

	public int height() {
		return font.getHeight();
	}

	public int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public int charWidth(char c) {
		return font.charWidth(c);
	}
}
