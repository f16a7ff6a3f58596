/*
 * Formats an age as four characters: the number zero-padded to three digits, then a Y, M or D unit
 * letter.
 */
package DateUtilities;

final class AgeStringFormatter implements AgeFormatter
{
    AgeStringFormatter()
    {
        // Default constructor
    }

    public String formatAge(final long iAgeValue, final DicomAgeString.AgeUnit iAgeUnit)
    {
        final String kBaseString = "00" + iAgeValue;
        final String kString;
        if (iAgeUnit == DicomAgeString.AgeUnit.YEAR) {
            kString = kBaseString + "Y";
        } else if (iAgeUnit == DicomAgeString.AgeUnit.MONTH) {
            kString = kBaseString + "M";
        } else {
            kString = kBaseString + "D";
        }
        // Keeps the last four characters, so 5 years gives 005Y and 1234 years gives 234Y.
        return kString.substring(kString.length() - 4);
    }
}
