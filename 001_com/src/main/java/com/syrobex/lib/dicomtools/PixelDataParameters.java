/*
 * Holds the fixed geometry and sample format of a pixel data block, set once in the constructor
 * and exposed only through getters. Besides storing its inputs, it derives the pixel count and the
 * byte size of one image. It also derives the byte order, through JdtUtil.isLittleEndian on the
 * transfer syntax.
 */
package com.syrobex.lib.dicomtools;

public class PixelDataParameters {

   private final int mTransferSyntax;
   private final int mImageHeight;
   private final int mImageWidth;
   private final int mNumberOfFrames;
   private final long mImageSize;
   private final long mNumberOfPixels;
   private final int mBytesPerSample;
   private final int mSamplesPerPixel;
   private final int mBitsStored;
   private final boolean mSigned;
   private final boolean mColourByPixel;
   private final boolean mLittleEndian;

   /**
    * Width comes before height in the parameter list, while the fields list height first, so
    * callers must keep the argument order straight.
    */
   public PixelDataParameters(final int pSamplesPerPixel, final int pWidth, final int pHeight, final int pBytesPerSample,
                              final int pBitsStored, final boolean pSigned, final boolean pColourByPixel,
                              final int pNumberOfFrames, final int transferSyntax) {
      mSamplesPerPixel = pSamplesPerPixel;
      mNumberOfPixels = pHeight * pWidth;
      mBytesPerSample = pBytesPerSample;
      mBitsStored = pBitsStored;
      mSigned = pSigned;
      mColourByPixel = pColourByPixel;
      // This is the byte size of one frame across all samples. For example, 3 samples per pixel on
      // a 256 x 256 image at 1 byte each gives 3 * 65536 * 1 = 196608.
      mImageSize = mSamplesPerPixel * mNumberOfPixels * mBytesPerSample;
      mNumberOfFrames = pNumberOfFrames;
      mLittleEndian = JdtUtil.isLittleEndian(transferSyntax);
      mTransferSyntax = transferSyntax;
      mImageWidth = pWidth;
      mImageHeight = pHeight;
   }

   public long getImageSize() {
      return mImageSize;
   }

   public int getTransferSyntax() {
      return mTransferSyntax;
   }

   public int getImageHeight() {
      return mImageHeight;
   }

   public int getImageWidth() {
      return mImageWidth;
   }

   public int getNumberOfFrames() {
      return mNumberOfFrames;
   }

   public int getSamplesPerPixel() {
      return mSamplesPerPixel;
   }

   public long getNumberOfPixels() {
      return mNumberOfPixels;
   }

   public int getBytesPerSample() {
      return mBytesPerSample;
   }

   public int getBitsStored() {
      return mBitsStored;
   }

   public boolean isSigned() {
      return mSigned;
   }

   public boolean isColourByPixel() {
      return mColourByPixel;
   }

   public boolean isLittleEndian() {
      return mLittleEndian;
   }
}
