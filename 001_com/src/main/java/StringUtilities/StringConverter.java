package StringUtilities;

import java.text.ParseException;

/**
 * Converts strings to values and values to strings.
 */
public final class StringConverter
{
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private StringConverter()
    {
    }

    /**
     * Reads "true" or "false", in any case and with surrounding whitespace.
     *
     * @throws ParseException for anything else, null included.
     */
    public static boolean parseBoolean(String text) throws ParseException
    {
        String value = text == null ? null : text.trim();
        if ("true".equalsIgnoreCase(value))
        {
            return true;
        }
        if ("false".equalsIgnoreCase(value))
        {
            return false;
        }
        throw new ParseException("Not a boolean: " + text, 0);
    }

    /**
     * Reads a decimal integer, or returns the default when the text is not one.
     */
    public static int parseInt(String text, int defaultValue)
    {
        try
        {
            return Integer.parseInt(text.trim());
        }
        catch (RuntimeException e)
        {
            return defaultValue;
        }
    }

    /**
     * Returns the bytes as lower-case hexadecimal, two digits a byte.
     */
    public static String hexString(byte[] bytes)
    {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++)
        {
            text[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0xF];
            text[2 * i + 1] = HEX_DIGITS[bytes[i] & 0xF];
        }
        return new String(text);
    }
}
