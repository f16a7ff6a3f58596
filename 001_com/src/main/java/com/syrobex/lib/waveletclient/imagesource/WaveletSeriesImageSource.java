/*
 * Serves a series' images from a wavelet streaming connection, splitting each request into images
 * whose data has fully arrived and images still to be streamed. The constructor builds one client
 * manager, takes a reference on it, and wraps it with a stream controller, a decompression
 * controller and the nested decompressor, which the manager gets as its listener. initialize must
 * run once, starting the manager on a new thread and fetching the series header, before close,
 * getSeriesHeader or requestImages. requestImages sends complete images to the decompression
 * controller and the rest to the stream controller; the decompressor then reports each expected
 * completed image to the receiver and clears it from both controllers.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.j2cprotocol.ActiveImageSet;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.J2cSeriesWithoutImageDataException;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.StreamingImageException;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.lib.waveletclient.WaveletClientListener;
import com.syrobex.lib.waveletclient.WaveletClientManager;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WritableImageBuffer;

public class WaveletSeriesImageSource implements SeriesImageSource {

    private final String mSeriesInstanceUid;

    private final WaveletClientManager mWaveletClientManager;
    private final Runnable mWaveletClientManagerRunnable;
    final WaveletStreamController mWaveletStreamController;

    /**
     * Both start as null-object defaults, so callbacks that arrive before a setter runs still have
     * a target; they are volatile because the setters and the listener callbacks may run on
     * different threads.
     */
    volatile SeriesImageReceiver mImageReceiver = SeriesImageReceiver.NULL_INSTANCE;
    volatile CompressedImageAllocationListener mImageAllocationListener = CompressedImageAllocationListener.NULL_INSTANCE;
    final WaveletDecompressionController mWaveletDecompressionController;
    private final WaveletImageDecompressor mWaveletImageDecompressor;

    /**
     * Assigned in initialize and read by the nested decompressor for overlays and image
     * descriptors, so it stays null until then.
     */
    SeriesHeader mSeriesHeader;
    private boolean mInitialized;

    public WaveletSeriesImageSource(String seriesInstanceUid, WaveletConnectionParameters waveletConnectParameters) {
        // The null user and client IDs only go into the LogDebugInfo handed to the manager.
        this(seriesInstanceUid, null, null, waveletConnectParameters);
    }

    public WaveletSeriesImageSource(String seriesInstanceUid,
            String userId,
            String clientId,
            WaveletConnectionParameters waveletConnectParameters) {

        mSeriesInstanceUid = seriesInstanceUid;

        Debug debug = createWaveletClientDebug();
        // Built before the manager because the manager takes it as its listener; its overlay
        // processor waits for initialize, since the series header is not known yet.
        mWaveletImageDecompressor = new WaveletImageDecompressor(this);

        StreamingImageTaskExecutor streamingImageTaskExecutor = StreamingImageTaskExecutor.getInstance();

        LogDebugInfo debugInfo = new LogDebugInfo(mSeriesInstanceUid, clientId, userId, "Thumbnails");
        mWaveletClientManager = new WaveletClientManager(debug,
                waveletConnectParameters,
                mSeriesInstanceUid,
                mWaveletImageDecompressor,
                streamingImageTaskExecutor,
                debugInfo);
        // Released in close, or in initialize if the series header cannot be retrieved.
        mWaveletClientManager.incrementReferenceCount();

        // Both controllers share this one manager, and the decompressor below reads their sets to
        // decide which completed images to report.
        mWaveletStreamController = new WaveletStreamController(mWaveletClientManager);

        mWaveletDecompressionController = new WaveletDecompressionController(
                mWaveletClientManager, streamingImageTaskExecutor);

        mWaveletClientManagerRunnable = createWaveletClientRunnableWrapper(mWaveletClientManager, debug);
    }

    /**
     * Copies the default Debug's component name, filename and accepted keys into a new instance,
     * so the manager thread gets its own Debug, which it can close when its run ends.
     */
    private static Debug createWaveletClientDebug() {
        Debug defaultDebug = DebugManager.getDefault();
        return new Debug(defaultDebug.getComponentName(),
                defaultDebug.getFilename(),
                defaultDebug.getAcceptedKeys());
    }

    private static Runnable createWaveletClientRunnableWrapper(final WaveletClientManager waveletClientManager,
            final Debug debug) {

        // Installs the copied Debug as the default before running the manager and closes it in
        // finally, so it is closed whether run returns or throws.
        return new Runnable() {
            @Override
            public void run() {
                try {
                    DebugManager.setDefault(debug);
                    waveletClientManager.run();
                } finally {
                    debug.close();
                }
            }
        };
    }

    @Override
    public void initialize(CompressionRatioCalculator compressionRatioCalculator) throws SeriesImageSourceException {

        // A second call fails here, before another manager thread is started.
        Preconditions.checkState(!mInitialized, "Attempted to initialize WaveletSeriesImageSource more than once.");

        new Thread(mWaveletClientManagerRunnable).start();
        // Failure here leaves the source uninitialized, so the connection thread started above is
        // released before rethrowing.
        try {
            mSeriesHeader = retrieveSeriesHeader();
        } catch (SeriesImageSourceException e) {
            mWaveletClientManager.decrementReferenceCount();
            mWaveletClientManager.requestDisconnect(0, "Series header could not be retrieved");
            throw e;
        }
        // Runs only after the header is assigned, because the overlay processor it creates is
        // built from mSeriesHeader.
        mWaveletImageDecompressor.initialize();
        // The ratio computed from the header becomes the manager's default compression fraction.
        double compressionRatio = compressionRatioCalculator.calculateCompressionRatio(mSeriesHeader);
        mWaveletClientManager.initDefaultCompressionFraction(compressionRatio);

        // Set last, so an exception from any step above leaves checkInitialized failing for close,
        // getSeriesHeader and requestImages.
        mInitialized = true;
    }

    /**
     * Series without image data get their own exception type, other protocol failures become a
     * general SeriesImageSourceException, and both messages name the series UID.
     */
    private SeriesHeader retrieveSeriesHeader() throws SeriesImageSourceException {
        try {
            return mWaveletClientManager.getSeriesHeader();
        } catch (J2cSeriesWithoutImageDataException e) {
            throw new SeriesWithoutImageDataException(String.format(
                    "Error retrieving series header for series without image data [%s]", mSeriesInstanceUid), e);
        } catch (J2cProtocolException e) {
            throw new SeriesImageSourceException(String.format("Error retrieving series header for series [%s]",
                    mSeriesInstanceUid), e);
        }
    }

    @Override
    public void close() {
        // Releases the reference taken in the constructor; this needs a successful initialize, and
        // a failed initialize has already released it.
        checkInitialized();
        mWaveletClientManager.decrementReferenceCount();
        mWaveletClientManager.requestDisconnect(0, "Series image source released by client");
    }

    @Override
    public SeriesHeader getSeriesHeader() {
        checkInitialized();
        return mSeriesHeader;
    }

    @Override
    public void requestImages(ImmutableSet imageIds) {
        // Every requested image is treated as active too.
        requestImages(imageIds, imageIds);
    }

    @Override
    public void requestImages(ImmutableSet activeImageIds, ImmutableSet imageIds) {
        checkInitialized();

        // Active images go to the manager before the split, whether or not they also appear in
        // imageIds.
        updateActiveImages(activeImageIds);

        // Example: a request for {1, 2, 3} where images 1 and 3 have fully arrived sends {1, 3} to
        // the decompression controller, and {2} replaces the stream controller's pending set.
        ImmutableSet cachedImageIds = findCachedImages(imageIds);
        ImmutableSet streamImageIds = Sets.difference(imageIds, cachedImageIds).immutableCopy();

        requestDecompressImages(cachedImageIds);
        mWaveletStreamController.requestStreamImages(streamImageIds);
    }

    private void requestDecompressImages(ImmutableSet imageIds) {
        mWaveletDecompressionController.requestDecompressImages(imageIds);
    }

    private void checkInitialized() {
        Preconditions.checkState(mInitialized, "WaveletSeriesImageSource has not been initialized.");
    }

    /**
     * Each ID contributes its series header index, not the ID itself, to the ActiveImageSet passed
     * to the manager.
     */
    private void updateActiveImages(ImmutableSet imageIds) {
        ActiveImageSet.Builder activeImagesBuilder = new ActiveImageSet.Builder();
        for (Object id : imageIds) {
            ImageId imageId = (ImageId) id;
            activeImagesBuilder.add(imageId.getSeriesHeaderIndex());
        }
        mWaveletClientManager.setActiveImages(activeImagesBuilder.build());
    }

    /**
     * An image counts as cached only when the manager's streaming image for it reports streaming
     * complete; partly received images are left to streaming.
     */
    private ImmutableSet findCachedImages(ImmutableSet imageIds) {
        ImmutableSet.Builder cachedImageSetBuilder = ImmutableSet.builder();
        for (Object id : imageIds) {
            ImageId imageId = (ImageId) id;
            IncomingStreamingImage streamingImage = mWaveletClientManager.getStreamingImage(imageId);
            boolean streamingComplete = streamingImage.isStreamingComplete();
            if (streamingComplete) {
                cachedImageSetBuilder.add(imageId);
            }
        }
        return cachedImageSetBuilder.build();
    }

    @Override
    public void setImageReceiver(SeriesImageReceiver imageReceiver) {
        mImageReceiver = imageReceiver;
    }

    @Override
    public void setCompressedImageAllocationListener(CompressedImageAllocationListener imageAllocationListener) {
        mImageAllocationListener = imageAllocationListener;
    }

    /**
     * Wraps a completed image for the receiver; pixel data is decompressed only when copyImageData
     * is called, into the buffer the caller supplies.
     */
    static class ReceivedStreamingImage implements SeriesImageReceiver.ReceivedImage {

        private final ImageDescriptor mImageDescriptor;
        private final IncomingStreamingImage mStreamingImage;
        private final ImmutableList mBitmapOverlays;

        public ReceivedStreamingImage(ImageDescriptor imageDescriptor,
                IncomingStreamingImage streamingImage,
                ImmutableList bitmapOverlays) {

            mImageDescriptor = imageDescriptor;
            mStreamingImage = streamingImage;
            mBitmapOverlays = bitmapOverlays;
        }

        @Override
        public ImageDescriptor getImageDescriptor() {
            return mImageDescriptor;
        }

        @Override
        public void copyImageData(WritableImageBuffer imageBuffer) throws SeriesImageSourceException {
            try {
                int components = mStreamingImage.getImageNumberOfComponents();
                // Uses the image's own component count; a StreamingImageException is rethrown as a
                // SeriesImageSourceException.
                mStreamingImage.decompressImage(imageBuffer, components, 1.0, 0.0);
            } catch (StreamingImageException e) {
                throw new SeriesImageSourceException("Error while decompressing streaming image", e);
            }
        }

        @Override
        public ImmutableList getBitmapOverlays() {
            return mBitmapOverlays;
        }
    }

    /**
     * Acts as the manager's listener: it forwards byte counts to the allocation listener, collects
     * overlay data, and turns each completed, expected image into a ReceivedImage for the
     * receiver.
     */
    static class WaveletImageDecompressor implements WaveletClientListener {

        private BitmapOverlayDataProcessor mOverlayProcessor;
        private final WaveletSeriesImageSource source;

        WaveletImageDecompressor(WaveletSeriesImageSource seriesImageSource) {
            source = seriesImageSource;
        }

        final void initialize() {
            mOverlayProcessor = new BitmapOverlayDataProcessor(source.mSeriesHeader);
        }

        @Override
        public void imageUpdated(IncomingStreamingImage streamingImage) {
            try {
                ImageId imageId = streamingImage.getImageId();
                // Byte counts are reported on every update, including partial or unrequested
                // images, before any filtering.
                source.mImageAllocationListener.memorySizeChanged(imageId, streamingImage.getBytesTransferred());
                if (!isStreamingComplete(streamingImage)) {
                    return;
                }

                // Complete images that neither controller is waiting for are dropped, for example
                // one left out of the stream set by a later requestImages call.
                if (!isExpectedImage(imageId)) {
                    return;
                }
                // when only one image remaining and the image about to be processed is a streaming image,
                // pause the stream
                source.mWaveletStreamController.pauseIfLastStreamingImage(imageId);

                // Overlays are looked up by image ID from the data collected through
                // bitmapOverlayDataReceived.
                ImmutableList overlays = mOverlayProcessor.getBitmapOverlays(imageId);
                reportReceivedImage(streamingImage, overlays);

                // Cleared only after the receiver has been called, so isExpectedImage stays true
                // for this image during the report. Example: with stream set {5}, image 5
                // completes, the connection is paused above, the image is reported, and removing 5
                // empties the set without a second pause because the controller is already paused.
                source.mWaveletStreamController.markImageStreamed(imageId);
                source.mWaveletDecompressionController.markImageDecompressed(imageId);
            } catch (Throwable e) {
                reportError(e);
            }
        }

        private boolean isStreamingComplete(IncomingStreamingImage streamingImage) {
            return streamingImage.isOpen() && streamingImage.isStreamingComplete();
        }

        private boolean isExpectedImage(ImageId imageId) {
            return source.mWaveletStreamController.isStreaming(imageId)
                    || source.mWaveletDecompressionController.isDecompressing(imageId);
        }

        private void reportReceivedImage(IncomingStreamingImage streamingImage, ImmutableList immutableList) {
            SeriesImageReceiver.ReceivedImage receivedImage = createReceivedImage(streamingImage, immutableList);
            source.mImageReceiver.imageReceived(receivedImage);
        }

        private SeriesImageReceiver.ReceivedImage createReceivedImage(IncomingStreamingImage streamingImage,
                ImmutableList overlays) {
            ImageDescriptor descriptor = createImageDescriptor(streamingImage);
            return new ReceivedStreamingImage(descriptor, streamingImage, overlays);
        }

        /**
         * Width, height, samples per pixel and quality come from the streamed image, while the
         * pixel value shift and lossy flag are read from the series header for this image ID.
         */
        private ImageDescriptor createImageDescriptor(IncomingStreamingImage incomingStreamingImage) {
            ImageId imageId = incomingStreamingImage.getImageId();
            ImageDescriptor.Builder imageDescriptorBuilder = new ImageDescriptor.Builder(imageId);
            imageDescriptorBuilder.setImageWidth(incomingStreamingImage.getImageWidth());
            imageDescriptorBuilder.setImageHeight(incomingStreamingImage.getImageHeight());
            imageDescriptorBuilder.setImageSamplesPerPixel(incomingStreamingImage.getImageNumberOfComponents());
            imageDescriptorBuilder.setPixelValueShift(SeriesHeaderUtils.getPixelValueShift(source.mSeriesHeader, imageId));
            imageDescriptorBuilder.setImageQuality(incomingStreamingImage.getImageQuality());
            imageDescriptorBuilder.setLossySourceImage(isLossyCompressedImage(imageId));
            return imageDescriptorBuilder.build();
        }

        private boolean isLossyCompressedImage(ImageId imageId) {
            return ImagingDicomUtils.isLossyCompressedImage(source.mSeriesHeader.getValueAccessor(imageId));
        }

        /**
         * Of the listener callbacks from here down, only overlay data and errors need any action
         * from this source.
         */
        @Override
        public void prepareForDataTransfer() {
            // no-op
        }

        @Override
        public void sopInstanceInfoComplete(String sopInstanceUid) {
            // no-op
        }

        @Override
        public void requireStreaming(boolean isStreaming) {
            // no-op
        }

        @Override
        public void seriesStreamingComplete() {
            // no-op
        }

        @Override
        public void bitmapOverlayDataReceived(String sopInstanceUid, int overlayIndex, byte[] overlayBitmapData) {
            // The data, keyed by SOP instance UID and overlay index, is handed to the processor,
            // which imageUpdated later queries by image ID.
            mOverlayProcessor.processBitmapOverlayData(sopInstanceUid, overlayIndex, overlayBitmapData);
        }

        @Override
        public void reportError(Throwable t) {
            // Errors are rethrown; all exceptions go on to the cast and the receiver.
            if (t instanceof Error) {
                throw (Error) t;
            }
            // Goes to whichever receiver is set at that moment, or to the null-object default.
            source.mImageReceiver.exceptionOccurred((Exception) t);
        }

    }
}
