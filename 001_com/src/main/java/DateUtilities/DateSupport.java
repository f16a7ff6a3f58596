package DateUtilities;

/**
 * The date conversions of {@link DateUtilities}, under the name some callers use.
 */
public final class DateSupport extends DateUtilities
{
    private DateSupport()
    {
    }
}
