/*
 * Map-based message with code 1001 that stores a default compression fraction as a decimal string
 * entry and parses it back on request.
 */
package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

public class SeriesSettingsMessage
    extends MapMessage
{
    private static final String DEFAULT_COMPRESSION_FRACTION_KEY = "DefaultCompressionFraction";

    @Override
    public int getCode()
    {
        return 1001;
    }

    public void setDefaultCompressionFraction(double compressionFraction)
    {
        this.addEntry(DEFAULT_COMPRESSION_FRACTION_KEY, Double.toString(compressionFraction));
    }

    public double getDefaultCompressionFraction() throws SeriesHeaderMissingValueException
    {
        if ( !this.containsKey(DEFAULT_COMPRESSION_FRACTION_KEY))
        {
            // A missing entry yields -1 rather than an exception, so callers must treat a negative
            // result as unset.
            return -1;
        }
        try
        {
            return  Double.parseDouble(this.getValue(DEFAULT_COMPRESSION_FRACTION_KEY));
        }
        catch (NumberFormatException e)
        {
            // A present but unparsable value is reported as a missing value.
            throw new SeriesHeaderMissingValueException(e.toString());
        }
    }


}
