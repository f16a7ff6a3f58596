/*
 * Lists the parts of a date-time and pairs each one with the java.util.Calendar field it is stored
 * in and a readable name.
 */
package DateUtilities;

import java.util.Calendar;

enum DateTimeField
{
    /**
     * Calendar.MONTH counts from 0, so callers must turn a 1-based month into a 0-based one before
     * setting it.
     */
    YEAR(Calendar.YEAR, "year"),    //$NON-NLS-N$ //$NON-NLS-1$
    MONTH(Calendar.MONTH, "month"), //$NON-NLS-N$ //$NON-NLS-1$
    DAY(Calendar.DAY_OF_MONTH, "day-of-month"), //$NON-NLS-N$ //$NON-NLS-1$
    HOUR(Calendar.HOUR_OF_DAY, "hour"), //$NON-NLS-N$ //$NON-NLS-1$
    MINUTE(Calendar.MINUTE, "minute"), //$NON-NLS-N$ //$NON-NLS-1$
    SECOND(Calendar.SECOND, "second"), //$NON-NLS-N$ //$NON-NLS-1$
    FRACTIONAL_SECOND(Calendar.MILLISECOND, "millisecond"); //$NON-NLS-N$ //$NON-NLS-1$
    
    private final int mCalendarFieldId;
    /**
     * Readable name used in out-of-range error messages.
     */
    private final String mDescription;
    
    private DateTimeField(final int iCalendarFieldId, final String iDescription)
    {
        mCalendarFieldId = iCalendarFieldId;
        mDescription = iDescription;
    }

    public int getCalendarFieldId()
    {
        return mCalendarFieldId;
    }

    public String getDescription()
    {
        return mDescription;
    }
}
