/*
 * Streams a series' pixel data from a locally registered source dataset into a volume data
 * consumer. load() looks the dataset up by series UID, requires it to be a FoviaSourceDataset, and
 * then runs sendVolume on the calling thread. sendVolume polls every 250 ms until the images are
 * ready, reporting up to 40% progress while it waits. It then sends the volume geometry and bit
 * parameters, followed by each image in sorted order through one reused short buffer. The volatile
 * cancelled and complete flags are shared between cancel() and the loading thread; the loop checks
 * cancellation while waiting and after each image.
 */
package Viewer.View3D.Fovia;

import Viewer.Imaging.Dataset.CompressionAwareCalculator;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Util.ExceptionDispatcher;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.LinearTransform3D;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.VolumeLoadMessage;
import com.syrobex.volumerendering.service.lib.VolumeDataConsumer;
import com.syrobex.volumerendering.service.lib.VolumeDataConsumerException;
import com.syrobex.volumerendering.service.lib.VolumeSourceUtils;

import java.util.List;

class LocalVolumeLoader {
    private final Logger logger = Logger.getGlobalLogger();

    /**
     * Shared by every image of a load and grown only when an image needs more values, so it can be
     * longer than the current image; the count returned by sendImage says how many leading values
     * are valid.
     */
    private short[] pixelBuffer = null;

    private final VolumeDataConsumer consumer;
    private final String connectionId;
    private final String seriesInstanceUid;

    /**
     * Set by cancel(), possibly from another thread; volatile so the waiting loop and the
     * per-image loop see it without locking.
     */
    private volatile boolean cancelled = false;
    /**
     * Set in load's finally block once sending has ended, normally or by exception; from then on
     * cancel() returns immediately.
     */
    private volatile boolean complete = false;

    /**
     * Reads the connection id and series UID once from the consumer's loading parameters, so the
     * consumer must be non-null here; both are used only for logging and the dataset lookup.
     */
    LocalVolumeLoader(VolumeDataConsumer consumer) {
        this.consumer = consumer;

        connectionId = consumer.getVolumeLoadingParameters().getConnectionId().toString();
        seriesInstanceUid = consumer.getVolumeLoadingParameters().getSeriesInstanceUid();
    }

    /**
     * A running load notices the flag at its next readiness poll or after the image it is
     * currently sending; the consumer is told to cancel as well.
     */
    public void cancel() {
        if (complete) {
            return;
        }

        cancelled = true;

        logger.log("2d037075-6367-4fe9-ad07-73033a3c501d", VolumeLoadMessage.CANCEL_LOAD_REQUEST, connectionId.toString(), seriesInstanceUid, consumer.getVolumeLoadingParameters().getSeriesLocation());
        if (consumer != null) {
            consumer.cancel();
        }
    }

    /**
     * Returns quietly, with only a log entry, when the load is already cancelled, no dataset is
     * registered for the series, or the dataset has the wrong type; in those cases the consumer is
     * never marked complete.
     */
    final void load() {
        if (isCancelled()) {
            return;
        }

        VolumeSourceDataset source = VolumeLoaderManager.getVolumeSourceDataset(seriesInstanceUid);

        if (source == null) {
            logger.log("b1b44bc9-2af9-4a62-8317-23964df244c7", VolumeLoadMessage.CANNOT_SEND_IMAGES, connectionId, seriesInstanceUid, LocalVolumeDataSource.LOCAL_VRS_NAME, "a FoviaSourceDataset was not found");
            return;
        }

        if (!(source instanceof FoviaSourceDataset)) {
            logger.log("e50448f9-da18-48bd-859a-b2304e560b9b", VolumeLoadMessage.CANNOT_SEND_IMAGES, connectionId, seriesInstanceUid, LocalVolumeDataSource.LOCAL_VRS_NAME, "source dataset is not a FoviaSourceDataset");
            return;
        }

        FoviaSourceDataset foviaSource = (FoviaSourceDataset) source;
        
        // The inner finally marks the load complete and calls setComplete even when sendVolume
        // returns early on cancel or throws; the outer catch logs a VolumeDataConsumerException
        // from either call instead of rethrowing it.
        try {
            try {
                sendVolume(foviaSource, consumer);
            }
            finally {
                complete = true;
                consumer.setComplete();
            }
        }
        catch (VolumeDataConsumerException e) {
            logger.log("1cb60869-3b51-4947-93fc-c30df007fde8", VolumeLoadMessage.CANNOT_SEND_IMAGES, e, connectionId, seriesInstanceUid, LocalVolumeDataSource.LOCAL_VRS_NAME, e.getMessage());
        }
    }

    private boolean isCancelled() {
        return cancelled;
    }

    /**
     * Treats "compression can be used" as the test that enough data is present, and reports 0.4
     * times the calculator's coverage as progress; for example, a coverage of 0.5 reports 0.2.
     */
    private boolean checkDataReady(FoviaSourceDataset source, VolumeDataConsumer consumer) throws VolumeDataConsumerException {
        CompressionAwareCalculator compressionCalculator3 =
                CompressionAwareCalculator.create(source.getSource(), source.getImages(), false);

        consumer.setProgress((float)(0.4 * compressionCalculator3.getCoverage()));
        return compressionCalculator3.canUseCompression();
    }

    /**
     * Blocks the calling thread until the data is ready, or until the source is disposed or the
     * load is cancelled, and only then reads geometry and sends images.
     */
    private void sendVolume(FoviaSourceDataset foviaSource, VolumeDataConsumer consumer) throws VolumeDataConsumerException {
        fireLoadingEvent(foviaSource);

        boolean messageLogged = false;
        while (!checkDataReady(foviaSource, consumer)) {
            // A disposed source is turned into a normal cancel, so the next check ends the wait.
            if (foviaSource.isDisposed()) {
                cancel();
            }
            if (isCancelled()) {
                return;
            }

            // Logs the waiting message only on the first failed check, not on every 250 ms poll.
            if (!messageLogged) {
                messageLogged = true;
                logger.log("1d33bcc7-30b9-4af2-b246-d159947a03d2", VolumeLoadMessage.WAITING_FOR_IMAGES, connectionId, seriesInstanceUid);
            }

            try {
                // An interrupt only shortens this sleep; the loop goes on to the next readiness
                // check.
                Thread.sleep(250);
            }
            catch (InterruptedException e) {
                // nothing to do
            }
        }
        logger.log("3c9dce09-cf89-4ccb-98ae-9d6b73f35226", VolumeLoadMessage.IMAGES_ARE_AVAILABLE, connectionId, seriesInstanceUid);

        // Geometry comes from the first image's grid and the dataset's voxel-to-world transform;
        // the volume depth comes from the image count.
        ImageId firstImageId3 = foviaSource.getImageId3();
        ImageGrid imageGrid = foviaSource.getImageParameters(firstImageId3).getImageGrid();
        LinearTransform3D voxelToWorld = foviaSource.getVoxelToWorld();

        short[] size = VolumeSourceUtils.getVolumeSize(imageGrid, foviaSource.getImageCount());
        double[] spacing = VolumeSourceUtils.getSpacing(voxelToWorld, imageGrid);
        double[] orientation = VolumeSourceUtils.getOrientation(voxelToWorld, foviaSource.getImageCount());
        int sourcePixelValueShift = consumer.getVolumeLoadingParameters().getVolumeDataPixelValueShift();
        // This shift, taken from the first image, sets the relevant-bit range; sendImage computes
        // the shift again for each image.
        int sourceToFoviaShift = foviaSource.getSourceToFoviaShift(sourcePixelValueShift, firstImageId3);
        int sourceLoRelevantBits = 0;

        // If we can determine the range of values in the source pixels then recompute the number of relevant bits,
        // otherwise assume full data range is used (loRelevantBits = 0 in Fovia terms).
        int sourceHiRelevantBits = VolumeSourceUtils.getFoviaRelevantBits(foviaSource.getPixelRange(), sourceToFoviaShift);
        int loRelevantBits = sourceLoRelevantBits;
        int hiRelevantBits = sourceHiRelevantBits;
        int bitsPerPixel = VolumeSourceUtils.getFoviaBitsPerPixel();

        // The final argument is hiRelevantBits - 1; for example, 12 relevant high bits pass 11.
        consumer.setVolumeParameters(size, spacing, orientation, loRelevantBits, hiRelevantBits, bitsPerPixel, hiRelevantBits - 1);

        // Send the images
        List<ImageId> fileList3 = foviaSource.getSortedImageIds();
        // Slice index given to the consumer; it follows the order of getSortedImageIds, starting
        // at 0 and rising by one per image.
        int successcount = 0;

        logger.log("0cd1c369-cbec-45cd-a4c6-7e7e8f51624a", VolumeLoadMessage.START_SENDING_IMAGES, connectionId, seriesInstanceUid);
        for (ImageId imageId : fileList3) {
            int size0 = sendImage(foviaSource, imageId, sourcePixelValueShift);
            // Passes the whole shared buffer with offset 0 and the image's own length, so leftover
            // values past size0 are not sent.
            consumer.setImageData(pixelBuffer, successcount++, 0, size0);

            // Cancellation is seen only after the current image has been handed over.
            if (isCancelled()) {
                return;
            }
        }
        logger.log("ea6cfbf7-1138-4e58-9d16-fdf9f25f461b", VolumeLoadMessage.COMPLETED_SENDING_IMAGES, connectionId, seriesInstanceUid);
    }

    /**
     * Fires a TextEvent that carries the series UID, but only when the dataset is not already
     * flagged as reload-pending; setting the flag first keeps repeated loads from firing it again.
     */
    private void fireLoadingEvent(FoviaSourceDataset ds) {
        // fire that the 'reload 3d' view is pending...
        if (ds.isReloadPending())
            return;
        ds.setReloadPending(true);

        final Viewer.Event.TextEvent evt = new Viewer.Event.TextEvent(this, ds.getSeriesInstanceUid2());
        ExceptionDispatcher.getInstance().fireEvent(evt);
    }

    /**
     * Reads the image into the shared buffer, optionally normalises it, and then applies this
     * image's own source-to-Fovia shift, skipping the reshift when the shift is zero; returns the
     * image's pixel count.
     */
    private int sendImage(FoviaSourceDataset foviaSource, ImageId imageId, int sourcePixelValueShift) {
        VolumeImageBuffer imageBuffer = foviaSource.getImageBuffer(imageId);

        int size = imageBuffer.size();
        if (pixelBuffer == null || pixelBuffer.length < size) {
            pixelBuffer = new short[size];
        }

        imageBuffer.readAllPixelValues(pixelBuffer);
        applyPixelTransform(foviaSource, imageId);

        int sourceToFoviaShift = foviaSource.getSourceToFoviaShift(sourcePixelValueShift, imageId);
        if (sourceToFoviaShift != 0) {
            VolumeSourceUtils.reshiftImageData(pixelBuffer, sourceToFoviaShift);
        }

        return size;
    }

    /**
     * Runs only when the dataset reports non-identical scales. Each value is read as unsigned
     * 16-bit (short -1 becomes 65535), passed through the image's transform, and rounded by adding
     * 0.5 before the cast; for example, 10.6 becomes 11.
     */
    private void applyPixelTransform(FoviaSourceDataset foviaSource, ImageId imageId) {
        if (foviaSource.hasNonIdenticalScales()) {
            LinearTransform1D xform = foviaSource.getPixelToNormalizedTransform(imageId);
            for (int i=0; i<pixelBuffer.length; i++) {
                int oldValue = pixelBuffer[i] & 0xFFFF;
                pixelBuffer[i] = (short)(xform.transform(oldValue) + 0.5);
            }
        }
    }
}
