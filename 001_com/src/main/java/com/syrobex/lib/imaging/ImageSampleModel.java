/*
 * Stores the width, height, component count and bit depth of an image as immutable values, with
 * getters and a compact text form.
 */
package com.syrobex.lib.imaging;

/**
 * The pixel layout of an image: its size, number of components and bits per component.
 */
public class ImageSampleModel {

    private final int mImageWidth;
    private final int mImageHeight;
    private final int mNumberOfImageComponents;
    private final int mImageBitDepth;

    public ImageSampleModel(int imageWidth, int imageHeight, int numberOfImageComponents, int imageBitDepth) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mNumberOfImageComponents = numberOfImageComponents;
        mImageBitDepth = imageBitDepth;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public int getNumberOfImageComponents() {
        return mNumberOfImageComponents;
    }

    public int getImageBitDepth() {
        return mImageBitDepth;
    }

    public String toString() {
        // Example: a 512 by 256 image with 3 components of 8 bits gives "512x256x3 (8 bits)".
        return mImageWidth + "x" + mImageHeight + "x" + mNumberOfImageComponents + " (" + mImageBitDepth + " bits)";
    }
}
