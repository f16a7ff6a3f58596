/*
 * Static helpers that read numbered elements through a DicomValueAccessor and turn them into
 * imaging values: sizes, component counts, spacing, frame of reference, VOI LUT function, lossy
 * flag and cine frame rate. Each read supplies a fallback value and hands the result to
 * ImagingUtils, DicomUtils or a small value type, so a missing element gives the fallback rather
 * than an error. Some methods first switch to a nested accessor from DicomValueAccessorUtilities.
 * getCineFrameRate depends on isCine and computeAverageFrameTimeFromFrameTimeVector, and
 * createImageSampleModel combines four of the other getters.
 */
package com.syrobex.lib.imaging;

import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomUltrasoundRegionDataProvider;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.UltrasoundRegionDataProvider;
import com.syrobex.lib.imaging.CineFrameRate.FrameRateSource;

public class ImagingDicomUtils
{
    public static int getNumberOfComponents(DicomValueAccessor dicomValueAccessor)
    {
        // The fallback here is null, which ImagingUtils.getNumberOfComponents does not recognise,
        // so it logs an error and returns 1.
        return ImagingUtils.getNumberOfComponents(dicomValueAccessor.getElementValueString(462, null));
    }

    public static boolean isMonochrome(DicomValueAccessor dicomValueAccessor)
    {
        // An empty fallback matches neither monochrome value, so the check is false when no string
        // is found.
        return ImagingUtils.isMonochrome(dicomValueAccessor.getElementValueString(462, ""));
    }

    public static boolean isPaletteColor(DicomValueAccessor dicomValueAccessor)
    {
        return ImagingUtils.isPaletteColor(dicomValueAccessor.getElementValueString(462, ""));
    }

    public static boolean hasPixelData(DicomValueAccessor dicomValueAccessor)
    {
        // Reads the same two elements as getImageWidth and getImageHeight, with -1 as the absent
        // marker; a size of zero still counts as having pixel data.
        int columns = dicomValueAccessor.getElementValueInt(467, -1);
        int rows = dicomValueAccessor.getElementValueInt(466, -1);
        return (columns >= 0 && rows >= 0);
    }

    public static double[] getPixelSpacing(ImageDicomValueAccessor imageDicomValueAccessor)
    {
        // Spacing inputs come from three places: the image accessor itself, its nested pixel value
        // measures accessor (element 470) and an ultrasound region provider;
        // DicomUtils.getPixelSpacing chooses among them.
        DicomValueAccessor pixelValueMeasuresAccessor = DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(imageDicomValueAccessor);
        UltrasoundRegionDataProvider regionDataProvider = DicomUltrasoundRegionDataProvider.createUltrasoundRegionProvider(imageDicomValueAccessor);
        
        return DicomUtils.getPixelSpacing(imageDicomValueAccessor.getElementValueString(81, null),
                imageDicomValueAccessor.getElementValue(308),
                pixelValueMeasuresAccessor.getElementValue(470),
                regionDataProvider);
    }

    public static boolean hasEstimatedRadiographicMagnificationFactor(DicomValueAccessor dicomValueAccessor)
    {
        // Tests only that the raw value is non-null; getEstimatedRadiographicMagnificationFactor
        // below passes that same raw value on to DicomUtils.
        return dicomValueAccessor.getElementValue(279) != null;
    }

    public static double getEstimatedRadiographicMagnificationFactor(DicomValueAccessor dicomValueAccessor)
    {
        return DicomUtils.getEstimatedRadiographicMagnificationFactor(dicomValueAccessor.getElementValue(279));
    }

    public static boolean hasSliceThickness(ImageDicomValueAccessor imageDicomValueAccessor)
    {
        // Both slice thickness methods read element 205 from the nested pixel value measures
        // accessor, not from the image accessor directly.
        return DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(imageDicomValueAccessor).hasElement(205);
    }

    public static double getSliceThickness(ImageDicomValueAccessor imageDicomValueAccessor, double defaultValue)
    {
        return DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(imageDicomValueAccessor).getElementValueDouble(205, defaultValue);
    }

    public static FrameOfReference getFrameOfReference(DicomValueAccessor dicomValueAccessor)
    {
        // The fallback UID is built before the lookup, even when element 442 is present.
        return FrameOfReference.getInstance(dicomValueAccessor.getElementValueString(442, getDefaultFrameOfReferenceUid(dicomValueAccessor)));
    }

    private static String getDefaultFrameOfReferenceUid(DicomValueAccessor dicomValueAccessor)
    {
        // Example: element 426 holding "1.2.3" gives "SeriesFrame.1.2.3"; without it the result is
        // "SeriesFrame.<MissingSeriesInstanceUid>", shared by every image lacking both elements.
        return "SeriesFrame." + dicomValueAccessor.getElementValueString(426, "<MissingSeriesInstanceUid>");
    }

    public static int getImageWidth(DicomValueAccessor dicomValueAccessor)
    {
        return dicomValueAccessor.getElementValueInt(467, -1);
    }

    public static int getImageHeight(DicomValueAccessor dicomValueAccessor)
    {
        return dicomValueAccessor.getElementValueInt(466, -1);
    }

    public static int getImageComponentBitDepth(ImageDicomValueAccessor dicomValueAccessor)
    {
        // Bit depth defaults to 8 when element 475 is absent.
        return dicomValueAccessor.getElementValueInt(475, 8);
    }

    //VOI LUT-specific
    public static VoiLutFunction getVoiLutFunction(ImageDicomValueAccessor imageDicomValueAccessor)
    {
        // lookup turns a blank or unrecognised name into LINEAR.
        return VoiLutFunction.lookup(getVoiLutFunctionName(imageDicomValueAccessor));
    }

    private static String getVoiLutFunctionName(ImageDicomValueAccessor imageDicomValueAccessor)
    {
        DicomValueAccessor voiLutAccessor = DicomValueAccessorUtilities.getVoiLutAccessor(imageDicomValueAccessor);
        // The raw value is cast to String, so the element must hold text.
        return (String)voiLutAccessor.getElementValue(CustomDDictEntries.VOI_LUT_FUNCTION.getKey());
    }

    //End VOI LUT-specific

    public static boolean isLossyCompressedImage(DicomValueAccessor dicomValueAccessor)
    {
        Object lossyImageCompression = dicomValueAccessor.getElementValue(504);
        // Compares the raw value, so only a String equal to "01" gives true; any other value or
        // type gives false.
        return "01".equals(lossyImageCompression);
    }

    public static int getNumberOfFrames(DicomValueAccessor dicomValueAccessor)
    {
        // A missing element means one frame, which isCine rejects.
        return dicomValueAccessor.getElementValueInt(464, 1);
    }
    public static boolean isCine(DicomValueAccessor dicomValueAccessor)
    {
        // Cine needs more than one frame and at least one of the four elements that
        // getCineFrameRate reads as rate sources.
        if(getNumberOfFrames(dicomValueAccessor) <= 1){
            return false;
        }
        if(!dicomValueAccessor.hasElement(254)
                && !dicomValueAccessor.hasElement(256)
                && !dicomValueAccessor.hasElement(134)
                && !dicomValueAccessor.hasElement(204)){
            return false;
        }
        return true;
    }
    //Cine frame rate-specific accessor methods
    public static CineFrameRate getCineFrameRate(DicomValueAccessor dicomValueAccessor, double defaultFrameRate)
    {
        if(!isCine(dicomValueAccessor)){
            return new CineFrameRate(defaultFrameRate, FrameRateSource.DEFAULT);
        }

        //frame rate priorities:
        //(1) frame time
        double frameTime = dicomValueAccessor.getElementValueDouble(254,0.0);
        // A rate is 1000 divided by the frame time, e.g. a frame time of 40 gives 25; a value that
        // is present but zero or negative falls through to the next source.
        if(frameTime>0)
            return new CineFrameRate(1000.0/frameTime, FrameRateSource.FRAME_TIME);
        //(2) frame time vector
        double averageFrameTime = computeAverageFrameTimeFromFrameTimeVector(dicomValueAccessor);
        // An average of 0 means the vector was missing or had at most one entry.
        if(averageFrameTime > 0){
            return new CineFrameRate(1000.0/averageFrameTime, FrameRateSource.FRAME_TIME_VECTOR);
        }
        //(3) recommended display frame rate
        int recommendedDisplayFrameRate = dicomValueAccessor.getElementValueInt(134, 0);
        if(recommendedDisplayFrameRate > 0){
            return new CineFrameRate(recommendedDisplayFrameRate, FrameRateSource.RECOMMENDED_DISPLAY_FRAME_RATE);
        }
        // Elements 134 and 204 are read as whole numbers; a value of 0 or less moves on to the
        // next source.
        int cineRate = dicomValueAccessor.getElementValueInt(204, 0);
        if(cineRate >0){
            return new CineFrameRate(cineRate, FrameRateSource.CINE_RATE);
        }
        //return the default frame rate
        return new CineFrameRate(defaultFrameRate, FrameRateSource.DEFAULT);
    }

    /**
     * The first entry is skipped and the rest averaged, e.g. {0, 30, 40, 50} gives 120 / 3 = 40,
     * which getCineFrameRate turns into a rate of 25.
     */
    static double computeAverageFrameTimeFromFrameTimeVector(DicomValueAccessor dicomValueAccessor)
    {
        double[] frameTimeVector = DicomUtils.getDoubleArray(dicomValueAccessor, 256);
        if(frameTimeVector == null){
            return 0;
        }
        //frame time vector is supposed to have the same number of elements as 
        // the number of frames but the first element is supposed to be ignored
        if(frameTimeVector.length <= 1){
            //no valid frames
            return 0;
        }
        double frameTime = 0;
        
        //average the frame times
        for(int n=1; n<frameTimeVector.length; ++n){
            frameTime += frameTimeVector[n];
        }
        return frameTime/(frameTimeVector.length-1);
    }

    public static ImageSampleModel createImageSampleModel(ImageDicomValueAccessor dicomValueAccessor)
    {
        // A missing width or height reaches the model as -1, and a missing component element as 1,
        // exactly as the getters above return them.
        return new ImageSampleModel(getImageWidth(dicomValueAccessor), 
                getImageHeight(dicomValueAccessor), 
                getNumberOfComponents(dicomValueAccessor), 
                getImageComponentBitDepth(dicomValueAccessor));
    }
}
