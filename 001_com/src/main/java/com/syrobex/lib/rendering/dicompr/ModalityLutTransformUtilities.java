package com.syrobex.lib.rendering.dicompr;

import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

/**
 * Compares the modality LUT of a presentation state (Rescale Slope 490, Rescale Intercept 489 or
 * the Modality LUT Sequence 505) with the one of the image it is applied to.
 */
public final class ModalityLutTransformUtilities {

    private static final int RESCALE_INTERCEPT = 489;
    private static final int RESCALE_SLOPE = 490;
    private static final int MODALITY_LUT_SEQUENCE = 505;
    private static final double TOLERANCE = 1e-6;

    private ModalityLutTransformUtilities() {
    }

    /**
     * Whether the presentation state leaves the image's modality LUT as it is: it has none of its
     * own, or the same rescale as the image. A modality LUT table in either one differs.
     */
    public static boolean isModalityLutConsistent(DicomValueAccessor presentation, ImageDicomValueAccessor image) {
        if (!hasModalityLut(presentation)) {
            return true;
        }
        DicomValueAccessor imageTransform = DicomValueAccessorUtilities.getPixelValueTransformAccessor(image);
        if (presentation.hasElement(MODALITY_LUT_SEQUENCE) || imageTransform.hasElement(MODALITY_LUT_SEQUENCE)) {
            return false;
        }
        return Math.abs(slope(presentation) - slope(imageTransform)) < TOLERANCE
                && Math.abs(intercept(presentation) - intercept(imageTransform)) < TOLERANCE;
    }

    /** Whether the modality LUT that applies (the presentation state's, else the image's) is a rescale, not a table. */
    public static boolean isLinearModalityLut(DicomValueAccessor presentation, ImageDicomValueAccessor image) {
        DicomValueAccessor source = hasModalityLut(presentation) ? presentation
                : DicomValueAccessorUtilities.getPixelValueTransformAccessor(image);
        return !source.hasElement(MODALITY_LUT_SEQUENCE);
    }

    private static boolean hasModalityLut(DicomValueAccessor accessor) {
        return accessor.hasElement(RESCALE_SLOPE) || accessor.hasElement(RESCALE_INTERCEPT)
                || accessor.hasElement(MODALITY_LUT_SEQUENCE);
    }

    private static double slope(DicomValueAccessor accessor) {
        return accessor.getElementValueDouble(RESCALE_SLOPE, 1.0);
    }

    private static double intercept(DicomValueAccessor accessor) {
        return accessor.getElementValueDouble(RESCALE_INTERCEPT, 0.0);
    }
}
