/*
 * Lookup of numeric values by string key, with a presence check.
 */
package com.syrobex.lib.imaging;

public interface PercentileValueAccessor
{
    boolean hasPercentile(String key);

    double getPercentileValue(String key);
}
