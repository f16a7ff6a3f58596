/*
 * Builds PixelDataParameters from DICOM header integers and derives a pixel padding range,
 * treating Integer.MAX_VALUE from DicomObject.getI as an absent element. Frame count and samples
 * per pixel fall back to 1 when absent. Any other required value being absent, or any header read
 * failing, gives null rather than an exception. Values that are present but unsupported raise
 * DicomException: bits allocated other than 8 or 16, bits stored above bits allocated, high bit
 * not equal to bits stored minus 1, or a bad planar configuration.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;

import org.apache.commons.lang.math.IntRange;

public class PixelDataParametersUtil {

   public static PixelDataParameters createPixelDataParameters(final DicomObject dicomObject,
                                                               final int transferSyntax) throws DicomException {
      int imageHeight;
      int imageWidth;
      int numberOfFrames;
      int samplesPerPixel;
      boolean colourByPixel = true;
      int bitsAllocated;
      int bitsStored;
      int highBit;
      int pixelRepresentation;
      try {
         imageHeight = dicomObject.getI(466);
         imageWidth = dicomObject.getI(467);
         numberOfFrames = dicomObject.getI(464);
         samplesPerPixel = dicomObject.getI(461);
         // Planar configuration is only consulted for multi-sample pixels; single-sample images
         // keep the default of true.
         if (samplesPerPixel != Integer.MAX_VALUE && samplesPerPixel > 1) {
            colourByPixel = isColourByPixel(dicomObject);
         }
         bitsAllocated = dicomObject.getI(475);
         bitsStored = dicomObject.getI(476);
         highBit = dicomObject.getI(477);
         pixelRepresentation = dicomObject.getI(478);
      }
      catch (DicomException dicomException) {
         // A failed read is logged and becomes null, so callers must both check for null and
         // handle the DicomExceptions thrown below.
         DebugManager.getDefault().printException("Error reading DICOM headers", dicomException);
         return null;
      }

      if (numberOfFrames == Integer.MAX_VALUE) {
         numberOfFrames = 1;
      }
      if (samplesPerPixel == Integer.MAX_VALUE) {
         samplesPerPixel = 1;
      }

      if (imageHeight == Integer.MAX_VALUE ||
         imageWidth == Integer.MAX_VALUE ||
         bitsAllocated == Integer.MAX_VALUE ||
         bitsStored == Integer.MAX_VALUE ||
         pixelRepresentation == Integer.MAX_VALUE) {
         return null;
      }

      if (bitsAllocated != Byte.SIZE && bitsAllocated != 2 * Byte.SIZE) {
         throw new DicomException("unsupported value for bits allocated: "
            + bitsAllocated + " (must be 8 or 16)");
      }

      if (bitsStored > bitsAllocated) {
         throw new DicomException("bits stored (" + bitsStored + ") is larger than "
            + "bits allocated (" + bitsAllocated + ")");
      }

      if (highBit != bitsStored - 1) {
         throw new DicomException("unsupported value for high bit: " + highBit
            + " (must be bits stored - 1, or " + (bitsStored - 1) + ")");
      }

      // For example, 16 bits allocated with 12 bits stored and high bit 11 passes every check and
      // gives 2 bytes per sample, and pixel representation 1 marks the samples as signed.
      final int bytesPerSample = bitsAllocated / Byte.SIZE;
      return new PixelDataParameters(
         samplesPerPixel, imageWidth, imageHeight, bytesPerSample, bitsStored,
         pixelRepresentation == 1, colourByPixel, numberOfFrames, transferSyntax);
   }

   /**
    * Maps planar configuration 0 to true and 1 to false; an absent element or any other value
    * raises DicomException.
    */
   private static boolean isColourByPixel(final DicomObject dicomObject) throws DicomException {
      final int planarConfiguration = dicomObject.getI(463);
      if (planarConfiguration == Integer.MAX_VALUE) {
         throw new DicomException("Missing required element Planar Configuration");
      }
      if (planarConfiguration == 0) {
         return true;
      }
      else if (planarConfiguration == 1) {
         return false;
      }
      else {
         throw new DicomException("Unsupported planar configuration: " + planarConfiguration);
      }
   }

   /**
    * Returns null when the padding value cannot be read or is absent. When the range limit is
    * absent or unreadable, the range collapses to the single padding value.
    */
   public static IntRange getUnsignedPixelPaddingRange(final DicomObject dicomObject, final boolean isPixelSigned) {
      int pixelPaddingValue;
      try {
         pixelPaddingValue = dicomObject.getI(485);
      }
      catch (final DicomException e) {
         DebugManager.getDefault().printException("Failed to retrieve pixel padding value (0028,0120)."
            + " Pixel padding will not be used", e);
         return null;
      }

      if (pixelPaddingValue == Integer.MAX_VALUE) {
         DebugManager.getDefault()
            .printDebug("Value for pixel padding (0028,0120) is not available. Pixel padding will not be used");
         return null;
      }

      DebugManager.getDefault().printDebug("Pixel padding (0028,0120) value is " + pixelPaddingValue);

      int pixelPaddingLimit;
      try {
         pixelPaddingLimit = dicomObject.getI(CustomDDictEntries.PIXEL_PADDING_RANGE_LIMIT.getKey());
         if (pixelPaddingLimit == Integer.MAX_VALUE) {
            pixelPaddingLimit = pixelPaddingValue;
         }
      }
      catch (final DicomException e) {
         DebugManager.getDefault().printException("Failed to retrieve pixel padding range limit (0028,0121)."
            + " Pixel padding will not use a range", e);
         pixelPaddingLimit = pixelPaddingValue;
      }

      // Signed padding values are reinterpreted as unsigned 16-bit values
      if (isPixelSigned) {
         // Masking keeps the low 16 bits, so a padding value of -2000 becomes 63536. IntRange
         // accepts its two ends in either order.
         pixelPaddingValue &= 0xFFFF;
         pixelPaddingLimit &= 0xFFFF;
      }
      return new IntRange(pixelPaddingValue, pixelPaddingLimit);
   }

   /**
    * True only when there is more than one sample per pixel and colourByPixel is false.
    */
   static boolean isColourByPlane(final PixelDataParameters pixelDataParameters) {
      return pixelDataParameters.getSamplesPerPixel() > 1 && (!pixelDataParameters.isColourByPixel());
   }

}
