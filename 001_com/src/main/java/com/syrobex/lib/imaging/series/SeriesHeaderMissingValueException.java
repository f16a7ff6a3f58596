/*
 * Checked exception that SeriesHeader getters throw when an image lacks the requested value.
 */
package com.syrobex.lib.imaging.series;

public class SeriesHeaderMissingValueException extends Exception
{
    public SeriesHeaderMissingValueException()
    {
        this("");
    }

    public SeriesHeaderMissingValueException(String aMessage)
    {
        super(aMessage);
    }
}
