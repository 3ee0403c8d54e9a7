package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import jimm.Jimm;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ColorPickerTest {
	private ColorPicker picker;

	/** Top of the red, green and blue sliders and their left edge, as the picker lays them out. */
	private int redY, greenY, blueY, barX, barLength;

	@Before
	public void start() throws Exception {
		picker = Phone.boot();
		int height = picker.fullHeight() - picker.titleHeight();
		// Mirrors the picker's layout; a layout change there must be made here too.
		int colorBlockHeight = (height - 9) / 4;
		redY = colorBlockHeight * 2 + 12;
		greenY = redY + picker.font.getHeight() + 3;
		blueY = greenY + picker.font.getHeight() + 3;
		barX = picker.font.stringWidth("999") + 3;
		// Integer division first on the 176-pixel screen: 176 / 10 * 9 = 153.
		barLength = 176 / 10 * 9 - barX;
	}

	private int color() {
		// Inside the colour block, horizontally centred.
		return Phone.pixel(picker, 88, 20);
	}

	private void keys(int[] keyCodes) {
		for (int i = 0; i < keyCodes.length; ++i) picker.keyPressed(keyCodes[i]);
	}

	/** Colour block, slider lengths and the dark frame of the active (red) row. */
	@Test
	public void opensOnTheStartColourWithRedActive() {
		assertEquals(0x3366cc, color());
		assertEquals(0, Phone.pixel(picker, barX, redY));
		assertEquals(0xa0ffa0, Phone.pixel(picker, barX, greenY));
		// Blue bar ends at 0xcc / 255 of its length.
		int blueEnd = barX + barLength * 0xcc / 255;
		assertEquals(0x0000ff, Phone.pixel(picker, blueEnd - 2, blueY + 4));
		assertEquals(0xffffff, Phone.pixel(picker, blueEnd + 2, blueY + 4));
	}

	/** Left/Right step the active channel by 16 within 0..255; Down and Up cycle the rows. */
	@Test
	public void channelKeysStepClampAndCycleRows() {
		keys(new int[] { -4 });
		// Right on red: 0x33 + 16 = 0x43.
		assertEquals(0x4366cc, color());
		keys(new int[] { -3, -3, -3, -3, -3 });
		// 0x43 goes 0x33, 0x23, 0x13, 0x03, then clamps at 0.
		assertEquals(0x0066cc, color());
		keys(new int[] { -2, -4 });
		// Down moves to green: 0x66 + 0x10 = 0x76.
		assertEquals(0x0076cc, color());
		keys(new int[] { -2, -4, -4, -4, -4 });
		// Blue 0xcc + 4 * 16 = 0x10c, clamped to 0xff.
		assertEquals(0x0076ff, color());
		keys(new int[] { -2, -4 });
		// Down from blue wraps to red.
		assertEquals(0x1076ff, color());
		keys(new int[] { -1, -3 });
		// Up from red wraps to blue: 0xff - 0x10 = 0xef.
		assertEquals(0x1076ef, color());
	}

	/** '*' and 7 toggle hex editing; the cursor wraps; a digit wraps within itself. */
	@Test
	public void hexEditingChangesOneDigit() {
		keys(new int[] { 42, -1 });
		assertEquals(0x4366cc, color());
		// Left wraps the cursor to the last digit; c steps down to 8.
		keys(new int[] { -3, -2, -2, -2, -2 });
		assertEquals(0x4366c8, color());
		keys(new int[] { -4, -2, -2, -2, -2, -2 });
		// Four Downs take 4 to 0, the fifth wraps it to f.
		assertEquals(0xf366c8, color());
		keys(new int[] { -1 });
		// f wraps to 0 with no carry into the next digit.
		assertEquals(0x0366c8, color());
		keys(new int[] { 55, -4 });
		assertEquals(0x1366c8, color());
	}

	/** A tap or a drag on a slider sets its channel from the position. */
	@Test
	public void pointerSetsTheChannel() {
		picker.pointerPressed(barX + barLength, redY + 2);
		assertEquals(0xff66cc, color());
		picker.pointerPressed(barX, greenY + 2);
		picker.pointerDragged(barX + barLength / 2, greenY + 2);
		// Green from the position: barLength / 2 * 255 / barLength.
		assertEquals(0xff00cc | (barLength / 2 * 255 / barLength) << 8, color());
	}

	/** Select keeps the colour, and the next start opens on it. */
	@Test
	public void selectStoresTheColourForTheNextStart() throws Exception {
		Phone.boot("file");
		// The boot before created the store, so deleting it does not throw.
		RecordStore.deleteRecordStore("color");
		picker = Phone.boot("file");
		keys(new int[] { -4, -5 });
		picker = Phone.boot("file");
		assertEquals(0x4366cc, color());
	}

	/** The menu's "Ok" stores the colour; its step item opens the step form, whose OK sets the step. */
	@Test
	public void menuStoresOrOpensTheStepForm() throws Exception {
		keys(new int[] { -4, -6 });
		ItemList menu = (ItemList) Phone.shown(ItemList.class);
		assertEquals("Ok", menu.items[0].text);
		assertEquals("Step", menu.items[1].text);
		menu.keyPressed(-5);
		Phone.shown(ColorPicker.class);
		// -1 as absent makes a missing value fail.
		assertEquals(0x4366cc, Settings.colorStore().get(-1));

		int[] steps = { 5, 5, 16 };
		int[] choices = { 1, 3, 2 };
		Command[] commands = { Commands.OK, Commands.BACK, Commands.OK };
		for (int i = 0; i < steps.length; ++i) {
			// Left half of the soft-key bar at the bottom of the 220-pixel screen opens the menu.
			picker.pointerReleased(2, 218);
			menu = (ItemList) Phone.shown(ItemList.class);
			menu.keyPressed(-2);
			menu.keyPressed(-4);
			Form form = (Form) Phone.shown(Form.class);
			ChoiceList choice = (ChoiceList) form.get(0);
			assertEquals(6, choice.size());
			choice.setSelectedIndex(choices[i], true);
			// setSelectedIndex does not notify the item listener, so the test does.
			form.itemStateChanged(choice);
			picker.commandAction(commands[i], form);
			Phone.shown(ColorPicker.class);
			int before = color();
			keys(new int[] { -4 });
			// Back leaves the step of the round before, so round 2 still steps by 5; the step
			// lands in red, hence << 16.
			assertEquals(before + (steps[i] << 16), color());
		}
	}

	/** The right soft key, or a tap on its label, leaves the first screen: the MIDlet ends. */
	@Test
	public void backEndsTheMidlet() throws Exception {
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Jimm);
		// Right half of the soft-key bar.
		picker.pointerReleased(174, 218);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Jimm);
		// The first MIDlet ended, so a new one is started.
		picker = Phone.boot();
		keys(new int[] { -7 });
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Jimm);
	}
}
