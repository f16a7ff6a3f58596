/*
 * Checks the dates that SearchDateItem choices compute from a fixed clock, and resolving items
 * from stored ids. A TimeProvider that returns a set instant makes each bound predictable.
 */
package com.syrobex.lib.desktoputilities.filtering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import TimeUtilities.TimeProvider;

import java.util.Calendar;

import org.junit.Test;

/**
 * The date bounds of the date filter choices, and reading a stored choice back.
 */
public class SearchDateItemTest {

    private static final Calendar NOW = Calendar.getInstance();

    static {
        // clear zeroes every field first, so seconds and milliseconds are 0 and the expected dates
        // compare exactly.
        NOW.clear();
        NOW.set(2020, Calendar.MARCH, 15, 10, 30);
    }

    private static final TimeProvider FIXED = new TimeProvider() {
        @Override
        public long getCurrentTime() {
            return NOW.getTimeInMillis();
        }
    };

    @Test
    public void boundsGoBackFromNowAndTodayStartsAtMidnight() {
        // Only clones are changed, so NOW stays the same for the later checks.
        Calendar expected = (Calendar) NOW.clone();
        // Twelve hours back from 10:30 is 22:30 on the previous day, because Calendar.add rolls
        // the day over.
        expected.add(Calendar.HOUR_OF_DAY, -12);
        assertEquals(expected.getTime(), SearchDateItem.LAST_12_HOURS.getDate(FIXED));

        Calendar midnight = (Calendar) NOW.clone();
        // Seconds and milliseconds are already zero from clear, so setting the hour and minute
        // gives midnight of the same day.
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        assertEquals(midnight.getTime(), SearchDateItem.TODAY.getDate(FIXED));

        // ALL_DATES has no lower bound and returns null.
        assertNull(SearchDateItem.ALL_DATES.getDate(FIXED));
    }

    @Test
    public void storedIdsResolveToTheirItems() {
        assertSame(SearchDateItem.OVER_18_YEARS, SearchDateItem.resolveId(SearchDateItem.OVER_18_YEARS.getId()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownIdsAreRefused() {
        // An id that no item has must throw, not fall back to a default.
        SearchDateItem.resolveId("LAST_CENTURY");
    }
}
