/*
 * Static helpers used while DICOM objects are received: they read pixel-format attributes from a
 * DicomObject, treating Integer.MAX_VALUE from getI as an absent value, and write
 * histogram-derived values back into it. They also build series error records from either a queued
 * store item or the object itself. For mammography and projection images, a HistogramProcessor
 * that has already seen the pixel data feeds both the pixel validator used for bounding-box
 * detection and the value range used for preview images. getImagePixelDataProvider wraps a raw
 * pixel Buffer so that each sample is decoded with a mask and shift derived from bits allocated
 * and bits stored.
 */
package com.syrobex.viewer.dicomscp;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewInspector;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessorWrapper;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.ImagePixelDataProvider;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSeriesError;
import com.syrobex.viewer.dicomstorage.preview.PreviewFileOperations;
import com.syrobex.viewer.dicomstorage.preview.PreviewImage;
import com.syrobex.viewer.dicomstorage.preview.PreviewImageGenerator;
import com.syrobex.viewer.dicomstorage.preview.PreviewImageUtils;

import java.awt.Rectangle;
import java.io.File;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;

/**
 * Holds only static methods and no fields, so calls share nothing beyond the DicomObject, buffers
 * and histogram passed in.
 */
public class DicomScpUtilities {

    /**
     * Six intensities are paired with their percentile numbers in two lists matched by index, so
     * values.get(i) belongs to percentiles.get(i). The lower three (1, 5, 10) use the rightmost
     * intensity at that quantile and the upper three (90, 95, 99) the leftmost. The pairs are then
     * handed to DicomStorageUtilities.burnPercentiles to be written into obj.
     */
    public static void updatePercentiles(DicomObject obj, HistogramProcessor histogramProcessor) throws DicomException {
        List<Number> values = new ArrayList<>();
        List<Integer> percentiles = new ArrayList<>();

        values.add(new Double(histogramProcessor.getRightmostQuantileIntensity(0.01)));
        percentiles.add(new Integer(1));
        values.add(new Double(histogramProcessor.getRightmostQuantileIntensity(0.05)));
        percentiles.add(new Integer(5));
        values.add(new Double(histogramProcessor.getRightmostQuantileIntensity(0.1)));
        percentiles.add(new Integer(10));
        values.add(new Double(histogramProcessor.getLeftmostQuantileIntensity(0.9)));
        percentiles.add(new Integer(90));
        values.add(new Double(histogramProcessor.getLeftmostQuantileIntensity(0.95)));
        percentiles.add(new Integer(95));
        values.add(new Double(histogramProcessor.getLeftmostQuantileIntensity(0.99)));
        percentiles.add(new Integer(99));
        DicomStorageUtilities.burnPercentiles(obj, values, percentiles);
    }

    /**
     * Overwrites whatever the object held with the minimum and maximum reported by the histogram
     * processor, so the histogram must already have processed the pixel data.
     */
    public static void updateImagePixelRange(DicomObject obj, HistogramProcessor histogramProcessor)
        throws DicomException {
        // smallest and largest image pixel value
        obj.set(479, new Integer(histogramProcessor.getMinPixelValue()));
        obj.set(480, new Integer(histogramProcessor.getMaxPixelValue()));
    }

    /**
     * Returns true only when it changed the object. An absent value (Integer.MAX_VALUE) or one
     * already 0 leaves it untouched and returns false; any other value, such as 1, is replaced by
     * 0.
     */
    public static boolean updateColorByPixel(DicomObject obj) throws DicomException {
        // planar configuration: 0 means color-by-pixel
        int planarConfiguration = obj.getI(463);
        if (planarConfiguration == Integer.MAX_VALUE || planarConfiguration == 0) {
            return false;
        }
        obj.set(463, new Integer(0));
        return true;
    }

    public static boolean isSigned(final DicomObject obj) throws DicomException {
        // Signed only when the value is exactly 1; an absent attribute reads as Integer.MAX_VALUE
        // and so counts as unsigned.
        return obj.getI(478) == 1;
    }

    /**
     * Returns 0 when either dimension is absent, which getNumberOfFrames relies on to choose
     * between 0 and 1 frames. For 512 rows by 512 columns the result is 262144.
     */
    public static int getNumberOfPixels(final DicomObject obj) throws DicomException {

        int rows = obj.getI(466);
        int cols = obj.getI(467);
        if (rows == Integer.MAX_VALUE || cols == Integer.MAX_VALUE) {
            return 0;
        }
        return rows * cols;
    }

    public static int getSamplesPerPixel(final DicomObject obj) throws DicomException {
        int samplePerPixel = obj.getI(461);
        if (samplePerPixel == Integer.MAX_VALUE) {
            samplePerPixel = 1;
        }
        return samplePerPixel;
    }

    /**
     * Integer division by 8, so 16 bits allocated give 2 and 12 would give 1. A missing value
     * throws through getBitsAllocated.
     */
    public static int getBytesPerSample(final DicomObject obj) throws DicomException {
        return getBitsAllocated(obj) / 8;
    }

    /**
     * Unlike the public getters, this throws a DicomException naming the SOP and series instead of
     * defaulting, because the sample size, mask and bit shift all depend on it.
     */
    private static int getBitsAllocated(final DicomObject obj) throws DicomException {
        int bitsAllocated = obj.getI(475);
        if (bitsAllocated == Integer.MAX_VALUE) {
            throw new DicomException(
                    "SOP " + obj.get(63) + " (series " + obj.get(426)
                        + ") is missing bitsAllocated");
        }
        return bitsAllocated;
    }

    /**
     * Same absent-value rule as getBitsAllocated; both the mask and the bit shift are derived from
     * this value.
     */
    private static int getBitsStored(final DicomObject obj) throws DicomException {
        int bitsStored = obj.getI(476);
        if (bitsStored == Integer.MAX_VALUE) {
            throw new DicomException(
                    "SOP " + obj.get(63) + " (series " + obj.get(426)
                        + ") is missing bitsStorred");
        }
        return bitsStored;
    }

    /**
     * An absent or negative frame count falls back on the image size: 1 frame when rows and
     * columns are both present, 0 otherwise. For example, an image without the attribute but with
     * 2048 by 1664 pixels reports 1.
     */
    public static int getNumberOfFrames(final DicomObject obj) throws DicomException {
        int frames = obj.getI(464);
        if (frames == Integer.MAX_VALUE || frames < 0) {
            return getNumberOfPixels(obj) == 0 ? 0 : 1;
        }
        return frames;
    }

    /**
     * Builds a mask of the low bitsStored bits: with 12 bits stored, (1 << 12) - 1 is 4095, hex
     * FFF.
     */
    public static int getPixelSampleMask(final DicomObject obj) throws DicomException {
        int bitsToMask = getBitsStored(obj);
        return ((1 << bitsToMask) - 1);
    }

    /**
     * Number of allocated bits above the stored ones: 16 allocated and 12 stored give a shift of
     * 4. The pixel data provider reports this value as getPixelValueShift.
     */
    public static int getPixelSampleBitShift(final DicomObject obj) throws DicomException {
        int bitsAllocated = getBitsAllocated(obj);
        int bitsStored = getBitsStored(obj);
        return bitsAllocated - bitsStored;
    }

    /**
     * Builds the error from a queued store item. Identifiers come from its add-SOP-instance event,
     * while patient name, modality, series description and source come from the save item's
     * storage map, looked up by attribute name and cast to String.
     */
    static DicomStorageSeriesError getDicomStorageSeriesError(DicomStorageUpdater.InternalStoreItem item, String message)
            {
        DicomStorageSeriesError error = new DicomStorageSeriesError("DicomScp", message);
        error.setAccessionNumber(item.getAddSopInstanceEvent().getAccessionNumber());
        error.setPatientId(item.getAddSopInstanceEvent().getPatientId());
        error.setStudyInstanceUid(item.getAddSopInstanceEvent().getStudyInstanceUid());
        error.setSeriesInstanceUid(item.getAddSopInstanceEvent().getSeriesInstanceUid());

        error.setPatientName((String)(item.getSaveItem().getDicomStorageMap().get(DicomAttribute.PatientName.getName())));
        error.setModality((String)(item.getSaveItem().getDicomStorageMap().get(DicomAttribute.Modality.getName())));
        error.setSeriesDescription(
            (String)(item.getSaveItem().getDicomStorageMap().get(DicomAttribute.SeriesDescription.getName())));
        error.setSourceName(
            (String)(item.getSaveItem().getDicomStorageMap().get(DicomStorageDataModel.SOURCE_AE_TITLE.getName())));
        return error;
    }

    /**
     * Fills the same fields straight from the DICOM object. The patient name is set only when the
     * Person element is present and is converted with toDICOMString; the source name comes from
     * PrivateElement.getImsSourceAeTitle.
     */
    static DicomStorageSeriesError getDicomStorageSeriesError(DicomObject dicomObj, String message)
            throws DicomException {
        DicomStorageSeriesError error = new DicomStorageSeriesError("DicomScp", message);
        error.setAccessionNumber(dicomObj.getS(77));
        error.setPatientId(dicomObj.getS(148));
        error.setStudyInstanceUid(dicomObj.getS(425));
        error.setSeriesInstanceUid(dicomObj.getS(426));

        Person personName = (Person)dicomObj.get(147);
        if (personName != null) {
            error.setPatientName(personName.toDICOMString());
        }
        error.setModality(dicomObj.getS(81));
        error.setSeriesDescription(dicomObj.getS(97));
        error.setSourceName(PrivateElement.getImsSourceAeTitle(dicomObj));
        return error;
    }


    /**
     * A frame qualifies only when the object is MG, has more than one frame, is the first, middle
     * or last frame, and MammographyViewInspector reports breast tomosynthesis. A DicomException
     * while reading the modality or frame count yields false instead of propagating.
     */
    static boolean isTomoAndShouldSaveBoundingBox(DicomObject dicomObject, int frameIndex) {
        try {
            if (Modality.MG != Modality.getInstance(dicomObject.getS(81))) {
                return false;
            }
            int frames = getNumberOfFrames(dicomObject);
            if (frames == 1) {
                return false;
            }
            // With 25 frames the middle is 25 / 2 = 12, so only indices 0, 12 and 24 pass the
            // frame check.
            int middleFrame = frames / 2;
            if (frameIndex != 0 && frameIndex != middleFrame && frameIndex != frames - 1) {
                return false;
            }
        } catch (DicomException e) {
            return false;
        }
        // Inspects frame 0 whatever frameIndex is, and sits after the try block, so the
        // DicomException handler above does not cover it.
        return MammographyViewInspector.isBreastTomosynthesis(
            ImageDicomValueAccessorWrapper.of(new DicomObjectValueAccessor(dicomObject), 0));
    }

    /**
     * Computes the bounding box of one frame of an MG object and merges it into the private
     * bounding box stored on the object. Frame 0, or a missing stored box, replaces it outright. A
     * later frame widens it to the union of both boxes, but only when both were found by the same
     * selection strategy and the union actually grows. Any exception is logged with series and SOP
     * and swallowed.
     */
    static void saveBoundingBox(DicomObject dicomObject, int frameIndex, Buffer pixelDataBuffer, HistogramProcessor histogramProcessor) {
        try {
            if (Modality.MG != Modality.getInstance(dicomObject.getS(81))) {
                return;
            }

            DicomObjectValueAccessor dicomValueAccessor = new DicomObjectValueAccessor(dicomObject);

            ImageDicomValueAccessor imageDicomValueAccessor =
                    ImageDicomValueAccessorWrapper.of(dicomValueAccessor, frameIndex);
            MammographyView view = MammographyViewInspector.getMammographyView(imageDicomValueAccessor, true);
            // The validator depends on whether the object defines a pixel padding value; see
            // createPixelValidator.
            BoundingBoxProcessor.PixelValidator pixelValidator = createPixelValidator(dicomValueAccessor, histogramProcessor);

            ImagePixelDataProvider pixelDataProvider = getImagePixelDataProvider(dicomObject, pixelDataBuffer, frameIndex);
            BoundingBoxProcessor.BoundingBoxInfo computedBoundingBoxInfo = BoundingBoxProcessor.computeBoundingBox(pixelValidator,
                    pixelDataProvider, imageDicomValueAccessor, view);

            BoundingBoxProcessor.BoundingBoxInfo previousBoundingBoxInfo = DicomStorageUtilities.readBoundingBox(dicomObject);

            // Example: a stored box (10,10,100,200) and this frame's (5,20,100,150) give the union
            // (5,10,105,200). Because that differs from the stored box, it is written back when
            // the strategy ids match.
            if (previousBoundingBoxInfo == null || frameIndex == 0) {
                DicomStorageUtilities.addPrivateBoundingBox(dicomObject, computedBoundingBoxInfo);
            } else {
                Rectangle computedBoundingBox = computedBoundingBoxInfo.getBoundingBox();
                Rectangle previousBoundingBox = previousBoundingBoxInfo.getBoundingBox();
                Rectangle boundingBoxUnion =  computedBoundingBox.union(previousBoundingBox);
                if (computedBoundingBoxInfo.getBoxSelectionId() == previousBoundingBoxInfo.getBoxSelectionId() &&
                        !previousBoundingBox.equals(boundingBoxUnion)) {
                    DicomStorageUtilities.addPrivateBoundingBox(dicomObject, new BoundingBoxProcessor.BoundingBoxInfo(boundingBoxUnion,
                            computedBoundingBoxInfo.getBoxSelectionId()));
                }
            }
        } catch (Exception e) {
            Object seriesUid = dicomObject.get(426);
            Object sopUid = dicomObject.get(63);
            DebugManager.getDefault().printException(
                    "Failed to compute bounding box for series " + seriesUid + ", SOP " + sopUid,
                    e);
        }
    }

    /**
     * Writes a preview file only for projection radiography images that PreviewImageUtils judges
     * large enough, decoding frame 0 only, and then records the preview id on the object. The id
     * is set only after the file has been written, so if writing throws, the catch block logs the
     * failure and the object keeps no reference to the new preview.
     */
    static void savePreviewImage(DicomObject dicomObject, Buffer pixelDataBuffer, HistogramProcessor histogramProcessor, File previewFilesRepository) {
        try {
            if (!Modality.getInstance(dicomObject.getS(81)).isProjectionRadiography()) {
                return;
            }
            // The size estimate is pixels times bytes per sample: 3328 by 4096 pixels at 2 bytes
            // per sample give 27262976 bytes.
            int estimatedImageSizeInBytes = getNumberOfPixels(dicomObject) * getBytesPerSample(dicomObject);
            if (!PreviewImageUtils.isImageSizeLargeEnoughForPreview(estimatedImageSizeInBytes)) {
                return;
            }

            ImagePixelDataProvider pixelDataProvider = getImagePixelDataProvider(dicomObject, pixelDataBuffer, 0);
            Range fullPixelValueRange = getTruePixelValueRange(dicomObject, histogramProcessor);
            PreviewImage previewImage = PreviewImageGenerator.generatePreview(pixelDataProvider, fullPixelValueRange);

            File newPreviewFile = PreviewFileOperations.getNewPreviewFile(previewFilesRepository,
                    JdtUtil.getSopInstanceUidMayThrow(dicomObject), previewImage.getId());
            PreviewImageUtils.writePreviewImageFileAtomically(previewImage, newPreviewFile, previewFilesRepository);
            PreviewImageUtils.setPrivatePreviewImageId(dicomObject, previewImage.getId());
        } catch (Exception e) {
            Object seriesUid = dicomObject.get(426);
            Object sopUid = dicomObject.get(63);
            DebugManager.getDefault().printException(
                    "Failed to create preview image for series " + seriesUid + ", SOP " + sopUid,
                    e);
        }
    }

    /**
     * Combines the histogram's min..max IntRange with the pixel padding range from
     * PixelValueUtils. How the two ranges merge is decided by
     * PreviewImageUtils.computeFullPixelValueRange.
     */
    private static Range getTruePixelValueRange(DicomObject dicomObject, HistogramProcessor histogramProcessor) {
        Range originalPixelValueRange = new IntRange(histogramProcessor.getMinPixelValue(),
                histogramProcessor.getMaxPixelValue());
        Range paddingRange =
                PixelValueUtils.getPixelPaddingValueRange(new DicomObjectValueAccessor(dicomObject));
        return PreviewImageUtils.computeFullPixelValueRange(originalPixelValueRange, paddingRange);
    }

    /**
     * When the object defines a pixel padding value, the padding range decides which pixels count
     * as valid. Otherwise validity is judged through a window built from histogram quantiles.
     */
    static BoundingBoxProcessor.PixelValidator createPixelValidator(DicomObjectValueAccessor dicomValueAccessor, HistogramProcessor histogramProcessor) {
        if (PixelValueUtils.hasPixelPaddingValue(dicomValueAccessor)) {
            return createPixelPaddingPixelValidator(dicomValueAccessor);
        }
        return createHistogramPixelValidator(dicomValueAccessor, histogramProcessor);
    }

    private static BoundingBoxProcessor.PixelValidator createPixelPaddingPixelValidator(
            DicomObjectValueAccessor dicomValueAccessor) {
        return BoundingBoxProcessor.createPixelPaddingImagePixelValidator(dicomValueAccessor,
                PixelValueUtils.getPixelPaddingValueRange(dicomValueAccessor));
    }

    /**
     * The window spans from the rightmost intensity at the 0.4 quantile to the leftmost at the 0.6
     * quantile, a narrow band that brackets the median pixel value.
     */
    private static BoundingBoxProcessor.PixelValidator createHistogramPixelValidator(DicomObjectValueAccessor dicomValueAccessor,
            HistogramProcessor histogramProcessor) {
        return BoundingBoxProcessor.createNoPixelPaddingImagePixelValidator(dicomValueAccessor,
                WindowLevel.createWindowLevelFromRange(histogramProcessor.getRightmostQuantileIntensity(0.4),
                        histogramProcessor.getLeftmostQuantileIntensity(0.6)));
    }

    /**
     * Reads every format value once into finals captured by the anonymous provider, so row reads
     * do no further DICOM lookups. Returns null when pixel spacing is not positive, or when either
     * dimension is absent or not positive. The bit-depth getters throw DicomException if bits
     * allocated or bits stored are missing.
     */
    static ImagePixelDataProvider getImagePixelDataProvider(final DicomObject dicomObject,
            final Buffer readOnlyBuffer, int frameIndex) throws DicomException {

        final boolean isSigned = isSigned(dicomObject);
        final int pixelSampleMask = getPixelSampleMask(dicomObject);
        final int pixelSampleBitShift = getPixelSampleBitShift(dicomObject);
        // Any sample size other than 2 bytes is passed to DataProcessor.getBufferValue with
        // isShort false.
        final boolean isShort = getBytesPerSample(dicomObject) == 2;
        final int columns = dicomObject.getI(467);
        final int rows = dicomObject.getI(466);
        ImageDicomValueAccessor imageDicomValueAccessor =
                ImageDicomValueAccessorWrapper.of(new DicomObjectValueAccessor(dicomObject), frameIndex);
        final double pixelSpacing = PixelValueUtils.getPixelSpacing(
                DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(imageDicomValueAccessor));

        if (pixelSpacing <= 0 || columns <= 0 || columns == Integer.MAX_VALUE ||
                rows <= 0 || rows == Integer.MAX_VALUE) {
            return null;
        }

        return new ImagePixelDataProvider() {

            @Override
            public int getWidth() {
                return columns;
            }

            @Override
            public int getHeight() {
                return rows;
            }

            // Fills pixels with one row and treats pixels.length as the row stride: the row starts
            // at buffer position rowIndex * pixels.length. Each raw value is decoded with the mask
            // and bit shift, and the buffer position is restored afterwards so the shared buffer
            // keeps its previous position. Entries past the end of the buffer keep whatever the
            // array already held.
            @Override
            public void getImageRowPixels(int rowIndex, short[] pixels) {
                int row = rowIndex * pixels.length;
                int currentPosition = readOnlyBuffer.position();
                readOnlyBuffer.position(row);
                for (int i = 0; i < pixels.length; ++i) {
                    if (readOnlyBuffer.hasRemaining()) {
                        int rawValue = DataProcessor.getBufferValue(readOnlyBuffer, isShort, isSigned);
                        pixels[i] = (short)DataProcessor.getRealSampleValue(rawValue, isSigned, pixelSampleMask,
                            pixelSampleBitShift);
                    }
                }
                readOnlyBuffer.position(currentPosition);
            }

            @Override
            public boolean isSigned() {
                return isSigned;
            }

            @Override
            public int getPixelValueShift() {
                return pixelSampleBitShift;
            }

            @Override
            public double getPixelSpacing() {
                return pixelSpacing;
            }

        };
    }

    /**
     * Ensures a tomosynthesis object carries a bounding box: if none is stored yet, the full image
     * rectangle from (0,0), columns wide and rows high, is written under the FullImage strategy.
     * Frame index 0 always passes the first/middle/last test, so only the modality, frame-count
     * and tomosynthesis checks decide.
     */
    public static void updateBoundingBoxForTomo(DicomObject dicomObject) {
        if (!isTomoAndShouldSaveBoundingBox(dicomObject, 0)) {
            return;
        }
        try {
            if (DicomStorageUtilities.readBoundingBox(dicomObject) != null) {
                return;
            }
            int columns = dicomObject.getI(467);
            int rows = dicomObject.getI(466);
            DicomStorageUtilities.addPrivateBoundingBox(dicomObject,
                    new BoundingBoxProcessor.BoundingBoxInfo(new Rectangle(0, 0, columns, rows),
                            BoundingBoxProcessor.BoundingBoxSelectionStrategyId.FullImage));
        } catch (DicomException e) {
            DebugManager.getDefault().printException("Unable to update bounding box for tomo", e);
        }
    }
}
