package DateUtilities;

/**
 * The date conversions of {@link DateUtilities}, under the name some callers use.
 */
public final class DateFormatUtilities extends DateUtilities
{
    private DateFormatUtilities()
    {
    }
}
