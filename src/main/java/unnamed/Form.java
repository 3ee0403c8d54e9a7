package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * A form with an OK and a Back command; a {@link ChoiceList} in it knows what the user picked.
 */
public final class Form extends javax.microedition.lcdui.Form implements ItemStateListener {
	public Form(String title, Command ok, Command back) {
		super(title);
		addCommand(ok);
		addCommand(back);
		// The form listens to itself, so each user change updates a ChoiceList's selected.
		setItemStateListener(this);
	}

	public void itemStateChanged(Item item) {
		// Updated only on a change, so an untouched list keeps selected at 0.
		if (item instanceof ChoiceList) ((ChoiceList) item).selected = ((ChoiceList) item).getSelectedIndex();
	}
}
