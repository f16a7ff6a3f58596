/*
 * Formats a chat message timestamp as a bracketed prefix: time only for a timestamp from today,
 * date plus time otherwise. Each call compares against the current clock.
 */
package MelvaVo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MessageTimestampFormatter {

    /**
     * Both patterns end with a space, so the result can be placed directly before the message
     * text.
     */
    static final String timeFormat = "[HH:mm:ss] ";
    static final String dateTimeFormat = "[MM/dd/yyyy HH:mm:ss] ";

    public static String format(Date timestamp) {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(patternFor(timestamp, now));
        return formatter.format(timestamp);
    }

    private static String patternFor(Date timestamp, Date now) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(timestamp);

        Calendar nowInstance = Calendar.getInstance();
        nowInstance.setTime(now);

        return patternFor(instance, nowInstance);
    }

    static String patternFor(Calendar instance, Calendar now) {
        // The date is only shown for timestamps that are not from today
        boolean differentDate = differsInFields(instance, now, Calendar.YEAR,
                Calendar.MONTH, Calendar.DAY_OF_YEAR);
        return differentDate ? dateTimeFormat : timeFormat;
    }

    /**
     * Returns true as soon as any listed field differs, and a null argument yields false, which
     * selects the time-only pattern. For example, a timestamp from earlier today matches now in
     * YEAR, MONTH and DAY_OF_YEAR, so only HH:mm:ss is shown.
     */
    private static boolean differsInFields(Calendar instance, Calendar other, int ... fields) {
        if (null == fields || null == instance || null == other) {
            return false;
        }
        for (int field : fields) {
            int fieldDiff = Math.abs(instance.get(field) - other.get(field));
            if (fieldDiff > 0) {
                return true;
            }
        }
        return false;
    }

}
