/*
 * Adapts an image dataset to the window level source interface, so the resolver can take window
 * levels from the viewer's loaded images. Each call forwards the image id to the dataset.
 */
package Viewer.Util;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;

public class ViewerWindowLevelSource implements WindowLevelSource
{
   private final ImageDataset dataset;

   public ViewerWindowLevelSource(ImageDataset imageDataset)
   {
      dataset = imageDataset;
   }

   @Override
   public WindowLevel getDicomWindowLevel(ImageId imageId)
   {
      return dataset.getDicomWindowLevel(imageId);
   }

   @Override
   public WindowLevelPreset[] getPresets(ImageId imageId)
   {
      return dataset.getWindowLevelPresets(imageId);
   }

   @Override
   public WindowLevel getFullRangeWindowLevel(ImageId imageId)
   {
      // The full-range level is the dataset's default window level.
      return dataset.getDefaultWindowLevel(imageId);
   }
}
