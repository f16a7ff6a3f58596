/*
 * Tracks how much of one compressed image has arrived, which region of interest is wanted, and
 * when the client should next be told about progress. Byte counts come in through the two
 * increment methods. The first setRoiComplete call that finds progress bytes fixes the update
 * schedule from them. After that, needImageUpdate compares progress against a threshold that
 * updateThresholdForNextUpdate grows geometrically. A new region from setRoi becomes PENDING,
 * serializeRoi moves it to its next state as it is written out, and setRoiComplete or
 * setImageComplete marks it COMPLETE. Most methods lock on the instance.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.RegionOfInterest;

/*
 * A class to handle the progressive transfer of an image.
 */

public class ImageTransferState {

    // Constants for progressive update control
    private static final double QUALITY_STEP = 1 / 8.0; // estimated quality
                                                        // step between updates
    private static final double INITIAL_QUALITY = QUALITY_STEP; // estimated
                                                                // quality at
                                                                // first update
    private static final double MAXIMUM_QUALITY = 0.98; // upper limit of
                                                        // reported quality
    private static final double UPDATE_FRACTION_THRESHOLD_CLOSE_TO_ONE = 0.75; // used
                                                                               // to
                                                                               // correct
                                                                               // final
                                                                               // update
                                                                               // threshold

    // Finished image data
    private final long mImageCompressedSize;

    // Region of interest
    private RegionOfInterest mRoi = null;
    /**
     * ROI state; setRoi sets it to PENDING, serializeRoi advances it, and setRoiComplete or
     * setImageComplete sets it to COMPLETE.
     */
    private RoiState mRoiState = RoiState.REQUESTED;

    // Image data transfer state
    private boolean mImageComplete = false;
    /**
     * Counts every byte received, including bytes that do not count toward progress.
     */
    private long mTotalBytesTransferred = 0;
    /**
     * Counts only the bytes that drive the quality estimate and the update thresholds.
     */
    private long mIncrementBytesTransferred = 0;
    /**
     * needImageUpdate fires once the progress counter reaches this value.
     */
    private long mThresholdForNextUpdate = 0;

    // Progressive update control
    private double mQualityScaling = 1;
    /**
     * Ratio between successive thresholds. It keeps this starting value until the first image
     * bytes are recorded.
     */
    private double mUpdateFactor = 2.0;
    /**
     * Stays zero until a setRoiComplete call finds progress bytes. While it is zero,
     * needImageUpdate and haveRoiRequest return false and the quality estimate is 0.
     */
    private long mFirstImageBytes = 0;
    /**
     * May be null, both at construction and after close; getBytesRequested then falls back to
     * fixed fractions.
     */
    private WaveletClientManager mWaveletClientManager = null;

    public ImageTransferState(long compressedSize, WaveletClientManager waveletClientManager) {
        mImageCompressedSize = compressedSize;
        mWaveletClientManager = waveletClientManager;
    }

    /**
     * The two counters are kept apart so that transfer totals and the progress schedule can
     * differ.
     */
    public synchronized void incrementBytesTransferred(long bytesTransferred, long incrementForStreamProgress) {
        // Total bytes and bytes counted for stream progress are tracked
        // separately.
        mTotalBytesTransferred += bytesTransferred;
        mIncrementBytesTransferred += incrementForStreamProgress;
    }

    /**
     * Advances only the total, so the quality estimate and the update schedule do not move.
     */
    public synchronized void incrementTotalBytesTransferred(long bytesTransferred) {
        mTotalBytesTransferred += bytesTransferred;
    }

    public synchronized void setImageComplete() {
        mImageComplete = true;
        if (mRoi != null) {
            // Once the whole image is present, the region is reset so that no resolution levels
            // are discarded.
            mRoi.setDiscardedResolutionLevels(0);
        }
        mRoiState = RoiState.COMPLETE;
    }

    public synchronized boolean isImageComplete() {
        return mImageComplete;
    }

    /**
     * Does nothing once the image is complete. The new region replaces the current one unless the
     * current one is COMPLETE and already contains it. A failed containment check counts as not
     * contained, so the new region is taken.
     */
    public synchronized void setRoi(int x, int y, int width, int height, int resolutionLevels, int componentIndex,
            double compressionFraction) {

        if (isImageComplete()) {
            return;
        }

        RegionOfInterest newRoi = new RegionOfInterest(0, resolutionLevels, componentIndex, x, y, width, height,
                compressionFraction);
        boolean roiProcessed = true;
        if (mRoi == null) {
            roiProcessed = false;
        } else {
            try {
                roiProcessed = mRoiState == RoiState.COMPLETE && mRoi.contains(newRoi);
            } catch (J2cProtocolException e) {
                roiProcessed = false;
            }

        }

        if (!roiProcessed) {
            mRoi = newRoi;
            mRoiState = RoiState.PENDING;
        }
    }

    public synchronized void setRoiComplete(RegionOfInterest roi) throws StreamingImageException {

        if (isImageComplete()) {
            return;
        }

        // Runs before the region checks, so the update schedule is fixed even when the reported
        // region changes nothing.
        recordFirstImageBytes();

        try {
            // With no region requested, the reported region is adopted but stays REQUESTED.
            // Otherwise it becomes COMPLETE only if it covers the requested region; a region that
            // does not cover it leaves the state unchanged.
            if (mRoi == null) {
                mRoiState = RoiState.REQUESTED;
                mRoi = roi;
            } else if (roi.contains(mRoi)) {
                mRoiState = RoiState.COMPLETE;
                mRoi = roi;
            }
        } catch (J2cProtocolException e) {
            // rethrow as a StreamingImageException, keeping the original stack
            // trace
            StreamingImageException streamingImageException = new StreamingImageException(e.toString());
            streamingImageException.setStackTrace(e.getStackTrace());
            throw streamingImageException;
        }
    }

    /**
     * If no progress bytes have arrived yet, mFirstImageBytes remains zero and the schedule is
     * derived again on the next call.
     */
    private void recordFirstImageBytes() {
        if (mFirstImageBytes > 0) {
            return;
        }

        // derive the update schedule from the bytes received for the first
        // image
        mFirstImageBytes = mIncrementBytesTransferred;
        mQualityScaling = computeQualityScaling();
        // Quality is modelled as 1 + s·ln(bytes/compressedSize), so multiplying the byte count by
        // exp(step/s) raises quality by exactly one step. For example, with 10,000 first bytes out
        // of 1,000,000, s = -0.875/ln(0.01) ≈ 0.19, and the factor is exp(0.125/0.19) ≈ 1.93.
        mUpdateFactor = Math.exp(QUALITY_STEP / mQualityScaling);
        updateThresholdForNextUpdate();
    }

    /*
     * Derive the quality scaling state from the first image info.
     */
    private double computeQualityScaling() {
        // Chooses the scale so that the model gives INITIAL_QUALITY when the byte count equals the
        // first image's bytes.
        return (INITIAL_QUALITY - 1) / Math.log((double) mFirstImageBytes / (double) mImageCompressedSize);
    }

    /*
     * Decide what the next update byte threshold will be after the current
     * update.
     */
    public synchronized void updateThresholdForNextUpdate() {
        // Example: with compressedSize 1,000,000, a progress count of 450,000 and a factor of
        // 1.93, the threshold is 868,500. That lies between 750,000 and 1,000,000, so it is raised
        // to 2,000,000 and needImageUpdate stays false until the counter reaches that value.
        mThresholdForNextUpdate = (long) (mIncrementBytesTransferred * mUpdateFactor);

        // Detect if the next threshold skips full image
        if (mThresholdForNextUpdate > UPDATE_FRACTION_THRESHOLD_CLOSE_TO_ONE * mImageCompressedSize
                && mThresholdForNextUpdate < mImageCompressedSize) {
            mThresholdForNextUpdate = 2 * mImageCompressedSize; // set threshold
                                                                // to min needed
                                                                // to guarantee
                                                                // full image
        }
    }

    public synchronized boolean isRoiComplete() {
        return isImageComplete() || mRoiState == RoiState.COMPLETE;
    }

    public synchronized boolean haveRoiRequest() {
        // No region request is reported before the first image bytes are recorded, even when a
        // region is pending.
        return !isImageComplete() && mRoi != null && mRoiState == RoiState.PENDING && mFirstImageBytes > 0;
    }

    public synchronized boolean needImageUpdate() {
        return mFirstImageBytes > 0 && mIncrementBytesTransferred >= mThresholdForNextUpdate;
    }

    /**
     * Only a completed image reports 1. Bytes reaching the compressed size, or a compressed size
     * below 1, give 1 before the 0.98 cap, so the result is 0.98. Fewer bytes than the first
     * image's bytes give 0.
     */
    public double getImageQuality() {

        // use localStats to be inside the lock only once
        if (isImageComplete()) {
            return 1d;
        }

        long incrementBytesTransferred;
        long firstImageBytes;
        double qualityScaling;
        synchronized (this) {
            incrementBytesTransferred = mIncrementBytesTransferred;
            firstImageBytes = mFirstImageBytes;
            qualityScaling = mQualityScaling;
        }
        double quality = 0;

        if (mImageCompressedSize < 1 || incrementBytesTransferred >= mImageCompressedSize) {
            quality = 1d;
        } else if (firstImageBytes > 0 && incrementBytesTransferred >= firstImageBytes) {
            quality = 1 + qualityScaling * Math.log(incrementBytesTransferred / (double) mImageCompressedSize);
        }
        if (quality >= MAXIMUM_QUALITY) {
            quality = MAXIMUM_QUALITY;
        }
        return quality;
    }

    public synchronized double getCompressionFraction(long numberOfPixels) {
        return (double) mTotalBytesTransferred / numberOfPixels;
    }

    public synchronized long getTotalBytesTransferred() {
        return mTotalBytesTransferred;
    }

    /**
     * Uses the larger of the region's fraction and the manager's default. Example: an uncompressed
     * size of 2,000,000 with fractions 0.1 and 0.2 gives 400,000. With no region and no manager
     * the fraction is 1. The result is always capped at the compressed size.
     */
    public synchronized double getBytesRequested(long uncompressedSize) {

        if (isImageComplete()) {
            return mImageCompressedSize;
        }

        double compressionFraction;

        WaveletClientManager wcm = mWaveletClientManager;

        if (mRoi != null) {

            // use the larger of the ROI and default compression fractions
            compressionFraction = mRoi.getCompressionFraction();
            double defaultCompressionFraction = wcm == null ? 0 : wcm.getDefaultCompressionFraction();
            if (defaultCompressionFraction > compressionFraction) {
                compressionFraction = defaultCompressionFraction;
            }
        } else {
            compressionFraction = wcm == null ? 1 : wcm.getDefaultCompressionFraction();
        }

        double bytesRequested = uncompressedSize * compressionFraction;

        if (bytesRequested > mImageCompressedSize) {
            bytesRequested = mImageCompressedSize;
        }

        return bytesRequested;

    }

    public synchronized int serializeRoi(byte[] buffer, int index) throws StreamingImageException {

        // The state check comes before the null check.
        if (mRoiState != RoiState.PENDING) {
            throw new StreamingImageException("Streaming image ROI is not waiting to be sent");
        }

        if (mRoi == null) {
            throw new StreamingImageException("Streaming image has no ROI to serialize.");
        }

        // The state advances before the bytes are written, so a failure in serialize still leaves
        // the region out of PENDING.
        mRoiState = mRoiState.getNextState();

        int countAfter = 0;
        try {
            countAfter = mRoi.serialize(buffer, index);
        } catch (J2cProtocolException e) {
            // rethrow as a StreamingImageException, keeping the original stack
            // trace
            StreamingImageException streamingImageException = new StreamingImageException(e.toString());
            streamingImageException.setStackTrace(e.getStackTrace());
            throw streamingImageException;
        }
        return countAfter;
    }

    public synchronized void close() {
        // Only drops the manager; later getBytesRequested calls use the fallback fractions.
        mWaveletClientManager = null;
    }
}
