package StringUtilities;

/**
 * This class contains static pad methods.
 *
 */
public class StringPad
{

    /**
     * Returns four spaces per nesting level.
     * @param level
     *            The nested depth.
     * @return Spaces for use in indentation.
     */
    public static String getIndentSpaces (int level)
    {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < level; i++)
        {
            spaces.append("    ");
        }
        return spaces.toString();
    }

    /**
     * Pad the specified string to fit within a fixed length.
     * <p>If the given String is less than the given length, the remaining
     * positions are filled with padChar. 
     * <p>If the given String is longer than the given length, it is truncated.
     * @param s The String to pad or truncate.
     * @param len The intended length of the resulting string
     * @param padChar The character used to pad the given String in case it is shorter than len
     * @return A String with a length equal to len
     */
    public static String fixedLen (String s, int len, char padChar)
    {
        String resString = null;
        
        if (s.length() > len)
        {
            resString = s.substring(0,len);
        }
        else if (s.length() < len)
        {
            StringBuilder sb = new StringBuilder(s);
            while (sb.length() < len)
                sb.append(padChar);
            resString = sb.toString();
        }
        else
        {
            resString = s;
        }
        
        return resString;
    }
}
