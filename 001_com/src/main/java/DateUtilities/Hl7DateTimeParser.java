/*
 * Parses an HL7-style date-time string such as 20240315143000.25+0100 into a java.util.Date. A
 * fixed regular expression splits the text into up to eight captured parts. The one-argument entry
 * point reads only the zone suffix and then delegates to the two-argument one. That method parses
 * the 6- and 8-character date-only forms through DateUtilities.parseDate; otherwise it fills a
 * strict GregorianCalendar field by field from a DateTimeStructure. Missing parts default to the
 * start of their range, and a field that makes the calendar invalid raises a ParseException naming
 * that field.
 */
package DateUtilities;

import com.google.common.base.Optional;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Hl7DateTimeParser
{
    private static final String REG_EXP_YEAR        = "(\\d{4})";      //$NON-NLS-N$      //$NON-NLS-S$
    private static final String REG_EXP_MONTH       = "(\\d{2})";      //$NON-NLS-N$      //$NON-NLS-S$
    private static final String REG_EXP_DAY         = "(\\d{2})";      //$NON-NLS-N$      //$NON-NLS-S$
    private static final String REG_EXP_HOUR        = "(\\d{2})";      //$NON-NLS-N$      //$NON-NLS-S$
    private static final String REG_EXP_MINUTE      = "(\\d{2})";      //$NON-NLS-N$      //$NON-NLS-S$
    private static final String REG_EXP_SECOND      = "(\\d{2})";      //$NON-NLS-N$      //$NON-NLS-S$
    private static final String REG_EXP_FRACT_SECS  = "(\\.\\d{1,4})"; //$NON-NLS-N$      //$NON-NLS-S$
    private static final String REG_EXP_TIMEZONE    = "([\\+\\-]\\d{4})"; //$NON-NLS-N$    //$NON-NLS-S$
    /**
     * Pattern.COMMENTS makes the space after each (?: insignificant. Each optional non-capturing
     * group is nested in the previous one, so a part can appear only when every larger part before
     * it does, and fractional seconds only after seconds. Group 1 is the year, groups 2 to 7 run
     * through fraction, and group 8 is the zone.
     */
    private static final Pattern HL7_DATETIME_REGEX = Pattern.compile(
        REG_EXP_YEAR +
        "(?: " + REG_EXP_MONTH +                    //$NON-NLS-N$      //$NON-NLS-S$
        "(?: " + REG_EXP_DAY +                      //$NON-NLS-N$      //$NON-NLS-S$
            "(?: " + REG_EXP_HOUR +                 //$NON-NLS-N$      //$NON-NLS-S$
                "(?: " + REG_EXP_MINUTE +           //$NON-NLS-N$      //$NON-NLS-S$
                    "(?: " + REG_EXP_SECOND +       //$NON-NLS-N$      //$NON-NLS-S$
                        REG_EXP_FRACT_SECS + "?" +  //$NON-NLS-N$      //$NON-NLS-S$
                        ")?" +                      //$NON-NLS-N$      //$NON-NLS-S$
                    ")?" +                          //$NON-NLS-N$      //$NON-NLS-S$
                ")?" +                              //$NON-NLS-N$       //$NON-NLS-S$
            ")?" +                                  //$NON-NLS-N$      //$NON-NLS-S$
        ")?" +                                      //$NON-NLS-N$      //$NON-NLS-S$
        REG_EXP_TIMEZONE + "?",                     //$NON-NLS-N$      //$NON-NLS-S$
        Pattern.COMMENTS);

    /**
     * Used both to choose the date-only path, by comparing the pattern length (8 or 6) with the
     * input length, and to parse that input.
     */
    private static final SimpleDateFormat YYYYMMDD_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
    private static final SimpleDateFormat YYYYMM_DATE_FORMAT = new SimpleDateFormat("yyyyMM"); //$NON-NLS-1$
    
    private Hl7DateTimeParser()
    {
        // Default constructor
    }

    public static Date parseDateTime(final String iDateTimeString)
        throws ParseException
    {
        // Matches once only to read the zone suffix; when there is none, the JVM default zone is
        // used.
        final Optional optional = parseTimeZone(createRegexMatcher(iDateTimeString));
        final TimeZone zone;
        if (optional.isPresent()) {
            zone = (TimeZone) optional.get();
        } else {
            zone = TimeZone.getDefault();
        }
        return parseDateTime(iDateTimeString, zone);
    }

    public static Date parseDateTime(
        final String iDateTimeString,
        final TimeZone iTimeZone)
        throws ParseException
    {
        // Only a length of exactly 8 or 6 takes the date-only path; no zone suffix fits in those
        // lengths, so the given zone is used.
        if (iDateTimeString.length() == YYYYMMDD_DATE_FORMAT.toPattern().length()) {
            return DateUtilities.parseDate(
                YYYYMMDD_DATE_FORMAT, iDateTimeString, Optional.of(iTimeZone));
        } else if (iDateTimeString.length() == YYYYMM_DATE_FORMAT.toPattern().length()) {
            return DateUtilities.parseDate(
                YYYYMM_DATE_FORMAT, iDateTimeString, Optional.of(iTimeZone));
        }

        final Matcher matcher = createRegexMatcher(iDateTimeString);
        final Optional year = parseYear(matcher);
        final Optional month = parseMonth(matcher);
        final Optional day = parseDay(matcher);
        final Optional hour = parseHour(matcher);
        final Optional minute = parseMinute(matcher);
        final Optional second = parseSecond(matcher);
        final Optional fractionalSecond = parseFractionalSecond(matcher);
        
        final DateTimeStructure structure = new DateTimeStructure(
            year, month, day, hour, minute, second, fractionalSecond);
        
        // Starts at 1 January of year 1, midnight. The loop overwrites every field, so these
        // values only matter as the state each single-field check sees.
        final Calendar calendar = new GregorianCalendar(1, 0, 1, 0, 0, 0);

        // Non-lenient mode makes getTime throw IllegalArgumentException for out-of-range fields
        // instead of rolling them over.
        calendar.setLenient(false);
        calendar.setTimeZone(iTimeZone);
        
        // Fields are set and checked one at a time in map order, so the error names the first bad
        // field. For 2024023112, month 1 (February) passes but day 31 fails. The message shows the
        // calendar value, so month 13 is reported as 12.
        for (Iterator iter = structure.getValues().entrySet().iterator(); iter.hasNext();) {
            final Map.Entry entry = (Map.Entry) iter.next();
            final DateTimeField field = (DateTimeField) entry.getKey();
            final int value = computeCalendarValue(
                (DateTimeField) entry.getKey(), (Optional) entry.getValue());
            calendar.set(field.getCalendarFieldId(), value);
            validateCalendarField(calendar, field, value, iDateTimeString);
        }
        
        return calendar.getTime();
    }

    private static Matcher createRegexMatcher(final String iDateTimeString)
        throws ParseException
    {
        final Matcher matcher = HL7_DATETIME_REGEX.matcher(iDateTimeString);
        if (!matcher.matches()) {
            throw new ParseException("Invalid HL7 datetime: '" + iDateTimeString + "'", 0); //$NON-NLS-N$ //$NON-NLS-S$
        }
        // The helpers below read groups 1 to 8 by number, so the pattern must keep exactly eight
        // capturing groups.
        if (matcher.groupCount() != 8) {
            throw new ParseException(
                "Invalid HL7 datetime: '" + iDateTimeString + "':" //$NON-NLS-N$ //$NON-NLS-S$
                    +" expected 8 groups in match, but got " + matcher.groupCount(), 0); //$NON-NLS-N$ //$NON-NLS-S$
        }
        return matcher;
    }

    /**
     * Turns an HL7 part into the value Calendar.set expects: month goes from 1-based to 0-based,
     * an absent month or day becomes 1, and absent time parts become 0. The regex always requires
     * a year, so a matched input never reaches the year exception.
     */
    private static int computeCalendarValue(
        final DateTimeField iField,
        final Optional iValue)
        throws ParseException
    {
        switch (iField) {
            case YEAR:
                if (!iValue.isPresent()) {
                    throw new ParseException("Year is mandatory", 0); //$NON-NLS-N$ //$NON-NLS-S$
                }
                return ((Integer) iValue.get()).intValue();
            case MONTH:
                return ((Integer) iValue.or(1)).intValue() - 1;
            case DAY:
                return ((Integer) iValue.or(1)).intValue();
            default:
                return ((Integer) iValue.or(0)).intValue();
        }
    }

    private static void validateCalendarField(
        final Calendar iCalendar,
        final DateTimeField iField,
        final int iValue,
        final String iDateTimeString)
        throws ParseException
    {
        // getTime makes the strict calendar recompute from its fields; the message names only the
        // field just set.
        try {
            iCalendar.getTime();
        } catch (IllegalArgumentException ex) {
            throw new ParseException(
                "Invalid date '" + iDateTimeString + "': " + iField.getDescription() + " (" + iValue +") is out of range", 0); //$NON-NLS-N$ //$NON-NLS-S$
        }
    }

    private static Optional parseYear(final Matcher iMatcher)
    {
        return parseInt(iMatcher.group(1));
    }

    private static Optional parseMonth(final Matcher iMatcher)
    {
        return parseInt(iMatcher.group(2));
    }

    private static Optional parseDay(final Matcher iMatcher)
    {
        return parseInt(iMatcher.group(3));
    }

    private static Optional parseHour(final Matcher iMatcher)
    {
        return parseInt(iMatcher.group(4));
    }

    private static Optional parseMinute(final Matcher iMatcher)
    {
        return parseInt(iMatcher.group(5));
    }

    private static Optional parseSecond(final Matcher iMatcher)
    {
        return parseInt(iMatcher.group(6));
    }

    private static Optional parseFractionalSecond(final Matcher iMatcher)
    {
        final String kValueString = iMatcher.group(7);
        if (kValueString == null) {
            return Optional.absent();
        }
        // The captured group includes the leading dot, e.g. ".25" parses to 0.25 and gives 250 ms.
        // ".9999" would round to 1000, so the result is capped at 999.
        final double value = Double.parseDouble(kValueString);
        // The group is a dot followed by 1 to 4 digits, so the value lies in [0, 1).
        assert value >= 0;
        assert value <= 1.0;
        return Optional.of(Integer.valueOf((int) Math.min(999L, Math.round(value * 1000))));
    }

    private static Optional parseTimeZone(final Matcher iMatcher)
    {
        final String kValueString = iMatcher.group(8);
        if (kValueString == null) {
            return Optional.absent();
        } else {
            // The sign and four digits form a custom ID such as GMT+0530, which TimeZone reads as
            // hours then minutes.
            return Optional.of(TimeZone.getTimeZone("GMT" + kValueString)); //$NON-NLS-1$
        }
    }

    /**
     * Groups hold only digits, so Integer.parseInt cannot fail here; an unmatched group is null
     * and becomes absent.
     */
    private static Optional parseInt(final String iString)
    {
        if (iString == null) {
            return Optional.absent();
        }
        return Optional.of(Integer.valueOf(Integer.parseInt(iString)));
    }
}
