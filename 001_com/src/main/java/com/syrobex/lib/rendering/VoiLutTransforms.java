package com.syrobex.lib.rendering;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.VoiLutFunction;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.lib.rendering.util.WindowLevelUtils;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.List;

/**
 * Instances of {@code VoiLutTransform} represent the transforms to be applied to map pixel data (i.e., from a DICOM
 * pixel data elements) to display values. They are ordered in priority of application wherever applicable (i.e., such
 * as with the settings in the VOILUTSequence).
 */
public class VoiLutTransforms {
    /**
     * This method accepts a list of Dicom value accessors, and creates an appropriate list of transformations.
     * The accessors in the list need to be from homogeneous objects, such as different frames of an image with the
     * same image type and values such as photometric interpretation.
     */
    public static VoiLutTransformResult getVoiLutTransforms(List<ImageDicomValueAccessor> accessors) {
        // Only the first accessor decides the image kind; an empty list throws here, and mixed
        // inputs are classified by their first element.
        ImageDicomValueAccessor firstAccessor = accessors.get(0);
        if (ImagingDicomUtils.isMonochrome(firstAccessor)) {
            return createMonochromeTransforms(accessors);
        } else if (ImagingDicomUtils.isPaletteColor(firstAccessor)) {
            return createIndexedColorTransform(accessors);
        } else {
            // True color uses only the first accessor, since its window level does not depend on
            // per-frame values.
            return createTrueColorTransform(firstAccessor);
        }
    }

    private static VoiLutTransformResult createMonochromeTransforms(
            List<ImageDicomValueAccessor> accessors) {
        ImageDicomValueAccessor firstAccessor = accessors.get(0);
        // A sigmoid function takes precedence over a VOI LUT sequence; linear is the fallback when
        // neither applies.
        if (isSigmoidFunction(firstAccessor)) {
            return createSigmoidTransforms(accessors);
        } else if (isTabularFunction(firstAccessor)) {
            return createTabularTransforms(firstAccessor);
        } else {
            return createLinearTransforms(accessors);
        }
    }

    private static boolean isSigmoidFunction(ImageDicomValueAccessor dicom) {
        return ImagingDicomUtils.getVoiLutFunction(dicom) == VoiLutFunction.SIGMOID;
    }

    private static boolean isTabularFunction(ImageDicomValueAccessor dicom) {
        // The sequence is checked only after element 476 is present; both must hold for the
        // tabular path.
        if (!dicom.hasElement(476)) {
            return false;
        }
        return hasVoiLutSequence(dicom);
    }

    private static boolean hasVoiLutSequence(ImageDicomValueAccessor dicom) {
        return dicom.getSequenceItem(510, 0) != null;
    }

    private static VoiLutTransformResult createSigmoidTransforms(List<ImageDicomValueAccessor> accessors) {
        return createFunctionalTransforms(accessors, PixelDisplayValueMappingFunctionFactory.createSigmoidFunction());
    }

    private static VoiLutTransformResult createLinearTransforms(List<ImageDicomValueAccessor> accessors) {
        return createFunctionalTransforms(accessors, PixelDisplayValueMappingFunctionFactory.createLinearFunction());
    }

    private static VoiLutTransformResult createFunctionalTransforms(
            List<ImageDicomValueAccessor> accessors, PixelDisplayValueMappingFunction function) {
        // Each median window level becomes one transform sharing the same function; if none exist,
        // the result holds only the default function.
        ImmutableList<WindowLevel> windowLevels = WindowLevelUtils.computeMedianDicomWindowLevels(accessors);
        VoiLutTransformResult.Builder result = new VoiLutTransformResult.Builder();
        result.setDefaultMappingFunction(function);
        for (WindowLevel windowLevel : windowLevels) {
            result.addTransform(new VoiLutTransform(function, windowLevel, windowLevel.getExplanation()));
        }
        return result.build();
    }

    /**
     * Builds one lookup table transform per VOI LUT sequence item; all of them share a window level spanning the
     * real pixel value range, and the first one is the default mapping function.
     */
    private static VoiLutTransformResult createTabularTransforms(ImageDicomValueAccessor dicom) {
        // Signedness and pixel range are read once from the image and reused for every LUT item,
        // so all tables share one window level.
        boolean isOutputSigned = RenderingDicomUtils.isSignedModalityLutTransformOutputRange(dicom);
        DoubleRange pixelValueRange = RenderingDicomUtils.getRealPixelValueRange(dicom);
        WindowLevel windowLevel = WindowLevel.createWindowLevelFromRange(
                pixelValueRange.getMinimum(), pixelValueRange.getMaximum());

        ImageDicomValueAccessor[] dicoms = dicom.getSequence(510);
        VoiLutTransformResult.Builder result = new VoiLutTransformResult.Builder();
        List<VoiLutTransform> transforms = Lists.newArrayList();
        int lutIndex = 0;
        // lutIndex counts items in sequence order, giving each table its position in the sequence.
        for (ImageDicomValueAccessor lutAccessor : dicoms) {
            PixelDisplayValueMappingFunctionFactory.TabularPixelDisplayValueMappingFunction function =
                    RenderingDicomUtils.createLookupTableMappingFunction(
                            lutAccessor, lutIndex++, isOutputSigned, pixelValueRange);
            transforms.add(new VoiLutTransform(function, windowLevel, function.getLookupTableExplanation()));
        }
        result.addAllTransforms(transforms);
        // The first sequence item becomes the default; an empty sequence would throw here, though
        // isTabularFunction only guarantees item 0 exists when reached through it.
        result.setDefaultMappingFunction(transforms.get(0).getMappingFunction());
        return result.build();
    }

    /**
     * Palette color yields exactly one linear transform, with its window level taken from the
     * first accessor only.
     */
    private static VoiLutTransformResult createIndexedColorTransform(List<ImageDicomValueAccessor> accessors) {
        ImageDicomValueAccessor firstAccessor = accessors.get(0);
        PixelDisplayValueMappingFunction function = PixelDisplayValueMappingFunctionFactory.createLinearFunction();
        WindowLevel windowLevel = WindowLevelUtils.getPaletteColorWindowLevel(firstAccessor);
        VoiLutTransform transform = new VoiLutTransform(function, windowLevel, Optional.<String>absent());
        return new VoiLutTransformResult(function, ImmutableList.of(transform));
    }

    private static VoiLutTransformResult createTrueColorTransform(ImageDicomValueAccessor firstAccessor) {
        PixelDisplayValueMappingFunction function = PixelDisplayValueMappingFunctionFactory.createLinearFunction();
        WindowLevel windowLevel = WindowLevelUtils.getTrueColorWindowLevel(firstAccessor);
        VoiLutTransform transform = new VoiLutTransform(function, windowLevel, Optional.<String>absent());
        return new VoiLutTransformResult(function, ImmutableList.of(transform));
    }
}
