/*
 * Turns numbers into display text: byte counts with a unit, and int arrays as bracketed lists.
 */
package StringUtilities;

/**
 * Helper methods for building display strings for the user interface.
 */
public class UiString
{
	public static String getByteLength(double numberOfBytes)
	{
		String[] IDENTIFIERS = {"B", "kB", "MB", "GB", "TB"};
		int       bytesIndex = 0;
		// Divides by 1024 until below 1024 or at TB; 1536 becomes 1.5 kB, formatted with "%.1f",
		// while 2048 becomes the whole number "2 kB".
		while (numberOfBytes >= 1024 && bytesIndex < IDENTIFIERS.length-1) {
			numberOfBytes = numberOfBytes / 1024;
			bytesIndex++;
		}
		assert(bytesIndex < IDENTIFIERS.length);

		boolean isInt = (numberOfBytes - (int)numberOfBytes == 0);
		return isInt ?
				Integer.toString((int)numberOfBytes) + " " + IDENTIFIERS[bytesIndex] :
				new PrintfFormat("%.1f").sprintf(numberOfBytes) + " " + IDENTIFIERS[bytesIndex];
	}

	public static String array(int[] a, String separator)
	{
		// A null array and an empty array both give "[]".
		if (a == null || a.length == 0)
			return "[]";

		StringBuffer result = new StringBuffer();
		
		result.append("[");
		for (int i = 0; i < a.length; i++) {
			result.append(a[i]);
			if (i != a.length -1)
				result.append(separator);
		}
		result.append("]");

		return result.toString();
	}
}
