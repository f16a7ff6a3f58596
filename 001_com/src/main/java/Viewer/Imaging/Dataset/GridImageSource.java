/*
 * Buffered view of a base dataset whose buffers are ScaledImageTask instances bound to the owning
 * NormalizedSeriesDataset.
 */
package Viewer.Imaging.Dataset;

class GridImageSource extends BufferedImageDataset
{
   final NormalizedSeriesDataset owner;

   public GridImageSource(NormalizedSeriesDataset owner_, ImageDataset baseDataset)
   {
      super(baseDataset);
      owner = owner_;
   }

   @Override
   protected VolumeImageBuffer createBuffer()
   {
      // Each buffer built here adds itself as a listener on the owner's event dispatcher.
      return new ScaledImageTask(owner, this);
   }
}
