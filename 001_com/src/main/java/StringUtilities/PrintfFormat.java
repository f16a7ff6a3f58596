/*
 * Formats one value into a C-style format string. SPEC finds each conversion spec, convert
 * produces its text, and the text between specs is copied through unchanged. Integer conversions
 * are built by hand so that a precision can set the least number of digits. %g goes through
 * formatG, which uses BigDecimal rounding. %e, %E, %f and %s are passed on to String.format. pad
 * then applies the width and the - and 0 flags. The same value fills every spec in the format.
 */
package StringUtilities;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats one value with a C printf format such as "%.3f", "%06x" or "%.3g mm". Unlike
 * java.util.Formatter it accepts a precision on integer conversions (the least number of digits)
 * and, for %g, drops trailing zeros as C does.
 */
public class PrintfFormat
{
    /**
     * The groups are flags, width, precision and conversion. For "%06.2f" the flags group greedily
     * takes "0", the width is "6", the precision is "2" and the conversion is 'f'.
     */
    private static final Pattern SPEC = Pattern.compile("%([-+ 0#]*)(\\d+)?(?:\\.(\\d+))?([diouxXeEfgGcs%])");

    private final String mFormat;

    public PrintfFormat(String format)
    {
        mFormat = format;
    }

    public String sprintf(double value)
    {
        return sprintf(Double.valueOf(value));
    }

    public String sprintf(long value)
    {
        return sprintf(Long.valueOf(value));
    }

    public String sprintf(int value)
    {
        return sprintf(Long.valueOf(value));
    }

    /**
     * Formats the value into each conversion of the format.
     */
    public String sprintf(Object value)
    {
        StringBuffer result = new StringBuffer();
        Matcher m = SPEC.matcher(mFormat);
        while (m.find())
        {
            // The text is quoted so that a '$' or '\' in the formatted value is copied literally
            // instead of being read as a group reference.
            m.appendReplacement(result, Matcher.quoteReplacement(convert(m, value)));
        }
        m.appendTail(result);
        return result.toString();
    }

    private static String convert(Matcher m, Object value)
    {
        String flags = m.group(1);
        String width = m.group(2) == null ? "" : m.group(2);
        String precision = m.group(3);
        char conversion = m.group(4).charAt(0);
        switch (conversion)
        {
        case '%':
            return "%";
        case 'd': case 'i': case 'u': case 'o': case 'x': case 'X':
            // A value that is not a Number fails this cast with ClassCastException.
            long number = ((Number) value).longValue();
            String digits = conversion == 'o' ? Long.toOctalString(number)
                    : conversion == 'x' ? Long.toHexString(number)
                    : conversion == 'X' ? Long.toHexString(number).toUpperCase() : Long.toString(Math.abs(number));
            if (precision != null)
            {
                while (digits.length() < Integer.parseInt(precision))
                {
                    digits = "0" + digits;
                }
                // With a precision the 0 flag is ignored, as in C. So %08.3d of 7 pads with spaces
                // to "     007".
                flags = flags.replace("0", "");
            }
            if (conversion == 'd' || conversion == 'i' || conversion == 'u')
            {
                // A negative number always gets '-'. Otherwise a '+' flag takes priority over a '
                // ' flag.
                digits = (number < 0 ? "-" : flags.contains("+") ? "+" : flags.contains(" ") ? " " : "") + digits;
            }
            return pad(digits, width, flags);
        case 'g': case 'G':
            // With no precision given, six significant digits are used.
            return pad(formatG(((Number) value).doubleValue(), precision == null ? 6 : Integer.parseInt(precision),
                    conversion == 'G'), width, flags);
        case 'c':
            // A Number is taken as a character code, so 65 prints "A". Any other value is printed
            // through String.valueOf.
            return pad(String.valueOf(value instanceof Number ? (char) ((Number) value).intValue() : value), width, flags);
        default:
            Object argument = value;
            if ("eEf".indexOf(conversion) >= 0)
            {
                // Widening any Number to Double lets an Integer or Long reach %e or %f, where
                // String.format would reject it. A value for %s passes through as it is.
                argument = Double.valueOf(((Number) value).doubleValue());
            }
            return String.format("%" + flags + width + (precision == null ? "" : "." + precision) + conversion, argument);
        }
    }

    /**
     * C's %g: precision significant digits, trailing zeros dropped, exponent form when the
     * exponent is below -4 or not below the precision.
     */
    private static String formatG(double value, int precision, boolean upper)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return String.valueOf(value);
        }
        // A precision of 0 is treated as 1, as C does.
        int digits = Math.max(precision, 1);
        if (value == 0)
        {
            // This also covers -0.0, which compares equal to 0.
            return "0";
        }
        // Rounds the exact binary value to the given number of significant digits. The exponent is
        // the power of ten of the first digit. For 1234.5678 at 3 digits, the rounded value is
        // 1.23E+3 with precision 3 and scale -1, so the exponent is 3-(-1)-1=3. Since 3 is not
        // below 3, the exponent form is used and gives "1.23e+03".
        BigDecimal rounded = new BigDecimal(value).round(new MathContext(digits));
        int exponent = rounded.precision() - rounded.scale() - 1;
        String text;
        if (exponent < -4 || exponent >= digits)
        {
            String mantissa = rounded.movePointLeft(exponent).stripTrailingZeros().toPlainString();
            // The exponent always has at least two digits, as in e+03 or e-12.
            text = mantissa + (upper ? "E" : "e") + (exponent < 0 ? "-" : "+") + (Math.abs(exponent) < 10 ? "0" : "")
                    + Math.abs(exponent);
        }
        else
        {
            text = rounded.stripTrailingZeros().toPlainString();
        }
        return text;
    }

    private static String pad(String text, String width, String flags)
    {
        // With no width the text is returned as it is. Text longer than the width is never cut.
        if (width.length() == 0)
        {
            return text;
        }
        int w = Integer.parseInt(width);
        // The '-' flag overrides '0', so left-justified output is always padded with spaces.
        boolean zero = flags.contains("0") && !flags.contains("-");
        StringBuilder padded = new StringBuilder(text);
        while (padded.length() < w)
        {
            if (flags.contains("-"))
            {
                padded.append(' ');
            }
            else if (zero)
            {
                // Zeros go after a leading sign, so "-42" at width 6 becomes "-00042".
                int sign = padded.length() > 0 && "+- ".indexOf(padded.charAt(0)) >= 0 ? 1 : 0;
                padded.insert(sign, '0');
            }
            else
            {
                padded.insert(0, ' ');
            }
        }
        return padded.toString();
    }
}
