package com.syrobex.viewer.convergent;

import MelvaVo.ImageObjectBuilder;

import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.DicomFile.DicomFileException;
import com.syrobex.lib.dicomtools.FilenameProvider;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SampleSource;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Exporter for Convergent PET/CT: writes the images of a dataset as DICOM files, filling in the header fields needed by the Convergent software.
 */
class DicomSeriesExporter
    extends ConvergentDataset
{
    /**
     * Create an exporter for an image dataset.
     */
    DicomSeriesExporter(ImageDataset dataset, SeriesObjectCache fusionContext)
    {
        super(dataset, fusionContext);
    }

    /**
     * Only this constructor sets filenameProvider; exportSeries relies on it being set.
     */
    DicomSeriesExporter(ImageDataset dataset, SeriesObjectCache fusionContext, FilenameProvider filenameProvider)
    {
        super(dataset, fusionContext);
        this.filenameProvider = filenameProvider;
    }

    /**
     * Export the ImageDataset to DICOM. Will write all images in the series as DicomFiles.
     */
    @Override
    public void exportSeries()
        throws IOException, DicomException
    {
        // One file per image, named from its SOP instance UID through the filename provider.
        for (ImageId imageId : (List<ImageId>) dataset.getImageIds()) {
            String sopUid = getSeriesHeader().getImageSopInstanceUid(imageId);

            exportImage(imageId, filenameProvider.getFilename(sopUid));
        }
    }

    /**
     * Builds the image object from the series header, fills Convergent fields, then writes header
     * before pixels; the file is closed even if any step throws.
     */
    private void exportImage(ImageId imageId, File dicomFile)
        throws DicomException, IOException
    {
        SeriesHeader header = getSeriesHeader();
        DicomObject imageObject = ImageObjectBuilder.createFromDataset(header, dataset, header.getImageSopInstanceUid(imageId)).build(null, 0);
        DicomFile dicomFileObj = new DicomFile(dicomFile);

        try {
            fillHeaderValues(imageObject, imageId);
            populateExtraTags(imageObject);
            // Header must be written before the pixel data so the pixel file knows the sample
            // layout.
            dicomFileObj.writeHeader(imageObject, true);
            writePixelData(dicomFileObj, imageId);
        } finally {
            dicomFileObj.close();
        }
    }

    /**
     * Override to add more information to the written DICOM file. Called after all other elements are filled in. By default, does nothing.
     */
    protected void populateExtraTags(DicomObject dicomObject)
        throws DicomException
    {}

    private SeriesHeader getSeriesHeader()
    {
        return dataset.getSeriesHeader();
    }

    /**
     * Fill all DICOM header fields necessary for Convergent PET/CT software.
     */
    private void fillHeaderValues(DicomObject dicomObject, ImageId imageId)
        throws DicomException
    {
        SeriesHeader header = getSeriesHeader();
        int numComponents = dataset.getImageParameters(imageId).getNumberOfComponents();

        // samples per pixel
        if (dicomObject.get(461) == null) {
            dicomObject.set(461, numComponents);
        } else {
            numComponents = dicomObject.getI(461);
        }
        // Planar configuration applies only to multi-component pixels; 0 means interleaved
        // samples.
        if (numComponents > 1) {
            int planarConfiguration = 0;

            dicomObject.set(463, planarConfiguration);
        }
        // bits allocated, bits stored, high bit
        if (dicomObject.get(475) == null) {
            int bitsAllocated = 16;
            int bitsStored = 16;
            int highBit = 15;

            dicomObject.set(475, bitsAllocated);
            dicomObject.set(476, bitsStored);
            dicomObject.set(477, highBit);
        }

        dicomObject.set(478, 0); // pixel representation: unsigned

        // Pixels are written shifted by pixelValueShift, so the intercept is lowered to
        // compensate. Example: slope 2, intercept 10, shift 100 gives intercept 10 - 200 = -190.
        int pixelValueShift = SeriesHeaderUtils.getPixelValueShift(header, imageId);
        double rescaleSlope = SeriesHeaderUtils.getRescaleSlope(header, imageId);
        double rescaleIntercept = SeriesHeaderUtils.getRescaleIntercept(header, imageId) - rescaleSlope * pixelValueShift;

        dicomObject.set(490, rescaleSlope);
        dicomObject.set(489, rescaleIntercept);
        // smallest and largest image pixel values, shifted like the pixel data
        if (header.hasElement(imageId, 479) && header.hasElement(imageId, 480)) {
            Number smallestPixelValue = (Number) header.getElementValue(imageId, 479);
            Number largestPixelValue = (Number) header.getElementValue(imageId, 480);

            setIntegerElement(dicomObject, 479, smallestPixelValue.intValue() + pixelValueShift);
            setIntegerElement(dicomObject, 480, largestPixelValue.intValue() + pixelValueShift);
        }

        boolean isLossy = SeriesHeaderUtils.isLossyCompressedImage(header, imageId);
        // An image not fully loaded is marked lossy compressed.
        boolean isDataRawImage = dataset.isImageLoaded(imageId);
        double minimumValue = dataset.getImageMinValue(imageId);

        if (!isDataRawImage) {
            dicomObject.set(504, "01"); // lossy image compression
        }
        // The ratio is 1 / minimum value; with minimum 0.25 the ratio written is 4. A non-positive
        // minimum falls back to copying the original ratio when the source was lossy.
        if (!isDataRawImage && minimumValue > 0.0d) {
            dicomObject.set(1313, 1 / minimumValue); // lossy image compression ratio
        } else if (isLossy) {
            copyElementValues(header, imageId, dicomObject);
        }
    }

    /**
     * copy lossy compression ratio from the original dicom tag
     */
    private static void copyElementValues(SeriesHeader header, ImageId imageId, DicomObject dicomObject)
        throws DicomException
    {
        dicomObject.deleteItem(1313);

        Object[] elementValue = (Object[]) header.getElementValue(imageId, 1313);

        if (elementValue == null) {
            return;
        }

        for (int i = 0; i < elementValue.length; i++) {
            dicomObject.set(1313, elementValue[i], i);
        }
    }

    private void writePixelData(DicomFile dicomFile, ImageId imageId)
        throws DicomFileException, IOException
    {
        SeriesHeader header = getSeriesHeader();

        writeFrame(dicomFile, imageId, header.getImageFrameNumberNoThrow(imageId));
    }

    /**
     * The sample count comes from the pixel file set up by the header write, so this must run
     * after writeHeader.
     */
    private void writeFrame(DicomFile dicomFile, ImageId imageId, int frameNumber)
        throws DicomFileException, IOException
    {
        long sampleCount = dicomFile.getPixelFile().getNumberOfSamples();
        SampleSource sampleSource = dataset.getSampleSource(imageId, sampleCount);

        dicomFile.getPixelFile().writeImage(frameNumber, sampleSource, 0);
    }

    /**
     * Replaces the element with an integer value; failures are ignored.
     */
    private void setIntegerElement(DicomObject dcm, int element, Integer value)
    {
        try {
            dcm.set(element, null);
            dcm.setType(element, 3);
            dcm.set(element, value);
        } catch (DicomException e) {
        }
    }

    @Override
    public String getSeriesUid()
    {
        return dataset.getSeriesHeader().getSeriesInstanceUid();
    }
}
