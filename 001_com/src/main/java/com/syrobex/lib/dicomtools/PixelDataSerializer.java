/*
 * Converts pixel samples between short arrays and packed 8- or 16-bit byte buffers, using the byte
 * order, signedness and bits stored from a PixelDataParameters. serializePixels subtracts a signed
 * offset from each sample, then clamps and packs it. deserializePixels unpacks the bytes,
 * optionally sign-extends or masks them to bits stored, adds the offset back and may swap
 * neighbouring samples. rearrangePlanes builds a new array from a plane-ordered sample array and
 * passes it to a SampleSink.
 */
package com.syrobex.lib.dicomtools;

import DataStructures.Arrays;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.SampleSink;

public class PixelDataSerializer {

   private static final int BYTE_MASK = 0xFF;
   private static final int SHORT_MASK = 0xFFFF;
   private static final int BYTE_SHIFT = 8;

   private final PixelDataParameters mPixelDataParameters;
   private final boolean mSwapPixels;
   private final boolean mPixelMaskingEnabled;

   public PixelDataSerializer(final PixelDataParameters pixelDataParameters,
                              final boolean swapPixels, final boolean pixelMaskingEnabled) {
      mPixelDataParameters = pixelDataParameters;
      mSwapPixels = swapPixels;
      mPixelMaskingEnabled = pixelMaskingEnabled;
   }

   /**
    * Returns the number of bytes written, which is numberOfSamples times bytes per sample, so
    * target needs at least that much room.
    */
   public int serializePixels(final short[] samples, final byte[] target, final int numberOfSamples,
                              final int signedPixelOffset) {
      int targetIndex = 0;
      final int maxValue, minValue;

      // Clamp limits follow the sample width and signedness, for example -32768..32767 for signed
      // 16-bit or 0..255 for unsigned 8-bit.
      if (mPixelDataParameters.getBytesPerSample() > 1) {
         if (mPixelDataParameters.isSigned()) {
            maxValue = Short.MAX_VALUE;
            minValue = Short.MIN_VALUE;
         }
         else {
            maxValue = SHORT_MASK;
            minValue = 0;
         }
      }
      else {
         if (mPixelDataParameters.isSigned()) {
            maxValue = Byte.MAX_VALUE;
            minValue = Byte.MIN_VALUE;
         }
         else {
            maxValue = BYTE_MASK;
            minValue = 0;
         }
      }

      for (int sourceIndex = 0 ; sourceIndex < numberOfSamples ; sourceIndex++) {
         // The sample is read as unsigned 16-bit before the offset is removed. With offset 32768,
         // a stored short of -25536 reads as 40000 and becomes 7232 (0x1C40), which little-endian
         // output writes as 0x40 then 0x1C.
         int pixelValue = (samples[sourceIndex] & SHORT_MASK) - signedPixelOffset;
         // Out-of-range results are clamped rather than wrapped, so 300 in unsigned 8-bit output
         // is written as 255.
         if (pixelValue > maxValue) {
            pixelValue = maxValue;
         }
         else if (pixelValue < minValue) {
            pixelValue = minValue;
         }

         if (mPixelDataParameters.isLittleEndian()) {
            target[targetIndex++] = (byte) (BYTE_MASK & pixelValue);
            if (mPixelDataParameters.getBytesPerSample() > 1) {
               target[targetIndex++] = (byte) ((BYTE_MASK & (pixelValue >> BYTE_SHIFT)));
            }
         }
         else {
            if (mPixelDataParameters.getBytesPerSample() > 1) {
               target[targetIndex++] = (byte) ((BYTE_MASK & (pixelValue >> BYTE_SHIFT)));
            }
            target[targetIndex++] = (byte) (BYTE_MASK & pixelValue);
         }
      }
      return targetIndex;
   }

   /**
    * The offset is added after masking, mirroring its subtraction before clamping in
    * serializePixels.
    */
   public void deserializePixels(final byte[] buffer, final short[] shortBuffer, final int numberOfSamples,
                                 final int signedPixelOffset) {
      final ComponentMaskingHandler bitMaskingHandler;
      if (mPixelMaskingEnabled) {
         bitMaskingHandler = createComponentMaskingHandler();
      }
      else {
         bitMaskingHandler = ComponentMaskingHandler.NULL_INSTANCE;
      }
      copyByteSourceToShortTarget(buffer, shortBuffer, numberOfSamples, signedPixelOffset,
         mPixelDataParameters.getBytesPerSample(),
         mPixelDataParameters.isLittleEndian(), mPixelDataParameters.isSigned(), bitMaskingHandler);

      if (mSwapPixels) {
         // Exchanges each pair of neighbouring samples (0 with 1, 2 with 3 and so on), which needs
         // an even count.
         assert numberOfSamples % 2 == 0 : "number of samples to copy must be an even number";
         for (int i = 0; i < numberOfSamples; i += 2) {
            final short temp = shortBuffer[i];
            shortBuffer[i] = shortBuffer[i + 1];
            shortBuffer[i + 1] = temp;
         }
      }
   }

   private ComponentMaskingHandler createComponentMaskingHandler() {
      if (mPixelDataParameters.isSigned()) {
         // Signed values are sign-extended from bitsStored. With 12 bits stored the shift is 4, so
         // 0x0FFF moves to 0xFFF0, which is -16 as a short, and the arithmetic shift back gives
         // -1.
         final int bitShift = Short.SIZE
            - mPixelDataParameters.getBitsStored();
         return new ComponentMaskingHandler() {
            @Override
            public short processComponent(final short component) {
               return (short) ((short) (component << bitShift) >> bitShift);
            }
         };
      }
      else {
         // Unsigned values keep only the low bitsStored bits: with 12 bits the mask is 0x0FFF, so
         // 0xF123 becomes 0x0123.
         final int bitMask = ((1 << mPixelDataParameters.getBitsStored()) - 1);
         return new ComponentMaskingHandler() {
            @Override
            public short processComponent(final short component) {
               return (short) (component & bitMask);
            }
         };
      }
   }

   public static void copyByteSourceToShortTarget(final byte[] source, final short[] target,
                                                  final int numberOfSamples, final int signedPixelOffset,
                                                  final int bytesPerSample, final boolean littleEndian,
                                                  final boolean signedPixels) {
      copyByteSourceToShortTarget(source, target, numberOfSamples, signedPixelOffset, bytesPerSample,
         littleEndian, signedPixels, ComponentMaskingHandler.NULL_INSTANCE);
   }

   @SuppressWarnings("checkstyle:MagicNumber")
   private static void copyByteSourceToShortTarget(final byte[] source,
                                                   final short[] target,
                                                   final int numberOfSamples,
                                                   final int signedPixelOffset,
                                                   final int bytesPerSample,
                                                   final boolean littleEndian,
                                                   final boolean signedPixels,
                                                   final ComponentMaskingHandler bitMaskingHandler) {
      // Only 1 or 2 bytes per sample are accepted, and source must hold at least numberOfSamples *
      // bytesPerSample bytes.
      Preconditions.checkArgument(bytesPerSample == 1 || bytesPerSample == 2);
      Preconditions.checkState(source.length >= numberOfSamples * bytesPerSample);
      int sourceIndex = 0;
      for (int targetIndex = 0 ; targetIndex < numberOfSamples ; targetIndex++) {

         if (bytesPerSample == 1) {
            if (signedPixels) {
               // A signed byte widens to short keeping its sign, while the unsigned branch masks
               // it to 0..255 first.
               target[targetIndex] = source[sourceIndex++];
            }
            else {
               target[targetIndex] = (short) (BYTE_MASK & source[sourceIndex++]);
            }
         }

         else {
            final int loByte;
            final int hiByte;

            if (littleEndian) {
               loByte = (BYTE_MASK & source[sourceIndex++]);
               // The high byte is left unmasked, so its sign fills the upper int bits, and the
               // cast to short keeps only the low 16; little-endian bytes 0x34, 0x12 give 0x1234.
               hiByte = source[sourceIndex++];
            }
            else {
               hiByte = source[sourceIndex++];
               loByte = (BYTE_MASK & source[sourceIndex++]);
            }

            target[targetIndex] = (short) (hiByte << BYTE_SHIFT | loByte);
         }

         target[targetIndex] = bitMaskingHandler.processComponent(target[targetIndex]);
         // Compound assignment narrows back to short, so adding the offset wraps within 16 bits.
         target[targetIndex] += signedPixelOffset;
      }
   }

   public void rearrangePlanes(final short[] source, final SampleSink sampleSink) {
      // Source must hold exactly pixels times samples per pixel entries, and the product is
      // compared as a long.
      if (source.length != mPixelDataParameters.getNumberOfPixels() * mPixelDataParameters.getSamplesPerPixel()) {
         throw new IllegalArgumentException("Expected source array of length " +
            mPixelDataParameters.getNumberOfPixels() * mPixelDataParameters.getSamplesPerPixel() +
            ", but source length is " + source.length);
      }

      if (mPixelDataParameters.getNumberOfPixels() >= Integer.MAX_VALUE) {
         throw new IllegalStateException("Image has " + mPixelDataParameters.getNumberOfPixels()
            + " pixels, but I can handle only " + Integer.MAX_VALUE);
      }

      final int pixelsPerPlane = (int) mPixelDataParameters.getNumberOfPixels();
      final short[] rowTuple = new short[source.length];

      // Each pass gives Arrays.copyTuples the plane starting at index * pixelsPerPlane in source,
      // and target start index followed by samplesPerPixel, for pixelsPerPlane tuples of size 1.
      for (int index = 0; index < mPixelDataParameters.getSamplesPerPixel(); index++) {
         Arrays.copyTuples(source, index * pixelsPerPlane, 1, rowTuple, index,
            mPixelDataParameters.getSamplesPerPixel(), pixelsPerPlane, 1);
      }

      // The rearranged array is newly allocated with the same length as source, and all of it goes
      // to the sink in a single call.
      sampleSink.putSamples(rowTuple, 0, rowTuple.length);
   }

   boolean isSwapPixels() {
      return mSwapPixels;
   }

   public boolean isPixelMaskingEnabled() {
      return mPixelMaskingEnabled;
   }

   /**
    * Per-sample hook applied right after unpacking and before the offset is added; NULL_INSTANCE
    * returns the sample unchanged.
    */
   public interface ComponentMaskingHandler {

      ComponentMaskingHandler NULL_INSTANCE = new ComponentMaskingHandler() {
         @Override
         public short processComponent(final short component) {
            return component;
         }
      };

      short processComponent(final short component);

   }
}
