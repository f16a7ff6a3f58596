/*
 * Binds a window level source to one image, so the library's default window level logic can ask
 * for levels without passing an image id.
 */
package Viewer.Util;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.util.WindowLevelUtils.WindowLevelProvider;

final class WindowLevelProviderAdapter implements WindowLevelProvider
{
   final WindowLevelSource source;
   final ImageId imageId;

   WindowLevelProviderAdapter(WindowLevelSource windowLevelSource, ImageId id)
   {
      source = windowLevelSource;
      imageId = id;
   }

   @Override
   public WindowLevel getDicomWindowLevel()
   {
      return source.getDicomWindowLevel(imageId);
   }

   @Override
   public WindowLevel getHistogramWindowLevel()
   {
      WindowLevelPreset presets[] = source.getPresets(imageId);
      // The histogram level is the preset at position 1, the medium slot that buildPresets fills.
      // The array needs at least two entries. For palette-colour series that preset holds no
      // window level, so null comes back.
      return presets[1].getWindowLevel();
   }

   @Override
   public WindowLevel getFullRangeWindowLevel()
   {
      return source.getFullRangeWindowLevel(imageId);
   }
}
