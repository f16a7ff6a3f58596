package TimeUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A mapping between human-readable names for time formats and the underlying DateFormat instances.
 */
public enum TimeFormat
{
	LOCALE_FULL(DateFormat.FULL, "Full"),
	LOCALE_LONG(DateFormat.LONG, "Long"),
	LOCALE_MEDIUM(DateFormat.MEDIUM, "Medium"),
	LOCALE_SHORT(DateFormat.SHORT, "Short"),
	/**
	 * The LOCALE_* constants must stay first and in order. styleIsLocale treats every ordinal up
	 * to LOCALE_SHORT as a locale style.
	 */
	LONG_12HR("h:mm:ss a z", "12hr"),
	MEDIUM_12HR("h:mm:ss a", "12hr"),
	SHORT_12HR("h:mm a", "12hr"),
	LONG_24HR("H:mm:ss z", "24hr"),
	MEDIUM_24HR("H:mm:ss", "24hr"),
	SHORT_24HR("H:mm", "24hr");
	
	private final DateFormat mDateFormat;
	private final String mStringRep;

	/**
	 * Create a time format based on a locale style
	 */
	TimeFormat(int style, String description)
	{
		mDateFormat = DateFormat.getTimeInstance(style);
		
		// The label includes a sample formatted with the clock time at enum initialization. It is
		// fixed from then on and does not show the current time.
		mStringRep = description + " [ "+mDateFormat.format(new Date())+" ]";
	}

	/**
	 * Create a time format based on a formatting string pattern
	 */
	TimeFormat(String pattern, String description)
	{
		// The DateFormat instance is shared by every caller of this constant and is not
		// thread-safe.
		mDateFormat = new SimpleDateFormat(pattern);

		mStringRep = description + " [ "+mDateFormat.format(new Date())+" ]";
	}
	
	public DateFormat getTimeInstance()
	{
		return mDateFormat;
	}
	
	public String getLabel()
	{
		return mStringRep;
	}
	
	/**
	 * Does this instance use a locale-based style?
	 * 
	 * @return true if the instance is one of the LOCALE_* styles
	 */
	public boolean styleIsLocale()
	{
		int value = ordinal();
		return value >= 0 && value <= lastLocaleStyle();
	}
	
	/**
	 * What is the last ordinal that is a locale-based style
	 * 
	 * @return the last TimeFormat ordinal value for a
	 *         locale style
	 */
	public static int lastLocaleStyle()
	{
		return LOCALE_SHORT.ordinal();
	}
	
	/**
	 * Does the ordinal represent a locale-based style
	 * 
	 * @param value
	 *            a TimeFormat ordinal value
	 * @return true if the ordinal is a locale style
	 */
	public static boolean styleIsLocale(int value)
	{
		// An ordinal outside values() throws ArrayIndexOutOfBoundsException.
		return values()[value].styleIsLocale();
	}
	
	/**
	 * Get the DateFormat for the TimeFormat of the corresponding ordinal
	 * 
	 * @param index
	 *            an enumeration ordinal index for the TimeFormat values
	 * @return the DateFormat instance encoded by that enumeration
	 */
	public static DateFormat getTimeInstance(int index)
	{
		return TimeFormat.values()[index].getTimeInstance();
	}
}
