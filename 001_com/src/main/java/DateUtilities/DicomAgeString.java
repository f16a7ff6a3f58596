package DateUtilities;

/**
 * An age as DICOM writes it (the AS value representation): three digits and a unit, such as
 * "045Y" or "003M".
 */
public final class DicomAgeString implements Comparable<DicomAgeString>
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

    /** Orders ages by their length in days (a month taken as 30.4375 days, a year as 365.25). */
    @Override
    public int compareTo(DicomAgeString other)
    {
        return Double.compare(days(), other.days());
    }

    private double days()
    {
        return mUnit == AgeUnit.YEAR ? mValue * 365.25 : mUnit == AgeUnit.MONTH ? mValue * 30.4375 : mValue;
    }

    @Override
    public String toString()
    {
        return FORMATTER.formatAge(mValue, mUnit);
    }
}
