/*
 * Holds an optional shared calibration value for the images of a dataset and writes factors into
 * each image's dataset group. Sync counts as enabled only while an override value is set.
 */
package Viewer.KeyImage;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.List;

/**
 * Model of a common override value for a group of images.
 */
public class OverrideValueHolder implements PresentationSyncCheck
{
   private Double overrideValue = null;
   
   
   public void applyImageValue(ImageId imageId, ImageDataset dataset)
   {
      dataset.getDatasetFor(imageId).getDatasetGroup().applyOverride(dataset.normalizeImageId(imageId));
   }

   public void setValueForAllImages(double value, ImageDataset dataset)
   {
      for (ImageId imageId : (List<ImageId>) dataset.getImageIds()) {
         dataset.getDatasetFor(imageId).getDatasetGroup().setCalibrationFactor(value);
      }
   }

   /**
    * Without an override, returns the largest factor below 1.0 across all images, or 1.0 when none
    * is below it. For example, factors 0.5, 0.8 and 1.2 give 0.8, while 1.0 and 1.2 give 1.0.
    */
   public double getEffectiveValue(ImageDataset dataset)
   {
      if (overrideValue != null)
         return overrideValue;
      
      double maxValue = Double.NEGATIVE_INFINITY;
      for (ImageId imageId : (List<ImageId>) dataset.getImageIds()) {
         double value = dataset.getDatasetFor(imageId).getDatasetGroup().getCalibrationFactor();
         if (value < 1.0)
            maxValue = Math.max(maxValue, value);
      }
      if (maxValue == Double.NEGATIVE_INFINITY)
         maxValue = 1.0;
      return maxValue;
   }
   
   
   @Override
   public boolean isSyncEnabled()
   {
      return this.overrideValue != null;
   }
}
