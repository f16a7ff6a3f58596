/*
 * Checks that PrintfFormat handles C-style formats: fixed point mixed with text, integer
 * precision, and %g dropping zeros or switching to exponent form.
 */
package StringUtilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PrintfFormatTest
{
    @Test
    public void formatsFixedPointWithText()
    {
        assertEquals("3.1", new PrintfFormat("%.1f").sprintf(3.14159));
        // 99.6 with no decimals rounds to 100, and "%%" gives a literal percent sign.
        assertEquals("100%", new PrintfFormat("%.0f%%").sprintf(99.6));
    }

    @Test
    public void integerPrecisionIsTheLeastNumberOfDigits()
    {
        // 255 is "ff" in hex; precision 4 pads it with zeros to four digits.
        assertEquals("00ff", new PrintfFormat("%4.4x").sprintf(255));
        assertEquals("000abc", new PrintfFormat("%06x").sprintf(0xabc));
    }

    @Test
    public void generalFormatDropsTrailingZerosAndSwitchesToExponent()
    {
        assertEquals("2.5 mm", new PrintfFormat("%.3g mm").sprintf(2.5));
        // 123456 needs six digits but %.3g allows three, so exponent form is used.
        assertEquals("1.23e+05", new PrintfFormat("%.3g").sprintf(123456.0));
    }
}
