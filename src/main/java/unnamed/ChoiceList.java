package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;

/**
 * One choice of several, in a {@link Form}.
 */
public final class ChoiceList extends ChoiceGroup {
	/** Index of the item picked. */
	public int selected;

	public ChoiceList(String label, String[] items) {
		// EXCLUSIVE: one item is chosen at a time; null gives the items no images.
		super(label, Choice.EXCLUSIVE, items, null);
	}
}
