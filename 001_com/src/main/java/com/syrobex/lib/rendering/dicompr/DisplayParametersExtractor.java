/*
 * Derives zoom, pan, rotation, flip, inversion, a window level and a pixel-to-display mapping
 * function for a set of images from one presentation state object. The constructor computes three
 * results once and caches them: zoom and pan from the displayed-area items, then the mapping
 * function, then the window level, which depends on the mapping function's type. For each
 * per-image map, images are resolved through lookupImageElement, images the state does not
 * reference are skipped, and defaults are used when the referenced items disagree. Rotation, flip
 * and inversion are read from the presentation object on each call.
 */
package com.syrobex.lib.rendering.dicompr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.imaging.VoiLutFunction;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.rendering.LookupTable;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunctionFactory;
import com.syrobex.tools.lib.math.DoubleRange;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

/**
 * Extracts display parameters from a DICOM presentation state.
 */
public class DisplayParametersExtractor {

    /**
     * Thrown both when a per-image VOI LUT item carries the element keyed 510 and when a window
     * level is found while the mapping function is tabular.
     */
    private static final String UNSUPPORTED_PR_WITH_THIRD_PARTY_VOI_LUT_TABLE
        = "Unsupported PR with third-party VOI LUT table";

    /**
     * Every per-image lookup below iterates over this set; an empty set leaves zoom, pan and the
     * per-item window level at their fallbacks.
     */
    private final ImmutableSet<SeriesImageIdentifier> mSeriesImageIdentifiers;
    private final PresentationStateObject mPresentationObject;

    /**
     * These three are filled once by the constructor, and their getters return them without
     * reading the presentation state again.
     */
    private final ZoomFactorAndPanResult mZoomFactorAndPanResult;
    private final WindowLevel mWindowLevel;
    private final PixelDisplayValueMappingFunction mPixelDisplayValueMappingFunction;

    public DisplayParametersExtractor(final PresentationStateObject presentationObject,
            final ImmutableSet<SeriesImageIdentifier> seriesImageIdentifiers, final Dimension size,
            final DoubleRange displayPixelValueRange,
            final List<LookupTable> tables) throws DicomException {

        mPresentationObject = presentationObject;
        mSeriesImageIdentifiers = seriesImageIdentifiers;

        // Order matters: the window level needs the function type of the mapping function, so the
        // mapping function must be computed first. Any DicomException from these steps aborts
        // construction.
        mZoomFactorAndPanResult = computeZoomFactorAndPan(size);
        mPixelDisplayValueMappingFunction = computePixelDisplayValueMappingFunction(tables, displayPixelValueRange);
        mWindowLevel = computeWindowLevel(displayPixelValueRange, mPixelDisplayValueMappingFunction.getFunctionType());
    }

    /**
     * Returns the value cached by the constructor; nothing is recomputed here.
     */
    public ZoomFactorAndPanResult getZoomFactorAndPan() throws DicomException {
        return mZoomFactorAndPanResult;
    }

    /**
     * Builds a result only when every referenced image gives the same displayed-area corners,
     * otherwise returns DEFAULT. Images missing from the map are skipped, so a single referenced
     * image is enough to set zoom and pan.
     */
    private ZoomFactorAndPanResult computeZoomFactorAndPan(final Dimension size) throws DicomException {
        final Map<SeriesImageIdentifier, DicomObject> displayedAreaSelectionItemMap = mPresentationObject
                .getDisplayedAreaSelectionItemMap();

        Point2D topLeft = null;
        Point2D botRight = null;
        for (final SeriesImageIdentifier seriesImageIdentifier : mSeriesImageIdentifiers) {
            final DicomObject displayedAreaSelectionItem = lookupImageElement(displayedAreaSelectionItemMap,
                    seriesImageIdentifier);

            if (displayedAreaSelectionItem == null) {
                DebugUtilities.printDebug("Ignoring the fact that the presentation state does not reference image "
                        + seriesImageIdentifier);
                continue;
            }

            // A missing corner throws from getDisplayedAreaCorner instead of being skipped, so
            // neither point is ever null here.
            final Point2D thisTopLeft = getDisplayedAreaCorner(displayedAreaSelectionItem, 1411);
            final Point2D thisBotRight = getDisplayedAreaCorner(displayedAreaSelectionItem, 1412);

            //
            // Not setting any explicit zoom if the PR doesn't specify one or specifies multiple distinct ones
            //
            if (topLeft == null || botRight == null) {
                // The first referenced image seeds both corners, so the comparison below always
                // passes for it.
                topLeft = thisTopLeft;
                botRight = thisBotRight;
            }

            // Any later image with different corners cancels zoom and pan entirely, and the loop
            // stops at the first mismatch.
            if (!topLeft.equals(thisTopLeft) || !botRight.equals(thisBotRight)) {
                DebugUtilities.printWarning("Multiple distinct DisplayedAreaSelectionSequence items,"
                        + " ignoring zoom and pan values.");
                topLeft = null;
                botRight = null;
                break;
            }
        }

        if (topLeft != null && botRight != null) {
            // Width and height are inclusive pixel counts: zero-based corners (0,0) and (511,255)
            // give 512 by 256, so the aspect ratio is 2.0 and can only be positive.
            final double width = 1 + Math.abs(topLeft.getX() - botRight.getX());
            final double height = 1 + Math.abs(topLeft.getY() - botRight.getY());

            final double aspectRatio = width / height;

            final ZoomFactorAndPanResult.Builder resultBuilder = new ZoomFactorAndPanResult.Builder();
            resultBuilder.setAspectRatio(aspectRatio);
            resultBuilder.setZoomFactor(getZoomFactor(size, width, height, aspectRatio));
            resultBuilder.setPan(getPan(size, topLeft, botRight));

            return resultBuilder.build();
        }

        // Reached when no image is referenced or the referenced corners disagree.
        return ZoomFactorAndPanResult.DEFAULT;
    }

    /**
     * Reads two integers from the given element of the item; Integer.MAX_VALUE from getI is
     * treated as absent and makes the presentation state invalid, otherwise one-based coordinates
     * become zero-based.
     */
    private Point2D getDisplayedAreaCorner(final DicomObject displayedAreaSelectionItem, final int field)
            throws DicomException {

        //
        // Subtracting 1 from all DICOM coordinates
        //
        final int x = displayedAreaSelectionItem.getI(field, 0);
        final int y = displayedAreaSelectionItem.getI(field, 1);

        if (x != Integer.MAX_VALUE && y != Integer.MAX_VALUE) {
            return new Point2D.Double(x - 1, y - 1);
        }
        throw new DicomException("DICOM PR object must contain displayed area corners - PR instance "
                + getPrSopInstanceUid());
    }

    /**
     * Chooses the larger of the two ratios of view size to displayed-area size, so the area fills
     * the view along one axis and may extend past it along the other. For a 512 by 512 view and a
     * 256 by 128 area the ratios are 2 and 4 and the result is 4. At 90 or 270 degrees the view's
     * width and height are swapped first, since the rotated image runs the other way.
     */
    private double getZoomFactor(final Dimension size, final double width, final double height,
            final double aspectRatio) throws DicomException {

        double adjustedWidth = size.getWidth();
        double adjustedHeight = size.getHeight();
        double adjustedAspectRatio = aspectRatio;

        final int rotationAngleDegrees = mPresentationObject.getRotationAngleDegrees();
        if (rotationAngleDegrees == 90 || rotationAngleDegrees == 270) {
            final double temp = adjustedWidth;
            adjustedWidth = adjustedHeight;
            adjustedHeight = temp;
            adjustedAspectRatio = 1 / adjustedAspectRatio;
        }

        final double zoomFactorWidth = adjustedWidth / width;
        final double zoomFactorHeight = adjustedHeight / height;
        return (zoomFactorHeight > zoomFactorWidth) ? zoomFactorHeight : zoomFactorWidth;
    }

    /**
     * Shifts the image so the centre of the displayed area lands on the view's centre: for a
     * 512-wide view and x corners 100 and 199, the area centre is 149.5, the view centre 255.5,
     * and the pan is (511 - 100 - 199) / 2 = 106.
     */
    private static double[] getPan(final Dimension size, final Point2D topLeft, final Point2D botRight) {
        final double width = size.getWidth();
        final double height = size.getHeight();

        final double xPan = ((width - 1) - topLeft.getX() - botRight.getX()) / 2.0;
        final double yPan = ((height - 1) - topLeft.getY() - botRight.getY()) / 2.0;

        return new double[]{xPan, yPan};
    }

    /**
     * @return rotation angle in radians.
     */
    public double getRotationAngleRadians() throws DicomException {
        // For example, 90 degrees becomes about 1.5708 radians.
        final int rotationAngleDegrees = mPresentationObject.getRotationAngleDegrees();
        return Math.toRadians(rotationAngleDegrees);
    }

    public boolean getHorizontalFlip() throws DicomException {
        return mPresentationObject.getHorizontalFlip();
    }

    /**
     * Returns the window level cached by the constructor.
     */
    public WindowLevel getWindowLevel() throws DicomException {
        return mWindowLevel;
    }

    /**
     * @return the window level specified by the presentation state, or the full display range if it specifies
     *      none or several distinct ones.
     * @throws DicomException if the presentation state is invalid or cannot be properly handled.
     */
    public WindowLevel computeWindowLevel(final DoubleRange displayPixelValueRange,
            final PixelDisplayValueMappingFunction.FunctionType functionType) throws DicomException {
        final Map<SeriesImageIdentifier, DicomObject> softcopyVoiLutItemMap = mPresentationObject
                .getSoftcopyVoiLutItemMap();

        final WindowLevel imsTabularVoiLutWindowLevel = computeImsTabularVoiLutWindowLevel(displayPixelValueRange);
        if (imsTabularVoiLutWindowLevel != null) {
            return imsTabularVoiLutWindowLevel;
        }

        // Double.MAX_VALUE is the sentinel for no value yet, the same value getDicomDouble returns
        // for a missing element.
        Double windowWidth = Double.MAX_VALUE;
        Double windowCentre = Double.MAX_VALUE;

        for (final SeriesImageIdentifier seriesImageIdentifier : mSeriesImageIdentifiers) {
            final DicomObject softcopyVoiLutItem = lookupImageElement(softcopyVoiLutItemMap, seriesImageIdentifier);

            if (softcopyVoiLutItem == null) {
                DebugUtilities.printDebug("Ignoring the fact that the presentation state does not reference image "
                        + seriesImageIdentifier);
                continue;
            }

            final double currentWindowWidth = getWindowWidth(softcopyVoiLutItem);
            final double currentWindowCentre = getWindowCentre(softcopyVoiLutItem);

            // A sentinel in either value lets the current item seed both, so an item with a
            // missing value does not stop a later item from setting the window.
            if (windowWidth == Double.MAX_VALUE || windowCentre == Double.MAX_VALUE) {
                windowWidth = currentWindowWidth;
                windowCentre = currentWindowCentre;
            }

            // Disagreement on width or centre discards both and stops the scan, which leads to the
            // full-range branch below.
            if (windowWidth != currentWindowWidth || windowCentre != currentWindowCentre) {
                DebugUtilities.printWarning("Multiple distinct SoftcopyVoiLutSequence items, ignoring window level");
                windowWidth = Double.MAX_VALUE;
                windowCentre = Double.MAX_VALUE;
                break;
            }
        }

        if (windowCentre != Double.MAX_VALUE && windowWidth != Double.MAX_VALUE) {

            // A window level together with a tabular mapping function is rejected rather than
            // choosing one of them.
            if (functionType == PixelDisplayValueMappingFunction.FunctionType.TABULAR) {
                throw new DicomException(UNSUPPORTED_PR_WITH_THIRD_PARTY_VOI_LUT_TABLE);
            }

            final VoiLutFunction voiLutFunction;
            // Every function type other than LINEAR that reaches this point is treated as SIGMOID.
            voiLutFunction = functionType == PixelDisplayValueMappingFunction.FunctionType.LINEAR
                    ? VoiLutFunction.LINEAR : VoiLutFunction.SIGMOID;

            final double lowValue = WindowLevel.convertFromDicomWindowWidth(windowWidth, voiLutFunction);
            final double centreValue = WindowLevel.convertFromDicomWindowCentre(windowCentre, voiLutFunction);

            return WindowLevel.createWindowLevelFromWidthCentre(lowValue, centreValue);
        } else {
            //
            // PR object does not specify a VOI transformation, or multiple transformations providing different
            // window level presets, so using the entire range as the window
            //
            DebugUtilities.printWarning("PR object does not specify a VOI LUT, or it specifies multiple values."
                    + " Using full range - PR instance " + getPrSopInstanceUid());

            return WindowLevel.createWindowLevelFromRange(displayPixelValueRange.getMinimum(),
                    displayPixelValueRange.getMaximum());
        }
    }

    /**
     * Reads the element keyed 488 as a Float; a null element becomes the Double.MAX_VALUE sentinel
     * through getDicomDouble.
     */
    private static double getWindowWidth(final DicomObject voiLutItem) throws DicomException {
        return getDicomDouble((Float) voiLutItem.get(488));
    }

    private static double getWindowCentre(final DicomObject voiLutItem) throws DicomException {
        return getDicomDouble((Float) voiLutItem.get(487));
    }

    /**
     * Returns null, letting the caller fall through to the per-image items, when the first item of
     * sequence 1408 is absent or has no VOI LUT index (signalled by Integer.MAX_VALUE).
     */
    private WindowLevel computeImsTabularVoiLutWindowLevel(final DoubleRange displayPixelValueRange)
            throws DicomException {
        final DicomObject voiLutItem = mPresentationObject.getSequenceItem(1408, 0);
        if (voiLutItem == null) {
            return null;
        }
        final int transferSyntax = mPresentationObject.getTransferSyntax();
        if (VoiLutPrivateElementHelper.getVoiLutIndex(voiLutItem, transferSyntax) == Integer.MAX_VALUE) {
            return null;
        }
        return computeWindowLevelForTabularVoiLut(voiLutItem, transferSyntax, displayPixelValueRange);
    }

    /**
     * Maps the real window range linearly from the real pixel range onto the display range. With a
     * display range starting at 0, a real pixel range starting at -1024 and both ranges of equal
     * width, the coefficient is 1 and a real window of 0 to 100 becomes 1024 to 1124.
     */
    private static WindowLevel computeWindowLevelForTabularVoiLut(final DicomObject voiLutItem,
            final int transferSyntax, final DoubleRange displayPixelValueRange) throws DicomException {

        final DoubleRange realPixelValueRange = VoiLutPrivateElementHelper
                .getRealPixelValueRange(voiLutItem, transferSyntax);
        final DoubleRange realWindowLevelRange = VoiLutPrivateElementHelper
                .getRealWindowLevelRange(voiLutItem, transferSyntax);

        //
        // Computing the coefficients to map the pixel values into the display range
        //
        final double coefficient = displayPixelValueRange.getWidth() / realPixelValueRange.getWidth();
        final double referenceValue = realPixelValueRange.getMinimum();
        final double constant = displayPixelValueRange.getMinimum();

        final double realMin = realWindowLevelRange.getMinimum();
        final double realMax = realWindowLevelRange.getMaximum();

        final DoubleRange displayWindowLevelRange = new DoubleRange(constant + coefficient * (realMin - referenceValue),
                constant + coefficient * (realMax - referenceValue));
        return WindowLevel.createWindowLevelFromRange(displayWindowLevelRange.getMinimum(),
                displayWindowLevelRange.getMaximum());
    }

    private static double getDicomDouble(final Float floatVal) {
        if (floatVal == null) {
            //
            // Double.MAX_VALUE marks a missing value
            //
            return Double.MAX_VALUE;
        }

        return floatVal;
    }

    /**
     * Returns the mapping function cached by the constructor.
     */
    public PixelDisplayValueMappingFunction getPixelDisplayValueMappingFunction() throws DicomException {
        return mPixelDisplayValueMappingFunction;
    }

    /**
     * A tabular function built from the VOI LUT index takes priority. Otherwise the per-image
     * items decide: any item with the element keyed 510 rejects the state, linear and sigmoid
     * together are rejected, any sigmoid gives the sigmoid function, and everything else,
     * including no referenced items, gives the linear function.
     */
    public PixelDisplayValueMappingFunction computePixelDisplayValueMappingFunction(
            final List<LookupTable> lookupTables, final DoubleRange displayPixelValueRange) throws DicomException {

        final PixelDisplayValueMappingFunction tabularFunction = computeTabularFunction(lookupTables,
                displayPixelValueRange);
        if (tabularFunction != null) {
            return tabularFunction;
        }

        boolean hasSigmoidLutFunction = false;
        boolean hasLinearLutFunction = false;
        boolean hasTabularLut = false;

        final Map<SeriesImageIdentifier, DicomObject> softcopyVoiLutItemMap = mPresentationObject
                .getSoftcopyVoiLutItemMap();

        for (final SeriesImageIdentifier seriesImageIdentifier : mSeriesImageIdentifiers) {
            final DicomObject softcopyVoiLutItem = lookupImageElement(softcopyVoiLutItemMap, seriesImageIdentifier);

            if (softcopyVoiLutItem == null) {
                DebugUtilities.printDebug("Ignoring the fact that the presentation state does not reference image "
                        + seriesImageIdentifier);
                continue;
            }

            final Object lutDescriptor = softcopyVoiLutItem.get(510);
            if (lutDescriptor != null) {
                hasTabularLut = true;
                // Skips the function check for this item; the rejection happens after the loop, so
                // every referenced image is still visited.
                continue;
            }

            // VoiLutFunction values other than LINEAR and SIGMOID set no flag and so lead to the
            // linear default.
            switch (getVoiLutFunction(softcopyVoiLutItem)) {
            case LINEAR:
                hasLinearLutFunction = true;
                break;
            case SIGMOID:
                hasSigmoidLutFunction = true;
                break;
            }
        }

        if (hasTabularLut) {
            throw new DicomException(UNSUPPORTED_PR_WITH_THIRD_PARTY_VOI_LUT_TABLE);
        }

        if (hasLinearLutFunction && hasSigmoidLutFunction) {
            throw new DicomException("Unsupported PR: linear *and* sigmoid display functions specified");
        }

        if (hasSigmoidLutFunction) {
            return PixelDisplayValueMappingFunctionFactory.createSigmoidFunction();
        }

        return PixelDisplayValueMappingFunctionFactory.createLinearFunction();
    }

    /**
     * Returns null when there is no first item of sequence 1408 or it carries no index. A present
     * index must point inside lookupTables: with two tables, index 1 selects the second table and
     * index 2 throws.
     */
    private PixelDisplayValueMappingFunction computeTabularFunction(final List<LookupTable> lookupTables,
            final DoubleRange displayPixelValueRange) throws DicomException {
        final DicomObject voiLutItem = mPresentationObject.getSequenceItem(1408, 0);
        if (voiLutItem == null) {
            return null;
        }
        final int transferSyntax = mPresentationObject.getTransferSyntax();
        final int voiLutIndex = VoiLutPrivateElementHelper.getVoiLutIndex(voiLutItem, transferSyntax);
        if (voiLutIndex == Integer.MAX_VALUE) {
            return null;
        }
        if (lookupTables.isEmpty() || lookupTables.size() <= voiLutIndex) {
            throw new DicomException(
                    "Cannot handle PR object contains a VOI LUT index but the data is missing "
                            + "from referenced image: " + getPrSopInstanceUid());
        }
        return PixelDisplayValueMappingFunctionFactory
                .createTabularFunction(lookupTables.get(voiLutIndex), voiLutIndex, displayPixelValueRange);
    }

    public boolean isInverted() throws DicomException {
        return mPresentationObject.isInverted();
    }

    private static VoiLutFunction getVoiLutFunction(final DicomObject softcopyVoiLutItem) throws DicomException {
        return VoiLutFunction.lookup(softcopyVoiLutItem.getS(CustomDDictEntries.VOI_LUT_FUNCTION.getKey()));
    }

    private String getPrSopInstanceUid() {
        return mPresentationObject.getSopInstanceUid();
    }

    /**
     * An exact identifier match wins; otherwise the same series and SOP instance are tried with
     * the wildcard frame number, so an item keyed that way serves any frame. Returns null when
     * neither key is present.
     */
    private static DicomObject lookupImageElement(
            final Map<SeriesImageIdentifier, DicomObject> imageIdentifierToElementMap, final SeriesImageIdentifier seriesImageIdentifier) {

        final DicomObject exactSeriesImageIdentifierMatch = imageIdentifierToElementMap.get(seriesImageIdentifier);
        if (exactSeriesImageIdentifierMatch != null) {
            return exactSeriesImageIdentifierMatch;
        }

        return imageIdentifierToElementMap.get(SeriesImageIdentifier.createWithWildcardFrameNumber(
                seriesImageIdentifier.getSeriesInstanceUid(), seriesImageIdentifier.getSopInstanceUid()));
    }

    /**
     * Zoom factor, pan and aspect ratio derived from the displayed area of a presentation state.
     */
    public static class ZoomFactorAndPanResult {

        /**
         * Zoom 1, no pan and aspect ratio -1; the computed path never produces -1 because its
         * width and height are at least 1.
         */
        static ZoomFactorAndPanResult DEFAULT = new ZoomFactorAndPanResult(1, 0, 0, -1);

        private final double mZoomFactor;
        private final double mPanX;
        private final double mPanY;

        private final double mAspectRatio; // width / height of the displayed area, in pixels

        public ZoomFactorAndPanResult(final double zoomFactor, final double panX, final double panY,
                final double aspectRatio) {
            mZoomFactor = zoomFactor;
            mPanX = panX;
            mPanY = panY;
            mAspectRatio = aspectRatio;
        }

        public double getZoomFactor() {
            return mZoomFactor;
        }

        public double getPanX() {
            return mPanX;
        }

        public double getPanY() {
            return mPanY;
        }

        public double getAspectRatio() {
            return mAspectRatio;
        }

        /**
         * Fields default to 0 until set; computeZoomFactorAndPan sets all three before calling
         * build.
         */
        static class Builder {
            private double mZoomFactor;

            private double mPanX;
            private double mPanY;

            private double mAspectRatio;

            final void setZoomFactor(final double zoomFactor) {
                mZoomFactor = zoomFactor;
            }

            /**
             * Expects {x, y}, the layout getPan returns.
             */
            final void setPan(final double[] pan) {
                if (pan.length != 2) {
                    throw new IllegalArgumentException(
                            "Pan must be expressed using an array of exactly 2 double values");
                }
                mPanX = pan[0];
                mPanY = pan[1];
            }

            final void setAspectRatio(final double aspectRatio) {
                mAspectRatio = aspectRatio;
            }

            final ZoomFactorAndPanResult build() {
                return new ZoomFactorAndPanResult(mZoomFactor, mPanX, mPanY, mAspectRatio);
            }
        }
    }
}
