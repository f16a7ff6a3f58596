package DateUtilities;

/**
 * Writes an age as text.
 */
interface AgeFormatter
{
    String formatAge(long ageValue, DicomAgeString.AgeUnit ageUnit);
}
