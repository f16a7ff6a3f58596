/*
 * Handles each incoming streamed image for a wavelet-backed image cache, choosing between decoding
 * it now and only committing its quality. handle first builds a request key whose distance comes
 * from the active image manager, measured in slice stack steps. shouldRequestMore then decides.
 * When it answers true, finishImage decodes into the dataset's buffer, tries to commit and
 * dispatches an update event. Otherwise updateImage only tries to commit and notifies when quality
 * is reached. The distance cutoff is static and shared by every loader.
 */
package Viewer.Imaging.Dataset;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;

public class StreamingImageLoader
implements StreamingImageHandler {
    private static final double HIGH_QUALITY_THRESHOLD = 0.3;
    private static final double MIN_QUALITY_IMPROVEMENT = 0.1;
    /**
     * Static, so setMaxImageUpdateDistance changes the cutoff for every loader at once.
     */
    private static int maxDistance = 20;
    private final WaveletSeriesDataset imageCache;

    StreamingImageLoader(WaveletSeriesDataset imageCache) {
        this.imageCache = imageCache;
    }

    public static void setMaxImageUpdateDistance(int aMaxDistance) {
        maxDistance = aMaxDistance;
    }

    @Override
    public boolean handle(IncomingStreamingImage image) {
        ImageRequestKey key = this.createRequest(image.getImageId());
        if (this.shouldRequestMore(key, image)) {
            // handle returns true only when the image was decoded and its streaming is complete;
            // the update path always returns false.
            return this.finishImage(image);
        }
        this.updateImage(image, key);
        return false;
    }

    private void updateImage(IncomingStreamingImage image, ImageRequestKey key) {
        ImageId imageId = key.getImageId();
        if (image == null) {
            image = this.imageCache.getStreamingImage(imageId);
        }
        ImageDataset dataset = this.findDataset(key);
        if (this.tryCommitImage(dataset, imageId, image)) {
            this.notifyUpdate(dataset, imageId, ImageUpdateCause.IMAGE_QUALITY_REACHED);
        }
    }

    private ImageRequestKey createRequest(ImageId imageId) {
        // The default is twice the cutoff, 40 with the default 20, so an image with no dataset
        // counts as out of range.
        int distance = maxDistance * 2;
        ImageDataset dataset = this.imageCache.getDatasetForImage(imageId);
        if (dataset != null) {
            ImageIdComparator comparator = StreamingImageLoader.createDistanceMetric(dataset);
            distance = this.imageCache.getActiveImageManager().getRequestDistance(imageId, comparator);
        }
        return new ImageRequestKey(imageId, distance);
    }

    private static ImageIdComparator createDistanceMetric(ImageDataset dataset) {
        return new SliceDistanceMetric(dataset);
    }

    private ImageDataset findDataset(ImageRequestKey key) {
        return this.imageCache.getDatasetForImage(key.getImageId());
    }

    private boolean tryCommitImage(ImageDataset dataset, ImageId imageId, IncomingStreamingImage image) {
        if (dataset == null) {
            return false;
        }
        boolean isStreamingComplete = image.isStreamingComplete();
        double imageQuality = image.getImageQuality();
        // Only a fully streamed image with positive quality can be committed.
        if (!isStreamingComplete || imageQuality <= 0.0) {
            return false;
        }
        VolumeImageBuffer buffer = dataset.getImageBuffer(imageId);
        buffer.onAllocated();
        // Committing also needs the image not to be complete yet, and the dataset's image range to
        // cover the bytes transferred. Only then are the flag, quality and compression fraction
        // set.
        if (dataset.isImageComplete(imageId) || !this.hasEnoughBytes(imageId, image, dataset)) {
            return false;
        }
        dataset.setImageFlag(imageId, true);
        buffer.getStatistics().setOffset(imageQuality, image.getCompressionFraction());
        return true;
    }

    /**
     * The checks run in a fixed order. Without a dataset or positive quality, nothing is decoded.
     * If the dataset already has the transferred bytes, nothing is decoded. Otherwise a finished
     * stream is always decoded. Beyond the cutoff the image waits. Progress at most 1e-8 decodes,
     * and crossing the 0.3 threshold decodes. Away from the current slice the image waits.
     */
    private boolean shouldRequestMore(ImageRequestKey key, IncomingStreamingImage image) {
        ImageId imageId = key.getImageId();
        ImageDataset dataset = this.findDataset(key);
        if (dataset == null) {
            return false;
        }
        double quality = image.getImageQuality();
        if (quality <= 0.0) {
            return false;
        }
        dataset.getImageBuffer(imageId).onAllocated();
        double progress = dataset.getImageProgress(imageId);
        int distance = key.getDistance();
        if (this.hasEnoughBytes(imageId, image, dataset)) {
            return false;
        }
        if (image.isStreamingComplete()) {
            return true;
        }
        if (distance > maxDistance) {
            return false;
        }
        if (progress <= 1.0E-8) {
            return true;
        }
        // For example, quality 0.35 with progress 0.2 decodes at any distance within the cutoff.
        if (quality >= HIGH_QUALITY_THRESHOLD && progress < HIGH_QUALITY_THRESHOLD) {
            return true;
        }
        if (distance != 0) {
            return false;
        }
        // At distance 0, quality must beat progress by more than 0.1. Progress 0.5 with quality
        // 0.65 decodes, since 0.6 < 0.65, while quality 0.58 waits.
        return progress + MIN_QUALITY_IMPROVEMENT < quality;
    }

    private boolean hasEnoughBytes(ImageId imageId, IncomingStreamingImage image, ImageDataset dataset) {
        long currentBytes = dataset.getImageRange(imageId);
        // Equal counts count as enough, so a repeat delivery with the same byte count is not
        // decoded again.
        return currentBytes >= image.getBytesTransferred();
    }

    private boolean finishImage(IncomingStreamingImage image) {
        ImageId imageId = image.getImageId();
        ImageDataset dataset = this.imageCache.getDatasetForImage(imageId);
        if (dataset == null) {
            return false;
        }
        // A closed image is not decoded, since decompress requires it to be open.
        if (!image.isOpen()) {
            return false;
        }
        VolumeImageBuffer buffer = dataset.getImageBuffer(imageId);
        if (buffer != null) {
            this.decompress(buffer, image);
        }
        ImageUpdateCause cause = this.tryCommitImage(dataset, imageId, image) ? ImageUpdateCause.IMAGE_QUALITY_REACHED : ImageUpdateCause.UNKNOWN;
        this.notifyUpdate(dataset, imageId, cause);
        // Reports completion even when no commit happened.
        return image.isStreamingComplete();
    }

    private void notifyUpdate(ImageDataset dataset, ImageId imageId, ImageUpdateCause cause) {
        if (dataset == null) {
            return;
        }
        // Anything thrown while dispatching is logged through the cache and swallowed, so it does
        // not propagate out of handle.
        try {
            ImageUpdateEvent event = new ImageUpdateEvent(imageId, cause);
            dataset.getEventDispatcher().dispatch(event);
        }
        catch (Throwable t) {
            this.imageCache.logError("Caught throwable in ImageUpdateManager.updateImage(): " + t, t);
        }
    }

    private void decompress(VolumeImageBuffer buffer, IncomingStreamingImage image) {
        Preconditions.checkState(image.isOpen());
        // The result of checkReady decides whether decoding goes ahead; when it is false, the
        // buffer is left as it is.
        boolean wasEmpty = buffer.checkReady(image.isStreamingComplete());
        if (!wasEmpty) {
            return;
        }
        try {
            // token starts as null, so that if createLockToken throws, the finally block still
            // runs and sets a null token.
            Object token = null;
            try {
                token = buffer.createLockToken();
                image.decompressImage(buffer, buffer.getHeight(), 1.0, 0.0);
                SliceState stats = buffer.getStatistics();
                double quality = image.getImageQuality();
                long bytesTransferred = image.getBytesTransferred();
                stats.setOffset(quality, image.getCompressionFraction());
                stats.setTimestamp(bytesTransferred);
                stats.setThreshold(image.getBytesRequested());
            }
            finally {
                // The token is set whether decoding succeeds or throws. Errors are then logged
                // through the cache, not rethrown.
                buffer.setLockToken(token);
            }
        }
        catch (Throwable e) {
            this.imageCache.logError(e);
        }
    }
}
