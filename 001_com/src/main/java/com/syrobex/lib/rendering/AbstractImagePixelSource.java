package com.syrobex.lib.rendering;

/**
 * An abstract class that manages the constants associated with an
 * {@link ImagePixelSource}.
 *
 */
public abstract class AbstractImagePixelSource implements ImagePixelSource {

    private final int mInternalImageWidth;
    private final int mInternalImageHeight;
    private final int mImageSamplesPerPixel;
    private final double mImageQuality;
    private final boolean mLossyImage;
    private final int mRelativeUndersamplingFactor;

    public AbstractImagePixelSource(int internalImageWidth, int internalImageHeight, int imageSamplesPerPixel,
            double imageQuality, boolean lossyImage, int undersamplingFactor) {
        // The factor is a divisor in the size getters, so zero or negative values are rejected
        // here.
        if(undersamplingFactor < 1) {
            throw new IllegalArgumentException("Invalid undersampling factor: " + undersamplingFactor);
        }

        if(internalImageWidth < 1 || internalImageHeight < 1) {
            throw new IllegalArgumentException("Pixel source must have non-zero internal image width and height");
        }

        mInternalImageWidth = internalImageWidth;
        mInternalImageHeight = internalImageHeight;
        // Samples per pixel and quality are not range checked.
        mImageSamplesPerPixel = imageSamplesPerPixel;
        mImageQuality = imageQuality;
        mLossyImage = lossyImage;
        mRelativeUndersamplingFactor = undersamplingFactor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getImageWidth() {
        // Integer division truncates and is clamped to at least 1, e.g. width 5 with factor 8
        // gives 0, reported as 1.
        return Math.max(mInternalImageWidth / mRelativeUndersamplingFactor, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getImageHeight() {
        // Same rule as the width: for example height 1023 with factor 2 reports 511.
        return Math.max(mInternalImageHeight / mRelativeUndersamplingFactor, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getImageSamplesPerPixel() {
        return mImageSamplesPerPixel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getImageQuality() {
        return mImageQuality;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLossyImage() {
        return mLossyImage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beginPixelAccess() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endPixelAccess() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isStale() {
        // Default sources never become stale and always report valid data; subclasses override
        // when that can change.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasValidPixelData() {
        return true;
    }

    /**
     * Returns the width of the image data before it was undersampled.
     *
     * @return Non-zero width of non-undersampled image.
     */
    protected int getInternalImageWidth() {
        return mInternalImageWidth;
    }

    /**
     * Returns the height of the image data before it was undersampled.
     *
     * @return Non-zero height of non-undersampled image.
     */
    protected int getInternalImageHeight() {
        return mInternalImageHeight;
    }

    /**
     * Returns the relative undersampling factor. A 2x undersampling factor
     * means that the image width and height returned by
     * {@link #getImageWidth()} and {@link #getImageHeight()} will be half the
     * size of what is returned by {@link #getInternalImageWidth()} and
     * {@link #getInternalImageHeight()} respectively.
     *
     * @return A number at least 1 which indicates the relative undersampling.
     *         For example, 2 means the image dimensions are reported as half
     *         their actual resolution.
     */
    protected int getRelativeUndersamplingFactor() {
        return mRelativeUndersamplingFactor;
    }
}
