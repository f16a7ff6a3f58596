/*
 * Repairs two attributes of a DicomObject that arrive as raw byte arrays instead of their proper
 * value types. The VOI LUT function value becomes an ASCII string, and the pixel padding range
 * limit becomes a number whose Java type follows the object's pixel representation.
 * fixInvalidVrTags runs both fixes in turn, and each fix leaves the object unchanged when the
 * stored value does not have the expected byte-array form.
 */
package com.syrobex.viewer.dicomstorage;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.logging.DebugManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DicomFixUtilities {

    public static void fixInvalidVrTags(DicomObject dicomObject) throws DicomException {
        fixInvalidPixelPaddingRangeLimitVrType(dicomObject);
        fixInvalidVoiLutFunctionNameVrType(dicomObject);
    }

    @VisibleForTesting
    static void fixInvalidVoiLutFunctionNameVrType(DicomObject dicomObject) throws DicomException {
        int dicomTag = CustomDDictEntries.VOI_LUT_FUNCTION.getKey();
        Object voiLutFunction = dicomObject.get(dicomTag);

        // Any byte array qualifies, of any length; an empty one becomes an empty string.
        if (!isByteArray(voiLutFunction)) {
            return;
        }

        DebugManager.getDefault().printTrace("Converting VoiLutFunctionName with OB VR type to String.");
        dicomObject.set(dicomTag, convertByteArrayToString(voiLutFunction));
    }

    @VisibleForTesting
    static void fixInvalidPixelPaddingRangeLimitVrType(DicomObject dicomObject) throws DicomException {
        int dicomTag = CustomDDictEntries.PIXEL_PADDING_RANGE_LIMIT.getKey();
        Object pixelPaddingRangeLimit = dicomObject.get(dicomTag);

        // Only exactly two bytes are converted; other lengths and non-array values are left
        // untouched.
        if (!isTwoByteArray(pixelPaddingRangeLimit)) {
            return;
        }

        DebugManager.getDefault().printTrace(
                "Converting PixelPaddingRangeLimit with OB VR type to US or SS.");
        Integer pixelPaddingRangeLimitInt = convertByteArrayToInt((byte[]) pixelPaddingRangeLimit);
        // Signed objects get a short, so bytes {0xFF, 0xFF} give 65535 and then -1; unsigned
        // objects keep the Integer 65535.
        if (isSignedPixelRepresentation(dicomObject)) {
            dicomObject.set(dicomTag, pixelPaddingRangeLimitInt.shortValue());
        } else {
            dicomObject.set(dicomTag, pixelPaddingRangeLimitInt);
        }
    }

    private static boolean isSignedPixelRepresentation(DicomObject dicomObject) {
        return PixelValueUtils.isSignedPixelRepresentation(new DicomObjectValueAccessor(dicomObject));
    }

    private static boolean isTwoByteArray(Object object) {
        return object instanceof byte[] && (((byte[]) object).length == 2);
    }

    private static int convertByteArrayToInt(byte[] pixelPaddingRangeLimit) {
        // The two bytes are read little-endian and zero-extended to four, e.g. {0x34, 0x12} gives
        // 0x1234 = 4660, so the result is always 0 to 65535.
        byte[] bytes = new byte[] { pixelPaddingRangeLimit[0], pixelPaddingRangeLimit[1], 0, 0 };
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static String convertByteArrayToString(Object object) {
        // trim removes leading and trailing characters up to and including space, which covers
        // space and NUL padding.
        return new String((byte[]) object, Charsets.US_ASCII).trim();
    }

    private static boolean isByteArray(Object object) {
        return object instanceof byte[];
    }

}
