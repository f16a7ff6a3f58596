package StringUtilities;

/**
 * Removes characters from the ends of strings.
 */
public final class StringStrip
{
    private StringStrip()
    {
    }

    /**
     * Removes surrounding whitespace; null gives an empty string.
     */
    public static String trim(String text)
    {
        return text == null ? "" : text.trim();
    }

    /**
     * Removes the suffix once from the end of the text, if it ends with it.
     */
    public static String trailing(String text, String suffix)
    {
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }

    /**
     * Removes every occurrence of the character from the end of the text.
     */
    public static String trailing(String text, char c)
    {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == c)
        {
            end--;
        }
        return text.substring(0, end);
    }
}
