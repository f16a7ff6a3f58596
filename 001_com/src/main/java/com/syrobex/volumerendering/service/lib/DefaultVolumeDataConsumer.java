/*
 * Receives a volume load's definition, slice data and progress and passes each to the native
 * service calls for one image buffer pointer. A shared cancel flag is checked before each of these
 * calls, so once cancel has been called, any later call throws instead of writing to the buffer.
 * Cancel only sets the flag, so it does not stop a call that is already running.
 */
package com.syrobex.volumerendering.service.lib;

import com.syrobex.volumerendering.service.protocol.FoviaVolumeLoadException;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Writes the data of a volume load into the renderer's image buffer through the service's native
 * calls. Progress is reported above the service's base progress, so a load's own 0..1 maps to
 * base..1.
 */
class DefaultVolumeDataConsumer implements VolumeDataConsumer {
    private static final int BITS_PER_SLICE_PIXEL = 16;

    private final long mImageDataBufferPointer;
    private final VolumeLoadingParameters mParameters;
    private final float mBaseProgress;
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);

    DefaultVolumeDataConsumer(long imageDataBufferPointer, VolumeLoadingParameters parameters, float baseProgress) {
        mImageDataBufferPointer = imageDataBufferPointer;
        mParameters = parameters;
        mBaseProgress = baseProgress;
    }

    @Override
    public VolumeLoadingParameters getVolumeLoadingParameters() {
        return mParameters;
    }

    @Override
    public void setVolumeParameters(short[] pDim, double[] pPixelSpacing, double[] pImageOrientation,
            int maxVoxelCount, int minVoxel, int maxVoxel, int dcmMetaData) throws VolumeDataConsumerException {
        checkNotCancelled();
        // Counts the bits needed for the largest voxel value: maxVoxel 4095 gives 32 − 20 = 12.
        // Zero or negative values are raised to 1 and give 1 bit.
        int relevantBits = 32 - Integer.numberOfLeadingZeros(Math.max(maxVoxel, 1));
        try {
            VolumeRenderingService.setVolumeDefinition(mImageDataBufferPointer, pDim, pPixelSpacing, pImageOrientation,
                    relevantBits, BITS_PER_SLICE_PIXEL, mParameters.getVolumeDataPixelValueShift(), maxVoxel);
        } catch (FoviaVolumeLoadException e) {
            // The native load error is wrapped again, so callers see only the consumer's exception
            // type, with the same message and cause.
            throw new VolumeDataConsumerException(e.getMessage(), e);
        }
    }

    @Override
    public void setProgress(float pProgress) throws VolumeDataConsumerException {
        checkNotCancelled();
        // With a base of 0.25, a load that reports 0.5 shows 0.25 + 0.5 × 0.75 = 0.625, and a
        // report of 1 maps to 1.
        VolumeRenderingService.setProgress(mImageDataBufferPointer, mBaseProgress + pProgress * (1f - mBaseProgress));
    }

    @Override
    public void setImageData(short[] pImage, int destInstanceNumber, int slicePosition, int numberOfPixels)
            throws VolumeDataConsumerException {
        checkNotCancelled();
        VolumeRenderingService.setImageData(mImageDataBufferPointer, pImage, destInstanceNumber, slicePosition, numberOfPixels);
    }

    @Override
    public void setComplete() throws VolumeDataConsumerException {
        // Completion is simply progress 1, so it also fails after cancel.
        setProgress(1f);
    }

    @Override
    public void cancel() {
        mCancelled.set(true);
    }

    private void checkNotCancelled() throws VolumeDataConsumerException {
        if (mCancelled.get()) {
            throw new VolumeDataConsumerException("The volume load was cancelled.", null);
        }
    }
}
