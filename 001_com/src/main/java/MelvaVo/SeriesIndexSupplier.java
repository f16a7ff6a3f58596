package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.PersistentImageIds;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMap.Builder;

/**
 * Supplies a map from each image's persistent id to its position within the series and the
 * number of images its dataset holds.
 */
class SeriesIndexSupplier implements Supplier {
   final Series2 series;

   SeriesIndexSupplier(Series2 series) {
      this.series = series;
   }

   public ImmutableMap buildImageIndex() {
      // A series with no dataset yields an empty map rather than failing.
      if( !series.hasDataset() ) {
         return ImmutableMap.of();
      } else {
         Builder mapBuilder = ImmutableMap.builder();

         for( int index = 0; index < series.getNumberOfFrames(); ++index ) {
            ImageDataset image = series.getFrame( index );
            ImageMapEntry entry = new ImageMapEntry( index, image.getImageCount(), false );
            // ImmutableMap.Builder throws on build if two images share a persistent id.
            mapBuilder.put( PersistentImageIds.getPersistentId( image ),
                  entry );
         }

         return mapBuilder.build();
      }
   }

   @Override
   public Object get() {
      return this.buildImageIndex();
   }
}
