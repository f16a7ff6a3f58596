package DateUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current date and time as text, for logs, messages and keys.
 */
public final class DateStringBuilder
{
    private DateStringBuilder()
    {
    }

    /**
     * Returns the current date and time to the second, as yyyy-MM-dd HH:mm:ss.
     */
    public static String getCurrentDateAndHour()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Returns the current date and time in ISO 8601 form with the zone offset.
     */
    public static String getCurrentDateTimeIso()
    {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date());
    }

    /**
     * Returns the current date, as yyyy-MM-dd.
     */
    public static String getCurrentDate()
    {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
