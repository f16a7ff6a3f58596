/*
 * Tests DateUtilities on DICOM ages, DICOM date and time parsing, birth-date validity, and HL7
 * date-times, including a time-zone change and a fraction with four digits.
 */
package DateUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilitiesTest
{
    private static Date date(String dicomDate)
    {
        return DateUtilities.getDate(dicomDate);
    }

    @Test
    public void ageIsInYearsFromOneYearOnElseMonthsElseDays()
    {
        // One day past the 45th birthday gives 045Y, and one day short gives 044Y.
        assertEquals("045Y", DateUtilities.getDicomAge("19700315", "20150316"));
        assertEquals("044Y", DateUtilities.getDicomAge("19700315", "20150314"));
        // Under a year, the age counts in whole months: 11 here.
        assertEquals("011M", DateUtilities.getDicomAge("20140401", "20150331"));
        assertEquals("010D", DateUtilities.calculateAge(date("20150301"), date("20150311")).toString());
        // A date without month and day gives null.
        assertNull(DateUtilities.getDicomAge("2015", "20150311"));
    }

    @Test
    public void readsDicomTimesOfEveryPrecision()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtilities.getDate("20200102", "0930"));
        assertEquals(9, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, calendar.get(Calendar.MINUTE));
        // The fraction .25 of a second reads as 250 ms.
        calendar.setTime(DateUtilities.getDate("20200102", "235958.25"));
        assertEquals(58, calendar.get(Calendar.SECOND));
        assertEquals(250, calendar.get(Calendar.MILLISECOND));
        // An unreadable time falls back to the date alone.
        assertEquals(date("20200102"), DateUtilities.getDate("20200102", "bad"));
        // Month 13 gives null.
        assertNull(DateUtilities.getDate("20201302"));
    }

    @Test
    public void birthDatesInTheFutureOrTooOldAreInvalid()
    {
        assertFalse(DateUtilities.isInvalidSyrobexDate(DateUtilities.parseSyrobexDate("19800101", "")));
        assertTrue(DateUtilities.isInvalidSyrobexDate(DateUtilities.parseSyrobexDate("17990101", "")));
        Calendar tomorrow = Calendar.getInstance();
        // Two days ahead, so the date is in the future whatever the hour.
        tomorrow.add(Calendar.DAY_OF_MONTH, 2);
        assertTrue(DateUtilities.isInvalidSyrobexDate(tomorrow.getTime()));
        // February 31 gives null rather than rolling over into March.
        assertNull(DateUtilities.parseSyrobexDate("19800231", ""));
    }

    @Test
    public void infantAgeCountsWholeDaysAcrossTheSpringClockChange()
    {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try
        {
            // the clocks go forward on 20150308, so the ten days are an hour short
            assertEquals("010D", DateUtilities.getDicomAge("20150301", "20150311"));
        }
        finally
        {
            // Restores the default zone so later tests see the zone they started with.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void hl7TimeWithFourNinesKeepsTheLastMillisecond() throws Exception
    {
        Calendar calendar = Calendar.getInstance();
        // Four fraction digits keep 999 ms rather than rounding up into the next second.
        calendar.setTime(DateUtilities.parseDateTime("20200102093058.9999"));
        assertEquals(58, calendar.get(Calendar.SECOND));
        assertEquals(999, calendar.get(Calendar.MILLISECOND));
    }
}
