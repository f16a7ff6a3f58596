/*
 * Wraps another TimeZone and forwards its offsets, while always reporting that no daylight saving
 * time is in use.
 */
package DateUtilities;

import java.util.Date;
import java.util.TimeZone;

final class NoDaylightTimeZone extends TimeZone
{
    final TimeZone gmtZone;
    
    NoDaylightTimeZone(final TimeZone iZone)
    {
        gmtZone = iZone;
    }

    public int getOffset(final int iEra, final int iYear, final int iMonth, final int iDay, final int iDayOfWeek, final int iMillis)
    {
        return gmtZone.getOffset(iEra, iYear, iMonth, iDay, iDayOfWeek, iMillis);
    }

    public int getRawOffset()
    {
        return gmtZone.getRawOffset();
    }

    public boolean inDaylightTime(final Date iDate)
    {
        return false;
    }

    public void setRawOffset(final int iOffsetMillis)
    {
        // Changes the raw offset of the wrapped zone object itself, so anything else holding that
        // zone sees the change.
        gmtZone.setRawOffset(iOffsetMillis);
    }

    public boolean useDaylightTime()
    {
        return false;
    }
}
