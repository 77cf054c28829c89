package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * ResourceStrings - Loads a list of strings from a resource file and provides methods
 * to retrieve the strings and fill in their parameters.
 */
//---------------------------------------------------------------------------

public class ResourceStrings {

	//===========================================================================

	/** The singleton instance for the default locale. */
	private static ResourceStrings instance;

	private static String fallbackName = null;

	private static String fallbackText = null;

	/** Array containing all the strings, indexed by ID. */
	private String[] strings;

	//===========================================================================

	/**
	 * Constructs the resources instance with the specified strings.
	 *
	 * @param strings the strings corresponding to the IDs.
	 */
	private ResourceStrings(String[] strings) {
		this.strings = strings;
	}

	//===========================================================================

	/**
	 * Returns the string for the specified ID, with the argument substituted
	 * for each percent token.
	 *
	 * @param id   the string identifier.
	 * @param args an array of arguments to be substituted.
	 * @return the populated string.
	 */
	public final String format(int id, Object[] args) {
		// Out-of-range IDs and IDs whose line is absent yield null rather than throwing.
		if (id < 0 || id >= strings.length) return null;
		String base;
		if ((base = strings[id]) == null) return null;

		StringBuffer out = new StringBuffer();

		for (int i = 0; i < base.length(); i++) {
			char c;
			// A backslash copies the following character literally, so "\%" emits a percent sign;
			// a trailing backslash throws StringIndexOutOfBoundsException.
			if ((c = base.charAt(i)) == '\\') {
				// Escaped character.
				c = base.charAt(++i);
				out.append(c);
			} else if (c == '%') {
				// Parse a parameter placeholder.
				StringBuffer numBuf = new StringBuffer();
				// Consumes every consecutive digit after the percent sign, so "%12" reads argument
				// 12 and i ends on the last digit.
				for (int j = i + 1; j < base.length(); j++) {
					if (!Character.isDigit(c = base.charAt(j))) break;
					numBuf.append(c);
					i++;
				}
				// A percent sign with no digits after it leaves numBuf empty and parseInt throws
				// NumberFormatException.
				int paramIndex = Integer.parseInt(numBuf.toString());
				// With no arguments (as from getString), any placeholder fails here instead of
				// being left in the text.
				if (args == null) throw new ArrayIndexOutOfBoundsException();
				// An index past the end of args throws ArrayIndexOutOfBoundsException; a null
				// element is appended as "null".
				out.append(args[paramIndex]);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	//===========================================================================

	/**
	 * Returns the specified string without replacing parameter markers.
	 *
	 * @param id the string identifier.
	 * @return the string.
	 */
	public final String getString(int id) {
		// Escapes are still resolved, and a string holding a placeholder throws instead of
		// returning raw text.
		return format(id, null);
	}

	//===========================================================================

	/**
	 * Returns the specified string with the specified integers substituted
	 * for each %n parameter.
	 *
	 * @param id   the string identifier.
	 * @param args the integers to insert.
	 * @return the string.
	 */
	public final String formatInts(int id, int[] args) {
		Object[] objArgs = null;
		// A null args array throws NullPointerException here; an empty one formats with no
		// arguments.
		objArgs = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			objArgs[i] = new Integer(args[i]);
		}
		return format(id, objArgs);
	}

	//===========================================================================

	/**
	 * Returns the singleton instance of this class.
	 */
	public static ResourceStrings getInstance() {
		// Lazy and unsynchronized, so two threads arriving together may each load the file; the
		// last assignment wins.
		if (instance == null) {
			instance = create();
		}
		return instance;
	}

	//===========================================================================

	/**
	 * Loads the string resource file and creates the instance.
	 */
	private static ResourceStrings create() {
		try {
			// Build the resource file name.
			String resFileName;

			// The locale is fixed.
			final String locale = "en-US";

			// Use the string from the above constants to form the filename.
			resFileName = '/' + "zc" + '-' + locale + ".txt";

			// If the filename contains any underscores, convert them all to dashes.
			resFileName = resFileName.replace('_', '-');

			// Read the file.
			String fileText = readResource(resFileName, null);

			// Parse the lines from the file into an array of strings.
			String[] lines = splitLines(fileText, 0, 0);

			// Create the instance.
			return new ResourceStrings(lines);
		} catch (IOException e) {
			// Every failure to find or read the resource surfaces as an unchecked exception
			// without message or cause.
			throw new RuntimeException();
		}
	}

	//===========================================================================

	/**
	 * Takes the entire file and splits it into lines, with each of the
	 * non-empty lines being an entry in an array of strings.
	 */
	private static String[] splitLines(String fileText, int pos, int lineNum) {
		// Base case: the array is sized to the count of non-empty lines seen so far, and each
		// recursive frame fills its own slot while unwinding.
		if (pos >= fileText.length()) return new String[lineNum];

		// Read up to the next newline character.
		int chars = 0;
		char c, lastChar = 0;
		for (int i = pos; i < fileText.length(); i++) {
			if ((c = fileText.charAt(i)) == '\n') break;
			lastChar = c;
			chars++;
		}
		int lineLength = chars;
		// Drops a carriage return before the newline, so CRLF and LF files give the same strings.
		if (lastChar == '\r') lineLength--;

		// Empty lines take no ID, so IDs count only non-empty lines, and recursion depth grows
		// with the line count.
		if (lineLength > 0) lineNum++;

		// Recursively parse the remaining lines.
		String[] lines = splitLines(fileText, pos + chars + 1, lineNum);

		// Add and intern the string for this line.
		if (lineLength > 0) {
			// For example, lines "a", "", "b" give IDs 0 = "a" and 1 = "b".
			lines[lineNum - 1] = fileText.substring(pos, pos + lineLength).intern();
		}

		return lines;
	}

	//===========================================================================

	/**
	 * Reads a resource file into a string, decoded with the given encoding
	 * (the platform default if null).
	 */
	private static String readResource(String name, String fallback)
			throws IOException {
		// getResourceAsStream resolves the leading-slash name from the classpath root.
		InputStream in;
		if ((in = ResourceStrings.class.getResourceAsStream(name)) == null) throw new IOException();

		String text = readStream(in, fallback);

		try {
			// readStream has already closed the stream, so this second close only guards and
			// ignores failure.
			in.close();
		} catch (IOException ex) {
		}

		return text;
	}

	//===========================================================================

	/**
	 * Reads the stream into a string, stopping at the end of the stream or at a zero byte.
	 */
	private static String readStream(InputStream in, String encoding)
			throws IOException {

		final int MIN_BUFFER_SIZE = 1024;
		final int BUFFER_INCREASE = 512;

		byte[] buffer = new byte[MIN_BUFFER_SIZE];

		int bufferPos = 0;
		int b = 0;
		// Stops at end of stream (-1) or at the first zero byte, so anything after a NUL is never
		// read.
		while ((b = in.read()) > 0) {
			// Grow the buffer when it is full.
			if (bufferPos >= buffer.length) {
				// Grows by a fixed 512 bytes, so large files cost repeated copies.
				int newSize = buffer.length + BUFFER_INCREASE;
				byte[] newBuffer = new byte[newSize];
				System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
				buffer = newBuffer;
			}
			buffer[bufferPos++] = (byte) b;
		}

		in.close();

		// A null encoding uses the platform default charset.
		return (encoding == null)
				? new String(buffer, 0, bufferPos)
				: new String(buffer, 0, bufferPos, encoding);
	}

}

//---------------------------------------------------------------------------
