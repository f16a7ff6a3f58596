/*
 * Builds one DICOM presentation state object in memory from a slice viewport. The constructor does
 * all the work in a fixed order: patient, study, common and series data, image references,
 * shutter, displayed area, graphic annotations, rotation and flip, volume data, rescale, VOI LUT
 * and inversion. buildDicomObject then returns that same object. The referenced images are either
 * the single source image or every sorted image of the displayed stack, and that one list is
 * written into several sequences. Static remove methods strip single parts from an already built
 * object.
 */
package Viewer.KeyImage;

import DataStructures.CollectionUtilities;

import DateUtilities.DateUtilities;

import MelvaVo.AdvancedVisualizationData;
import MelvaVo.DicomHeaderWriter;
import MelvaVo.DicomLookupTableWriter;
import MelvaVo.GraphicAnnotationMarkup;
import MelvaVo.MeasurementToolRegistry;
import MelvaVo.MeasurementWriter;
import MelvaVo.ReformatStrategyFactory;
import MelvaVo.SeriesHeaderUpdater;
import MelvaVo.VoiLutBuilder;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementStore;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.MeasurementTools.ToolManager;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.OverlayTextBuilder;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ValueConverter;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Util.Log;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomConstants;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.VoiLutFunction;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.DatasetImageComparator;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.ImageGridTransform;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction.FunctionType;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunctionFactory.TabularPixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.dicompr.VoiLutPrivateElementHelper;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.tools.lib.math.DoubleRange;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds DICOM Presentation State objects (PR).
 */
public class PresentationStateBuilder implements DicomObjectBuilder
{
   /**
    * Private creator code passed to DicomHeaderWriter for the image attributes written in
    * setPrivateCreatorData.
    */
   private static final int PRIVATE_CREATOR_CODE = 0x1045;
   /**
    * Second private creator code, used for graphic annotation markup, the tabular VOI LUT private
    * elements and the Fovia volume data.
    */
   private static final int PRIVATE_CREATOR_CODE_ALT = 0x2001;

   /**
    * The single object every setter writes into. buildDicomObject returns this same instance.
    */
   private final DicomObject dicomObject;
   /**
    * Helper bound to dicomObject that writes nested sequence items by tag and item index.
    */
   private final Sequences sequences;
   private final SeriesInfo presentationContext;
   private final Date creationDate;
   private final SeriesHeader seriesHeader;
   private final ImageDataset sourceDataset;
   private final String seriesUid;
   /**
    * Reference list written into the referenced series, displayed area and VOI LUT sequences.
    * getSortedImages also uses its size to decide whether more than the current image is
    * annotated.
    */
   private List referencedImages;
   private final ImageId sourceImageId;
   /**
    * When true, the series identifiers, dates, series number, graphic object data and private
    * creator data are left out.
    */
   private final boolean omitDetails;


   /**
    * Set the common, series and image attributes of the DICOM object.
    * 
    * @param presentationContext describes new PR series
    * @param creationDate series/image creation date and time
    * @param slice contains image (scroll) position and clip area
    * @param clipBounds region selected for presentation state (or null)
    * @param singleImage store the image references for a single image (true),
    *       or all images (false)
    * @throws DicomException
    */
   public PresentationStateBuilder(
         SeriesInfo presentationContext,
         Date creationDate,
         SliceViewport slice,
         Rectangle clipBounds,
         boolean singleImage,
         int imageNumber
   ) throws DicomException {
      // Delegates with omitDetails false, so the full object is written.
      this(presentationContext, creationDate, slice, clipBounds, singleImage, imageNumber, false);
   }
   
   
   public PresentationStateBuilder(
         SeriesInfo presentationContext,
         Date creationDate,
         SliceViewport slice,
         Rectangle clipBounds,
         boolean singleImage,
         int imageNumber,
         boolean omitDetails
   ) throws DicomException {
      this.presentationContext = presentationContext;
      this.creationDate = creationDate;
      this.omitDetails = omitDetails;
      
      // Every later read comes from the prepared viewport, not from the caller's slice.
      final SliceViewport saveSlice = prepareSliceDisplay(slice);
      final ImageDataset sliceDataset = saveSlice.getDatasetView();
      final ViewerStack displayedSeries = saveSlice.getDisplayedDataset();
      // The current series image becomes sourceImageId, which supplies the shutter, the rescale
      // values and the pixel range for a tabular VOI LUT.
      final ImageId sopInstanceImage = saveSlice.getCurrentSeriesImageId();
      final ImageDataset sourceDataset = saveSlice.getActiveDatasetView();
      final DisplayParameters renderParameters = saveSlice.getDisplayParameters();

      this.sourceImageId = sopInstanceImage;
      this.dicomObject = new DicomObject();
      this.sequences = new Sequences(dicomObject);
      this.sourceDataset = sourceDataset;
      this.seriesHeader = this.sourceDataset.getSeriesHeader();
      this.seriesUid = this.sourceDataset.getSeriesHeader().getSeriesInstanceUid();
      // With singleImage true, only the current image of the active dataset view is referenced.
      // With false, every image of the displayed stack is referenced in its sorted order, resolved
      // through the slice's dataset view.
      this.referencedImages =
         singleImage
            ? ReferencedImageFactory.toReferencedImages(this.sourceDataset, CollectionUtilities.finalList(getSourceImageId()))
            : ReferencedImageFactory.toReferencedImages(sliceDataset, displayedSeries.getSortedImages().getImages());

      DicomHeaderWriter.setPatientAttributes(dicomObject, seriesHeader);
      // addToStudy throws when the context's study differs from the source series, so nothing
      // further is written for a mismatched study.
      addToStudy();
      
      setCommonAttributes();
      setReserved();
      
      DicomHeaderWriter.setSeriesAttributes(dicomObject, seriesHeader);
      
      setSeriesAttributes(imageNumber);
      setDisplayShutter(displayedSeries);
      setImageRegion(saveSlice, clipBounds);
      // Annotation writing scrolls the prepared viewport from image to image. It runs after the
      // displayed area has been computed, and the render parameters used below were captured
      // before this point.
      addGraphicAnnotations(saveSlice);
      setRotationAndFlip(renderParameters);
      addFoviaVolumeData(sliceDataset, dicomObject);
      // Rescale values are written for a single image, or for a stack whose slices all agree.
      // Otherwise they are left out.
      if (singleImage || isConsistentSlices(displayedSeries.getDataset().getSeriesHeader(),
                                            displayedSeries.getSortedImages().getImages()))
         setRescaleValues();

      // create the VOI LUT properties from the image display
      setVoiLut(renderParameters.getColourmapParameters());
      setInversion(renderParameters.getColourmapParameters());

      if (!this.omitDetails) {
         setPrivateCreatorData(imageNumber);
      }

      // Reads the logged value back through buildDicomObject from the finished object.
      Log.trace("Saved SOP instance: " + buildDicomObject().getS(63) +
                " Presentation seriesUid: " + this.presentationContext.getSeriesInstanceUid() +
                " dSlice: " + saveSlice.describeImage());
   }

   
   /**
    * Refreshes render parameters, measurement tool and overlay on the caller's slice. It then
    * builds a new SliceViewport from that slice and carries over panel size, auto-scroll, active
    * flag and clip bounds.
    */
   private SliceViewport prepareSliceDisplay(SliceViewport slice)
   {
      slice.createRenderParameters();
      slice.getMeasurementTool().reload();
      slice.getOverlay().getPainter().refresh();
      SliceViewport result = new SliceViewport(slice);
      result.setPanelSize(slice.getPanelSize());
      result.getDisplayedDataset().setAutoScroll(slice.getDisplayedDataset().isAutoScroll());
      result.getDisplayedDataset().setActive(slice.getDisplayedDataset().isActive());
      result.setClipBounds(slice.getClipBounds());
      if (!result.hasValidImage()) {
         // make sure that there is a valid image at the first scroll index
         //  in order to render the presentation state
         result.getDisplayedDataset().getLoader().applyMode(new StackPosition(0));
         // After moving to position 0, the stack is marked active and render parameters are
         // rebuilt, so later reads see that image.
         result.getDisplayedDataset().setActive(true);
         result.createRenderParameters();
      }
      return result;
   }

   
   /**
    * Returns true for zero or one slice. Otherwise every slice, including the first compared with
    * itself, must lack element 505 and match the first slice's slope and intercept (keys 490 and
    * 489, read with defaults 1.0 and 0.0). For example, values (1.0, -1024) on all slices give
    * true, while one slice with (2.0, -1024) gives false.
    */
   static boolean isConsistentSlices(SeriesHeader seriesHeader, List slices)
   {
      if (slices.size() <= 1)
         return true;
      
      ImageId firstSlice = (ImageId) slices.get(0);
      if (seriesHeader.hasElement(firstSlice, 505))
         return false;
      
      double rescaleSlope = seriesHeader.getElementValueDouble(firstSlice, 490, 1.0);
      double rescaleIntercept = seriesHeader.getElementValueDouble(firstSlice, 489, 0.0);
      
      for (Iterator i = slices.iterator(); i.hasNext();) {
         ImageId slice = (ImageId) i.next();
         if (seriesHeader.hasElement(slice, 505))
            return false;
         double slope = seriesHeader.getElementValueDouble(slice, 490, 1.0);
         double intercept = seriesHeader.getElementValueDouble(slice, 489, 0.0);
         if (slope != rescaleSlope || intercept != rescaleIntercept)
            return false;
      }
      
      return true;
   }

   
   @Override
   public DicomObject buildDicomObject()
   {
      return dicomObject;
   }


   /**
    * Gets the source image id that initiated this save
    *
    * @return the source image id
    */
   private ImageId getSourceImageId()
   {
      return sourceImageId;
   }


   /**
    * For example, a context in one study and a header in another throws before any study
    * attributes are written.
    */
   private void addToStudy() throws DicomException
   {
      if (!presentationContext.getStudyInstanceUid().equals(seriesHeader.getStudyInstanceUid()))
         throw new DicomException("Attempt to add instance from study " + seriesHeader.getStudyInstanceUid() +
               " to PR series in study " + presentationContext.getStudyInstanceUid());

      DicomHeaderWriter.setStudyAttributes(dicomObject, seriesHeader);
   }


   /**
    * The modality is always written. The series identifiers, the creation date and time, and the
    * description are written only when omitDetails is false.
    */
   private void setCommonAttributes() throws DicomException
   {
      dicomObject.set(81, Modality.PR.getModalityString());

      if (omitDetails)
         return;
      
      dicomObject.set(426, presentationContext.getSeriesInstanceUid());
      dicomObject.set(428, presentationContext.getSeriesNumber());
      
      dicomObject.set(65, new DDate(DateUtilities.getDicomDateString(creationDate)));
      dicomObject.set(71, DateUtilities.getDicomTimeString(creationDate));
      
      dicomObject.set(97, presentationContext.getSeriesDescription());
   }


   private void setReserved()
   {
   }


   /**
    * Writes image attributes under PRIVATE_CREATOR_CODE, passing the PR series UID, the image
    * number and the creation date.
    */
   private void setPrivateCreatorData(int imageNumber) throws DicomException
   {
      String uniqueIdentifier = presentationContext.getSeriesInstanceUid();
      DicomHeaderWriter.setImageAttributes(dicomObject, PRIVATE_CREATOR_CODE, uniqueIdentifier, imageNumber, creationDate);
   }


   /**
    * Set the common series attributes.
    */
   private void setSeriesAttributes(int seriesNumber) throws DicomException
   {
      dicomObject.set(1403, presentationContext.getContentTitle());
      dicomObject.set(1404, presentationContext.getContentDescription());
      dicomObject.set(1407, presentationContext.getObserver());
      
      // referenced series item : reference current series
      sequences.set(109, 0, 426, seriesUid);
      setReferencedImages(109, 0, referencedImages);
      
      if (omitDetails)
         return;
      
      dicomObject.set(430, new Integer(seriesNumber));
      dicomObject.set(1405, DateUtilities.getDicomDateString(creationDate));
      dicomObject.set(1406, DateUtilities.getDicomTimeString(creationDate));
      
   }
   
   
   /**
    * Writes one item per reference into sequence 113, inside item itemIndex of sequenceTag, at the
    * same index i as in the list. An empty list writes nothing.
    */
   private void setReferencedImages(int sequenceTag, int itemIndex, List referencedImages) throws DicomException
   {
      int imageCount = referencedImages.size();
      // A negative frame number writes no frame element. For example, -1 is left out while 0 is
      // stored as 1.
      for (int i = 0; i < imageCount; i++) {
         ReferencedImageIdentifier imageIdentifier = (ReferencedImageIdentifier) referencedImages.get(i);
         
         sequences.set(sequenceTag, itemIndex, 113, i, 115, imageIdentifier.getSopClassUid());
         sequences.set(sequenceTag, itemIndex, 113, i, 116, imageIdentifier.getSopInstanceUid());
         
         // DICOM frames are numbered starting at 1 whereas our slices start at 0
         if (imageIdentifier.getFrameNumber() >= 0)
            sequences.set(sequenceTag, itemIndex, 113, i, 117,
                          new Integer(imageIdentifier.getFrameNumber() + 1)); 
      }
   }

   
   /**
    * Only an auto-scrolling displayed stack gets a shutter, taken from the source image. If the
    * header has no shutter, nothing is written.
    */
   private void setDisplayShutter(ViewerStack displayedSeries) throws DicomException
   {
      // store the area masked by the shutter
      if (!displayedSeries.isAutoScroll())
         return;
      final SeriesHeader header = sourceDataset.getSeriesHeader();
      final DisplayShutter shutter = header.getImageDisplayShutter(getSourceImageId());
      if (shutter == null)
         return;
      shutter.writeToDicom(dicomObject);
   }

   
   /**
    * Fills item 0 of the displayed area sequence: the referenced images, the top-left and
    * bottom-right corners in slice coordinates, the first scale-to-fit constant, and two values of
    * 1 under key 1417.
    */
   private void setImageRegion(SliceViewport slice, Rectangle clipBounds) throws DicomException
   {
      setReferencedImages(1413, 0, this.referencedImages);
      SliceDisplayContext renderContext = slice.createSliceContext();
      
      // A null clip selects the whole panel. For example, a 512 by 384 panel gives a rectangle at
      // (0,0) of that size.
      if (clipBounds == null)
         clipBounds = new Rectangle(0, 0,
                                    (int)slice.getPanelSize().getWidth(), (int)slice.getPanelSize().getHeight());
      
      Point2D clipMin = new Point2D.Double(clipBounds.getMinX(), clipBounds.getMinY());
      // The maximum edges are exclusive, so 1 is subtracted to reach the last covered pixel. For
      // that panel the corners are (0,0) and (511,383) before conversion.
      Point2D clipMax = new Point2D.Double(clipBounds.getMaxX() - 1, clipBounds.getMaxY() - 1);
      
      clipMin = renderContext.screenToSlicePoint(clipMin);
      clipMax = renderContext.screenToSlicePoint(clipMax);
      setPoint(clipMin, 1411);
      setPoint(clipMax, 1412);
      
      sequences.set(1413, 0,
                    1415, DicomConstants.DICOM_SCALE_TO_FIT.get(0));
      sequences.set(1413, 0, 1417, new Integer(1), 0);
      sequences.set(1413, 0, 1417, new Integer(1), 1);
   }
   
   
   /**
    * Rounds to the nearest pixel and adds 1 for 1-based coordinates. For example, (0.4, 10.6) is
    * stored as 1 and 12 at value indexes 0 and 1.
    */
   private void setPoint(Point2D point, int tag) throws DicomException
   {
      sequences.set(1413, 0, tag, new Integer(1 + (int)Math.round(point.getX())), 0);
      sequences.set(1413, 0, tag, new Integer(1 + (int)Math.round(point.getY())), 1);
   }
   
   
   /**
    * Deletes the whole displayed area sequence from an existing object.
    */
   public static void removeImageRegion(DicomObject dicomObject)
   {
      dicomObject.deleteItem(1413);
   }

   
   private void addGraphicAnnotations(SliceViewport slice) throws DicomException
   {
      final ImageStack imageStack = slice.getDisplayedDataset().getSortedImages();
      final ValueConverter loader = slice.getDisplayedDataset().getLoader();
      final Map toolLabels = buildToolLabels(slice.getDisplayedDataset().getMeasurements());
      final Map markupWriters = new HashMap();
      int layerNumber = 0;
      // Images come from getSortedImages; any image not in the displayed stack is skipped.
      final List sortedImages = getSortedImages(slice.getCurrentImageId(), slice.getDisplayedDataset());
      for (Iterator i = sortedImages.iterator(); i.hasNext();) {
         ImageId imageId = (ImageId) i.next();
         if (!imageStack.containsImage(imageId))
            continue;
         // Scrolls the loader by the distance from the rendered slice to this image. It then
         // rebuilds render parameters, tools, context and overlay so that measurements and
         // coordinates belong to this image.
         loader.convert(imageStack.getPosition(imageId).distanceTo(slice.getRenderedSliceLocation()), true);
         slice.createRenderParameters();
         final ToolManager measurementTool = slice.getMeasurementTool();
         measurementTool.reload();
         // the rendering context for converting locations to the overlay coordinate system
         SliceDisplayContext context = slice.createSliceContext();
         final OverlayTextBuilder overlay = slice.getOverlay().getPainter();
         overlay.refresh();
         final List layerImages = ReferencedImageFactory.toReferencedImages(slice.getDatasetView(), Collections.singletonList(imageId));
         // The current image's minimum value is passed as calibration only for a flagged image.
         // The value -1.0 makes addGraphicAnnotation skip it.
         final double calibration = shouldMeasureSlice(slice) ? slice.getCurrentImageMinValue() : -1.0;
         for (Iterator iter = measurementTool.getCompletedTools().iterator(); iter.hasNext();) {
            MeasurementTool measurement = (MeasurementTool) iter.next();
            RenderableLayer layer = measurement.buildPainter(null, context);
            overlay.drawMeasurement(layer, measurement);
            // A tool whose painter yields no children uses no layer number, so layer items stay
            // contiguous from 0.
            if (layer.getChildren().isEmpty())
               continue;
            // addGraphicLayer must run first, because addGraphicAnnotation reads back the item
            // layerNumber of sequence 1381 that it creates.
            addGraphicLayer(layer, layerNumber, layerImages);
            addGraphicAnnotation(markupWriters, measurement, slice.getImageParameters().getImageGrid().getImageGridTransform(), layerNumber, (String)toolLabels.get(measurement), calibration);
            // layerNumber is not reset per image, so each measurement across all images gets its
            // own layer. For example, two tools on each of three images give layers 0 to 5.
            layerNumber++;
         }
         if (!slice.getMeasurementTool().getCompletedTools().isEmpty())
            Log.trace("Saving tools on: " + slice.describeImage() + "\n" + slice.getMeasurementTool().describeTools());
      }
   }


   /**
    * Decides whether the current slice is to be measured.
    *
    * @param slice the slice view
    * @return true if the current image is flagged
    */
   private boolean shouldMeasureSlice(SliceViewport slice)
   {
      return slice.isCurrentImageFlagged();
   }


   /**
    * Numbers global measurements 1, 2, 3 in store order. Per-image tools get no entry, so their
    * label lookup gives null and no tool id is written for them.
    */
   private Map buildToolLabels(MeasurementStore storedTools)
   {
      final Map labels = new HashMap();
      int number = 1;
      for (Iterator j = storedTools.getGlobalMeasurements().iterator(); j.hasNext();) {
         final MeasurementTool tool = (MeasurementTool) j.next();
         labels.put(tool, String.valueOf(number++));
      }
      return labels;
   }


   /**
    * With at most one referenced image, only the current image is processed. Otherwise the code
    * uses the images that have measurements when there are no global measurements, and every
    * sorted stack image when there are. Collections.sort then reorders that list in place with the
    * series header comparator, so the list must be mutable.
    */
   private List getSortedImages(ImageId currentImageId, ViewerStack displayedSeries)
   {
      final MeasurementStore storedTools = displayedSeries.getMeasurements();

      if (referencedImages.size() <= 1)
         return Collections.singletonList(currentImageId);
         
      final List sortedImages;
      if (storedTools.getGlobalMeasurements().isEmpty())
         sortedImages = storedTools.getImageIdsWithMeasurements();
      else
         sortedImages = displayedSeries.getSortedImages().getImages();
      Collections.sort(sortedImages, new DatasetImageComparator(displayedSeries.getDataset().getSeriesHeader()));
      return sortedImages;
   }

   
   /**
    * Layer n gets the label LAYER_n in both the annotation sequence, with its referenced image,
    * and the layer sequence, where n also sets the order. The renderables' own data is appended
    * only without omitDetails.
    */
   private void addGraphicLayer(RenderableLayer layer, int layer_number, List layerImages) throws DicomException
   {
      // graphic annotation layer
      final String label = "LAYER_" + layer_number;
      setReferencedImages(1381, layer_number, layerImages);
      sequences.set(1381, layer_number, 1382, label);
      
      // graphic layer item
      sequences.set(1399, layer_number, 1382, label);
      sequences.set(1399, layer_number, 1400, new Integer(layer_number));
      
      if (omitDetails)
         return;
         
      // layer attributes: points etc from individual tools
      for (Iterator i = layer.getChildren().iterator(); i.hasNext();) {
         RenderableObject renderable = (RenderableObject) i.next();
         renderable.appendToDicom(dicomObject, layer_number);
      }
   }


   /**
    * Writes markup into the annotation item that addGraphicLayer created: the grid transform, the
    * tool's own data through its class's writer, the label when present, and the calibration only
    * when it is positive. A tool class without a writer is traced and left without markup.
    */
   private void addGraphicAnnotation(
         Map markupWriters,
         MeasurementTool tool, ImageGridTransform imageGrid,
         int layerNumber,
         String toolId,
         double calibration
   ) throws DicomException {
      DicomObject graphicObject = (DicomObject)dicomObject.get(1381, layerNumber);
      if (graphicObject == null)
         throw new IllegalStateException("Missing item " + layerNumber + " from GraphicAnnotationSequence");
      GraphicAnnotationMarkup tgObject = new GraphicAnnotationMarkup(graphicObject, layerNumber, PRIVATE_CREATOR_CODE_ALT);
      MeasurementWriter writer = getMarkupWriter(markupWriters, tool.getClass());
      if (writer == null) {
         DebugManager.getDefault().printTrace("No DicomMarkupWriter for " + tool);
         return;
      }
      
      tgObject.writeGridTransform(imageGrid);
      writer.write(tgObject, tool);
      
      if (toolId != null)
         tgObject.writeToolId(toolId);
      
      if (calibration > 0.0)
         tgObject.writeDistanceCalibration(calibration);
   }
   
   
   /**
    * Deletes the annotation and layer sequences together, since each annotation item refers to a
    * layer by its label.
    */
   public static void removeGraphicAnnotations(DicomObject dicomObject)
   {
      dicomObject.deleteItem(1381);
      dicomObject.deleteItem(1399);
   }
   
   
   /**
    * Caches writers per tool class for one addGraphicAnnotations run. A missing writer is not
    * cached, so the registry is asked again for every tool of that class.
    */
   private MeasurementWriter getMarkupWriter(Map markupWriters, Class toolClass)
   {
      MeasurementWriter writer = (MeasurementWriter) markupWriters.get(toolClass);
      if (writer == null) {
         writer = MeasurementToolRegistry.getInstance().getWriter(toolClass);
         if (writer != null)
            markupWriters.put(toolClass, writer);
      }
      return writer;
   }
   
   
   private void setRotationAndFlip(DisplayParameters renderParameters) throws DicomException
   {
      double angle = Math.toDegrees(renderParameters.getRotationAngle());
      boolean flipHorizontal = renderParameters.getFlipX();
      // A vertical flip equals a horizontal flip plus a 180 degree turn, so it is folded into
      // those two values.
      if (renderParameters.getFlipY()) {
         flipHorizontal = !flipHorizontal;
         angle += 180;
      }
      
      // IEEEremainder gives a value in [-180, 180], and adding 360 to negatives maps it into [0,
      // 360]. For example, -90 becomes 270.
      angle = Math.IEEEremainder(angle, 360d);
      if (angle < 0.0)
         angle += 360.0;
      
      // Only quarter turns can be stored. An angle of 270 gives 3 steps and writes 270, while 45
      // rounds to 1 step, differs from 90 and throws.
      int steps = (int) Math.round(angle / 90.0) % 4;
      if (Math.abs(angle - steps * 90.0) > 1e-6) {
         throw new DicomException("DICOM PR objects cannot store a rotation of " + angle + " degrees");
      }
      
      dicomObject.set(1410, new Integer(steps * 90));
      // The flag is taken after folding. For example, flipX false with flipY true writes Y, and
      // the rotation has 180 added.
      String flipValue = flipHorizontal ? "Y" : "N";
      dicomObject.set(1398, flipValue);
   }
   
   
   /**
    * Deletes only the flip element from an existing object.
    */
   public static void removeFlip(DicomObject dicomObject)
   {
      dicomObject.deleteItem(1398);
   }
   
   
   /**
    * Deletes only the rotation element from an existing object.
    */
   public static void removeRotation(DicomObject dicomObject)
   {
      dicomObject.deleteItem(1410);
   }
   
   
   /**
    * When the source image has element 505, SeriesHeaderUpdater copies that element from the
    * header. Otherwise the image's values under 490 and 489 are written, defaulting to 1.0 and 0.0
    * when absent, together with a type string.
    */
   private void setRescaleValues() throws DicomException
   {
      if (seriesHeader.hasElement(sourceImageId, 505)) {
         SeriesHeaderUpdater updater = new SeriesHeaderUpdater(seriesHeader, new int[]{505});
         updater.setImageId(sourceImageId);
         updater.update(dicomObject);
      } else {
         double rescaleSlope = seriesHeader.getElementValueDouble(sourceImageId, 490, 1.0);
         double rescaleIntercept = seriesHeader.getElementValueDouble(sourceImageId, 489, 0.0);
         
         dicomObject.set(490, Double.valueOf(rescaleSlope));
         dicomObject.set(489, Double.valueOf(rescaleIntercept));
         dicomObject.set(491, "US");
      }
   }
   
   
   /**
    * The referenced images go into item 0 of sequence 1408 first, and setTabularVoiLut reads that
    * item back to append to it. A tabular mapping function becomes a lookup table; every other
    * type becomes a window with a function name.
    */
   private void setVoiLut(ColourmapParameters colourmapParameters) throws DicomException
   {
      setReferencedImages(1408, 0, referencedImages);
      final PixelDisplayValueMappingFunction mapFunction = colourmapParameters.getPixelDisplayValueMappingFunction();
      if (mapFunction.getFunctionType() == FunctionType.TABULAR)
         setTabularVoiLut((TabularPixelDisplayValueMappingFunction)mapFunction, colourmapParameters.getRealWindowLevel());   
      else
         setVoiLutFunction(mapFunction.getFunctionType(), colourmapParameters.getRealWindowLevel());
   }
   

   private void setTabularVoiLut(TabularPixelDisplayValueMappingFunction lutData, WindowLevel windowLevel) throws DicomException
   {
      DicomObject voiLutSequenceItem = (DicomObject)dicomObject.get(1408, 0);
      // The source image's real pixel value range bounds the lookup table built from the tabular
      // data and the window level.
      DoubleRange realPixelRangeHU = RenderingDicomUtils.getRealPixelValueRange(seriesHeader.getValueAccessor(sourceImageId));
      voiLutSequenceItem.append(510, DicomLookupTableWriter.toDicomLookupTable(VoiLutBuilder.buildLookupTable(lutData, windowLevel, realPixelRangeHU)));
      // Private elements record the window range, the pixel range and the lookup table index under
      // PRIVATE_CREATOR_CODE_ALT.
      VoiLutPrivateElementHelper.addPrivateImsVoiLutElements(voiLutSequenceItem, windowLevel.toRange(), realPixelRangeHU, lutData.getLookupTableIndex(), PRIVATE_CREATOR_CODE_ALT);
   }

   
   private void setVoiLutFunction(FunctionType functionType, WindowLevel softcopyVoiLut) throws DicomException
   {
      // store the window width and centre
      double windowWidthDicom = WindowLevel.convertToDicomWindowWidth(softcopyVoiLut.getWidth());
      double windowCentreDicom = WindowLevel.convertToDicomWindowCentre(softcopyVoiLut.getCentre());
      
      // Centre and width are stored in item 0 of sequence 1408, and the function is found by the
      // enum name of the mapping function type.
      sequences.set(1408, 0, 487, new Double(windowCentreDicom));
      sequences.set(1408, 0, 488, new Double(windowWidthDicom));
      VoiLutFunction voiLutFunction = VoiLutFunction.lookup(functionType.name());
      sequences.set(1408, 0, CustomDDictEntries.VOI_LUT_FUNCTION.getKey(), voiLutFunction.name());
   }


   public static void removeVoiLut(DicomObject dicomObject)
   {
      dicomObject.deleteItem(1408);
   }
   
   
   /**
    * Writes INVERSE for an inverted colour map and IDENTITY otherwise.
    */
   private void setInversion(ColourmapParameters colourmapParameters) throws DicomException
   {
      String value = "IDENTITY";
      if (colourmapParameters.isInverted())
         value = "INVERSE";
      dicomObject.set(1240, value);
   }


   public static void removeInversion(DicomObject dicomObject)
   {
      dicomObject.deleteItem(1240);
   }
   
   
   /**
    * Wraps a series header as a SeriesInfo, for use as the presentationContext of a new builder.
    */
   public static SeriesInfo createPresentationContext(SeriesHeader seriesHeader)
   {
      return new SeriesHeaderInfo(seriesHeader);
   }
   
   
   /**
    * Only datasets that FoviaReconstruction reports as reslices get volume data. The dataset is
    * then cast to FoviaDataset and written by a writer chosen for it, under
    * PRIVATE_CREATOR_CODE_ALT.
    */
   private static void addFoviaVolumeData(ImageDataset dataset, DicomObject dicomObject) throws DicomException
   {
      if (!FoviaReconstruction.isReslice(dataset))
         return;
      
      FoviaDataset fds = (FoviaDataset) dataset;
      ReformatStrategyFactory.createWriter(fds).write(new AdvancedVisualizationData(dicomObject, PRIVATE_CREATOR_CODE_ALT), fds);
   }
}
