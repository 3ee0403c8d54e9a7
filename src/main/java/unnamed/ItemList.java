package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;

import jimm.Jimm;

/**
 * Pop-up menu drawn over its parent canvas. Items are stacked vertically and the block is placed
 * left, centre or right according to alignment.
 */
public class ItemList extends BaseCanvas {

	/** This list's parent canvas. */
	BaseCanvas parent;

	/** List items. */
	MenuItem[] items = new MenuItem[0];
	
	/** The item selection listener. */
	public SelectListener listener;
	
	/** The width of the currently visible menu. */
	private int itemWidth = 0;

	/** The height of the currently visible menu. */
	private int listHeight = 1;

	/** The index of the top visible item. */
	public int topIndex = 0;

	/** The currently selected item index. */
	public int selectedIndex = 0;

	/** Y-position of the list's top edge. */
	private int listTop = 0;

	/** X-position of the list's left edge (aligned). */
	private int listX;

	/** Space kept free below the list. */
	private int bottomSpace;
	
	/** Horizontal alignment: -1 = left, 0 = center, 1 = right. */
	private byte alignment = -1;
	
	/** Alignment to use when this is the root menu. */
	private byte defaultAlignment = -1;
	
	/** Whether this list is a top-level (root) menu. */
	private boolean isRoot;

	/** Background fade factor [0=opaque..255=fully transparent]. */
	private int fadeAlpha;

	/** Display mode, read from setting 51; <code>2</code> shows only the first icon of an item. */
	byte displayMode = 0;

	/**
	* Creates a new root list with the given alignment.
	*
	* @param parent        parent canvas
	* @param rootAlignment value to assign to {@link #defaultAlignment}
	*/
	public ItemList(BaseCanvas parent, byte rootAlignment) {
		// Root lists start centred. layoutItems later replaces this with defaultAlignment, or with
		// 0 when display mode is 1.
		this(parent);
		this.alignment = 0;
		this.defaultAlignment = rootAlignment;
		isRoot = true;
	}
	
	/**
	 * Creates a new list.
	 * 
	 * @param parent     parent canvas
	 * @param openFlag   its negation is assigned to {@link BaseCanvas#closing}
	 */
	public ItemList(BaseCanvas parent, boolean openFlag) {
		this(parent);
		this.closing = !openFlag;
	}

	public ItemList(BaseCanvas parent) {
		this.parent = parent;
	}

	// ------------------------------------------------------------------
	// Item management
	// ------------------------------------------------------------------

	/**
	 * Adds a new item to this list.
	 * 
	 * @param label        label (a string resource identifier).
	 * @param icon         icon.
	 * @param commandId    action code reported to the {@link #listener}
	 */
	public final void addItem(String label, MenuIcon icon, byte commandId) {
		// A null icon becomes a null icon array, so paintIcons draws nothing and reports width 0
		// for the item.
		addItemWithIcons(label, commandId, (icon == null) ? null : new MenuIcon[] { icon });
	}

	/**
	 * Adds a new item to this list with several icons.
	 * 
	 * @param label        label (a string resource identifier).
	 * @param commandId    action code reported to the {@link #listener}
	 * @param icons        icons.
	 */
	public final void addItemWithIcons(String label, byte commandId, MenuIcon[] icons) {
		// The label is resolved through Strings here, so items keep the translated text, not the
		// identifier.
		label = Strings.get(label);
		synchronized (items) {
			int len = items.length;
			// The array grows by exactly one slot per add, and the new array is assigned only once
			// it is fully filled.
			MenuItem[] res = new MenuItem[len + 1];
			System.arraycopy(items, 0, res, 0, len);
			res[len] = new MenuItem(this, label, icons, commandId);
			items = res;
		}
	}

	/** Removes all items from this list. */
	public final void clearItems() {
		// topIndex is left alone here; clampTop resets it to 0 once it sees an empty list.
		selectedIndex = 0;
		items = new MenuItem[0];
	}

	// ------------------------------------------------------------------
	// Layout calculations
	// ------------------------------------------------------------------
	
	/** Selects an item. */
	public final void setSelected(int itemIndex) {
		// The result is kept within 0..length-1. On an empty list this gives 0.
		this.selectedIndex = Math.max(0, Math.min(itemIndex, items.length - 1));
	}

	/** Returns the selected item's <code>type</code>. */
	public final byte getSelectedType() {
		// The list must not be empty, or indexing throws.
		return items[selectedIndex].type;
	}

	/**
	 * Adjusts the space kept below the list.
	 * @param space value to adjust
	 * @return adjusted value
	 */
	protected int adjustBottomSpace(int space) {
		// layoutItems adds 1 back to the result, so this base version leaves the space unchanged.
		return space - 1;
	}

	/**
	 * Drops heights from the end of the list until the block fits above bottomSpace. For example,
	 * with screen 320, space 20 and a height of 361 from 12 items of 30, three items are dropped:
	 * height 271, listTop 29.
	 */
	private void clampVisible(int itemCount) {
		while (true) {
			listTop = Platform.screenHeight() - listHeight - bottomSpace;
			if (listTop < 0) {
				listHeight -= items[--itemCount].height(font);
				continue;
			}
			break;
		}
	}

	/** Starts repainting menus once per second. */
	protected final void startTicker() {
		try {
			// First repaint after one second, then every second. Any exception from scheduling is
			// swallowed, and the ticker just does not run.
			Jimm.timer().schedule(new RefreshTask(this), 1000, 1000);
		} catch (Exception jme) {
		}
	}

	/** Adjusts font and calculates items' sizes and positions. */
	public final void layoutItems() {
		// The parent is laid out first, so its alignment is current when a submenu copies it
		// below.
		if (parent instanceof ItemList) {
			((ItemList) parent).layoutItems();
		}
		listTop = 0;
		itemWidth = listHeight = 0;
		displayMode = (byte) Settings.value(51);

		if (displayMode == 1) {
			alignment = 0;
			itemWidth = Platform.screenWidth();
		} else {
			alignment = defaultAlignment;
			listHeight = 1;
			itemWidth = 0;
		}

		// Measure item widths (cached per item) and the total height:
		int len = items.length;
		// Width is measured once per item. A negative cachedWidth means not yet measured, and
		// later layouts reuse the cached value.
		for (int i = len - 1; i >= 0; --i) {
			MenuItem item = items[i];
			if (item.cachedWidth < 0) {
				int iconsWidth = item.iconsWidth();
				item.cachedWidth = 2;
				// Display mode 2 hides the text of items that have icons, so their width is icons
				// plus 2. Otherwise it is 1 plus text plus icons; for example, text 40 and icons
				// 16 give 57.
				if (item.owner.displayMode != 2 || iconsWidth == 0) {
					item.cachedWidth = 1;
					item.cachedWidth += font.stringWidth(item.text);
				}
				item.cachedWidth += iconsWidth;
			}
			itemWidth = Math.max(itemWidth, item.cachedWidth);
			// The total height includes the starting value: 1 normally, 0 in display mode 1.
			listHeight += item.height(font);
		}

		// Vertical position
		bottomSpace = titleHeight();
		int fullHeight = Platform.screenHeight();

		// when list opens from a screen
		if (parent instanceof BaseScreen) {
			// keep the list above the screen's bottom inset:
			int inset = ((BaseScreen) parent).bottomInset();
			// Adds the band between the screen's bottom inset and the screen bottom to the space
			// kept free.
			bottomSpace += fullHeight - inset;
		}
		clampVisible(len);
		// adjustBottomSpace may change the space, so the fit is checked again with the new value.
		bottomSpace = adjustBottomSpace(bottomSpace) + 1;
		clampVisible(len);

		// Reserve room for the scrollbar:
		if (displayMode != 1) itemWidth += getScrollWidth() + 4;

		int contentWidth = Platform.screenWidth();
		if (!isRoot) {
			if (parent instanceof BaseScreen) {
				alignment = ((BaseScreen) parent).defaultAlign();
				contentWidth = ((BaseScreen) parent).contentWidth();
			} else if (parent instanceof ItemList) {
				alignment = ((ItemList) parent).alignment;
				// A submenu opened from another list takes the opposite side, so left (-1) becomes
				// right (1); a centred parent stays centred.
				if (alignment != 0) alignment = (byte) -alignment;
			}
		}
		if (alignment < 0) { // left
			listX = 0;
		} else if (alignment > 0) { // right
			listX = contentWidth - itemWidth;
			// One extra pixel to the left keeps the right border on screen.
			if (displayMode != 1) --listX;
		} else { // center
			listX = (contentWidth - itemWidth) / 2;
		}
		// A list wider than the content is pinned to the left edge rather than given a negative x.
		listX = Math.max(0, listX);
		// Setting 50 on a 0..10 scale is mapped to 0..255. For example, 4 gives 102.
		fadeAlpha = Settings.value(50) * 255 / 10;
		clampTop();

		// Animate the transition:
		if (Settings.flag(21) && !closing) {
			slideIn();
		}
	}

	public final void onShow() {
		layoutItems();
	}
	
	public final boolean onClose(BaseCanvas nextCanvas) {
		// The first close request only starts the slide-out and refuses the close. The next
		// request is accepted when it leads back to the parent or nowhere.
		if (!closing) {	
			closing = true;
			Jimm.show(new Transition(this, parent, this, 10));
			slideOut();
			return false;
		} else {
			if (nextCanvas == null || nextCanvas.equals(parent)) {
				return true;
			} else {
				closing = false;
			}
			return super.onClose(nextCanvas);			
		}	
	}

	// ------------------------------------------------------------------
	// Rendering
	// ------------------------------------------------------------------

	/** Returns the parent's title height, <code>0</code> without a parent. */
	public final int titleHeight() {
		if (parent == null) {
			return 0;
		}
		return parent.titleHeight();
	}
	
	/** Draws menu. */
	public final void paint(Graphics g) {
		if (isFrozen()) {
			return;
		} else {
			// The parent is painted first, so the menu overlays it.
			if (parent != null) parent.paint(g);
			if (displayMode != 1) {
				// The list is shifted down by the not-yet-shown share of its height. For example,
				// slidePercent 40 with height 200 gives an offset of 120.
				int topOffset = 100 - slidePercent;
				int yBase = listTop + (topOffset * listHeight / 100);
				if (fadeAlpha == 0) { // opaque background
					fillGradient(g, color(4), color(25), listX, yBase, itemWidth, listHeight);
				} else { // transparent background
					fillGradientAlpha(g, color(4), listX, yBase, listX + itemWidth, yBase + listHeight, 255 - fadeAlpha);
				}
				g.setColor(color(1));
				g.drawRect(listX, yBase, itemWidth, listHeight);
			}
			paintItems(g, -1, -1);
			// The scrollbar is drawn only when this list is the current canvas, not while it is
			// painted as a submenu's parent.
			if (!Platform.current().equals(this)) return;
			drawScrollbar(g, topIndex, listTop, countVisible(), listX + itemWidth, listHeight + listTop, items.length);
		}
	}

	/** Draws items and handles pointer pressing. */
	private void paintItems(Graphics g, int px, int py) {
		int savedY = g.getClipY();
		int savedX = g.getClipX();
		int savedH = g.getClipHeight();
		int savedW = g.getClipWidth();
		int totalItems = items.length;
		int startY = listTop + (listHeight * (100 - slidePercent) / 100);
		int endY = startY + listHeight;
		int fontHeight = font.getHeight();
		boolean isFocused = Platform.current().equals(this);
		boolean hasHighlight = Settings.value(46) > 1;
		boolean singleRow = displayMode == 2;
		boolean useGradient = displayMode != 1;
		int itemX, itemY, itemH, clipH;

		for (int i = topIndex; i < totalItems; ++i) {
			MenuItem item = items[i];
			itemX = listX;
			itemY = startY;
			itemH = item.height(font);
			if (contains(px, py, itemX, itemY, listX + itemWidth, itemY + itemH)) {
				selectedIndex = i;
				break;
			} else {
				// The last item is clipped to the list's bottom edge.
				clipH = Math.min(itemH, endY - itemY);
				g.setClip(itemX, itemY, itemWidth, clipH);
				if (useGradient) {
					++itemX;
					if (i == selectedIndex) {
						if (hasHighlight) {
							fillRect(g, color(5), itemX, itemY + 1, itemX + itemWidth - 2 - getScrollWidth(), itemY + itemH - 1);
						} else {
							fillGradient(g, itemX, itemY + 1, itemWidth - 1 - getScrollWidth(), itemH - 1, color(5), 16, -48, 0);
						}
						g.setColor(color(13));
						g.drawRect(itemX, itemY + 1, itemWidth - 2 - getScrollWidth(), itemH - 2);
					}
					// Text starts 3 px after the icons. (2y+h+2)/2 centres the icons at y + h/2 +
					// 1.
					int textStartX = itemX + 3 + paintIcons(g, item.icons, itemX, ((2 * itemY) + itemH + 2) / 2);
					int textStartY = ((2 * itemY) + itemH - fontHeight + 2) / 2;
					// Matches the width rule: in display mode 2, items with icons show no text.
					if (!(singleRow && (item.icons != null))) {
						g.setColor(color(26));
						drawString(g, font, item.text, textStartX, textStartY, Graphics.TOP | Graphics.LEFT);
					}
				} else {
					int textHeight = itemH - item.iconsHeight();
					int background = color((i == selectedIndex && isFocused) ? 5 : 4);
					if (i == selectedIndex && isFocused && !hasHighlight) {
						fillGradient(g, itemX, itemY, itemWidth, clipH, background, 16, 0, -64);
					} else if (fadeAlpha > 0) {
						fillGradientAlpha(g, itemX, itemY, itemWidth, clipH, background, 0, -64, 255 - fadeAlpha);
					} else if (hasHighlight) {
						fillRect(g, background, itemX, itemY, itemX + itemWidth, itemY + clipH);
					} else {
						fillGradient(g, itemX, itemY, itemWidth, clipH, background, 16, 0, -64);
					}
					int iconsX = (itemWidth - item.iconsWidth()) / 2;
					paintIcons(g, item.icons, iconsX, ((2 * itemY) + item.iconsHeight() + 2) / 2 + 1);
					int textCenterX = itemWidth / 2;
					int lineY = ((2 * itemY) + itemH + (itemH - textHeight) - fontHeight + 2) / 2;
					g.setColor(color(26));
					drawString(g, font, item.text, textCenterX, lineY, Graphics.HCENTER | Graphics.TOP);
				}
				// advance to the next item:
				startY += itemH;
				if (startY > endY) break;
			}
		}

		// Each item sets its own clip, so the caller's clip is restored here, including after the
		// hit-test break.
		g.setClip(savedX, savedY, savedW, savedH);
	}

	/** returns scrollbar width */
	private int getScrollWidth() {
		if (items.length - countVisible() == 0) {
			return 0;
		} else {
			// Width 0 when every item fits, so no scrollbar space is reserved.
			return gap + 1;
		}
	}

	/**
	 * Draws either all icons or, when <code>displayMode == 2</code>, only the first one.
	 * @param g      graphics (with clip!)
	 * @param icons  image list
	 * @return icons width <b>including gaps</b>
	 */
	private int paintIcons(Graphics g, MenuIcon[] icons, int startX, int startY) {
		if (icons == null) return 0;
		final int startX0 = startX;
		int iconsQuantity = (displayMode != 2) ? icons.length : 1;
		for (int i = 0; i < iconsQuantity; ++i) {
			MenuIcon icon = icons[i];
			// Null icons are skipped and add no width.
			if (icon != null) {
				icon.paint(g, startX + 1, startY);
				startX += icon.width();
			}
		}
		return startX - startX0;
	}

	/** Calculates the number of currently displayed items, */
	private int countVisible() {
		int count = items.length;
		int accumulatedHeight = 0;
		int visibleCount = 0;
		int idx = topIndex;

		if (count == 0) {
			return 0;
		}

		// Clamp starting index to valid range:
		if (idx < 0) {
			idx = 0;
		} else if (idx >= count) {
			idx = count - 1;
		}

		// Count items that fit in the visible area:
		for (int i = idx; i < count - 1; ++i) {
			accumulatedHeight += items[i].height(font);
			if (accumulatedHeight > listHeight) return visibleCount;
			++visibleCount;
		}

		// Near the end of the list: count the items that fit from the bottom up:
		int remaining = listHeight;
		visibleCount = 0;
		for (int i = count - 1; i >= 0; --i) {
			remaining -= items[i].height(font);
			if (remaining >= 0) {
				++visibleCount;
			} else break;
		}

		return visibleCount;
	}

	/** Adjusts {@link #topIndex} so that the selected item is visible. */
	private void clampTop() {
		int totalItems = items.length;
		int visibleCount = countVisible();

		// Empty list: reset to top and exit:
		if (totalItems == 0) {
			topIndex = 0;
			return;
		}

		// Clamp topIndex so selectedIndex is visible:
		if (selectedIndex >= topIndex + visibleCount - 1) {
			topIndex = selectedIndex - visibleCount + 1;
		} else if (selectedIndex < topIndex) {
			topIndex = selectedIndex;
		}

		// Ensure full visible count doesn't scroll past end:
		if (totalItems - topIndex <= visibleCount) {
			topIndex = (totalItems > visibleCount) ? totalItems - visibleCount : 0;
		}

		if (topIndex < 0) topIndex = 0;
	}

	public final void goBack() {
		if (Settings.flag(21)) { // Transition
			Jimm.show(new Transition(this, parent, parent, -10));
		} else {
			Jimm.show(parent);
		}
	}

	protected void onOpen() {}

	protected void fireSelect() {
		if (listener != null && items.length > 0) listener.onMenuAction(this, items[selectedIndex].type);
	}

	// ------------------------------------------------------------------
	// Input handling
	// ------------------------------------------------------------------

	public final void pressBegin(int x, int y) {
		dragging = false;
		pressY = y;
		pressTop = topIndex;
	}

	public final void dragTo(int x, int y) {
		dragging = true;
		int totalItems = items.length;
		int visibleCount = countVisible();
		// Nothing scrolls when every item is already visible.
		if (totalItems == visibleCount) return;

		// Dragging up raises topIndex. One list height of movement scrolls twice the visible
		// count; for example, 5 visible, height 200 and 40 px dragged gives 2 items.
		topIndex = pressTop + (2 * visibleCount) * (-y + pressY) / listHeight;

		if (topIndex < 0) topIndex = 0;
		if (topIndex > totalItems - visibleCount) topIndex = totalItems - visibleCount;

		// repaint scroll offset:
		repaint();
	}

	public final void pressEnd(int x, int y) {
		// Drags and already-handled releases are ignored. Resetting pressY makes a repeated
		// release do nothing.
		if (dragging || pressY == -1) return;
		pressY = -1;
		// A tap inside the list selects via the hit test and fires. A tap outside closes the list.
		if (contains(x, y, listX, listTop, listX + itemWidth, listTop + listHeight - 1)) {
			paintItems(activeGraphics(), x, y);
			fireSelect();
		} else {
			goBack();
		}
	}

	public final void handleKey(int keyCode, int keyType) {
		int action = keyAction(keyCode);

		switch (action) {
		case UP:
			if (--selectedIndex < 0) selectedIndex = Math.max(0, items.length - 1);
			break;
		case RIGHT:
		case FIRE:
			// Selection and closing act only when keyType is 1, while arrow movement acts on every
			// call.
			if (keyType == 1) fireSelect();
			break;
		case DOWN:
			if (items.length > 0) selectedIndex = (selectedIndex + 1) % items.length;
			break;
		case LEFT:
		case 1048577:
		case 1048579:
			if (keyType == 1) goBack();
			break;
		case 1048576:
			if (keyType == 1) goBack();
			break;
		default:
			break;
		}

		if (keyType == 1) {
			switch (keyCode) {
			case -8:
				onOpen();
				break;
			case KEY_STAR:
				if (items.length > 0) Jimm.show(new Alert(null, items[selectedIndex].text, null, null));
				break;

			case KEY_NUM1:
				selectedIndex = 0;
				break;
			case KEY_NUM7:
				selectedIndex = Math.max(0, items.length - 1);
				break;

			case KEY_NUM3: // page up
			case KEY_NUM9: // page down
				int direction = (keyCode == KEY_NUM3) ? -1 : 1;
				// Moves the selection one visible page from topIndex, kept within 0..length-1.
				selectedIndex = Math.min(items.length - 1, Math.max(topIndex + countVisible() * direction, 0));
				break;
			}
		}
		// Runs after every key so the selection stays in view.
		clampTop();
		repaint();
	}
}
