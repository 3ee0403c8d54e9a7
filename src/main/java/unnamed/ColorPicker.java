/*
 * Lets the user build a 24-bit RGB color in three ways: stepping one channel by a shared step
 * size, pressing along a channel bar, or editing its six hex digits in a mode toggled by the star
 * key. The color is one packed int, with red in bits 16-23, green in bits 8-15 and blue in bits
 * 0-7. handleKey and the pointer branch of paintPicker change it, and paintPicker redraws the
 * swatch, the bars and the hex line from it. The Menu command opens an ItemList whose choice
 * returns through onMenuAction, which either stores the color or opens a Form to pick the step,
 * and that Form's commands come back to commandAction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import jimm.Jimm;

public final class ColorPicker extends BaseScreen implements SelectListener, CommandListener {
	/**
	 * width and height are the drawing area below the title; valueWidth is the room kept left of
	 * each bar for its value text.
	 */
	private int width, height, valueWidth, rowHeight, color;

	/** Текущий шаг для каналов. Хранится для всех экземпляров. */
	private static int step = 16;

	/** Активная строка: -1 = образец цвета, 0 = B, 1 = G, 2 = R. */
	private int activeChannel = 0;

	private ChoiceList presetList;

	/** Открыто окно выбора шага. */
	private boolean inPresetMenu;

	/** Режим редактирования HEX. */
	private boolean editing;

	private int digitWidth;
	private int hexTop;

	/** Позиция курсора в HEX (0..5). */
	private int cursor;

	/**
	 * Step sizes indexed by the position chosen in the preset list; commandAction copies the
	 * selected entry into the shared step.
	 */
	private int[] presetValues = new int[] { 1, 5, 16, 21, 32, 64 };

	public ColorPicker(int startColor) {
		super(null);
		// Starts on the red row, so left and right first change red.
		this.activeChannel = 2;
		width = Platform.screenWidth();
		height = fullHeight() - titleHeight();
		rowHeight = font.getHeight();
		valueWidth = font.stringWidth("999");
		digitWidth = font.charWidth('0') + 2;
		// The hex line sits one text row plus 7 pixels above the bottom of the drawing area.
		hexTop = height - rowHeight - 7;

		addCommand(Commands.MENU, 1);
		addCommand(Commands.BACK, 2);
		setCommandListener(this);

		color = startColor;
		layout();
	}

	protected final int getDefaultAlign() {
		return 0;
	}

	protected final void onEvent(int eventId, Event e) {}

	/**
	 * Clamping before packing keeps an out-of-range value from spilling bits into the neighbouring
	 * channel.
	 */
	private void setRgb(int r, int g, int b) {
		r = Math.min(255, Math.max(0, r));
		g = Math.min(255, Math.max(0, g));
		b = Math.min(255, Math.max(0, b));
		color = (r << 16) | (g << 8) | b;
		repaint();
	}

	private int red() { return (color >> 16) & 0xff; }
	private int green() { return (color >> 8) & 0xff; }
	private int blue() { return color & 0xff; }

	/** Рисует пикер. */
	public final void paintPicker(Graphics g, int type, int px, int py) {
		// The width is split into tenths: the centred swatch spans all ten less 2 pixels, and the
		// sliders take nine.
		final int blockWidth = width / 10;
		int colorBlockHeight = (height - 9) / 4;
		int sliderWidth = blockWidth * 9;
		int colorBlockWidth = (blockWidth * 10) - 2;
		int colorBlockTop = 2;
		int x = (width - colorBlockWidth) / 2;
		int y = colorBlockHeight + 2 + 4;
		int rowHeightLocal = rowHeight + 3;
		int barLength = sliderWidth - (valueWidth + 3);
		int barX = valueWidth + 3;
		int valuePosition;

		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
		// big color block
		g.setColor(color);
		g.fillRect(x, colorBlockTop, colorBlockWidth, colorBlockHeight);
		// selection rectangle for big color block
		g.setColor((activeChannel < 0) ? 0 : 0x808080);
		g.drawRect(x, colorBlockTop, colorBlockWidth - 1, colorBlockHeight - 1);

		// Rows run red, green, blue downward, each rowHeight + 3 tall, with bars drawn rowHeight
		// pixels high.
		int redY = y + colorBlockHeight + 3 + 3;
		int greenY = redY + rowHeightLocal;
		int blueY = greenY + rowHeightLocal;
		// pointer on a slider sets its channel:
		if (contains(px, py, barX, redY, width, redY + rowHeightLocal)) {
			// The x offset maps linearly onto 0..255; with barLength 200, a press 100 pixels in
			// gives 100 * 255 / 200 = 127, and presses past the bar end give more than 255, which
			// setRgb clamps.
			setRgb((px - barX) * 255 / barLength, green(), blue());
		} else if (contains(px, py, barX, greenY, width, greenY + rowHeightLocal)) {
			setRgb(red(), (px - barX) * 255 / barLength, blue());
		} else if (contains(px, py, barX, blueY, width, blueY + rowHeightLocal)) {
			setRgb(red(), green(), (px - barX) * 255 / barLength);
		}
		// blue slider:
		valuePosition = barLength * blue() / 255;
		g.setColor(0, 0, 255);
		g.fillRect(barX, blueY, valuePosition, rowHeightLocal - 3);
		// The outline is black on the active row and a pale tint of the channel color otherwise.
		g.setColor((activeChannel == 0) ? 0 : 0xa0a0ff);
		g.drawRect(barX, blueY, barLength - 1, rowHeightLocal - 3 - 1);

		// green slider:
		valuePosition = barLength * green() / 255;
		g.setColor(0, 255, 0);
		g.fillRect(barX, greenY, valuePosition, rowHeightLocal - 3);
		g.setColor((activeChannel == 1) ? 0 : 0xa0ffa0);
		g.drawRect(barX, greenY, barLength - 1, rowHeightLocal - 3 - 1);

		// red slider:
		valuePosition = barLength * red() / 255;
		g.setColor(255, 0, 0);
		g.fillRect(barX, redY, valuePosition, rowHeightLocal - 3);
		g.setColor((activeChannel == 2) ? 0 : 0xffa0a0);
		g.drawRect(barX, redY, barLength - 1, rowHeightLocal - 3 - 1);

		// text
		g.setColor(0, 0, 0);
		// Values end at valueWidth, on the row's bottom edge.
		drawString(g, font, toHexByte(blue()), valueWidth, blueY + rowHeightLocal, Graphics.BOTTOM | Graphics.RIGHT);
		drawString(g, font, toHexByte(green()), valueWidth, greenY + rowHeightLocal, Graphics.BOTTOM | Graphics.RIGHT);
		drawString(g, font, toHexByte(red()), valueWidth, redY + rowHeightLocal, Graphics.BOTTOM | Graphics.RIGHT);

		int startX = (width - 6 * digitWidth) / 2;
		// Padding and then keeping the last six characters always gives six digits; 0xFF becomes
		// "00000FF" and then "0000FF".
		String hex = "00000" + Integer.toHexString(color).toUpperCase();
		hex = hex.substring(hex.length() - 6);

		if (editing) {
			// In edit mode the marker is drawn red; otherwise it keeps the black set for the value
			// text.
			g.setColor(0xff0000);
		}
		drawString(g, font, "[*]", 0, hexTop + 4, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < hex.length(); i++) {
			// Digit pairs 0-1, 2-3 and 4-5 are tinted red, green and blue, matching the bit layout
			// of color.
			if (i < 2) g.setColor(0xe02020); // for red
			else if (i < 4) g.setColor(0x20e020); // for green
			else g.setColor(0x2020e0); // for blue

			drawString(g, font, hex.substring(i, i + 1), startX + (i * digitWidth), hexTop + 4, Graphics.TOP | Graphics.LEFT);

			// курсор у выбранного HEX-символа
			if (i == cursor) {
				// The cursor bars above and below the digit are drawn whether or not edit mode is
				// on.
				g.setColor(0x000000);
				g.fillRect(startX + (i * digitWidth), hexTop + 3, digitWidth - 3, 2);
				g.fillRect(startX + (i * digitWidth), hexTop + rowHeight + 3, digitWidth - 3, 2);
			}
		}
		paintContent(g, titleHeight(), fullHeight(), type, px, py);
	}

	/**
	 * Gives two lower-case hex digits; for example, 10 becomes "a" and then "0a".
	 */
	private static String toHexByte(int i) {
		String s = Integer.toString(i, 16);
		if (s.length() >= 2) return s;
		return "0" + s;
	}

	public final void handleKey(int keyCode, int keyType) {
		int action = keyAction(keyCode);
		// The star key is checked by key code before action mapping, so it always toggles edit
		// mode.
		if (keyCode == KEY_STAR) {
			toggleEditing();
			return;
		}
		switch (action) {
		case GAME_C:
		case 42:
			toggleEditing();
			return;
		case 1048576:
		case 1048577:
		case 1048579:
			super.handleKey(keyCode, keyType);
			return;
		default:
			break;
		}

		int delta = 0;
		switch (action) {
		case LEFT:
			// Outside edit mode, left and right set a delta of one step for the active channel; in
			// edit mode, they move the cursor, which wraps between 0 and 5.
			if (!editing) delta--;
			else cursor = (cursor - 1 + 6) % 6;
			break;
		case RIGHT:
			if (!editing) delta++;
			else cursor = (cursor + 1 + 6) % 6;
			break;
		case DOWN:
			if (!editing) {
				activeChannel--;
				if (activeChannel < 0) activeChannel = 2;
			} else {
				// place is one unit of the digit under the cursor and mask covers that digit;
				// keeping only the masked nibble wraps that digit alone, so cursor 0 going down on
				// 0x0A1234 gives 0xFA1234 with no borrow.
				int place = 0x100000 >> (cursor * 4);
				int mask = 0xf00000 >> (cursor * 4);
				color = (color & ~mask) | ((color - place) & mask);
			}
			break;
		case UP:
			if (!editing) activeChannel++;
			else {
				int place = 0x100000 >> (cursor * 4);
				int mask = 0xf00000 >> (cursor * 4);
				color = (color & ~mask) | ((color + place) & mask);
			}
			break;
		case FIRE:
			Settings.colorStore().set(color);
			break;
		default:
			return;
		}

		if (activeChannel < -1) activeChannel = -1;
		if (activeChannel > 2) activeChannel = 0;

		// Row 0, 1 or 2 selects shift 0, 8 or 16 (blue, green, red); red 250 with step 16 and
		// delta 1 gives 266, stored as 255, while a zero delta rewrites the channel unchanged.
		if (activeChannel >= 0) {
			int currentValue = (color >> (activeChannel * 8)) & 0xFF;
			int newValue = currentValue + (delta * step);
			if (newValue < 0) newValue = 0;
			if (newValue > 255) newValue = 255;
			int mask = 0xFF << (activeChannel * 8);
			color = (color & ~mask) | (newValue << (activeChannel * 8));
		}
		repaint();
	}

	public final void onMenuAction(ItemList list, byte actionType) {
		// The menu list is closed first; code 0 stores the color and any other code opens the step
		// chooser.
		list.goBack();
		switch (actionType) {
		case 0:
			Settings.colorStore().set(color);
			break;
		default: // 1
			// The flag routes the Form's OK or Back into the step branch of commandAction, which
			// reads presetList.
			inPresetMenu = true;
			Form form = new Form(Strings.get("422"), Commands.OK, Commands.BACK);
			presetList = new ChoiceList("", TextUtil.split("1|5|10|15|20|40", '|'));
			form.append(presetList);
			form.setCommandListener(this);
			Jimm.show(form);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		// Either command from the step chooser clears the flag and returns to the picker; only OK
		// changes the step.
		if (inPresetMenu) {
			if (c == Commands.OK) {
				step = presetValues[presetList.selected];
			}
			inPresetMenu = false;
			Jimm.show(this);
			return;
		}

		// Menu builds a two-item list whose codes 0 and 1 come back through onMenuAction; any
		// other command leaves through Jimm.back().
		if (c == Commands.MENU) {
			ItemList list = new ItemList(this);
			list.addItem("Ok", null, (byte) 0);
			list.addItem("422", null, (byte) 1);
			list.listener = this;
			Jimm.show(list);
			return;
		}
		Jimm.back();
	}

	private void toggleEditing() {
		editing = !editing;
		repaint();
	}
}
