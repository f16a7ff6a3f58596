package Viewer.Util;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;

/**
 * Interface that provides access to the image's DICOM window level, its window level presets, and its
 * full range default window level.
 */
public interface WindowLevelSource
{
   WindowLevel getDicomWindowLevel(ImageId imageId);

   WindowLevelPreset[] getPresets(ImageId imageId);

   WindowLevel getFullRangeWindowLevel(ImageId imageId);
}
