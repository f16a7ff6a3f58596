/*
 * Samples a display mapping over a pixel range into 16-bit entries, then trims the flat runs at
 * both ends so that the table keeps one flat entry beside its first and last change in output.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.Arrays;

public class VoiLutBuilder {

    private static final int BITS = 16;
    private static final int MAX_VALUE = 65535;

    public static VoiLookupTable buildLookupTable(PixelDisplayValueMappingFunction transform, WindowLevel w, DoubleRange pixels) throws DicomException {

        int stored = (int) Math.round(pixels.getMinimum());
        int endValue = (int) Math.round(pixels.getMaximum());

        // One entry per integer from the rounded minimum to the rounded maximum, e.g. a range of 0
        // to 4 gives 5 entries.
        int rawSize = (int) Math.round(pixels.getWidth()) + 1;
        int[] rawLookupTable = new int[rawSize];

        int lutIndex = 0;
        for (int i = stored; i <= endValue; i++) {
            // The display value is multiplied by 65535 and then rounded, e.g. 0.5 gives 32767.5,
            // which is stored as 32768.
            double d = transform.getDisplayValue(i, w) * MAX_VALUE;
            rawLookupTable[lutIndex++] = toLutIndex(d);
        }

        int index = findFirstChange(rawLookupTable);
        int end = findLastChange(rawLookupTable);

        // Example: raw [0,0,100,200,200] gives first change 1 and last change 3, so the table is
        // [0,100,200] with offset stored + 1. When two or more entries are all equal, index ends
        // up past end and a DicomException is thrown.
        if (index <= end) {
            int[] lookupTable = Arrays.copyOfRange(rawLookupTable, index, end + 1);
            return new VoiLookupTable(lookupTable, stored + index, BITS);
        }
        throw new DicomException("The value of interest lookup table has a slope of 0.");
    }

    private static int findFirstChange(int[] rawLookupTable) {
        int prev = rawLookupTable[0];
        for (int i = 1; i < rawLookupTable.length; i++) {
            if (rawLookupTable[i] != prev) {
                return i - 1;
            }
            prev = rawLookupTable[i];
        }
        return rawLookupTable.length - 1;
    }

    private static int findLastChange(int[] rawLookupTable) {
        int prev = rawLookupTable[(rawLookupTable.length - 1)];
        for (int i = rawLookupTable.length - 2; i >= 0; i--) {
            if (rawLookupTable[i] != prev) {
                return i + 1;
            }
            prev = rawLookupTable[i];
        }
        return 0;
    }

    private static int toLutIndex(double d) {
        if (d < 0.0D) {
            throw new IllegalArgumentException("The specified value is negative: " + d);
        }
        // Adding 0.5 and truncating rounds halves up; this is correct only because negative values
        // were rejected just above.
        return (int) (d + 0.5D);
    }
}
