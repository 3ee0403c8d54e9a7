/*
 * Exercises ItemList on the 176 x 220 screen, with the colour picker from Phone.boot as parent,
 * booted before each test. The test is itself the SelectListener of the lists it builds, so every
 * fired item type lands in one string. Layout fields are read through Phone.field and screen
 * contents through Phone.pixel. Numbered entries of Settings.values are written directly to switch
 * the display mode (51), the selection fill (46), the fade (50) and sliding (21).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jimm.Jimm;

import org.junit.Before;
import org.junit.Test;

public class ItemListTest implements SelectListener {
	private ColorPicker picker;

	/** Height of a text item, and the types fired so far. */
	private int rowHeight;
	/**
	 * A byte appended to a String gives its decimal digits, so "5564" means types 5, 5, 6, 4 fired
	 * in that order.
	 */
	private String fired = "";

	public void onMenuAction(ItemList list, byte actionType) {
		fired += actionType;
	}

	@Before
	public void start() throws Exception {
		picker = Phone.boot();
		// Matches MenuItem.height for an item without icons: max(font height, 0) + 4.
		rowHeight = picker.font.getHeight() + 4;
	}

	/**
	 * Item i is named "Item i", has type i and no icons, and reports to this test.
	 */
	private ItemList list(BaseCanvas parent, int count) {
		ItemList list = new ItemList(parent);
		for (int i = 0; i < count; ++i) list.addItem("Item " + i, null, (byte) i);
		list.listener = this;
		return list;
	}

	/**
	 * Goes through Jimm.show, which asks the canvas on screen first, and then waits on Phone.shown
	 * before returning the list for chaining.
	 */
	private ItemList show(ItemList list) throws Exception {
		Jimm.show(list);
		Phone.shown(ItemList.class);
		return list;
	}

	/**
	 * A solid 10 x 12 icon, so every expected width counts 10 per icon and every expected height
	 * counts 12.
	 */
	private static MenuIcon icon(int color) {
		Image image = Image.createImage(10, 12);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 10, 12);
		return new MenuIcon(image);
	}

	/** Labels are looked up through Strings; the selection stays within the list, even an empty one. */
	@Test
	public void itemsAreAddedSelectedAndCleared() {
		ItemList list = new ItemList(picker);
		// "422" is an id; the assertion below expects the strings resource to turn it into "Step".
		list.addItem("422", null, (byte) 7);
		list.addItemWithIcons("Ok", (byte) 3, new MenuIcon[] { icon(0) });
		assertEquals("Step", list.items[0].text);
		assertNull(list.items[0].icons);
		// Out-of-range indexes clamp: 5 on two items gives index 1 (type 3), and -2 gives index 0
		// (type 7).
		list.setSelected(5);
		assertEquals(1, list.selectedIndex);
		assertEquals(3, list.getSelectedType());
		list.setSelected(-2);
		assertEquals(7, list.getSelectedType());
		list.clearItems();
		list.setSelected(3);
		// On the cleared list, setSelected(3) clamps to 0, so length 0 plus index 0 gives 0.
		assertEquals(0, list.items.length + list.selectedIndex);
		list.listener = this;
		// Moving, Select and '*' on an empty list neither move the selection nor fire.
		list.keyPressed(-2);
		list.keyPressed(-1);
		list.keyPressed(-5);
		list.keyPressed(42);
		assertEquals(0, list.selectedIndex);
		assertEquals("", fired);
	}

	/** Width is 1 + text + icons (mode 2: icons + 2 where there are icons) + 4; mode 1 tiles span the screen. */
	@Test
	public void widthFollowsTheDisplayMode() throws Exception {
		int text = picker.font.stringWidth("Ok");
		// Mode 0 gives 1 + text + two 10-pixel icons + 4 = text + 25; mode 1 spans the screen;
		// mode 2 counts only the first icon: 10 + 2 + 4 = 16.
		int[] widths = { text + 25, 176, 16 };
		for (int mode = 0; mode < 3; ++mode) {
			// Written before each new ItemList, so the list and its items use that display mode.
			Settings.values[51] = mode;
			ItemList list = new ItemList(picker);
			list.addItemWithIcons("Ok", (byte) 0, new MenuIcon[] { icon(0), icon(0) });
			list.layoutItems();
			assertEquals(widths[mode], Phone.field(list, "itemWidth"));
		}
		ItemList list = list(picker, 1);
		list.layoutItems();
		assertEquals(1 + picker.font.stringWidth("Item 0") + 4, Phone.field(list, "itemWidth"));
		Settings.values[51] = 1;
		list = new ItemList(picker);
		list.addItemWithIcons("Ok", (byte) 0, new MenuIcon[] { icon(0) });
		list.layoutItems();
		assertEquals(0, Phone.field(list, "listX"));
		// A mode 1 tile is the 12-pixel icon band above one text row.
		assertEquals(12 + rowHeight, Phone.field(list, "listHeight"));
	}

	/** Root lists take their own side, lists over a screen its side, submenus the side opposite their parent. */
	@Test
	public void placement() throws Exception {
		ItemList right = new ItemList(picker, (byte) 1);
		ItemList centred = list(picker, 1);
		ItemList[] lists = { right, list(right, 1), centred, list(centred, 1) };
		right.addItem("Item 0", null, (byte) 0);
		int width = 1 + picker.font.stringWidth("Item 0") + 4;
		// The right-aligned list ends one pixel before the screen edge, its submenu takes the
		// opposite side at 0, and the centred list and its submenu both centre.
		int[] xs = { 176 - width - 1, 0, (176 - width) / 2, (176 - width) / 2 };
		for (int i = 0; i < lists.length; ++i) {
			lists[i].layoutItems();
			assertEquals(xs[i], Phone.field(lists[i], "listX"));
		}
		// The right list's bottom meets the top of the title bar.
		assertEquals(220 - picker.titleHeight(), Phone.field(right, "listTop") + Phone.field(right, "listHeight"));
	}

	/** Items that do not fit are dropped, room is made for the scrollbar, and the top follows the selection. */
	@Test
	public void tallListScrollsWithKeysAndPointer() throws Exception {
		ItemList list = show(list(picker, 30));
		// Rows fitting above the title bar after the 1-pixel border; with a 15-pixel font,
		// rowHeight 19 and titleHeight 19 give (220 - 19 - 1) / 19 = 10.
		int visible = (220 - picker.titleHeight() - 1) / rowHeight;
		assertEquals(1 + visible * rowHeight, Phone.field(list, "listHeight"));
		// The widest text, plus room for the scrollbar (gap + 1) because 30 items exceed the
		// visible rows.
		assertEquals(1 + picker.font.stringWidth("Item 29") + 4 + list.gap + 1, Phone.field(list, "itemWidth"));
		// '7' jumps to the last item and scrolls so that it is the bottom row; '3' moves the top
		// up a page, '9' leaves the selection at 30 - visible, and '1' returns the top to 0.
		list.keyPressed(55);
		assertEquals(29, list.selectedIndex);
		assertEquals(30 - visible, list.topIndex);
		list.keyPressed(51);
		assertEquals(30 - 2 * visible, list.topIndex);
		list.keyPressed(57);
		assertEquals(30 - visible, list.selectedIndex);
		list.keyPressed(49);
		assertEquals(0, list.topIndex);
		int x = Phone.field(list, "listX") + 5;
		int half = Phone.field(list, "listHeight") / 2 + 1;
		// An upward drag of just over half the list's height scrolls the top down by a page, and
		// the drag fires nothing.
		list.pointerPressed(x, half + 5);
		list.pointerDragged(x, 5);
		list.pointerReleased(x, 5);
		assertEquals(visible, list.topIndex);
		assertEquals("", fired);
	}

	/** The parent under the list; border, plain selection fill (46), icon; scrollbar with focus only; fade (50). */
	@Test
	public void paintsOverItsParent() throws Exception {
		Settings.values[46] = 2;
		ItemList list = list(picker, 29);
		list.addItemWithIcons("Icon", (byte) 0, new MenuIcon[] { icon(0xff0000) });
		list.setSelected(29);
		show(list);
		int x = Phone.field(list, "listX");
		int y = Phone.field(list, "listTop") + Phone.field(list, "listHeight") - rowHeight / 2 - 1;
		int right = x + Phone.field(list, "itemWidth");
		// Outside the list the picker's colour block still shows, so the parent is painted
		// underneath.
		assertEquals(0x3366cc, Phone.pixel(list, 12, 20));
		assertEquals(list.color(1), Phone.pixel(list, x, y));
		assertEquals(0xff0000, Phone.pixel(list, x + 3, y));
		assertEquals(list.color(5), Phone.pixel(list, right - list.gap - 3, y));
		assertEquals(list.color(1), Phone.pixel(list, right - 1, y));
		// With the Alert over it, the list has no focus, so no scrollbar is drawn at its right
		// edge.
		Jimm.show(new Alert(null, "over the list", null, null));
		Phone.shown(Alert.class);
		assertTrue(list.color(1) != Phone.pixel(list, right - 1, y));
		int opaque = Phone.pixel(list, x + 3, y - rowHeight);
		// Fade 10 makes the item pixel differ from the opaque one and match the picker's pixel
		// beneath it.
		Settings.values[50] = 10;
		list.layoutItems();
		assertTrue(opaque != Phone.pixel(list, x + 3, y - rowHeight));
		assertEquals(Phone.pixel(picker, x + 3, y - rowHeight), Phone.pixel(list, x + 3, y - rowHeight));
	}

	/** The ticker repaints the shown list every second. */
	@Test
	public void tickerRepaintsTheList() throws Exception {
		final int[] paints = { 0 };
		// The parent only counts its paints; the 200 ms pause lets paints from showing the list
		// pass before the count is taken.
		ItemList list = show(list(new BaseCanvas() {
			public void paint(Graphics g) {
				++paints[0];
			}
		}, 1));
		Thread.sleep(200);
		int before = paints[0];
		list.startTicker();
		// 2.3 s of one-second ticks must give at least two more paints.
		Thread.sleep(2300);
		assertTrue(paints[0] >= before + 2);
	}

	/** Up/Down wrap, also on repeats; Select/Right fire and Left closes on the first press only; 1, 7, '*', Clear. */
	@Test
	public void keysMoveFireAndClose() throws Exception {
		final int[] opened = { 0 };
		ItemList list = new ItemList(picker) {
			protected void onOpen() {
				++opened[0];
			}
		};
		list.addItem("A", null, (byte) 4);
		list.addItem("B", null, (byte) 5);
		list.addItem("Long text of C", null, (byte) 6);
		list.listener = this;
		show(list);
		// Up from index 0 wraps to 2, and two repeated Downs wrap to 0 and then reach 1.
		list.keyPressed(-1);
		list.keyRepeated(-2);
		list.keyRepeated(-2);
		assertEquals(1, list.selectedIndex);
		// The repeated Select fires nothing; then Select and Right fire 5, '7' plus Select fires
		// 6, and '1' plus Select fires 4.
		list.keyRepeated(-5);
		list.keyPressed(-5);
		list.keyPressed(-4);
		list.keyPressed(55);
		list.keyPressed(-5);
		list.keyPressed(49);
		list.keyPressed(-5);
		assertEquals("5564", fired);
		// Clear (-8) calls onOpen once.
		list.keyPressed(-8);
		assertEquals(1, opened[0]);
		// A repeated Left leaves the list shown; only a pressed Left, or the left soft key,
		// returns to the picker.
		list.keyRepeated(-3);
		Thread.sleep(100);
		assertEquals(list, Platform.current());
		list.keyPressed(-3);
		Phone.shown(ColorPicker.class);
		show(list).keyPressed(-6);
		Phone.shown(ColorPicker.class);
		show(list).keyPressed(55);
		// '7' selects the long item, and '*' shows its full text in an Alert.
		list.keyPressed(42);
		assertEquals("Long text of C", ((Alert) Phone.shown(Alert.class)).getString());
	}

	/** A tap on an item picks it; a tap outside the list closes it. */
	@Test
	public void tapPicksOrCloses() throws Exception {
		ItemList list = show(list(picker, 3));
		int x = Phone.field(list, "listX") + 5;
		// The y falls inside the second row, so the tap fires type 1; x 1 lies left of the centred
		// list, so that tap closes it.
		int y = Phone.field(list, "listTop") + rowHeight + 2;
		list.pointerPressed(x, y);
		list.pointerReleased(x, y);
		assertEquals("1", fired);
		list.pointerPressed(1, y);
		list.pointerReleased(1, y);
		Phone.shown(ColorPicker.class);
	}

	/** With setting 21 a list slides in, and out before its parent returns; one made closed goes at once. */
	@Test
	public void slidesInAndOut() throws Exception {
		Settings.values[21] = 1;
		ItemList list = show(list(picker, 2));
		// Just after showing, the slide is still under way.
		assertTrue(list.slidePercent < 100);
		Thread.sleep(500);
		list.goBack();
		// While the list slides out a Transition is shown; the picker returns once slidePercent
		// reaches 0.
		Phone.shown(Transition.class);
		int during = list.slidePercent;
		Phone.shown(ColorPicker.class);
		assertTrue(during > 0);
		assertEquals(0, list.slidePercent);
		// A list made with false leaves without sliding, so its slidePercent stays 100.
		list = new ItemList(picker, false);
		list.addItem("Ok", null, (byte) 0);
		show(list).goBack();
		Phone.shown(ColorPicker.class);
		assertEquals(100, list.slidePercent);
	}

	/** The picker's menu ends on the right screen with transitions on and off: Ok, the step form, Back. */
	@Test
	public void pickerFlowsEndOnTheRightScreen() throws Exception {
		// The menu sequences: Select on "Ok", Down then Select for the step form (answered with
		// Back), and the right soft key; each runs with sliding off and then on.
		int[][] keys = { { -5 }, { -2, -5 }, { -7 } };
		for (int flag = 0; flag < 2; ++flag) {
			Settings.values[21] = flag;
			for (int i = 0; i < keys.length; ++i) {
				picker.keyPressed(-6);
				ItemList menu = (ItemList) Phone.shown(ItemList.class);
				for (int k = 0; k < keys[i].length; ++k) menu.keyPressed(keys[i][k]);
				if (i == 1) {
					Thread.sleep(500);
					picker.commandAction(Commands.BACK, Phone.shown(Form.class));
				}
				Phone.shown(ColorPicker.class);
			}
		}
	}
}
