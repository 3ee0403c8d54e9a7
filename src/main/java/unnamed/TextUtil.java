/*
 * Splits a string at every separator character into the pieces between separators, empty pieces
 * included.
 */
package unnamed;

import java.util.Vector;

/**
 * Text helpers CLDC lacks.
 */
public final class TextUtil {
	/** Splits text at each separator. */
	public static String[] split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) >= 0) {
			parts.addElement(text.substring(start, end));
			start = end + 1;
		}
		// This always runs, so "a\n" gives "a" and "", and empty text gives one empty part.
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
