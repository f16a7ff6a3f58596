package com.syrobex.lib.imaging;

import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomUltrasoundRegionDataProvider;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.UltrasoundRegionDataProvider;

/**
 * Static helpers that read DICOM attributes through a DicomValueAccessor by numeric key and turn
 * absent values into fixed defaults, so callers never see a missing tag.
 */
public class ImagingDicomUtils {

    /**
     * Passes null rather than "" when Photometric Interpretation is absent, so ImagingUtils
     * decides the component count for a missing value.
     */
    public static int getNumberOfComponents(DicomValueAccessor accessor) {
        return ImagingUtils.getNumberOfComponents(accessor.getElementValueString(462, null));
    }

    public static boolean isMonochrome(DicomValueAccessor accessor) {
        return ImagingUtils.isMonochrome(accessor.getElementValueString(462, ""));
    }

    public static boolean isPaletteColor(DicomValueAccessor accessor) {
        return ImagingUtils.isPaletteColor(accessor.getElementValueString(462, ""));
    }

    /**
     * <p>
     * Returns <code>true</code> iff the provided {@link DicomValueAccessor} contains Image Pixel Module data
     * in which the width and height specified are nonnegative (i.e. the height and width tags have been defined, and
     * contain a nonnegative int value). Note that this DOES NOT necessarily indicate <i>usable</i> Image Pixel Module
     * data.
     * </p>
     * <p>
     * This method does not take into account any of the following (assuming the provided
     * <code>dicomValueAccessor</code> were to have the appropriate ValueRepresentations of each of these tags):<br>
     * (0028, 0002) Samples per Pixel<br>
     * (0028, 0004) Photometric Interpretation<br>
     * (0028, 0101) Bits Allocated<br>
     * (0028, 0102) Bits Stored<br>
     * (0028, 0103) High Bit<br>
     * (7fe0, 0010) Pixel Data<br>
     * </p>
     *
     * @param dicomValueAccessor  A {@link DicomValueAccessor} containing Image Pixel Module data
     *
     * @return a <code>boolean</code> specifying whether or not the <code>DicomValueAccessor</code> contains Image Pixel
     *         Module data with nonnegative width and height.
     */
    public static boolean hasPixelData(DicomValueAccessor dicomValueAccessor) {
        // Both dimensions default to -1, so an absent Columns or Rows tag fails the check below; a
        // stored 0 still passes.
        int cols = dicomValueAccessor.getElementValueInt(467, -1);
        int rows = dicomValueAccessor.getElementValueInt(466, -1);

        return (cols >= 0) && (rows >= 0);
    }

    /**
     * <p>Returns the Pixel Spacing values for the image represented by the provided <code>ImageDicomValueAccessor
     * </code>, as computed by {@link DicomUtils#getPixelSpacing}.</p>
     *
     * @param imageDicomValueAccessor  The <code>ImageDicomValueAccessor</code> from which to obtain Pixel Spacing
     * values
     *
     * @return The pixel spacing values, {row spacing, column spacing}.
     */
    public static double[] getPixelSpacing(final ImageDicomValueAccessor imageDicomValueAccessor) {

        // Aspect ratio comes from the pixel value measures accessor, while spacing and its source
        // come from the image accessor itself.
        final DicomValueAccessor pixelValueMeasuresAccessor =
            DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(imageDicomValueAccessor);

        UltrasoundRegionDataProvider dataProvider = DicomUltrasoundRegionDataProvider.createUltrasoundRegionProvider(
            imageDicomValueAccessor);

        // Null when absent; DicomUtils receives that null unchanged.
        String spacingSourceValue = imageDicomValueAccessor.getElementValueString(81, null);

        // Multi-valued elements come back as Object[], so they are passed on uncast.
        Object pixelSpacing = imageDicomValueAccessor.getElementValue(308);
        Object pixelAspectRatio = pixelValueMeasuresAccessor.getElementValue(470);

        return DicomUtils.getPixelSpacing(spacingSourceValue, pixelSpacing, pixelAspectRatio, dataProvider);
    }

    public static boolean hasEstimatedRadiographicMagnificationFactor(DicomValueAccessor dicomValueAccessor) {
        // Presence only: an element that is present but unparseable still counts as present here.
        return dicomValueAccessor.getElementValue(279) != null;
    }

    public static double getEstimatedRadiographicMagnificationFactor(DicomValueAccessor dicomValueAccessor) {
        Object estimatedRadiographicMagnificationFactor = dicomValueAccessor.getElementValue(279);

        return DicomUtils.getEstimatedRadiographicMagnificationFactor(estimatedRadiographicMagnificationFactor);
    }

    public static boolean hasSliceThickness(ImageDicomValueAccessor imageDicomValueAccessor) {
        DicomValueAccessor pixelValueMeasuresAccessor =
            DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(imageDicomValueAccessor);

        return pixelValueMeasuresAccessor.hasElement(205);
    }

    /**
     * defaultValue is returned when the pixel value measures accessor lacks Slice Thickness.
     */
    public static double getSliceThickness(ImageDicomValueAccessor imageDicomValueAccessor, double defaultValue) {
        DicomValueAccessor pixelValueMeasuresAccessor =
            DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(imageDicomValueAccessor);

        return pixelValueMeasuresAccessor.getElementValueDouble(205, defaultValue);
    }

    /**
     * <p>Returns the {@link FrameOfReference} for the image represented by the provided <code>
     * DicomValueAccessor</code></p>
     * <p>NB: Where no frame of reference UID is defined, a fallback UID is used, consisting of the string
     * "SeriesFrame." followed by the in-image Series Instance UID.</p>
     *
     * @param dicomValueAccessor  The {@link DicomValueAccessor} from which to obtain the {@link FrameOfReference}
     *
     * @return The {@link FrameOfReference} instance for the UID
     */
    public static FrameOfReference getFrameOfReference(DicomValueAccessor dicomValueAccessor) {
        // The fallback UID is built on every call, even when a frame of reference UID is present.
        return FrameOfReference.getInstance(
            dicomValueAccessor.getElementValueString(442, getDefaultFrameOfReferenceUid(
                    dicomValueAccessor)));
    }

    /**
     * <p>Builds the fallback frame of reference UID
     * <pre>"SeriesFrame.&lt;Series Instance UID&gt;".</pre></p>
     */
    private static String getDefaultFrameOfReferenceUid(DicomValueAccessor dicomValueAccessor) {
        // A placeholder keeps the fallback UID non-null, so images without a series UID all share
        // "SeriesFrame.<MissingSeriesInstanceUid>".
        final String seriesInstanceUid = dicomValueAccessor.getElementValueString(426,
            "<MissingSeriesInstanceUid>");
        return "SeriesFrame." + seriesInstanceUid;
    }

    public static int getImageWidth(DicomValueAccessor dicomValueAccessor) {
        return dicomValueAccessor.getElementValueInt(467, -1);
    }

    public static int getImageHeight(DicomValueAccessor dicomValueAccessor) {
        return dicomValueAccessor.getElementValueInt(466, -1);

    }

    public static int getImageComponentBitDepth(ImageDicomValueAccessor imageDicomValueAccessor) {
        // Defaults to 8 bits per component when the tag is absent.
        return imageDicomValueAccessor.getElementValueInt(475, 8);
    }

    /**
     * <p> Returns the VoiLutFunction to apply to the image's window level transform, as specified in the image's
     * attributes.
     * <p> Implemented by utilizing the extension VOI LUT Function field.
     *
     * @param imageDicomValueAccessor accessor for image's attributes.
     * @return the VoiLutFunction looked up from the VOI_LUT_FUNCTION value.
     */
    public static VoiLutFunction getVoiLutFunction(ImageDicomValueAccessor imageDicomValueAccessor) {
        return VoiLutFunction.lookup(getVoiLutFunctionName(imageDicomValueAccessor));
    }

    private static String getVoiLutFunctionName(ImageDicomValueAccessor imageDicomValueAccessor) {
        final DicomValueAccessor voiLutAccessor = DicomValueAccessorUtilities.getVoiLutAccessor(imageDicomValueAccessor);
        // Null when the VOI LUT accessor holds no such field; VoiLutFunction.lookup receives that
        // null.
        return (String)voiLutAccessor.getElementValue(CustomDDictEntries.VOI_LUT_FUNCTION.getKey());
    }

    /**
     * Checks if the provided {@link DicomValueAccessor} has valid Lossy Image Compression data.
     * This means that the (0028, 2110) Lossy Image Compression element MUST be present AND equal to the
     * String<code> "01"</code>
     *
     * @param dicomValueAccessor  A {@link DicomValueAccessor} containing valid Image Pixel Module data as defined by
     * {@link #hasPixelData(DicomValueAccessor) hasPixelData}
     * @return <code>true</code> if the provided <code>DicomValueAccessor</code> has Lossy Image Compression defined as
     * an image that HAS undergone lossy compression, and <code>false</code> if the element is absent,
     * equal to <code>"00"</code>, or all other cases where lossy compression has not been applied to the image.
     */
    public static boolean isLossyCompressedImage(DicomValueAccessor dicomValueAccessor) {
        // Only the exact string "01" counts as lossy; absent, "00" or any other value returns
        // false.
        Object lossyCompressionValue = dicomValueAccessor.getElementValue(504);
        if ("01".equals(lossyCompressionValue)) {
            return true; // image was lossy compressed
        } else {
            return false; // image characteristic undefined. Assume uncompressed.
        }
    }

    public static int getNumberOfFrames(DicomValueAccessor dicomValueAccessor) {
        // An absent Number of Frames is treated as a single frame, which keeps isCine false.
        return dicomValueAccessor.getElementValueInt(464, 1);
    }

    /**
     * <p>An image is considered "cine" if it meets the following conditions:
     * <ul><li>It contains more than one frame</li><li>It contains one or more of the following tags:
     * <ul><li>Frame Time</li><li>Frame Time Vector</li><li>Recommended Display Frame Rate</li><li>Cine Rate</li></ul>
     * </li></ul></p>
     *
     * @param dicomValueAccessor  A {@link DicomValueAccessor}
     *
     * @return <code>true</code> if the provided {@link DicomValueAccessor} meets the requirements for "cine" playback
     */
    public static boolean isCine(DicomValueAccessor dicomValueAccessor) {

        int numberOfFrames = getNumberOfFrames(dicomValueAccessor);
        if (numberOfFrames <= 1) {
            return false;
        }

        // Presence alone is enough; values are not checked, so a zero Frame Time still makes the
        // image cine.
        if (dicomValueAccessor.hasElement(254)
            || dicomValueAccessor.hasElement(256)
            || dicomValueAccessor.hasElement(134)
            || dicomValueAccessor.hasElement(204)) {
            return true;
        }
        return false;
    }


    /**
     * Sources are tried in a fixed order: Frame Time, then the Frame Time Vector average, then
     * Recommended Display Frame Rate, then Cine Rate; each must be positive to be used. For
     * example, a Frame Time of 40 ms gives 1000 / 40 = 25 frames per second.
     */
    public static CineFrameRate getCineFrameRate(DicomValueAccessor accessor, double defaultFrameRate) {
        if (!isCine(accessor)) {
            return new CineFrameRate(defaultFrameRate, CineFrameRate.FrameRateSource.DEFAULT);
        }

        // The 0.0 default and the > 0 test also skip a negative or zero Frame Time without
        // dividing by it.
        double frameTime = accessor.getElementValueDouble(254, 0.0);
        if (frameTime > 0) {
            return new CineFrameRate((1000.0 / frameTime), CineFrameRate.FrameRateSource.FRAME_TIME);
        }

        double averageFrameTime = computeAverageFrameTimeFromFrameTimeVector(accessor);
        if (averageFrameTime > 0) {
            return new CineFrameRate((1000.0 / averageFrameTime), CineFrameRate.FrameRateSource.FRAME_TIME_VECTOR);
        }

        // Read as an int, so a fractional rate is truncated by the accessor.
        int frameRate = accessor.getElementValueInt(134, 0);
        if (frameRate > 0) {
            return new CineFrameRate(frameRate, CineFrameRate.FrameRateSource.RECOMMENDED_DISPLAY_FRAME_RATE);
        }

        frameRate = accessor.getElementValueInt(204, 0);
        if (frameRate > 0) {
            return new CineFrameRate(frameRate, CineFrameRate.FrameRateSource.CINE_RATE);
        }

        return new CineFrameRate(defaultFrameRate, CineFrameRate.FrameRateSource.DEFAULT);
    }

    /**
     * Compute the average time in milliseconds covered by each frame by averaging all the elements in the frame time
     * vector, taking the first one to be 0. If the Frame Time Vector only contains 0, 0 will be returned.
     *
     * @return average time in milliseconds covered by each frame; 0 if Frame Time Vector does not exist, has less than
     *         2 elements or only contains 0.
     */
    static double computeAverageFrameTimeFromFrameTimeVector(DicomValueAccessor accessor) {

        // Null when the Frame Time Vector is absent.
        double[] frameTimeVector = DicomUtils.getDoubleArray(accessor, 256);
        if (frameTimeVector == null) {
            return 0.0;
        }

        // With one element there are no intervals to average, and dividing by length - 1 would
        // divide by zero.
        if (frameTimeVector.length <= 1) {
            return 0.0;
        }

        // The first element in this vector corresponds to frame 1 of the image. Always 0.
        double sum = 0.0;
        // Skips index 0, the entry for frame 1. For example, {0, 40, 40, 50} gives 130 / 3 ≈ 43.3
        // ms.
        for (int i = 1; i < frameTimeVector.length; i++) {
            sum += frameTimeVector[i];
        }

        return sum / (frameTimeVector.length - 1);
    }

    public static ImageSampleModel createImageSampleModel(ImageDicomValueAccessor accessor) {

        // A missing width or height gives -1 here, and a missing bit depth gives 8.
        return new ImageSampleModel(
            getImageWidth(accessor),
            getImageHeight(accessor),
            getNumberOfComponents(accessor),
            getImageComponentBitDepth(accessor));
    }
}
