/*
 * Registry of value formatters keyed by identity-only Id tokens. formatValue looks up the
 * formatter for an id and applies it, returning null when none is registered.
 */
package com.syrobex.lib.desktoputilities.field;

import com.google.common.collect.Maps;

import java.util.Map;

public class ValueFormatters
{
    public static interface ValueFormatter
    {
        public interface Id
        {
        }

        Id getId();
        String format(Object value) throws Exception;
    }

    private final Map mValueFormatters = Maps.newHashMap();

    public void add(ValueFormatter formatter)
    {
        mValueFormatters.put(formatter.getId(), formatter);
    }

    public String formatValue(ValueFormatter.Id id, Object value) throws Exception
    {
        ValueFormatter formatter = (ValueFormatter)mValueFormatters.get(id);
        if (formatter == null)
        {
            return null;
        }

        return formatter.format(value);
    }

    /**
     * Each call returns a fresh anonymous object with identity equality, so every token is a
     * distinct map key.
     */
    public static ValueFormatter.Id makeId()
    {
        return new ValueFormatter.Id()
        {
        };
    }
}
