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

/**
 * Converts some known incorrect data from the OB VR to the appropriate VR.
 */
public class ObVrConverter {

    /**
     * Run the converter for this object.
     */
    public static void convert(final DicomObject dicomObject) throws DicomException {
        // PixelPaddingRangeLimit is converted first, and only a value that is still a raw byte
        // array is touched, so running this twice leaves an already converted object unchanged.
        convertPixelPaddingRangeLimit(dicomObject);
        convertVoiLutFunctionName(dicomObject);
    }

    @VisibleForTesting
    static void convertVoiLutFunctionName(final DicomObject dicomObject) throws DicomException {
        // A byte array is how an OB value arrives; any other type has already been given a proper
        // VR and is left alone.
        final int tag = CustomDDictEntries.VOI_LUT_FUNCTION.getKey();
        final Object value = dicomObject.get(tag);
        if (!isOb(value)) {
            return;
        }

        DebugManager.getDefault().printTrace("Converting VoiLutFunctionName with OB VR type to String.");
        // Trailing blanks or NUL padding of the even-length OB value are dropped by trim, so
        // "LINEAR " becomes "LINEAR".
        dicomObject.set(tag, toAsciiString(value));
    }

    /**
     * If PixelPaddingRangeLimit is OB VR, then map to US or SS
     * based on pixel representation.
     *
     * @param dicomObject
     *            The object to work on.
     *
     * @throws DicomException
     *             If there is an issue with the dicom object.
     */
    @VisibleForTesting
    static void convertPixelPaddingRangeLimit(final DicomObject dicomObject) throws DicomException {
        final int tag = CustomDDictEntries.PIXEL_PADDING_RANGE_LIMIT.getKey();
        final Object value = dicomObject.get(tag);
        // Only a two-byte OB value is converted, because a US or SS value is exactly two bytes;
        // other lengths are left as they are.
        if (!isTwoByteOb(value)) {
            return;
        }

        DebugManager.getDefault().printTrace("Converting PixelPaddingRangeLimit with OB VR type to US or SS.");
        // The two bytes are read unsigned, so bytes 0xFE 0xFF give 65534.
        final Integer intValue = readLittleEndianInt((byte[]) value);
        if (isSignedPixel(dicomObject)) {
            // With signed pixel representation the same bits are narrowed to a short, so 65534
            // becomes -2.
            dicomObject.set(tag, intValue.shortValue());
        } else {
            dicomObject.set(tag, intValue);
        }
    }

    private static boolean isSignedPixel(final DicomObject dicomObject) {
        return PixelValueUtils.isSignedPixelRepresentation(new DicomObjectValueAccessor(dicomObject));
    }

    private static boolean isTwoByteOb(final Object value) {
        return value instanceof byte[] && ((byte[]) value).length == 2;
    }

    /**
     * The caller guarantees at least two bytes; the two high bytes are zero, so the result always
     * lies in 0 to 65535.
     */
    private static int readLittleEndianInt(final byte[] bytes) {
        // Pad the two bytes with two zero bytes and read them as a little-endian int.
        return ByteBuffer.wrap(new byte[] {bytes[0], bytes[1], 0, 0}).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static String toAsciiString(final Object value) {
        return new String((byte[]) value, Charsets.US_ASCII).trim();
    }

    private static boolean isOb(final Object value) {
        return value instanceof byte[];
    }

}
