package DateUtilities;

import com.google.common.base.Optional;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Conversions between dates and the text forms the product exchanges: DICOM dates (yyyyMMdd) and
 * times (HHmmss with optional fraction), ISO dates, HL7 date-times and DICOM ages. Parsing methods
 * that return a Date give null for text they cannot read.
 */
public class DateUtilities
{
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    /** The earliest date of birth taken as real. */
    private static final Date EARLIEST_VALID_DATE = new GregorianCalendar(1800, Calendar.JANUARY, 1).getTime();

    protected DateUtilities()
    {
    }

    private static Date parse(String pattern, String text, TimeZone zone)
    {
        if (text == null)
        {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        format.setTimeZone(zone);
        try
        {
            return format.parse(text.trim());
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    private static String format(String pattern, Date date, TimeZone zone)
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(zone);
        return format.format(date);
    }

    /**
     * Reads a DICOM date, yyyyMMdd (or the old yyyy.MM.dd), at midnight in the default zone.
     */
    public static Date getDate(String dicomDate)
    {
        return getDate(dicomDate, TimeZone.getDefault());
    }

    public static Date getDate(String dicomDate, TimeZone zone)
    {
        if (dicomDate == null)
        {
            return null;
        }
        return parse("yyyyMMdd", dicomDate.trim().replace(".", ""), zone);
    }

    /**
     * Reads a DICOM date and time; a missing or unreadable time gives midnight.
     */
    public static Date getDate(String dicomDate, String dicomTime)
    {
        return getDate(getDate(dicomDate), dicomTime);
    }

    /**
     * Returns the day of the date at the DICOM time (HH, HHmm, HHmmss or HHmmss.ffffff, colons
     * allowed), or the date itself when the time is missing or unreadable.
     */
    public static Date getDate(Date date, String dicomTime)
    {
        if (date == null)
        {
            return null;
        }
        if (dicomTime == null)
        {
            return date;
        }
        String time = dicomTime.trim().replace(":", "");
        int dot = time.indexOf('.');
        String fraction = dot < 0 ? "" : time.substring(dot + 1);
        String whole = dot < 0 ? time : time.substring(0, dot);
        if (!whole.matches("\\d{2}(\\d{2}(\\d{2})?)?") || !fraction.matches("\\d*"))
        {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(whole.substring(0, 2)));
        calendar.set(Calendar.MINUTE, whole.length() >= 4 ? Integer.parseInt(whole.substring(2, 4)) : 0);
        calendar.set(Calendar.SECOND, whole.length() >= 6 ? Integer.parseInt(whole.substring(4, 6)) : 0);
        calendar.set(Calendar.MILLISECOND, fraction.length() == 0 ? 0
                : Integer.parseInt((fraction + "000").substring(0, 3)));
        return calendar.getTime();
    }

    public static String getDicomDateString(Date date)
    {
        return format("yyyyMMdd", date, TimeZone.getDefault());
    }

    public static String getDicomTimeString(Date date)
    {
        return format("HHmmss", date, TimeZone.getDefault());
    }

    /**
     * Returns the date-time as HL7 writes it, yyyyMMddHHmmss.
     */
    public static String getHl7DateTime(Date date)
    {
        return format("yyyyMMddHHmmss", date, TimeZone.getDefault());
    }

    public static String formatIsoDate(Date date)
    {
        return format("yyyy-MM-dd", date, TimeZone.getDefault());
    }

    /**
     * @throws ParseException when the text is not a yyyy-MM-dd date.
     */
    public static Date parseIsoDate(String text) throws ParseException
    {
        Date date = parse("yyyy-MM-dd", text, TimeZone.getDefault());
        if (date == null)
        {
            throw new ParseException("Not an ISO date: " + text, 0);
        }
        return date;
    }

    /**
     * Returns the date-time in UTC, as yyyy-MM-dd HH:mm:ss.
     */
    public static String formatGmtDisplayDateTime(Date date)
    {
        return format("yyyy-MM-dd HH:mm:ss", date, TimeZone.getTimeZone("GMT"));
    }

    /**
     * Returns the date-time for display in lists and logs, as yyyy-MM-dd HH:mm.
     */
    public static String getAlternateDisplayDateTimeString(Date date)
    {
        return format("yyyy-MM-dd HH:mm", date, TimeZone.getDefault());
    }

    /**
     * Parses with a copy of the format, strictly, in the given zone or the format's own.
     */
    public static Date parseDate(SimpleDateFormat format, String text, Optional zone) throws ParseException
    {
        SimpleDateFormat copy = (SimpleDateFormat) format.clone();
        copy.setLenient(false);
        if (zone.isPresent())
        {
            copy.setTimeZone((TimeZone) zone.get());
        }
        return copy.parse(text);
    }

    /**
     * Reads an HL7 date-time, from yyyy up to yyyyMMddHHmmss.ffff, with an optional +hhmm zone.
     */
    public static Date parseDateTime(String text) throws ParseException
    {
        return Hl7DateTimeParser.parseDateTime(text);
    }

    /**
     * Reads a date of the form yyyyMMdd with an optional time of the form HHmmss (an empty time is
     * midnight); null when it cannot be read.
     */
    public static Date parseSyrobexDate(String date, String time)
    {
        Date day = parse("yyyyMMdd", date, TimeZone.getDefault());
        if (day == null || time == null || time.trim().length() == 0)
        {
            return day;
        }
        return parse("yyyyMMddHHmmss", date.trim() + time.trim(), TimeZone.getDefault());
    }

    /**
     * Returns true for a date that cannot be a real one: null, before 1800 or in the future.
     */
    public static boolean isInvalidSyrobexDate(Date date)
    {
        return date == null || date.before(EARLIEST_VALID_DATE) || date.after(new Date());
    }

    /**
     * Returns the whole days from the earlier date to now.
     */
    public static long daysElapsedSince(Date now, Date earlier)
    {
        TimeZone zone = TimeZone.getDefault();
        return (now.getTime() + zone.getOffset(now.getTime()) - earlier.getTime()
                - zone.getOffset(earlier.getTime())) / MILLIS_PER_DAY;
    }

    /**
     * Returns a calendar in the current default zone with the same year, month, day and time of
     * day as the given one; null stays null.
     */
    public static Calendar changeToCurrentTimeZone(Calendar calendar)
    {
        if (calendar == null)
        {
            return null;
        }
        Calendar result = Calendar.getInstance();
        result.clear();
        result.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        result.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
        return result;
    }

    /**
     * Returns the age at the given date: in years from one year on, else in months from one month
     * on, else in days.
     */
    public static DicomAgeString calculateAge(Date birth, Date at)
    {
        Calendar from = Calendar.getInstance();
        from.setTime(birth);
        Calendar to = Calendar.getInstance();
        to.setTime(at);
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH)
                - from.get(Calendar.MONTH);
        if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH))
        {
            months--;
        }
        if (months >= 12)
        {
            return new DicomAgeString(months / 12, DicomAgeString.AgeUnit.YEAR);
        }
        if (months >= 1)
        {
            return new DicomAgeString(months, DicomAgeString.AgeUnit.MONTH);
        }
        return new DicomAgeString(Math.max(0, daysElapsedSince(at, birth)), DicomAgeString.AgeUnit.DAY);
    }

    /**
     * Returns the DICOM age string, such as "045Y", at the given date.
     */
    public static String getDicomAge(Date birth, Date at)
    {
        return calculateAge(birth, at).toString();
    }

    /**
     * Returns the DICOM age string between two DICOM dates, or null when one cannot be read.
     */
    public static String getDicomAge(String dicomBirthDate, String dicomDate)
    {
        Date birth = getDate(dicomBirthDate);
        Date at = getDate(dicomDate);
        return birth == null || at == null ? null : getDicomAge(birth, at);
    }
}
