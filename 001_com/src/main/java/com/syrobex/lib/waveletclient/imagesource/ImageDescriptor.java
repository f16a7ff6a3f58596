package com.syrobex.lib.waveletclient.imagesource;

import com.syrobex.lib.imaging.ImageId;

/** Describes an image in a DICOM series.
 * <p>
 * Note: Instances of this class are what we want to be immutable.
 */
public class ImageDescriptor {
    private static final int BYTES_PER_SAMPLE = 2;

    /** Builds an image descriptor.
     */
    public static class Builder {
        /**
         * The id is fixed per builder; every other field can be set before build().
         */
        private final ImageId mImageId;
        private int mImageWidth;
        private int mImageHeight;
        private int mImageSamplesPerPixel;
        /**
         * Unset fields default to zero, with no shift, quality 0.0 and a non-lossy source.
         */
        private int mPixelValueShift = 0;
        private double mImageQuality = 0.0;
        private boolean mLossySourceImage;

        /** Starts from the values of an existing descriptor.
         * @param imageDescriptor the descriptor to copy
         */
        public Builder(ImageDescriptor imageDescriptor) {
            mImageId = imageDescriptor.getImageId();
            mImageWidth = imageDescriptor.getImageWidth();
            mImageHeight = imageDescriptor.getImageHeight();
            mImageSamplesPerPixel = imageDescriptor.getImageSamplesPerPixel();
            mPixelValueShift = imageDescriptor.getPixelValueShift();
            mImageQuality = imageDescriptor.getImageQuality();
            mLossySourceImage = imageDescriptor.isLossySourceImage();
        }

        /** Starts a descriptor for the given image.
         * @param id the image id
         */
        public Builder(ImageId id) {
            mImageId = id;
        }
        /** Sets the image width.
         * @param width the image width
         */
        public void setImageWidth(int width) {
            mImageWidth = width;
        }
        /** Sets the image height.
         * @param height the image height
         */
        public void setImageHeight(int height) {
            mImageHeight = height;
        }
        /** Sets the number of samples per pixel.
         * @param samplesPerPixel the samples per pixel
         */
        public void setImageSamplesPerPixel(int samplesPerPixel) {
            mImageSamplesPerPixel = samplesPerPixel;
        }
        /** Sets the pixel value shift.
         * @param pixelValueShift the pixel value shift
         */
        public void setPixelValueShift(int pixelValueShift) {
            mPixelValueShift = pixelValueShift;
        }
        /** Sets the image quality.
         * @param quality the image quality
         */
        public void setImageQuality(double quality) {
            mImageQuality = quality;
        }
        
        /** Sets whether the source image is lossy.
         * @param b true if the source image is lossy
         */
        public void setLossySourceImage(boolean b) {
            mLossySourceImage = b;
        }

        /** Creates the descriptor.
         * @return image descriptor for this
         */
        public ImageDescriptor build() {
            return new ImageDescriptor(
                    mImageId, 
                    mImageWidth, 
                    mImageHeight, 
                    mImageSamplesPerPixel, 
                    mPixelValueShift,
                    mImageQuality,
                    mLossySourceImage);
        }
    }

    private final ImageId mImageId;
    private final int mImageWidth;
    private final int mImageHeight;
    private final int mImageSamplesPerPixel;
    private final int mPixelValueShift;
    private final double mImageQuality;
    private final boolean mLossySourceImage;

    /**
     * Package-private; outside code builds instances through Builder.
     */
    ImageDescriptor(
            ImageId imageId, 
            int width,
            int height,
            int samplesPerPixel,
            int pixelValueShift,
            double imageQuality,
            boolean lossySourceImage) {
        mImageId = imageId;
        mImageWidth = width;
        mImageHeight = height;
        mImageSamplesPerPixel = samplesPerPixel;
        mPixelValueShift = pixelValueShift;
        mImageQuality = imageQuality;
        mLossySourceImage = lossySourceImage;
    }

    /**
     * @return the id of the image this descriptor describes
     */
    public ImageId getImageId() {
        return mImageId;
    }

    /**
     * @return the image width
     */
    public int getImageWidth() {
        return mImageWidth;
    }

    /**
     * @return the image height
     */
    public int getImageHeight() {
        return mImageHeight;
    }

    /**
     * @return the number of samples per pixel
     */
    public int getImageSamplesPerPixel() {
        return mImageSamplesPerPixel;
    }

    /**
     * @return the pixel value shift
     */
    public int getPixelValueShift() {
        return mPixelValueShift;
    }

    /**
     * @return image quality
     */
    public double getImageQuality() {
        return mImageQuality;
    }
    
    /**
     * @return is image lossy
     */
    public boolean isLossySourceImage() {
        return mLossySourceImage;
    }

    /**
     * @return the total number of samples in the image
     */
    public int getImageSampleCount() {
        // Int arithmetic, so the product overflows for very large images.
        return mImageWidth * mImageHeight * mImageSamplesPerPixel;
    }
    
    /**
     * @return size in bytes of the image samples
     */
    public long sizeInBytes() {
    	// The multiplication happens in int before widening to long, so it overflows at the same
    	// point as the sample count.
    	long totalBytes = getImageSampleCount() * BYTES_PER_SAMPLE;
    	return totalBytes;
    }


}
