package hg.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text by id, read once from the resource /text.txt: UTF-8 lines "id=text", where an id of 65536
 * or more is bank * 65536 + index; lines starting with '#' are comments. Also word wrapping.
 */
public final class Language {
	private static Hashtable texts = null;

	/** The text with this id, or "" when there is none. */
	public static String get(int id) {
		if (texts == null) {
			load();
		}
		String s = (String) texts.get(new Integer(id));
		return s == null ? "" : s;
	}

	private static void load() {
		texts = new Hashtable();
		try {
			InputStream in = Util.openResource("/text.txt");
			Reader r = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			do {
				c = r.read();
				if (c == '\n' || c == -1) {
					addLine(line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			} while (c != -1);
			r.close();
		} catch (Exception e) {
		}
	}

	private static void addLine(String line) {
		int eq = line.indexOf('=');
		if (eq > 0 && !line.startsWith("#")) {
			try {
				texts.put(Integer.valueOf(line.substring(0, eq).trim()), line.substring(eq + 1));
			} catch (NumberFormatException e) {
			}
		}
	}

	/** Prepares a label, title or the loading text for drawing; the text is shown as it is. */
	public static String format(String s) {
		return s;
	}

	/** Word-wraps s to width px in font f; '\n' breaks a line, and empty lines are kept. */
	public static String[] wrapText(String s, Font f, int width) {
		return wrapText(s, f, width, 0, 0);
	}

	/**
	 * As wrapText(s, f, width), but the first narrowLines lines wrap to width - indent (beside an
	 * image). A word wider than the line stands on a line of its own.
	 */
	public static String[] wrapText(String s, Font f, int width, int narrowLines, int indent) {
		Vector lines = new Vector();
		int start = 0;
		int len = s.length();
		while (start <= len) {
			int end = s.indexOf('\n', start);
			if (end < 0) {
				end = len;
			}
			// one paragraph: s[start..end)
			int lineStart = start;
			do {
				int w = lines.size() < narrowLines ? width - indent : width;
				int lineEnd = lineStart;
				int pos = lineStart;
				while (pos < end) {
					int next = s.indexOf(' ', pos);
					if (next < 0 || next > end) {
						next = end;
					}
					if (lineEnd > lineStart && f.substringWidth(s, lineStart, next - lineStart) > w) {
						break;
					}
					lineEnd = next;
					pos = next + 1;
				}
				lines.addElement(s.substring(lineStart, lineEnd));
				lineStart = pos;
			} while (lineStart < end);
			start = end + 1;
		}
		String[] ret = new String[lines.size()];
		lines.copyInto(ret);
		return ret;
	}
}
