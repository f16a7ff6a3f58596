/*
 * Computed volume buffer that fills its pixels by running the owning NormalizedSeriesDataset's
 * frame processing into an ImageGridSink. It then flips rows or columns as the ortho series header
 * requires. It listens to the owner's events so that any image update invalidates it, and it stops
 * listening when released.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;

class ScaledImageTask extends ComputedVolumeImageBuffer implements ImageDatasetListener
{
   private final ImageGridSink transformer;
   final NormalizedSeriesDataset owner;

   protected ScaledImageTask(
      NormalizedSeriesDataset dataset,
      VolumeImageManager manager)
   {
      super(manager, manager.getSeries().getImageId3());
      owner = dataset;
      // The sink is chosen once per task: the scaled sink when the normalizer reports identical
      // scales, otherwise the grid sink.
      transformer = owner.normalizer.allScalesAreIdentical()
         ? owner.createScaledSink(this)
         : owner.createGridImageSink(this);
      // Registration here is undone in releaseQuietly; without the release, the owner's dispatcher
      // keeps a reference to this task.
      dataset.getEventDispatcher().addListener(this);
   }

   /**
    * Removes itself from the dataset dispatcher and from the group registry. The listener
    * therefore no longer receives events after release.
    */
   @Override
   public void releaseQuietly()
   {
      owner.getEventDispatcher().removeListener(this);
      owner.getDatasetGroup().getListenerRegistry().removeListener(this);
      super.releaseQuietly();
   }

   @Override
   protected void storeBuffer(PixelStorage buffer)
   {
      // The slice index comes from the owner's slice display position for this buffer's image id.
      int sliceIndex = owner.getSliceDisplay().getPosition(getImageId()).getIndex();
      OrthoVolumeSeriesHeader header = (OrthoVolumeSeriesHeader)owner.getSeriesHeader();
      if(header.isAscending())
         owner.processFrameAscending(sliceIndex, transformer);
      else
         owner.processFrameVariant(sliceIndex, transformer);
      // Width, height and component count are read from the owner's first image, not from this
      // buffer's own image.
      ImageParameters params = owner.getImageParameters(owner.getFirstImageId());
      // Both flips may apply: rows are reversed first, then columns.
      if(header.isPrimaryReversed())
         buffer.reverseRows(params.getWidth(), params.getHeight(), params.getNumberOfComponents());
      if(header.isSecondaryReversed())
         buffer.reverseColumns(params.getWidth(), params.getHeight(), params.getNumberOfComponents());
   }

   /**
    * Only image updates affect this buffer; the other dataset events are ignored.
    */
   @Override
   public void onDatasetChanged()
   {
   }

   @Override
   public void onError(Throwable throwable)
   {
   }

   @Override
   public void onComplete()
   {
   }

   @Override
   public void onImageLoaded(ImageId imageId, boolean wasReloaded)
   {
   }

   @Override
   public void onImageUpdated(ImageUpdateEvent event)
   {
      // Any update marks the computed pixels stale.
      invalidate();
   }
}
