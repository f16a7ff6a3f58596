package StringUtilities;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits strings at a separator string (not a regular expression).
 */
public final class StringSplit
{
    private StringSplit()
    {
    }

    /**
     * Splits at each separator, keeping the items as they are, empty ones included. A null or
     * empty string gives an empty list.
     */
    public static List<String> split(String text, String separator)
    {
        return split(text, separator, false, false);
    }

    /**
     * Splits at each separator, trimming the items when asked; empty items are kept.
     */
    public static List<String> split(String text, String separator, boolean trim)
    {
        return split(text, separator, trim, false);
    }

    /**
     * Splits at each separator.
     *
     * @param trim whether each item is trimmed of surrounding whitespace.
     * @param omitEmpty whether empty items (after any trimming) are left out.
     */
    public static List<String> split(String text, String separator, boolean trim, boolean omitEmpty)
    {
        List<String> items = new ArrayList<String>();
        if (text == null || text.length() == 0)
        {
            return items;
        }
        int start = 0;
        while (true)
        {
            int end = text.indexOf(separator, start);
            String item = end < 0 ? text.substring(start) : text.substring(start, end);
            if (trim)
            {
                item = item.trim();
            }
            if (!omitEmpty || item.length() > 0)
            {
                items.add(item);
            }
            if (end < 0)
            {
                return items;
            }
            start = end + separator.length();
        }
    }

    /**
     * Splits as {@link #split(String, String)} into a set that keeps the first order of the items.
     */
    public static Set<String> setSplit(String text, String separator)
    {
        return new LinkedHashSet<String>(split(text, separator));
    }

    public static Set<String> setSplit(String text, String separator, boolean trim, boolean omitEmpty)
    {
        return new LinkedHashSet<String>(split(text, separator, trim, omitEmpty));
    }
}
