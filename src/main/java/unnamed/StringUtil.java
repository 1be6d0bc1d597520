package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;

/**
 * Utility class for String manipulation
 */
public final class StringUtil
{
	/**
	 * Splits a String into a String array by the given splitChar
	 */
	public static String[] split(String str, char splitChar)
	{
		// Empty pieces are kept: split("a,,b,", ',') gives "a", "", "b", "".
		char[] chars = str.toCharArray();
		int last = 0;
		StringList split = null;
		for (int i = 0; i < chars.length; ++i)
		{
			if (chars[i] == splitChar)
			{
				if (split == null)
				{
					split = new StringList();
				}
				split.add(new String(chars, last, i - last));
				last = i + 1; // plus one for the splitChar
			}
		}
		if (split == null)
		{
			// not a single match
			return new String[]{ str };
		}
		// else last element
		split.add(new String(chars, last, chars.length - last));
		String[] result = new String[split.size()];
		return (String[]) split.toArray(result);
	}

	/**
	 * Wraps text into lines.
	 * @param text text to wrap
	 * @param f font used for wrapping
	 * @param firstLineLen length of the first line
	 * @param nextLineLen length of additional lines
	 * @param wrappedLines list for adding wrapped lines
	 * @param waitNotifier asked after each line whether to go on; may be null
	 */
	public static void wrapText(String text, Font f, int firstLineLen, int nextLineLen, StringList wrappedLines, ContinueCheck waitNotifier)
	{
		char[] car = text.toCharArray();
		// offset
		int off = 0;
		int bidx = -1;
		int lastBreakWidth = 0;
		int lineWidth = 0;
		int maxLineLen = firstLineLen;
		for (int i = 0; i < car.length; i++)
		{
			lineWidth += f.charWidth(car[i]);
			if (car[i] == '\n')
			{
				wrappedLines.add(new String(car, off, i - off));
				if ((waitNotifier != null) && (waitNotifier.shouldContinue() == false))
				{
					return;
				}
				bidx = -1;
				off = i + 1;
				lineWidth = 0;
				maxLineLen = nextLineLen;
			}
			// A line's first character stays on it, even one wider than the line.
			else if (lineWidth >= maxLineLen && i > off)
			{
				if (bidx == -1)
				{
					// No space on this line: it ends before this character, which starts the next
					// line and counts toward its width.
					wrappedLines.add(new String(car, off, i - off));
					if ((waitNotifier != null) && (waitNotifier.shouldContinue() == false))
					{
						return;
					}
					off = i;
					lineWidth = f.charWidth(car[i]);
				}
				else
				{
					// Soft break: the width after the space carries over, e.g. 50 at the space and
					// 70 now leaves 20.
					lineWidth -= lastBreakWidth;
					wrappedLines.add(new String(car, off, bidx - off));
					if ((waitNotifier != null) && (waitNotifier.shouldContinue() == false))
					{
						return;
					}
					off = bidx + 1;
					bidx = -1;
				}
				maxLineLen = nextLineLen;
			}
			else if ((car[i] == ' ') || (car[i] == '\t'))
			{
				// Only spaces and tabs are break points; the break character itself is dropped, as
				// off skips past it.
				bidx = i;
				lastBreakWidth = lineWidth;
			}
		}
		// The remainder is always added, so empty text or text ending in '\n' yields a final empty
		// line.
		wrappedLines.add(new String(car, off, car.length - off));
		if ((waitNotifier != null) && (waitNotifier.shouldContinue() == false))
		{
			return;
		}
	}

	/**
	 * Parses "key=value" lines into a TextTable. Empty lines and lines
	 * starting with '#' are skipped.
	 *
	 * @param lines of this array are expected to be NOT terminated by newline-characters
	 * @return The data from the parsed text (here: String).
	 * @throws IllegalArgumentException if missing separator char.
	 */
	public static TextTable parseProperties(String[] lines)
	{
		// The default-properties.
		TextTable data = new TextTable();
		// The index of '=' in the current text-line.
		int separatorIndex;
		// String that holds the current-line.
		String line;
		// The current Properties-object that is to be filled.
		TextTable currentProperties = data;
		// Default-characters:

		// Are lines starting with this character, comments?
		char commentChar = '#';
		// This character separates the key from the value.
		char separatorChar = '=';
		// Parse the formated text.
		// For each line...
lines:	for (String element: lines)
		{
			// ...get the line, and cut WS-characters from both ends...

			line = element.trim();
			// ...continue if "empty" lines...
			if (line.length() == 0)
			{
				continue lines;
			}
			// ...take the first character of the current line...
			switch (line.charAt(0))
			{
				case '#':
					// ...and continue if it is a comment-line;
					continue lines;
			}
			// ...search the current line for the separator-char...
			separatorIndex = line.indexOf(separatorChar);
			// Split at the first '=': only the key is trimmed, so "a = b=c" maps "a" to " b=c".
			if (separatorIndex != -1)
			{
				// ...currentLine contains a valid property-definition...
				currentProperties.put(line.substring(0, separatorIndex).trim(), line.substring(separatorIndex + 1));
			}
			else
			{
				// ...currentLine does not contain a valid property-definition...
				throw new IllegalArgumentException("The line [" + line + "] contains an invalid property definition: missing separator-character (\"" + separatorChar + "\").");
			}
		}
		// Return the compound properties-object.
		return data;
	}

	/**
	 * Returns text file at this url (parsed as UTF-8)
	 */
	private static String getTextFromUrl(String url)
	{
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			InputStream in = ResourceReader.openResource(url);
			int read;
			while ((read = in.read(buffer)) > 0)
			{
				baos.write(buffer, 0, read);
			}
			in.close();
			// Decoding the whole buffer at once keeps multi-byte UTF-8 characters intact across
			// 1024-byte reads.
			return new String(baos.toByteArray(), "UTF-8");
		}
		catch (Exception e)
		{
			ErrorLog.logError("TextUtil.getTextFromUrl", e);
		}
		// Any failure, including a missing resource, is logged and returns null.
		return null;
	}

	/**
	 * Returns the lines of a text file at a certain url as a String array (split by new line). This
	 * method guarantees that new line chars are trimmed from the returned lines.
	 */
	public static String[] getLinesFromUrl(String url)
	{
		String text = getTextFromUrl(url);
		if (text == null)
		{
			return null;
		}

		String[] lines = StringUtil.split(text, '\n');
		for (int i = 0; i < lines.length; ++i)
		{
			int r = lines[i].length() - 1;
			// Strips every trailing '\r' from CRLF endings: "ab\r\r" becomes "ab", and "\r"
			// becomes "".
			while (r >= 0 && lines[i].charAt(r) == '\r')
			{
				--r;
			}
			lines[i] = (r < 0) ? "" : lines[i].substring(0, r + 1);
		}
		return lines;
	}
}
