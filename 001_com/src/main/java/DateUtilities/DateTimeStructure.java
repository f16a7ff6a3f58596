/*
 * Holds the seven optional date-time parts of one parsed value in an immutable map keyed by
 * DateTimeField. They are inserted from year down to fractional second, so iteration follows that
 * order.
 */
package DateUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

class DateTimeStructure
{
    private final ImmutableMap mValues;

    public DateTimeStructure(
        final Optional iYear,
        final Optional iMonth,
        final Optional iDay,
        final Optional iHour,
        final Optional iMinute,
        final Optional iSecond,
        final Optional iFractionalSecond)
    {
        // Guava's builder rejects null values, so a missing part must be passed as
        // Optional.absent() rather than null.
        final ImmutableMap.Builder builder = ImmutableMap.builder();
        builder.put(DateTimeField.YEAR, iYear);
        builder.put(DateTimeField.MONTH, iMonth);
        builder.put(DateTimeField.DAY, iDay);
        builder.put(DateTimeField.HOUR, iHour);
        builder.put(DateTimeField.MINUTE, iMinute);
        builder.put(DateTimeField.SECOND, iSecond);
        builder.put(DateTimeField.FRACTIONAL_SECOND, iFractionalSecond);
        mValues = builder.build();
    }

    public ImmutableMap getValues()
    {
        return mValues;
    }
}
