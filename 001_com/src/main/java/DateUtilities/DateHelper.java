package DateUtilities;

/**
 * The date conversions of {@link DateUtilities}, under the name some callers use.
 */
public final class DateHelper extends DateUtilities
{
    private DateHelper()
    {
    }
}
