package MelvaVo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers working on GMT calendars.
 */
public class DateUtil {

    private static final String EMPTY_PATTERN = "";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String GMT_ID = "GMT";

    public static Date parseDate(String dateString) throws ParseException {
        SimpleDateFormat dt = new SimpleDateFormat(DATE_PATTERN);
        dt.setCalendar(gmtCalendar());
        return dt.parse(dateString);
    }

    /**
     * Format the given date. Pattern is yyyy-MM-dd. The DateFormat uses the default locale.
     * @param date a date
     * @return the formatted date
     */
    public static String formatDate(Date date) {
        SimpleDateFormat dt = new SimpleDateFormat(DATE_PATTERN);
        dt.setCalendar(gmtCalendar());
        return dt.format(date);
    }

    /**
     * Formats the current GMT date with the empty pattern, which yields an empty string.
     *
     * @return the current date in GMT using EMPTY_PATTERN
     */
    public static String currentDateString() {
        SimpleDateFormat dt = new SimpleDateFormat(EMPTY_PATTERN);
        Calendar gmt = gmtCalendar();
        dt.setCalendar(gmt);
        return dt.format(gmt.getTime());
    }

    public static boolean isExpired(String onDateString) throws ParseException, IOException {
        Calendar tZero = gmtCalendar();
        tZero.setTime(parseDate(onDateString));
        Calendar now = gmtCalendar();
        return isSameDay(tZero, now);
    }

    public static boolean isOlderThanDays(int allowableDays, String otherDateString) throws
            ParseException, IOException {
        return (daysSince(otherDateString) > allowableDays);
    }

    /**
     * <p>Returns the number of calendar days from the given date to the current GMT date,
     * or -1 if the given date is not before now.</p>
     *
     * @param otherDate according to pattern returned by formatDate
     * @return number of days
     * @throws java.text.ParseException in the event the parser cant make head or tail of the date
     */
    public static long daysSince(String otherDate) throws ParseException, IOException {
        return daysBetween(parseDate(otherDate), gmtCalendar().getTime());
    }

    /**
     * <p>
     * Return number of calendar days between two dates.</p>
     * <p>
     * If date2 is not after date1 then -1 is returned.</p>
     *
     *
     * @param date1 the first date
     * @param date2 the second date
     * @return integer representative of days between.
     */
    private static long daysBetween(Date date1, Date date2) {
        Calendar counter = gmtCalendar();
        counter.setTime(date1);
        Calendar targetDate = gmtCalendar();
        targetDate.setTime(date2);
        if (!targetDate.after(counter)) {
            return -1L;
        }
        int dayCount = 0;
        while (true) {
            if (isSameDay(counter, targetDate)) {
                break;
            }
            if (!targetDate.after(counter)) {
                break;
            }
            counter.add(Calendar.DAY_OF_YEAR, 1);
            dayCount++;
        }
        return dayCount;
    }

    /**
     * @param t1 calendar representation of date 1
     * @param t2 calendar representation of date 2
     * @return true if both calendars represent the same date component; year and day.
     */
    private static boolean isSameDay(Calendar t1, Calendar t2) {
        return (t1.get(Calendar.YEAR) == t2.get(Calendar.YEAR)
                && t1.get(Calendar.DAY_OF_YEAR) == t2.get(Calendar.DAY_OF_YEAR));
    }

    public static Calendar gmtCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone(GMT_ID));
    }

}
