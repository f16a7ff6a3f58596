/*
 * Handles one embedded overlay plane. It checks the plane's frame count and size against the image
 * and sizes a little-endian 16-bit word buffer with one bit per pixel over all frames. It then
 * packs the plane's bit from each pixel value into that buffer, lowest bit first.
 * updateDicomObjectWithOverlayData stores the buffer as the plane's overlay data and sets the
 * values of elements 1168 and 1169 to 1 and 0. hasEmbeddedOverlayData is the static check done
 * before construction.
 */
package com.syrobex.viewer.dicomscp.overlay;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.viewer.dicomscp.DicomScpUtilities;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

class EmbeddedOverlayPlaneInfo {
   /**
    * Even offset from 0 to 30, added to each element's group number to address this plane.
    */
   private final int mOverlayPlaneOffset;
   private final Integer mOverlayBitPosition;
   
   private byte[] mOverlayData;
   private ShortBuffer mOverlayDataView;
   /**
    * Next free bit in the current word, from 0 to 15.
    */
   private int mCurrentWordBitIndex = 0;
   private int mPixelCounter = 0;
   private int mNumberOfPixelsPerFrame = 0;
   
   EmbeddedOverlayPlaneInfo(DicomObject dicomObject, int overlayGroupOffset) throws DicomException {
      mOverlayPlaneOffset = overlayGroupOffset;
      mOverlayBitPosition = (Integer) getDicomOverlayElement(dicomObject, 1169, mOverlayPlaneOffset);
      init(dicomObject);
   }

   void extractOverlayDataFromPixelValue(int pixelValue) {
      // The buffer position is the word being filled and moves only after 16 bits.
      int currentWordIndex = mOverlayDataView.position();
      short oldWordValue = mOverlayDataView.get(currentWordIndex);
      
      // Move the overlay bit of the pixel into the current bit of the current word.
      short newValue = (short)((pixelValue & (short) (1 << mOverlayBitPosition)) >> mOverlayBitPosition << mCurrentWordBitIndex);
      
      // ORing relies on the new byte array starting at zero. With bit position 12 and pixel 0x1000
      // at bit index 3, the masked bit shifts to 1 and then to 0x0008.
      short newWordValue = (short) (oldWordValue | newValue);
      mOverlayDataView.put(currentWordIndex, newWordValue);
      
      ++mCurrentWordBitIndex;
      
      // After 20 pixels, word 0 is full and bits 0 to 3 of word 1 are set. Feeding more pixels
      // than the buffer holds makes get throw IndexOutOfBoundsException.
      if (mCurrentWordBitIndex == 16) {
         mOverlayDataView.position(currentWordIndex + 1);
         mCurrentWordBitIndex = 0;
      }
      
      ++mPixelCounter;
   }

   void updateDicomObjectWithOverlayData(DicomObject dicomObject) throws DicomException {
      // Stores the buffer however many pixels were fed; bits never fed stay zero.
      int overlayGroupId = DDict.getGroup(1182) + mOverlayPlaneOffset;
      dicomObject.set_ge(overlayGroupId, DDict.getElement(1182), mOverlayData); // stored as Little Endian16.
      dicomObject.set_ge(overlayGroupId, DDict.getElement(1168), new Integer(1)); // Should always be 1.
      dicomObject.set_ge(overlayGroupId, DDict.getElement(1169), new Integer(0)); // Should always be 0.
   }
   
   private void initOverlayDataBuffer(int numWords) {
      // wrap shares the array, so writes through the short view land directly in mOverlayData.
      mOverlayData = new byte[numWords * 2];
      mOverlayDataView = ByteBuffer.wrap(mOverlayData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
      mOverlayDataView.position(0);
   }
   
   private static Object getDicomOverlayElement(DicomObject overlayPlaneDicomObject, int overlayElement, int overlayPlaneIndex) {
      // Adds the plane offset to the element's group number; callers cast the raw value.
      return overlayPlaneDicomObject.get_ge(DDict.getGroup(overlayElement) + overlayPlaneIndex, DDict.getElement(overlayElement));
   }
   
   private void init(DicomObject dicomObject) throws DicomException {
      // Optional; the frame-count and frame-origin checks run only when it is present.
      Integer overlayNumberOfFrames = (Integer) getDicomOverlayElement(dicomObject, 1161, mOverlayPlaneOffset);
      int imageNumberOfFrames = DicomScpUtilities.getNumberOfFrames(dicomObject);
      
      // check that, if overlayNumberOfFrames exists, it equals numberOfFrames of the base image.
      if(overlayNumberOfFrames != null) {
         if (imageNumberOfFrames != overlayNumberOfFrames) {
            throw new DicomException("The overlayNumberOfFrames must be equals to numberOfFrames");
         }
         
         // check that, if imageFrameOrigin exists, it equals one.
         Integer imageFrameOrigin = (Integer) getDicomOverlayElement(dicomObject, 1166, mOverlayPlaneOffset);
         if (imageFrameOrigin != null && imageFrameOrigin != 1) {
            throw new DicomException(
                  "For embedded overlay data the imageFrameOrigin must be 1 instead of " + imageFrameOrigin);
         }
      }

      // A result of 0 (rows or columns missing) or -1 (overflow) fails the size check whenever the
      // image pixel count is positive.
      int overlayFrameSize = getOverlayFrameSize(dicomObject, mOverlayPlaneOffset); // overlayRows * overlayColumns
      mNumberOfPixelsPerFrame = DicomScpUtilities.getNumberOfPixels(dicomObject);

      if (overlayFrameSize != mNumberOfPixelsPerFrame) {
         throw new DicomException("The overlay frame size has to be the same as the image frame size");
      }

      if (imageNumberOfFrames < 0 || mNumberOfPixelsPerFrame < 0) {
         throw new DicomException("Invalid overlay dimensions: " + imageNumberOfFrames + " frames of "
               + mNumberOfPixelsPerFrame + " pixels");
      }

      // overlay data stored as Little Endian 16 bits.
      long numOfOverlayWords = (long) imageNumberOfFrames * mNumberOfPixelsPerFrame;
      // Two frames of 100 pixels give 200 bits, and (200 + 15) / 16 = 13 words, or 26 bytes.
      numOfOverlayWords = (numOfOverlayWords + 15)/16; // round up to whole 16-bit words.
      // The byte array length, at twice the word count, must fit in an int.
      if (numOfOverlayWords * 2 > Integer.MAX_VALUE) {
         throw new DicomException("Overlay data too large: " + imageNumberOfFrames + " frames of "
               + mNumberOfPixelsPerFrame + " pixels");
      }
      initOverlayDataBuffer((int) numOfOverlayWords);
   }

   static boolean hasEmbeddedOverlayData(DicomObject dicomObject, int overlayGroupOffset) throws DicomException {
      Integer overlayBitsAllocated = (Integer) getDicomOverlayElement(dicomObject, 1168, overlayGroupOffset);
      // Embedded overlay data needs bits allocated to be present and other than 1.
      if (overlayBitsAllocated == null || overlayBitsAllocated == 1) {
         return false;
      }
      // The constructor reads and unboxes this value, so a plane without it is rejected here.
      Integer overlayBitPosition = (Integer) getDicomOverlayElement(dicomObject, 1169, overlayGroupOffset);
      if (overlayBitPosition == null) {
         return false;
      }
      // A plane that already has its own overlay data element is not embedded and is skipped.
      Object overlayData = getDicomOverlayElement(dicomObject, 1182, overlayGroupOffset);
      if (overlayData != null) {
         return false;
      }
      return true;
   }
   
   private static int getOverlayFrameSize(DicomObject dicomObject, int overlayGroupOffset) {
      Integer overlayRows = (Integer) getDicomOverlayElement(dicomObject, 1158, overlayGroupOffset);
      Integer overlayColumns = (Integer) getDicomOverlayElement(dicomObject, 1159, overlayGroupOffset);
      if (overlayRows == null || overlayColumns == null) {
         return 0;
      }
      // Multiplying as long avoids int overflow: 65535 × 65535 is about 4.29 billion, above
      // Integer.MAX_VALUE, so it returns -1.
      long overlayFrameSize = (long) overlayRows * overlayColumns;
      if (overlayFrameSize < 0 || overlayFrameSize > Integer.MAX_VALUE) {
         return -1;
      }
      return (int) overlayFrameSize;
   }
}
