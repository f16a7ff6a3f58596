/*
 * Tracks images queued for decompression from data that has already fully arrived, and queues one
 * task per newly requested image on the shared task executor. A synchronized set of pending IDs
 * links the calls: requestDecompressImages adds only IDs not yet pending, isDecompressing reports
 * membership, and markImageDecompressed drops an ID so a later request can queue it again.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.StreamingImageTask;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.lib.waveletclient.WaveletClientManager;

import java.util.Set;

public class WaveletDecompressionController {

    private final WaveletClientManager mWaveletClientManager;
    private final StreamingImageTaskExecutor mStreamingImageTaskExecutor;
    /**
     * Guarded by this object's lock; every method that reads or changes it is synchronized or runs
     * inside one.
     */
    private final Set mDecompressingImageSet = Sets.newHashSet();

    public WaveletDecompressionController(WaveletClientManager waveletClientManager,
            StreamingImageTaskExecutor streamingImageTaskExecutor) {

        mWaveletClientManager = waveletClientManager;
        mStreamingImageTaskExecutor = streamingImageTaskExecutor;
    }

    public void requestDecompressImages(ImmutableSet imageIds) {
        // Only IDs that were not already pending come back, so a repeated request queues no second
        // task; the loop then runs outside the lock.
        ImmutableSet newDecompressingImages = updateDecompressingImages(imageIds);
        for (Object id : newDecompressingImages) {
            ImageId imageId = (ImageId) id;
            IncomingStreamingImage streamingImage = mWaveletClientManager.getStreamingImage(imageId);
            mStreamingImageTaskExecutor.addTask(new ForceUpdateTask(streamingImage));
        }
    }

    private synchronized ImmutableSet updateDecompressingImages(ImmutableSet imageIds) {
        Set imageIdSet = imageIds;
        // immutableCopy is taken before addAll because Sets.difference is a live view of the set
        // changed on the next line. Example: pending {A} and a request for {A, B} gives {B}, and
        // pending becomes {A, B}.
        ImmutableSet newDecompressingImages = Sets.difference(imageIdSet, mDecompressingImageSet).immutableCopy();
        mDecompressingImageSet.addAll(newDecompressingImages);
        return newDecompressingImages;
    }

    public synchronized boolean isDecompressing(ImageId imageId) {
        return mDecompressingImageSet.contains(imageId);
    }

    public synchronized void markImageDecompressed(ImageId imageId) {
        mDecompressingImageSet.remove(imageId);
    }

    /**
     * Carries the streaming image to the executor; its execute does nothing and it reports a size
     * of zero.
     */
    static class ForceUpdateTask implements StreamingImageTask {

        private final IncomingStreamingImage mStreamingImage;

        public ForceUpdateTask(IncomingStreamingImage streamingImage) {
            mStreamingImage = streamingImage;
        }

        @Override
        public IncomingStreamingImage getImage() {
            return mStreamingImage;
        }

        @Override
        public long getSize() {
            return 0;
        }

        @Override
        public void execute() {
            // no-op
        }
    }

}
