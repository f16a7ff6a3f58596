package ObdaTra;

import java.net.URLConnection;

/**
 * HTTP response helpers.
 */
public final class ObdaTra {

	private ObdaTra() {
	}

	/**
	 * Returns the response header as an integer, or the default when it is missing or not a
	 * number.
	 */
	public static int getIntHeader(URLConnection connection, String name, int defaultValue) {
		String value = connection.getHeaderField(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
