/*
 * Records, for each series view, the image grid shown when that view is registered, and later uses
 * two recorded grids to move one view's stack to the image nearest the other view's current slice.
 * registerSeries must have stored grids for both views before stackSeries runs; otherwise
 * stackSeries returns without changing anything. The weak map drops a view's entry once nothing
 * else references the view. Orientation is checked twice: first a coarse 45-degree test between
 * the two registered planes, then a 10-degree ParallelOrientationFilter on each candidate image.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageLookup;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackModelBinding;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.lib.imaging.transform.LinearTransform3D;
import com.syrobex.lib.imaging.transform.OrientationFilter;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.viewer.dicomstorage.DebugLog;

import java.util.WeakHashMap;

public class LinkedStackRegistrar
{
   /**
    * Cosine of 10 degrees, with the argument in radians. It is package-visible so that
    * ParallelOrientationFilter can use it as its parallel threshold.
    */
   static final double COS_10_DEGREES = Math.cos(0.17453292519943295);
   /**
    * Threshold for the coarse test in stackSeries: normals within 45 degrees of each other count
    * as parallel.
    */
   private static final double COS_45_DEGREES = Math.cos(0.7853981633974483);
   private final WeakHashMap imageGridsBySeries = new WeakHashMap();

   /**
    * Forgets every registered series view, as when the frame is emptied.
    */
   public void clear() {
      imageGridsBySeries.clear();
   }

   public void registerSeries(final SeriesView seriesView) {
      final String commonStr = "Manual linked stacking registration for SeriesView " + seriesView + ": ";
      DebugLog.trace(commonStr + " registration begins.");
      // The old entry is removed first, so a view that is now hidden or has no slice normal ends
      // up unregistered instead of keeping a stale grid.
      imageGridsBySeries.remove(seriesView);
      ImageView imageView = seriesView.getImageView(0);
      SliceViewport sp = imageView.getSliceDisplay();
      // A slice counts as displayed only when it has a valid image and an active dataset view.
      if (isDisplayedSlice(sp)) {
         if (getSliceNormal(sp) == null) {
            DebugLog.trace(commonStr + "Not registering this SeriesView because it has no sliceNormal.");
            return;
         }

         //store current image grid in map
         imageGridsBySeries.put(seriesView, sp.getImageParameters().getImageGrid());
         DebugLog.trace(commonStr + "done. Series UID is " + seriesView.getDataSource().getSeriesInstanceUid());
      }
      else {
         DebugLog.trace(commonStr + "Not registering this SeriesView because it's not being displayed.");
      }
   }

   private ImageGrid getImageGrid(final SeriesView seriesView) {
      return (ImageGrid)imageGridsBySeries.get(seriesView);
   }

   private static Coordinate4D getSliceNormal(final SliceViewport sp) {
      BoundedPlane imagePlane = sp.getImagePlane();
      // A null plane yields null, which registerSeries treats as not registrable.
      return imagePlane == null ? null : imagePlane.getNormal();
   }

   private static boolean isDisplayedSlice(final SliceViewport sp) {
      return sp.hasValidImage() && sp.getDatasetView().isActive();
   }

   public void stackSeries(final SeriesView linkedStackingSeriesView, final SeriesView stackingSeriesView) {
      String stackingUid = "";
      String stackingPosition = "[,]";
      // The UID and position strings are built only when debug logging is on. A null data source
      // gives the UID text "null" instead of an exception.
      if (DebugLog.debugEnabled) {
         try {
            stackingUid = linkedStackingSeriesView.getDataSource().getSeriesInstanceUid();
         }
         catch (NullPointerException nullPtrException) {
            stackingUid = "null";
         }
         stackingPosition = "[" + linkedStackingSeriesView.getPosition() + "," + linkedStackingSeriesView.getImageView(0).getSliceIndex() + "]";
      }
      final String commonStr = "Manual stacking seriesView, uid " + stackingUid + ", in viewport " + stackingPosition + ": ";

      DebugLog.trace(commonStr + "Trying to match this series with series uid " + stackingSeriesView.getDataSource().getSeriesInstanceUid() + " being stacked in viewport [" + linkedStackingSeriesView.getPosition() + "," + linkedStackingSeriesView.getImageView(0).getSliceIndex() + "].");

      ImageGrid linkedStackingImageGrid = getImageGrid(linkedStackingSeriesView);
      ImageGrid stackingImageGrid = getImageGrid(stackingSeriesView);

      // Stops here when either view was never registered or has dropped out of the weak map.
      if ( linkedStackingImageGrid == null || stackingImageGrid == null ) {
         DebugLog.trace(commonStr + "Not stacking this series because ImageGrid is null.");
         return;
      }

      if (!VectorOrientation.isParallel(COS_45_DEGREES, linkedStackingImageGrid.getPixelBoundedPlane().getNormal(), stackingImageGrid.getPixelBoundedPlane().getNormal())) {
         DebugLog.trace(commonStr + "Not stacking this series because it's not parallel to series being stacked by user.");
         return;
      }
      StackModelBinding stackModel = linkedStackingSeriesView.getLayoutModel().getSliceDisplay();
      ImageDataset dataset = stackModel.getDataset();
      // Stays -1 when the frames of reference differ or the transform fails. That -1 is then
      // applied below unless the loader already holds -1.
      StackPosition stackPosition = new StackPosition(-1);// No suitable image = -1
      // The stacking view's current reference grid may have moved since registration; its plane is
      // the one projected.
      ImageGrid stackingCurrentImageGrid = stackingSeriesView.getImageView(0).getSliceDisplay().getReferenceImageParameters().getImageGrid();
      try {
         // Compared by reference: the registered grid and the current grid must share the same
         // frame-of-reference object.
         if (stackingImageGrid.getFrameOfReference() == stackingCurrentImageGrid.getFrameOfReference()) {
            //Calculate the grid transform matrix to convert from the stacking image to the stacked image
            final LinearTransform3D transform = ImageGridUtils.calculateGridAlignment(stackingImageGrid, linkedStackingImageGrid);
            final BoundedPlane boundedPlane = stackingCurrentImageGrid.getImageBoundedPlane();
            // The current plane's midpoint, mapped into the linked grid, becomes the target point.
            // The normal is mapped as a vector and scaled to unit spatial length for the filter.
            final Coordinate4D linearCornerPoint = transform.transform(boundedPlane.getMidpoint());
            final Coordinate4D linearNormalPoint = transform.transformVector(boundedPlane.getNormal()).normalizeSpatialLength();
            //Construct the desired position
            final AbsoluteLocation nextPosition = new AbsoluteLocation(linkedStackingImageGrid.getFrameOfReference(), linearCornerPoint);
            //And find the closest image to it, but only allow images that are within 10 degrees of parallel to the slice plane
            final OrientationFilter orientationFilter = new ParallelOrientationFilter(this, linearNormalPoint);

            // Searches the linked model's sorted images for the one closest to the target, keeping
            // only orientations the filter accepts.
            stackPosition = ImageLookup.findClosestPosition(dataset, stackModel.getSortedImages(), nextPosition, null, orientationFilter);
         }
      }
      catch (TransformException e) {
         Log.exception("Unable to calculate transformation between image grids ", e);
      }
      // Returning when the position is unchanged skips reactivating and refreshing the view.
      if (stackModel.getLoader().getStackPosition().equals(stackPosition)) {
         DebugLog.trace(commonStr + "Not stacking this series because new calculated position is the same as current position: " + stackPosition.getIndex());
         return;
      }
      // The model is activated before the loader receives the new position.
      stackModel.setActive(true);
      stackModel.getLoader().setStackPosition(stackPosition);
      //Update the model
      stackModel.setSortOrder(stackModel.getSortOrder());

      // Listeners are notified and the view refreshed only after the model holds the new position.
      linkedStackingSeriesView.notifyViewsLoaded();
      linkedStackingSeriesView.refresh();
      DebugLog.trace(commonStr + "Series has been stacked to new position " + stackPosition.getIndex());
   }
}
