package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Key to text table read from a resource (/res, /Help.bin, /About.bin, /Manual_*.bin). The file
 * is UTF-8 text with one entry per line, written key=value; the key ends at the first '='. Help,
 * about and manual pages use the keys "0", "1", ... one per text line, so total is also the
 * number of lines of the page.
 */
public class ResourceLoader {
	Hashtable entries = new Hashtable();

	/** Number of entries read by the last loadFile. */
	int total;

	/** Replaces the table with the entries of the resource at path. */
	void loadFile(String path) throws IOException {
		reset();
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			throw new IOException(path);
		}
		InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		StringBuffer line = new StringBuffer();
		int c;
		do {
			c = reader.read();
			if (c == -1 || c == '\n') {
				int eq = line.toString().indexOf('=');
				if (eq >= 0) {
					entries.put(line.toString().substring(0, eq), line.toString().substring(eq + 1));
				}
				line.setLength(0);
			} else if (c != '\r') {
				line.append((char) c);
			}
		} while (c != -1);
		reader.close();
		total = entries.size();
	}

	/** The text stored under key, or dflt when there is none. */
	String getString(String key, String dflt) {
		String value = (String) entries.get(key);
		return value == null ? dflt : value;
	}

	void reset() {
		entries.clear();
		total = 0;
	}
}
