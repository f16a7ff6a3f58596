/*
 * Checks that DicomAgeString sorts ages by their real length across units, so 20 days, 1 month, 11
 * months, 1 year and 45 years come out in that order.
 */
package DateUtilities;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DicomAgeStringTest
{
    @Test
    public void agesInDaysMonthsAndYearsSortByTheirLength()
    {
        DicomAgeString days = new DicomAgeString(20, DicomAgeString.AgeUnit.DAY);
        DicomAgeString month = new DicomAgeString(1, DicomAgeString.AgeUnit.MONTH);
        DicomAgeString months = new DicomAgeString(11, DicomAgeString.AgeUnit.MONTH);
        DicomAgeString year = new DicomAgeString(1, DicomAgeString.AgeUnit.YEAR);
        DicomAgeString years = new DicomAgeString(45, DicomAgeString.AgeUnit.YEAR);
        List<DicomAgeString> ages = Arrays.asList(years, month, year, days, months);

        Collections.sort(ages);

        assertEquals(Arrays.asList(days, month, months, year, years), ages);
        // Twelve months and one year are the same length and compare as 0.
        assertEquals(0, new DicomAgeString(12, DicomAgeString.AgeUnit.MONTH).compareTo(year));
    }
}
