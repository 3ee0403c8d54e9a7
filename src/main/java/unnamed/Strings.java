package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Texts of string ids, from the id=text lines of the resource <code>/strings.txt</code>.
 */
public final class Strings {
	private static Hashtable texts;

	/** The text of an id; an unknown id gives itself. */
	public static String get(String id) {
		// Loaded on first use and kept for later calls.
		if (texts == null) texts = load();
		String text = (String) texts.get(id);
		return (text == null) ? id : text;
	}

	private static Hashtable load() {
		Hashtable result = new Hashtable();
		try {
			InputStream in = Strings.class.getResourceAsStream("/strings.txt");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0) bytes.write(b);
			in.close();
			String[] lines = TextUtil.split(new String(bytes.toByteArray(), "UTF-8"), '\n');
			for (int i = 0; i < lines.length; ++i) {
				int eq = lines[i].indexOf('=');
				// Lines without '=' or starting with it are skipped; trim also drops the '\r' of
				// CRLF lines; a repeated id keeps its last text.
				if (eq > 0) result.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
			}
		} catch (IOException e) {
			// Without the resource every id gives itself.
		}
		return result;
	}
}
