package unnamed;

/**
 * Told when an item of an {@link ItemList} is selected.
 */
public interface SelectListener {
	/** @param actionType the item's type */
	void onMenuAction(ItemList list, byte actionType);
}
