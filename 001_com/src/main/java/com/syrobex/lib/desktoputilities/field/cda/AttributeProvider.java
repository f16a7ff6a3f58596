/*
 * Base for sources that return a string value per Attribute, carrying a date formatter that stays
 * null until setDateFormatter is called.
 */
package com.syrobex.lib.desktoputilities.field.cda;

import java.util.Date;

public abstract class AttributeProvider
{
    public static interface DateFormatter
    {
        String format(Date date);
    }

    private DateFormatter mDateFormatter;

    public abstract String getValue(Attribute attribute);

    public void setDateFormatter(DateFormatter dateFormatter)
    {
        mDateFormatter = dateFormatter;
    }

    public DateFormatter getDateFormatter()
    {
        return mDateFormatter;
    }
}
