/*
 * Derives rendering inputs from DICOM attributes read through a DicomValueAccessor: stored pixel
 * ranges, a transform from stored to real pixel values, lookup tables and colourmap settings.
 * createPixelValueTransform chooses identity for palette-colour images, a lookup-table transform
 * when sequence item 505 exists, and otherwise a linear transform built from elements 490 and 489.
 * getRealPixelValueRange and isSignedModalityLutTransformOutputRange both reuse that transform.
 * createColourmapParameters combines a display mapping function (sigmoid, tabular from sequence
 * 510, or linear) with an inversion flag. All members are static and share no state.
 */
package com.syrobex.lib.rendering.util;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.VoiLutFunction;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.LookupTable;
import com.syrobex.lib.rendering.LookupTableTransform1D;
import com.syrobex.lib.rendering.PaletteColor;
import com.syrobex.lib.rendering.PaletteColorFactory;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunctionFactory;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.Range;

public class RenderingDicomUtils {
    public static ImageParameters.ImagePixelRangeInfo getPixelValueRangeInfo(DicomValueAccessor dicomValueAccessor, int frameElement) {
        return new ImageParameters.ImagePixelRangeInfo(PixelValueUtils.getPixelMinimum(dicomValueAccessor), PixelValueUtils.getPixelMaximum(dicomValueAccessor), frameElement);
    }

    /**
     * Returns null when no padding range is reported, so callers must check before use.
     */
    public static ImageParameters.ImagePixelRangeInfo getPixelPaddingValueRangeInfo(DicomValueAccessor dicomValueAccessor, int frameElement) {
        Range pixelPaddingValueRange = PixelValueUtils.getPixelPaddingValueRange(dicomValueAccessor);
        if (pixelPaddingValueRange == null) {
            return null;
        }
        return new ImageParameters.ImagePixelRangeInfo(pixelPaddingValueRange.getMinimumInteger(), pixelPaddingValueRange.getMaximumInteger(), frameElement);
    }

    /**
     * Passes the transformed minimum and maximum in that order, so a negative linear factor makes
     * the first bound the larger one.
     */
    public static DoubleRange getRealPixelValueRange(ImageDicomValueAccessor dicomValueAccessor) {
        Transform1D transform = createPixelValueTransform(dicomValueAccessor, 0);
        int pixelMinimum = PixelValueUtils.getPixelMinimum(dicomValueAccessor);
        int pixelMaximum = PixelValueUtils.getPixelMaximum(dicomValueAccessor);
        return new DoubleRange(transform.transform(pixelMinimum), transform.transform(pixelMaximum));
    }

    public static Transform1D createPixelValueTransform(ImageDicomValueAccessor dicomValueAccessor, int offset) {
        if (isPaletteColor(dicomValueAccessor)) {
            return Transform1D.createIdentityTransform1D();
        }
        // The first item of sequence 505 takes precedence over the linear elements whenever it
        // exists.
        ImageDicomValueAccessor MODALITY_LUT_SEQUENCE = dicomValueAccessor.getSequenceItem(505, 0);
        if (MODALITY_LUT_SEQUENCE != null) {
            // Pixel signedness decides how the table's second descriptor value is read in
            // createLookupTable.
            return createLookupTablePixelValueTransform(MODALITY_LUT_SEQUENCE, PixelValueUtils.isSignedPixelRepresentation(dicomValueAccessor), offset);
        }
        return createLinearPixelValueTransform(dicomValueAccessor, offset);
    }

    /**
     * Builds y = a*x + (b - a*offset), i.e. a*(x - offset) + b; for example a=2, b=-1000,
     * offset=10 gives y = 2x - 1020, so x=10 maps to -1000.
     */
    private static Transform1D createLinearPixelValueTransform(ImageDicomValueAccessor dicomValueAccessor, int offset) {
        DicomValueAccessor pixelValueTransformAccessor = DicomValueAccessorUtilities.getPixelValueTransformAccessor(dicomValueAccessor);
        double elementValueDouble = pixelValueTransformAccessor.getElementValueDouble(490, 1.0d);
        double elementValueDouble2 = pixelValueTransformAccessor.getElementValueDouble(489, 0.0d);
        // A zero factor would map every input to one value, so both factor and intercept fall back
        // to the defaults 1 and 0.
        if (elementValueDouble == 0.0d) {
            elementValueDouble = 1.0d;
            elementValueDouble2 = 0.0d;
        }
        try {
            return new LinearTransform1D(elementValueDouble, elementValueDouble2 - (elementValueDouble * offset));
        } catch (TransformException e) {
            return null;
        }
    }

    private static Transform1D createLookupTablePixelValueTransform(DicomValueAccessor LUTSequence, boolean isSigned, int offset) {
        return new LookupTableTransform1D(createLookupTable(LUTSequence, isSigned, offset));
    }

    public static ColourmapParameters createColourmapParameters(ImageDicomValueAccessor dicomValueAccessor, WindowLevel windowLevel) {
        ColourmapParameters colourmapParameters = new ColourmapParameters(windowLevel);
        colourmapParameters.setPixelDisplayValueMappingFunction(createPixelDisplayValueMappingFunction(dicomValueAccessor));
        colourmapParameters.setInvert(getDefaultCmapInvert(dicomValueAccessor));
        return colourmapParameters;
    }

    public static PixelDisplayValueMappingFunction createPixelDisplayValueMappingFunction(ImageDicomValueAccessor dicomValueAccessor) {
        // Precedence: a sigmoid VOI LUT function wins, then a tabular function from sequence 510,
        // then the linear default.
        if (ImagingDicomUtils.getVoiLutFunction(dicomValueAccessor) == VoiLutFunction.SIGMOID) {
            return PixelDisplayValueMappingFunctionFactory.createSigmoidFunction();
        }
        ImageDicomValueAccessor LUTSequence = dicomValueAccessor.getSequenceItem(510, 0);
        // The tabular branch also requires element 476, which
        // isSignedModalityLutTransformOutputRange reads when element 490 or 489 is present.
        if (LUTSequence != null && dicomValueAccessor.hasElement(476)) {
            return createLookupTableMappingFunction(LUTSequence, 0, isSignedModalityLutTransformOutputRange(dicomValueAccessor), getRealPixelValueRange(dicomValueAccessor));
        }
        return PixelDisplayValueMappingFunctionFactory.createLinearFunction();
    }

    public static PixelDisplayValueMappingFunctionFactory.TabularPixelDisplayValueMappingFunction createLookupTableMappingFunction(DicomValueAccessor datum, int baseAbscissa, boolean isSigned, DoubleRange pixelValueRange) {
        return PixelDisplayValueMappingFunctionFactory.createTabularFunction(createLookupTable(datum, isSigned, 0), baseAbscissa, pixelValueRange);
    }

    /**
     * Builds one table per item of element 510, all sharing one signedness decision; returns an
     * empty immutable list when there are no items or element 476 is absent, otherwise a mutable
     * ArrayList.
     */
    public static List<LookupTable> getVoiLookupTableList(ImageDicomValueAccessor dicomValueAccessor) {
        DicomValueAccessor[] dicomValueAccessorArr = (DicomValueAccessor[]) dicomValueAccessor.getElementValue(510);
        if (dicomValueAccessorArr == null || dicomValueAccessorArr.length < 1) {
            return ImmutableList.of();
        }
        if (!dicomValueAccessor.hasElement(476)) {
            return ImmutableList.of();
        }
        boolean isSignedModalityLutTransformOutputRange = isSignedModalityLutTransformOutputRange(dicomValueAccessor);
        ArrayList arrayList = new ArrayList();
        for (DicomValueAccessor lutItem : dicomValueAccessorArr) {
            arrayList.add(createLookupTable(lutItem, isSignedModalityLutTransformOutputRange, 0));
        }
        return arrayList;
    }

    private static LookupTable createLookupTable(DicomValueAccessor VOILUTSequence, boolean isSigned, int offset) {
        Integer[] lutDescriptor = getLutDescriptor(VOILUTSequence);
        // When signed, shortValue keeps only the low 16 bits as a signed value, so 65535 becomes
        // -1 and 32768 becomes -32768; the offset is added after this.
        int intValue = lutDescriptor[1].intValue();
        if (isSigned) {
            intValue = (int) lutDescriptor[1].shortValue();
        }
        return new LookupTable(getLutData(VOILUTSequence), intValue + offset, getLutExplanation(VOILUTSequence));
    }

    public static Optional<String> getLutExplanation(DicomValueAccessor VOILUTSequence) {
        // fromNullable turns a null string from the accessor into an absent Optional.
        return Optional.fromNullable(VOILUTSequence.getElementValueString(507, ""));
    }

    public static Integer[] getLutDescriptor(DicomValueAccessor VOILUTSequence) {
        // Element 506 must hold at least three Integer entries; fewer entries or other types raise
        // an exception from the array access or cast.
        Object[] objArr = (Object[]) VOILUTSequence.getElementValue(506);
        return new Integer[]{(Integer) objArr[0], (Integer) objArr[1], (Integer) objArr[2]};
    }

    public static int[] getLutData(DicomValueAccessor VOILUTSequence) {
        Object[] objArr = (Object[]) VOILUTSequence.getElementValue(509);
        int[] iArr = new int[objArr.length];
        for (int i = 0; i < iArr.length; i++) {
            // Each entry may be any Number and is narrowed with intValue, so fractional values are
            // truncated.
            iArr[i] = ((Number) objArr[i]).intValue();
        }
        return iArr;
    }

    public static boolean isSignedModalityLutTransformOutputRange(ImageDicomValueAccessor dicomValueAccessor) {
        // A present item 505 always reports unsigned output, and the linear elements are not
        // consulted.
        if (dicomValueAccessor.getSequenceItem(505, 0) != null) {
            return false;
        }
        ImageDicomValueAccessor pixelValueTransformAccessor = DicomValueAccessorUtilities.getPixelValueTransformAccessor(dicomValueAccessor);
        // With neither element 490 nor 489, the output signedness simply follows the pixel
        // representation.
        if (!pixelValueTransformAccessor.hasElement(490) && !pixelValueTransformAccessor.hasElement(489)) {
            return PixelValueUtils.isSignedPixelRepresentation(dicomValueAccessor);
        }
        Number number = (Number) dicomValueAccessor.getElementValue(476);
        if (number != null) {
            // Transforms the smallest storable value and tests it for a negative result: signed
            // with 12 bits in element 476 gives -(1 << 11) = -2048; unsigned gives 0, and an
            // intercept of -1024 with factor 1 maps 0 to -1024, so the result is true.
            return createPixelValueTransform(dicomValueAccessor, 0).transform(PixelValueUtils.isSignedPixelRepresentation(dicomValueAccessor) ? -(1 << (number.intValue() - 1)) : 0) < 0.0d;
        }
        // Reached only when the linear elements exist but element 476 is missing.
        throw new IllegalArgumentException("The given SOP instance is missing the (0028,0101) Bits Stored DICOM element.");
    }

    public static boolean getDefaultCmapInvert(ImageDicomValueAccessor dicomValueAccessor) {
        // The base inversion is true exactly when element 462 equals MONOCHROME1.
        boolean equals = "MONOCHROME1".equals(dicomValueAccessor.getElementValue(462));
        // Any element 505 keeps the base value, regardless of the linear factor.
        if (dicomValueAccessor.hasElement(505)) {
            return equals;
        }
        // A missing factor defaults to 1.0 and so never flips; a negative factor flips, e.g. a
        // non-MONOCHROME1 image with factor -1 returns true.
        if (DicomValueAccessorUtilities.getPixelValueTransformAccessor(dicomValueAccessor).getElementValueDouble(490, 1.0d) < 0.0d) {
            return !equals;
        }
        return equals;
    }

    public static PaletteColor getPaletteColor(ImageDicomValueAccessor dicomValueAccessor) {
        // Non-palette images yield null rather than a factory result.
        if (!isPaletteColor(dicomValueAccessor)) {
            return null;
        }
        return PaletteColorFactory.createPaletteColor(dicomValueAccessor);
    }

    public static boolean isPaletteColor(ImageDicomValueAccessor dicomValueAccessor) {
        return ImagingDicomUtils.isPaletteColor(dicomValueAccessor);
    }
}
