package com.syrobex.lib.rendering.dicompr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.PrivateElementEntry;
import com.syrobex.tools.lib.math.DoubleRange;

/**
 * The private elements that a Softcopy VOI LUT item written by this product carries when its LUT
 * is one of the image's VOI LUT tables: the table's index, the real pixel value range and the
 * window range it was built for. They sit in the IV private group; the creator code is the first
 * element (0x2001 unless another is given).
 */
public final class VoiLutPrivateElementHelper {

    private static final int IV_GROUP = 0x0011;
    private static final int DEFAULT_CREATOR_CODE = 0x2001;
    private static final int SIGNED_LONG = 19;
    private static final int FLOATING_POINT_DOUBLE = 20;

    private VoiLutPrivateElementHelper() {
    }

    private static PrivateElementEntry indexEntry(int code) {
        return PrivateElementEntry.createIvEntry(IV_GROUP, code, SIGNED_LONG, "IV VOI LUT Index");
    }

    private static PrivateElementEntry pixelRangeEntry(int code) {
        return PrivateElementEntry.createIvEntry(IV_GROUP, code + 1, FLOATING_POINT_DOUBLE, "IV VOI LUT Real Pixel Value Range");
    }

    private static PrivateElementEntry windowRangeEntry(int code) {
        return PrivateElementEntry.createIvEntry(IV_GROUP, code + 2, FLOATING_POINT_DOUBLE, "IV VOI LUT Real Window Range");
    }

    /** Records which of the image's VOI LUT tables the item's LUT is, and the ranges it covers. */
    public static void addPrivateImsVoiLutElements(DicomObject voiLutItem, DoubleRange windowLevelRange,
            DoubleRange realPixelValueRange, int lookupTableIndex, int creatorCode) throws DicomException {
        PrivateElement element = new PrivateElement(0, 2);
        element.setPrivateSignedInteger(voiLutItem, indexEntry(creatorCode), lookupTableIndex, 0);
        element.setPrivateDouble(voiLutItem, pixelRangeEntry(creatorCode), realPixelValueRange.getMinimum(), 0);
        element.setPrivateDouble(voiLutItem, pixelRangeEntry(creatorCode), realPixelValueRange.getMaximum(), 1);
        element.setPrivateDouble(voiLutItem, windowRangeEntry(creatorCode), windowLevelRange.getMinimum(), 0);
        element.setPrivateDouble(voiLutItem, windowRangeEntry(creatorCode), windowLevelRange.getMaximum(), 1);
    }

    /** The table index, or Integer.MAX_VALUE when the item has none. */
    public static int getVoiLutIndex(DicomObject voiLutItem, int transferSyntax) {
        return new PrivateElement(transferSyntax, 1).getPrivateSignedInteger(voiLutItem, indexEntry(DEFAULT_CREATOR_CODE), 0);
    }

    public static DoubleRange getRealPixelValueRange(DicomObject voiLutItem, int transferSyntax) throws DicomException {
        return readRange(voiLutItem, transferSyntax, pixelRangeEntry(DEFAULT_CREATOR_CODE));
    }

    public static DoubleRange getRealWindowLevelRange(DicomObject voiLutItem, int transferSyntax) throws DicomException {
        return readRange(voiLutItem, transferSyntax, windowRangeEntry(DEFAULT_CREATOR_CODE));
    }

    private static DoubleRange readRange(DicomObject item, int transferSyntax, PrivateElementEntry entry) throws DicomException {
        PrivateElement element = new PrivateElement(transferSyntax, 2);
        double low = element.getPrivateDouble(item, entry, 0);
        double high = element.getPrivateDouble(item, entry, 1);
        if (low == Double.MAX_VALUE || high == Double.MAX_VALUE) {
            throw new DicomException("Missing " + entry.getDescription());
        }
        return new DoubleRange(low, high);
    }
}
