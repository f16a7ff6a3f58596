package Viewer.KeyImage;

import MelvaVo.AdvancedVisualizationData;
import MelvaVo.ReformatStrategyFactory;
import MelvaVo.ViewApplier;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.ViewerStack;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser;
import com.syrobex.lib.rendering.dicompr.DisplayParametersParsingResult;
import com.syrobex.lib.rendering.dicompr.GraphicAnnotationItem;
import com.syrobex.lib.rendering.dicompr.SeriesImageIdentifier;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.syrobex.viewer.presentation.StudyPresentation.PresentationItem;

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

   /**
    * The 3D rendering state the object stores for a reslice (slab or transfer function), as an
    * applier for the reslice's volume.
    */
   public ViewApplier getApplier() throws DicomException {
      AdvancedVisualizationData data = new AdvancedVisualizationData(dicomObject);
      return ReformatStrategyFactory.createApplierFactory(data.getRenderType()).createApplier(data);
   }

   /**
    * Applies the chosen items of the presentation state to the stack: for each image of the
    * stack's series that the object references, the zoom, pan, flip, rotation, anchor, window
    * level and invert it names are set on the image's shown parameters, over its saved own ones
    * that a revert (Clear Presentation State) goes back to; the markup tools are added to the stack's
    * measurements on calibrated images. What the parsed parameters could not honour is recorded in
    * the constraints builder when one is given.
    */
   public static void apply(ViewerStack stack, KeyImageReference keyImage, Set items, Optional constraints)
         throws DicomException {
      ImageDataset dataset = stack.getDataset();
      SeriesHeader header = dataset.getSeriesHeader();
      for (Iterator i = keyImage.getReferencedImages(header.getSeriesInstanceUid()).iterator(); i.hasNext();) {
         ReferencedImageIdentifier reference = (ReferencedImageIdentifier) i.next();
         ImageId imageId = header.findImageId(reference.getSopInstanceUid(), reference.getFrameNumber());
         if (imageId == null) {
            continue;
         }
         DisplayParametersParsingResult parsed = keyImage.loadParameters(header.getValueAccessor(imageId));
         copyItems(parsed.getDisplayParameters(), stack.getDisplayParameters(imageId), items);
         if (constraints.isPresent()) {
            addConstraints(parsed.getDisplayParametersConstraints(),
                  (DisplayParametersConstraints.DisplayParametersConstraintsBuilder) constraints.get());
         }
      }
      if (items.contains(PresentationItem.MARKUP_TOOLS)) {
         keyImage.apply(new KeyImageApplier(dataset, header, stack.getMeasurements()), true);
      }
   }

   private static void copyItems(DisplayParameters source, DisplayParameters target, Set items) {
      if (items.contains(PresentationItem.ZOOM)) {
         target.setRelativeZoomFactor(source.getRelativeZoomFactor());
      }
      if (items.contains(PresentationItem.PAN)) {
         target.setPan(source.getPanX(), source.getPanY());
      }
      if (items.contains(PresentationItem.FLIP)) {
         target.setFlipX(source.getFlipX());
         target.setFlipY(source.getFlipY());
      }
      if (items.contains(PresentationItem.ROTATION)) {
         target.setRotationAngle(source.getRotationAngle());
      }
      if (items.contains(PresentationItem.ANCHOR_POINT)) {
         target.setAnchorPoint(source.getAnchorPoint());
      }
      if (items.contains(PresentationItem.WINDOW_LEVEL)) {
         target.setWindowLevel(source.getWindowLevel());
      }
      if (items.contains(PresentationItem.INVERT)) {
         target.getColourmapParameters().setInvert(source.getColourmapParameters().isInverted());
      }
   }

   /** A constraint met by any referenced image holds for the stack. */
   private static void addConstraints(DisplayParametersConstraints parsed,
         DisplayParametersConstraints.DisplayParametersConstraintsBuilder builder) {
      if (parsed == null) {
         return;
      }
      if (parsed.isModalityLutIgnored()) {
         builder.setModalityLutIgnored(true);
      }
      if (parsed.isForcedScaleToFit()) {
         builder.setForcedScaleToFit(true);
      }
      if (parsed.getNonSquarePixelAspectRatio().isPresent()) {
         builder.setNonSquarePixelAspectRatio(parsed.getNonSquarePixelAspectRatio());
      }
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
