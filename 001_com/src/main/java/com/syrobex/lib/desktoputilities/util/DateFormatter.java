/*
 * Formats dates for display in three styles. The first is a date-time that can shrink to the time
 * alone for today. The second is a long date of birth. The third is a column form that shortens
 * the more recent the date is. The package-private overloads take a TimeProvider so the current
 * time can be supplied; the public ones use TimeProvider.DEFAULT. A null date gives an empty
 * string.
 */
package com.syrobex.lib.desktoputilities.util;

import TimeUtilities.TimeProvider;

import com.syrobex.lib.logging.DebugManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateFormatter {

    /**
     * SimpleDateFormat is not thread-safe, so these shared static instances expect calls from one
     * thread at a time.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("MMM dd yyyy");
    private static final SimpleDateFormat SAME_YEAR_DATE_FORMAT = new SimpleDateFormat("MMM dd - HH:mm");
    private static final SimpleDateFormat DIFFERENT_YEAR_DATE_FORMAT = new SimpleDateFormat("yyyy MMM dd");
    private static final SimpleDateFormat DOB_FORMAT = new SimpleDateFormat("MMMM dd',' yyyy");

    private DateFormatter() {
    }

    public static String formatDateTime(Date date, boolean formatDateInAbbreviatedForm) {
        return formatDateTime(date, formatDateInAbbreviatedForm, TimeProvider.DEFAULT);
    }

    public static String formatDateOfBirth(Date dob) {
        if (null == dob) {
            return "";
        }
        return DOB_FORMAT.format(dob);
    }

    static String formatDateTime(Date date, boolean formatDateInAbbreviatedForm, TimeProvider timeProvider) {
        if (null == date) {
            return "";
        }
        String timeStr = TIME_FORMAT.format(date);
        String dateStr = SHORT_DATE_FORMAT.format(date);
        // For example, with abbreviation on, a time of 14:05 today gives "14:05"; any other day,
        // or abbreviation off, gives the month, day and year followed by ", 14:05".
        if (formatDateInAbbreviatedForm && isToday(date, timeProvider)) {
            return timeStr;
        } else {
            return new StringBuilder(dateStr).append(", ").append(timeStr).toString();
        }
    }

    static boolean isToday(Date date, TimeProvider timeProvider) {
        try {
            // Day, month and year are compared as dd.MM.yyyy text in the default time zone, so two
            // instants count as the same day exactly when that text matches.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            Calendar now = Calendar.getInstance();
            now.setTime(new Date(timeProvider.getCurrentTime()));
            Calendar dateToCheck = Calendar.getInstance();
            dateToCheck.setTime(date);
            return (sdf.format(now.getTime()).equals(sdf.format(dateToCheck.getTime())));
        } catch (Exception e) {
            DebugManager.getDefault().printError("Error checking if date is today : " + date);
            return false;
        }
    }

    public static String formatDateInColumns(Date date) {
        return formatDateInColumns(date, TimeProvider.DEFAULT);
    }

    static String formatDateInColumns(Date date, TimeProvider timeProvider) {
        if (null == date) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(timeProvider.getCurrentTime()));
        Calendar dateToCheck = Calendar.getInstance();
        dateToCheck.setTime(date);

        // Today gives HH:mm only, the same calendar year gives month, day and time, and any other
        // year gives year, month and day without the time.
        if (isToday(date, timeProvider)) {
            return TIME_FORMAT.format(date);
        }
        if (dateToCheck.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return SAME_YEAR_DATE_FORMAT.format(date);
        }
        return DIFFERENT_YEAR_DATE_FORMAT.format(date);
    }
}
