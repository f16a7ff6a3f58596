package com.syrobex.lib.dicomtools;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;

/**
 * Utility methods related to Pixel attributes.
 */
public class PixelValueUtils {

    /**
     * @return the value of the Pixel Representation attribute, or 0 if it does not exist
     */
    public static int getPixelRepresentation(DicomValueAccessor dicomDataset) {
        // 478: Pixel Representation
        Integer ret = (Integer) dicomDataset.getElementValue(478);
        // Missing Pixel Representation counts as 0, meaning unsigned.
        return ret != null ? ret.intValue() : 0;
    }

    /**
     * @return true if the Pixel Representation attribute exists and has a value of 1
     */
    public static boolean isSignedPixelRepresentation(DicomValueAccessor dicomDataset) {
        return getPixelRepresentation(dicomDataset) == 1;
    }

    /**
     * See: C.7.6.3.1.5
     *
     * @return The value of the PixelMinimum attribute is limited by the Pixel Representation of the image.
     * When Pixel Representation is zero (unsigned), then pixel minimum will be a non-negative number. When Pixel
     * Representation is 1 (signed), then pixel minimum will be a negative or non-negative number
     */
    public static int getPixelMinimum(DicomValueAccessor dicomDataset) {
        // 479: Smallest Image Pixel Value
        Number pixelMinimum = (Number) dicomDataset.getElementValue(479);

        if (pixelMinimum == null) {
            pixelMinimum = 0; //default, see comment above
        }

        // For signed data the value is read through a short, so a stored 65535 becomes -1.
        return getPixelRepresentation(dicomDataset) == 1 ? (int) pixelMinimum.shortValue() : pixelMinimum.intValue();
    }

    /**
     * @return Largest actual pixel value in full image.
     */
    public static int getPixelMaximum(DicomValueAccessor dicomDataset) {
        // 480: Largest Image Pixel Value, 478: Pixel Representation
        Number pixelMaximum = (Number) dicomDataset.getElementValue(480);
        // The fallback tests the raw attribute, so a missing Pixel Representation gives 0 here
        // rather than the default unsigned range.
        Number pixelRepresentation = (Number) dicomDataset.getElementValue(478);
        if (pixelMaximum != null) {
            return getPixelRepresentation(dicomDataset) == 1 ? (int) pixelMaximum.shortValue()
                    : pixelMaximum.intValue();
        } else {
            // 476: Bits Stored
            Number bitsStored = (Number) dicomDataset.getElementValue(476);
            if (bitsStored != null && pixelRepresentation != null) {
                int bits = bitsStored.intValue();
                if (pixelRepresentation.intValue() == 1) {
                    bits--;
                }
                // Largest type value: 12 bits unsigned gives 4095; 12 bits signed drops one bit
                // and gives 2047.
                return ((1 << bits) - 1);
            } else {
                return 0;
            }
        }
    }

    public static boolean isUnsigned8Bit(DicomValueAccessor dicomDataset) {
        if (isSignedPixelRepresentation(dicomDataset)) {
            return false;
        }

        if (!dicomDataset.hasElement(476)) {
            return false;
        }

        // Defaults to 0 so a stored value that can't be read never counts as 8-bit.
        return dicomDataset.getElementValueInt(476, 0) == 8;
    }

    /**
     * @return the dynamic range of the pixel data type.  For example: an unsigned 10-bit image would return
     *         IntRange(0, 1023).  A signed 10-bit image would return IntRange(-512, 511)
     */
    public static IntRange getPixelDataTypeRange(DicomValueAccessor dicomDataset) {

        if (!dicomDataset.hasElement(476)) {
            return null;
        }
        int bits = dicomDataset.getElementValueInt(476, 0);

        if (isSignedPixelRepresentation(dicomDataset)) {
            bits--;
            // One bit is the sign: 10 bits signed gives -512 to 511.
            return new IntRange(-(1 << bits), (1 << bits) - 1);
        } else {
            return new IntRange(0, (1 << bits) - 1);
        }
    }

    /**
     * @return the dynamic range of the pixel data.  This is a range of the maximum and minimum
     * pixel values of the image, not the range of the pixel data type
     */
    public static IntRange getPixelValueRange(DicomValueAccessor dicomDataset) {
        if (dicomDataset.hasElement(479)
                && dicomDataset.hasElement(480)) {
            return new IntRange(dicomDataset.getElementValueInt(479, 0),
                    dicomDataset.getElementValueInt(480, 0));
        } else {
            return null;
        }
    }

    /**
     * @return Pixels within this range will be treated as padding.  The actual Pixel Padding Value is the minimum
     *         value of the range.  The maximum value can be used to mask pixels that are "near" the pixel padding
     *         value.  Typically, the range will only contain a single value.
     *         <p/>
     *         Returns null if the dataset does not have a Pixel Padding Value
     */
    public static Range getPixelPaddingValueRange(DicomValueAccessor dicomDataset) {

        // MR datasets never get a padding range, even if Pixel Padding Value is present.
        if (isModalityMr(dicomDataset)) {
            return null;
        }

        // 485: Pixel Padding Value
        Number paddingValue = (Number) dicomDataset.getElementValue(485);
        if (paddingValue == null) {
            return null;
        }

        // Without the range limit attribute the maximum defaults to the padding value, giving a
        // one-value range.
        Number paddingRangeLimit = (Number) dicomDataset.getElementValue(
                CustomDDictEntries.PIXEL_PADDING_RANGE_LIMIT.getKey(), paddingValue);

        return createPixelValueRange(dicomDataset, paddingValue, paddingRangeLimit);
    }

    private static Range createPixelValueRange(DicomValueAccessor dicomDataset, Number min, Number max) {
        if (isSignedPixelRepresentation(dicomDataset)) {
            // Signed values pass through short, so 0xFFFF stored as an int becomes -1.
            return new IntRange(min.shortValue(), max.shortValue());
        } else {
            return new IntRange(min.intValue(), max.intValue());
        }
    }

    private static boolean isModalityMr(DicomValueAccessor dicomDataset) {
        // 81: Modality
        return Modality.MR.getModalityString().equals(dicomDataset.getElementValue(81));
    }

    /**
     * @return true if the image has a Pixel Padding Value
     */
    public static boolean hasPixelPaddingValue(DicomValueAccessor dicomDataset) {
        return dicomDataset.hasElement(485);
    }

    /**
     * Get the pixel spacing of the image.  Returns 0 if the spacing is not known.  The pixel spacing returned is the
     * geometric mean of the two pixel spacing values.
     *
     * @return the pixel spacing of the image.
     */
    public static double getPixelSpacing(DicomValueAccessor accessor) {

        // 81: Modality, 308: Pixel Spacing, 470: Imager Pixel Spacing
        final double[] pixelSpacing = DicomUtils.getPixelSpacing(
                accessor.getElementValueString(81, null),
                accessor.getElementValue(308),
                accessor.getElementValue(470),
                null);
        if (pixelSpacing == null) {
            return 0.0;
        } else {
            // Geometric mean: spacings 0.5 and 0.8 give sqrt(0.4), about 0.632.
            return Math.sqrt(pixelSpacing[0] * pixelSpacing[1]);
        }
    }
}
