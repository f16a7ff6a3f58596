package Viewer.KeyImage;

import Viewer.Imaging.MeasurementTools.RenderableLayer;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser;
import com.syrobex.lib.rendering.dicompr.DisplayParametersParsingResult;
import com.syrobex.lib.rendering.dicompr.GraphicAnnotationItem;
import com.syrobex.lib.rendering.dicompr.SeriesImageIdentifier;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A key image or presentation state object: the parsed presentation state, read by the names the
 * key image code uses, which hands its graphic annotations to a {@link KeyImageOperation}.
 */
public class KeyImageReference extends DicomPresentationStateParser {

   private final DicomObject dicomObject;

   public KeyImageReference(DicomObject dicomObject, boolean isThirdParty) throws DicomException {
      super(dicomObject, isThirdParty);
      this.dicomObject = dicomObject;
   }

   /** The content description of the object, or null when it has none. */
   public String getDescription() {
      Object description = dicomObject.get(1404);
      return (description == null) ? null : description.toString();
   }

   public String getSeriesUid() {
      return getFirstReferencedSeriesInstanceUid();
   }

   public List getReferencedSeriesUids() {
      return getReferencedSeriesInstanceUids();
   }

   public List getReferencedImages(String seriesUid) {
      return getReferencedImageIdentifiers(seriesUid);
   }

   public DisplayShutter getShutter() {
      return getDisplayShutter();
   }

   public DisplayParametersParsingResult loadParameters(ImageDicomValueAccessor imageInfo) throws DicomException {
      return getDisplayParameters(imageInfo);
   }

   public Date getDate() {
      return getCreationDate();
   }

   public String getManufacturer() throws DicomException {
      return getManufacturerName();
   }

   public String describe() {
      return getSopInstanceUid();
   }

   public void visitReferences(KeyImageOperation operation, boolean checkCalibration) throws DicomException {
      apply(operation, checkCalibration);
   }

   /**
    * Hands each graphic annotation layer, as one measurement, to the operation together with the
    * images it references; a layer that names no image applies to every referenced image. The
    * calibration is matched against the creating software's version.
    */
   public void apply(KeyImageOperation operation, boolean checkCalibration) throws DicomException {
      String version = getSoftwareVersion();
      for (Iterator i = getDicomGraphicItems().iterator(); i.hasNext();) {
         GraphicAnnotationItem item = (GraphicAnnotationItem) i.next();
         List images = toReferencedImages(item.getReferencedImages());
         if (images.isEmpty()) {
            continue;
         }
         RenderableLayer layer = new RenderableLayer(Coordinate4D.ZERO_COORD);
         layer.addAll(getRenderableObjects(item.getItemNumber()));
         operation.addIfCalibrated(item.getLayerId(), images, new StaticMeasurementFactory(this, layer), null,
               version, checkCalibration);
      }
   }

   private List toReferencedImages(List annotationImages) {
      List result = new ArrayList();
      for (Iterator s = getReferencedSeriesInstanceUids().iterator(); s.hasNext();) {
         String seriesUid = (String) s.next();
         for (Iterator r = getReferencedImageIdentifiers(seriesUid).iterator(); r.hasNext();) {
            ReferencedImageIdentifier image = (ReferencedImageIdentifier) r.next();
            if (annotationImages.isEmpty() || isNamed(annotationImages, seriesUid, image)) {
               result.add(image);
            }
         }
      }
      return result;
   }

   private static boolean isNamed(List annotationImages, String seriesUid, ReferencedImageIdentifier image) {
      for (Iterator i = annotationImages.iterator(); i.hasNext();) {
         SeriesImageIdentifier named = (SeriesImageIdentifier) i.next();
         if (named.getSeriesInstanceUid().equals(seriesUid) && named.getSopInstanceUid().equals(image.getSopInstanceUid())
               && (named.getFrameNumber() == SeriesImageIdentifier.WILDCARD_FRAME || named.getFrameNumber() == image.getFrameNumber())) {
            return true;
         }
      }
      return false;
   }
}
