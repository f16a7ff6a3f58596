/*
 * Reads the pixels of the images of a series opened from a list of DICOM files, finding each file
 * through the reader's map from SOP instance UID to file. For each image the task fetches the
 * image's buffer and takes the DICOM header either from the file or from the series header. It
 * then adds that header's overlays to the display model, streams the frame's samples into the
 * buffer and enables the buffer's statistics. Any failure for an image is logged and recorded on
 * both the dataset's event dispatcher and the reader, where getPartialError summarises it.
 */
package Viewer.Imaging.Dataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.PixelFile;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.logging.DebugManager;

import java.text.MessageFormat;

class DicomImageLoadTask extends ImageReadTask {

    final DicomSeriesReader reader;

    public DicomImageLoadTask(final DicomSeriesReader reader, final ImageDataset dataset) {
        super(dataset);
        this.reader = reader;
    }

    /**
     * Maps the image id to a SOP instance UID through the series header and looks up the file
     * registered under it. No file gives an IllegalArgumentException, which readImage catches and
     * records like any other failure.
     */
    private DicomFile getDicomFileForImage(final ImageId imageId) {
        final String sopInstanceUid = reader.getSeriesHeader().getImageSopInstanceUid(imageId);
        final DicomFile retval = reader.getDicomFile(sopInstanceUid);
        if (retval == null) {
            throw new IllegalArgumentException(MessageFormat.format("No DicomFile for image: {0}, SOP instance UID = {1}", imageId, sopInstanceUid));
        }
        return retval;
    }

    @Override
    protected void readImage(final ImageId imageId) {
        try {
            VolumeImageBuffer imageBuffer = dataset.getImageBuffer(imageId);
            DicomFile dicomFile = getDicomFileForImage(imageId);
            DicomObject dcmObj = null;
            // A file whose header has not yet been read parses it now; otherwise the parsed header
            // already kept in the series header is reused.
            if (!dicomFile.isInitialized()) {
                dcmObj = dicomFile.readHeader();
            } else {
                final DicomSeriesHeader seriesHeader = (DicomSeriesHeader) reader.getSeriesHeader();
                dcmObj = seriesHeader.getDicomObjectByUid(seriesHeader.getImageSopInstanceUid(imageId));
            }
            try {
                dataset.getDisplayModel().addOverlays(dcmObj, dataset.getSeriesHeader());
            } catch (DicomException e) {
                DebugManager.getDefault().printException("Unable to update dataset with BitmapOverlay data", e);
            }
            PixelFile pixelFile = dicomFile.getPixelFile();

            pixelFile.setReadBufferSize(262144);
            // The sink is sized from the file's sample count; the frame number and the pixel value
            // shift are looked up per image from the series header.
            SampleSink sampleSink = imageBuffer.getSampleSink(pixelFile.getNumberOfSamples());
            pixelFile.readImage(SeriesHeaderUtils.getFrameNumber(reader.getSeriesHeader(), imageId), sampleSink,
                    SeriesHeaderUtils.getPixelValueShift(reader.getSeriesHeader(), imageId));

            configureDataset(imageBuffer);
        } catch (final Throwable e) {
            reader.logError(MessageFormat.format("Error reading DICOM image {0}", imageId), e);
            dataset.getEventDispatcher().recordException(e);
            reader.recordException(e);
        }
    }

    /**
     * Runs only after the pixels are written; it stamps the statistics with the buffer's timestamp
     * and enables them.
     */
    private void configureDataset(VolumeImageBuffer imageBuffer) {
        SliceState stats = imageBuffer.getStatistics();
        stats.setOffset(1.0, 1.0);
        stats.setTimestamp(imageBuffer.getTimestamp());
        stats.setEnabled(true);
    }

}
