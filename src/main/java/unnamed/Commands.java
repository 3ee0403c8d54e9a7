/*
 * Holds the shared soft-key commands; only OK takes its label through Strings, so the resource can
 * rename it.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * The commands of the screens.
 */
public final class Commands {
	public static final Command MENU = new Command("Menu", Command.SCREEN, 1);
	public static final Command BACK = new Command("Back", Command.BACK, 1);
	public static final Command OK = new Command(Strings.get("Ok"), Command.OK, 1);
}
