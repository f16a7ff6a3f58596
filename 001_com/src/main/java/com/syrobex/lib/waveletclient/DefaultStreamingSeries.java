/*
 * Tracks the images of one streaming series. Each image is built by a factory, registered with a
 * task executor and stored in a concurrent map keyed by image id. The executor reports progress
 * through a listener made in the constructor, which forwards to notifyListeners. That path passes
 * each updated image to the client listener and fires seriesStreamingComplete once, when every id
 * given at construction has finished streaming. Creating images, closing them in bulk and checking
 * completeness must run on the constructing thread, while the close work itself is queued on the
 * executor. After invalidate is called, or after any task reports an exception, no further
 * notifications are passed on.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor.StreamingImageWorkQueueProvider;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

class DefaultStreamingSeries implements StreamingSeries {

    private final StreamingImageFactory mImageFactory;
    private final StreamingImageTaskExecutor mImageTaskExecutor;
    private final StreamingImageTaskExecutorListener mTaskExecutorListener;
    /**
     * Package-visible; handed to the factory for every image it creates and used to handle
     * exceptions reported by the executor.
     */
    final WaveletClientManager mWaveletClientManager;
    private final ConcurrentMap<ImageId, IncomingStreamingImage> mStreamingImages = new ConcurrentHashMap<>();
    /**
     * Size of the id set given at construction; isStreamingComplete requires at least this many
     * created images before it checks whether each one is complete.
     */
    private final int mSeriesTotalImageCount;
    /**
     * Ids that have not yet finished streaming; removing the last one triggers the series-complete
     * notification.
     */
    private final IncompleteStreamingImageSet mIncompleteStreamingImageIds;
    final PrefixLog mPrefixLog;
    /**
     * Ensures seriesStreamingComplete fires at most once, even if several updates find the
     * incomplete set empty at the same time.
     */
    private final AtomicBoolean mFiredSeriesStreamingComplete = new AtomicBoolean(false);
    /**
     * Never reset once set, so a single failing image silences notifications for the whole series.
     */
    private final AtomicBoolean mSeriesExceptionOccurred = new AtomicBoolean(false);
    private final AtomicBoolean mIsValid = new AtomicBoolean(true);
    /**
     * Captured at construction; checkThread compares the current thread against it.
     */
    private final Thread mThreadContext = Thread.currentThread();

    /**
     * Holds the set of streaming images ids that are currently incomplete.
     *
     */
    static class IncompleteStreamingImageSet {
        /**
         * Used as a concurrent set: only the keys matter, and every key maps to the shared UNUSED
         * value because ConcurrentHashMap does not accept null values.
         */
        private final ConcurrentMap mConcurrentMap;

        private static final Object UNUSED = new Object();

        IncompleteStreamingImageSet(ImmutableSet<ImageId> imageIds) {
            mConcurrentMap = new ConcurrentHashMap(imageIds.size());
            for (ImageId imageId : imageIds) {
                mConcurrentMap.put(imageId, UNUSED);
            }
        }

        /**
         * Removing an id that is already gone does nothing, so repeated completion reports for the
         * same image are harmless.
         */
        final void remove(ImageId imageId) {
            mConcurrentMap.remove(imageId);
        }

        final boolean isEmpty() {
            return mConcurrentMap.isEmpty();
        }
    }

    DefaultStreamingSeries(ImmutableSet<ImageId> imageIds, StreamingImageFactory imageFactory,
            StreamingImageTaskExecutor taskExecutor, WaveletClientListener listener,
            WaveletClientManager waveletClientManager, PrefixLog prefixLog) {
        mImageFactory = imageFactory;
        mImageTaskExecutor = taskExecutor;
        // Built once here so that every executor callback reaches this series' notifyListeners
        // together with the client listener.
        mTaskExecutorListener = createTaskExecutorListener(listener);
        mWaveletClientManager = waveletClientManager;
        mSeriesTotalImageCount = imageIds.size();
        mIncompleteStreamingImageIds = new IncompleteStreamingImageSet(imageIds);
        mPrefixLog = prefixLog;
    }

    @Override
    public int getSeriesTotalImageCount() {
        return mSeriesTotalImageCount;
    }

    @Override
    public void createImage(ImageFormat imageFormat, ImageId imageId, ImageSampleModel imageSampleModel,
            long compressedSize, ImmutableMap additionalProperties, boolean isFocalImage) throws StreamingImageException {
        // Throws IllegalStateException when called from any thread other than the constructing
        // one.
        this.checkThread();
        IncomingStreamingImage image = mImageFactory.createImage(imageFormat, imageId, imageSampleModel, compressedSize,
                additionalProperties, mWaveletClientManager);
        // The image is registered with the executor before it is stored in the map. A focal image
        // asks for its full data immediately. If an image with the same id is already stored, it
        // is replaced.
        mImageTaskExecutor.registerImage(image, mTaskExecutorListener);
        if (isFocalImage) {
            image.requestFullImage();
        }
        mStreamingImages.put(image.getImageId(), image);
    }

    /**
     * Never returns null. For an id with no created image, a new InterimStreamingImage placeholder
     * is built on every call.
     */
    @Override
    public IncomingStreamingImage getImage(ImageId imageId) {
        IncomingStreamingImage image = mStreamingImages.get(imageId);

        if (image != null) {
            return image;
        }

        return new InterimStreamingImage(imageId);
    }

    @Override
    public ImmutableList<IncomingStreamingImage> getImages() {
        // Returns a snapshot copy, so later additions to the map do not appear in the returned
        // list.
        return ImmutableList.copyOf(mStreamingImages.values());
    }

    /**
     * Closing is queued rather than done on the caller's thread, and a failure is only logged by
     * the handler. Unlike closeImages, this method does no thread check.
     */
    @Override
    public void closeImage(IncomingStreamingImage image) {
        StreamingImageCloseTask task = new StreamingImageCloseTask(image, createExceptionHandler(image));
        mImageTaskExecutor.addTask(task);
    }

    @Override
    public void closeImages() {
        this.checkThread();
        if (mStreamingImages.isEmpty()) {
            return;
        }

        mPrefixLog.debug("Closing images");
        for (IncomingStreamingImage image : mStreamingImages.values()) {
            closeImage(image);
        }
    }

    @Override
    public void closeImagesAndWait() {
        this.checkThread();
        closeImages();
        waitForImagesToClose();
    }

    /**
     * Polls every millisecond and swallows interrupts, so it does not return until every stored
     * image reports that it is released.
     */
    private void waitForImagesToClose() {
        while (!allStreamingImagesClosed()) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException ie) {
                // ignore, unimportant
            }
        }
    }

    /**
     * An empty map counts as fully closed.
     */
    private boolean allStreamingImagesClosed() {
        if (mStreamingImages.isEmpty()) {
            return true;
        }
        for (IncomingStreamingImage image : mStreamingImages.values()) {
            if (!image.isReleased()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidate() {
        // One-way switch: nothing in this class sets the flag back to true.
        mIsValid.compareAndSet(true, false);
    }

    @Override
    public boolean isStreamingComplete() {
        this.checkThread();
        // If fewer images have been created than expected, the result is false without checking
        // them; for example, 3 of 5 created returns false.
        if (mStreamingImages.size() < mSeriesTotalImageCount) {
            return false;
        }
        for (IncomingStreamingImage image : mStreamingImages.values()) {
            if (!image.isStreamingComplete()) {
                return false;
            }
        }
        return true;
    }

    private TaskExceptionHandler createExceptionHandler(final IncomingStreamingImage image) {
        return new TaskExceptionHandler<StreamingImageException>() {
            @Override
            public void handleException(StreamingImageException e) {
                mPrefixLog.error("Error closing image (" + image.toString() + "): ", e);
            }
        };
    }

    /**
     * The checks run in this order: validity, then any recorded exception, then the image update,
     * then series completion. Once an exception has been seen, even the image update is withheld.
     */
    void notifyListeners(WaveletClientListener listener,
        StreamingImageWorkQueueProvider workQueueProvider) {
        if (!mIsValid.get()) {
            return;
        }

        if (hasSeriesExceptionOccurred(workQueueProvider)) {
            return;
        }
        notifyImageUpdated(listener, workQueueProvider.getImage());
        notifyIfSeriesStreamingComplete(listener, workQueueProvider.getImage());
    }

    private void notifyImageUpdated(WaveletClientListener listener, IncomingStreamingImage streamingImage) {
        listener.imageUpdated(streamingImage);
    }

    /**
     * A completed image's id is removed from the incomplete set. When the set becomes empty, only
     * the caller that flips the flag from false to true fires seriesStreamingComplete. An id that
     * was not in the initial set changes nothing.
     */
    private void notifyIfSeriesStreamingComplete(WaveletClientListener listener, IncomingStreamingImage streamingImage) {
        if (streamingImage.isStreamingComplete()) {
            mIncompleteStreamingImageIds.remove(streamingImage.getImageId());
        }

        if (mIncompleteStreamingImageIds.isEmpty()) {
            if (!mFiredSeriesStreamingComplete.compareAndSet(false, true)) {
                return;
            }
            listener.seriesStreamingComplete();
        }
    }

    /**
     * Copies the provider's exception flag into the series-wide flag.
     */
    private boolean hasSeriesExceptionOccurred(StreamingImageWorkQueueProvider workQueueProvider) {
        if (workQueueProvider.hasExceptionOccurred()) {
            mSeriesExceptionOccurred.compareAndSet(false, true);
        }
        return mSeriesExceptionOccurred.get();
    }

    private StreamingImageTaskExecutorListener createTaskExecutorListener(final WaveletClientListener listener) {
        return new StreamingImageTaskExecutorListener() {
            @Override
            public void imageUpdated(StreamingImageWorkQueueProvider workQueueProvider) {
                notifyListeners(listener, workQueueProvider);
            }

            @Override
            public void handleException(Throwable throwable) {
                // Exceptions reported by the executor go to the client manager, not to the series
                // listener.
                mWaveletClientManager.handleTaskExecutorException(throwable);
            }
        };
    }

    private void checkThread() {
        Preconditions.checkState(Thread.currentThread() == mThreadContext);
    }

}
