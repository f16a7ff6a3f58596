package DateUtilities;

/**
 * An age as DICOM writes it (the AS value representation): three digits and a unit, such as
 * "045Y" or "003M".
 */
public final class DicomAgeString
{
    /**
     * The unit of an age.
     */
    public enum AgeUnit
    {
        DAY, MONTH, YEAR
    }

    private static final AgeFormatter FORMATTER = new AgeStringFormatter();

    private final long mValue;
    private final AgeUnit mUnit;

    public DicomAgeString(long value, AgeUnit unit)
    {
        mValue = value;
        mUnit = unit;
    }

    @Override
    public String toString()
    {
        return FORMATTER.formatAge(mValue, mUnit);
    }
}
