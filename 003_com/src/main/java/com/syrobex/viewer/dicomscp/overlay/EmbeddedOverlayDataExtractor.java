/*
 * Finds overlay planes whose bits are embedded in the pixel values of a one-sample-per-pixel
 * image. Collecting those bits uses one EmbeddedOverlayPlaneInfo per plane, and the result is
 * written back to a DicomObject. Callers construct it from the header, call processSampleValue
 * once per pixel in pixel order, then call updateDicomObject. With no qualifying planes, both
 * later calls return at once.
 */
package com.syrobex.viewer.dicomscp.overlay;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomscp.DicomScpUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmbeddedOverlayDataExtractor {
   private final List<EmbeddedOverlayPlaneInfo> mOverlayPlanes;
   
   public EmbeddedOverlayDataExtractor(DicomObject header) throws DicomException {
      mOverlayPlanes = findPlanesForEmbeddedOverlayData(header);
   }

   private List<EmbeddedOverlayPlaneInfo> findPlanesForEmbeddedOverlayData(DicomObject dicomObject) throws DicomException {
      // Images with more than one sample per pixel yield no planes.
      if (DicomScpUtilities.getSamplesPerPixel(dicomObject) != 1) {
         return Collections.emptyList();
      }
      
      if (DicomScpUtilities.getNumberOfFrames(dicomObject) == 0) {
         return Collections.emptyList();
      }
      
      List<EmbeddedOverlayPlaneInfo> overlayPlanes = new ArrayList<EmbeddedOverlayPlaneInfo>();
      
      // Checks 16 groups spaced two apart: i = 3 gives offset 6, so the group is that of element
      // 1163 plus 6.
      for (int i = 0; i < 16; i++) {
         int currentOverlayPlaneOffset = 2 * i;
         int currentOverlayGroupId = DDict.getGroup(1163) + currentOverlayPlaneOffset;
         if (dicomObject.containsGroup(currentOverlayGroupId)) {
            if(EmbeddedOverlayPlaneInfo.hasEmbeddedOverlayData(dicomObject, currentOverlayPlaneOffset)) {
               try {
                  overlayPlanes.add(new EmbeddedOverlayPlaneInfo(dicomObject, currentOverlayPlaneOffset));
               } catch (DicomException e) {
                  DebugManager.getDefault().printException("Unable to create overlay info for plane index " + currentOverlayPlaneOffset, e);
                  dumpOverlayPlaneInfo(dicomObject, currentOverlayPlaneOffset);
               }
            }
         }
      }
      
      return overlayPlanes;
   }

   /**
    * Every plane sees each sample and advances its own bit cursor, so a skipped or repeated call
    * shifts every later bit.
    */
   public void processSampleValue(int sampleValue) {
      if (mOverlayPlanes.isEmpty()) {
         return;
      }
      
      for(EmbeddedOverlayPlaneInfo overlayPlaneInfo : mOverlayPlanes) {
         overlayPlaneInfo.extractOverlayDataFromPixelValue(sampleValue);
      }
   }

   public void updateDicomObject(DicomObject dicomObject) throws DicomException {
      if(mOverlayPlanes.isEmpty()) {
         return;
      }
      
      for(EmbeddedOverlayPlaneInfo overlayPlaneInfo : mOverlayPlanes) {
         overlayPlaneInfo.updateDicomObjectWithOverlayData(dicomObject);
      }
   }
   
   private static void dumpOverlayPlaneInfo(DicomObject dicomObject, int overlayPlaneIndex) {
      try {
         // Copies the group of element 1169 plus the plane offset and prints its values to
         // standard error.
         DicomObject overlayPlaneObject = dicomObject.copyGroup(DDict.getGroup(1169) + overlayPlaneIndex);
         overlayPlaneObject.dumpVRs(System.err);
      } catch (IOException e) {
         DebugManager.getDefault().printException("Unable to dump overlay info for plane index " + overlayPlaneIndex, e);
      }
   }
}
