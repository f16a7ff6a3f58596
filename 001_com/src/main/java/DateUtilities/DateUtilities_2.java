package DateUtilities;

/**
 * The date conversions of {@link DateUtilities}, under the name some callers use.
 */
public final class DateUtilities_2 extends DateUtilities
{
    private DateUtilities_2()
    {
    }
}
