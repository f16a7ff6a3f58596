package StringUtilities;

/**
 * Shortens strings.
 */
public final class StringTrim
{
    private static final String ELLIPSIS = "...";

    private StringTrim()
    {
    }

    /**
     * Trims surrounding whitespace; null gives an empty string.
     */
    public static String trim(String text)
    {
        return text == null ? "" : text.trim();
    }

    /**
     * Returns at most the first maxLength characters; null stays null.
     */
    public static String truncate(String text, int maxLength)
    {
        return text == null || text.length() <= maxLength ? text : text.substring(0, maxLength);
    }

    /**
     * Shortens a text longer than maxLength so that it ends with "...".
     *
     * @param ellipsisAfterMaximum true to keep maxLength characters and add the ellipsis after
     * them, false to keep the whole result within maxLength.
     */
    public static String trimWithEllipsis(String text, int maxLength, boolean ellipsisAfterMaximum)
    {
        if (text == null || text.length() <= maxLength)
        {
            return text;
        }
        int kept = ellipsisAfterMaximum ? maxLength : Math.max(0, maxLength - ELLIPSIS.length());
        return text.substring(0, kept) + ELLIPSIS;
    }
}
