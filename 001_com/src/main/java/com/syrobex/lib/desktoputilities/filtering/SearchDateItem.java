package com.syrobex.lib.desktoputilities.filtering;

import TimeUtilities.TimeProvider;

import java.util.Calendar;
import java.util.Date;

/**
 * A choice of a date filter: a time back from now (the lower bound of the dates that match), or a
 * choice without a single bound (all dates, day ranges, patient ages) that the filter converters
 * handle themselves. The id is what the filter preferences store.
 */
public enum SearchDateItem {
    ALL_DATES("All", 0, 0),
    TODAY("Today", Calendar.DAY_OF_YEAR, 0),
    LAST_2_HOURS("Last 2 Hours", Calendar.HOUR_OF_DAY, -2),
    LAST_6_HOURS("Last 6 Hours", Calendar.HOUR_OF_DAY, -6),
    LAST_12_HOURS("Last 12 Hours", Calendar.HOUR_OF_DAY, -12),
    LAST_24_HOURS("Last 24 Hours", Calendar.HOUR_OF_DAY, -24),
    LAST_48_HOURS("Last 48 Hours", Calendar.HOUR_OF_DAY, -48),
    LAST_7_DAYS("Last 7 Days", Calendar.DAY_OF_YEAR, -7),
    LAST_30_DAYS("Last 30 Days", Calendar.DAY_OF_YEAR, -30),
    _60_TO_90_DAYS("60 to 90 Days", 0, 0),
    OVER_30_DAYS("Over 30 Days", 0, 0),
    LAST_YEAR("Last Year", Calendar.YEAR, -1),
    LAST_TWO_YEARS("Last 2 Years", Calendar.YEAR, -2),
    LAST_THREE_YEARS("Last 3 Years", Calendar.YEAR, -3),
    LAST_FIVE_YEARS("Last 5 Years", Calendar.YEAR, -5),
    LAST_TEN_YEARS("Last 10 Years", Calendar.YEAR, -10),
    ALL_AGES("All Ages", 0, 0),
    UNDER_18_YEARS("Under 18 Years", 0, 0),
    OVER_18_YEARS("Over 18 Years", 0, 0);

    private final String mLabel;

    private final int mCalendarField;

    private final int mAmount;

    SearchDateItem(String label, int calendarField, int amount) {
        mLabel = label;
        mCalendarField = calendarField;
        mAmount = amount;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getId() {
        return name();
    }

    /**
     * The item whose id is given.
     *
     * @throws IllegalArgumentException for an unknown id
     */
    public static SearchDateItem resolveId(String id) {
        for (SearchDateItem item : values()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Unknown search date id: " + id);
    }

    /**
     * The earliest matching date: TODAY is midnight this morning, the others go back from now.
     * Null for the items without a single lower bound.
     */
    public Date getDate(TimeProvider timeProvider) {
        if (this == TODAY) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeProvider.getCurrentTime());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }
        return mCalendarField == 0 ? null : getDate(timeProvider, mCalendarField, mAmount);
    }

    /**
     * Now, moved by amount of the calendar field (negative goes back).
     */
    public static Date getDate(TimeProvider timeProvider, int calendarField, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeProvider.getCurrentTime());
        calendar.add(calendarField, amount);
        return calendar.getTime();
    }
}
