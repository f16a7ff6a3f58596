/*
 * Factory that hands its stored owner, image list and normalizer to each NormalizedSeriesDataset
 * it creates.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import com.syrobex.lib.imaging.transform.ImageNormalizer;

import java.util.List;

final class SeriesImageFactory implements ImageDatasetFactory
{
   final ImageDataset owner;
   final List images;
   final ImageNormalizer normalizer;

   SeriesImageFactory(
      ImageDataset owner,
      List images,
      ImageNormalizer normalizer)
   {
      this.owner = owner;
      this.images = images;
      this.normalizer = normalizer;
   }

   @Override
   public ImageDataset createDataset(DirectoryLock lock, SeriesReader series)
   {
      // The directory lock is not passed on.
      return new NormalizedSeriesDataset(series, owner, images, normalizer);
   }
}
