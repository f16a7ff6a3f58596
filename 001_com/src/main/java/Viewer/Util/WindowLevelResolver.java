/*
 * Chooses the window level an image opens with. A layout description first becomes a spec: an
 * explicit level when no setting is named, otherwise a primary setting name and possibly a
 * fallback. resolveFromSpec returns the explicit level if there is one. Otherwise it tries the
 * primary setting, then the fallback setting, against a window level source. When both give null,
 * it uses the library's default logic through a per-image adapter. The other static methods
 * compute what a source serves: the DICOM default, three auto presets from percentile histograms,
 * and the full range.
 */
package Viewer.Util;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;

import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.util.WindowLevelUtils;
import com.syrobex.lib.rendering.util.WindowLevelUtils.ContrastPreset;
import com.syrobex.lib.rendering.util.WindowLevelUtils.WindowLevelProvider;

import java.util.List;

/**
 * Resolves specified modality and window level values to an appropriate window level.
 */
public class WindowLevelResolver
{
   public static WindowLevel resolveWindowLevel(SeriesViewDescription description, ImageDataset dataset, ImageId id)
   {
      WindowLevelSpec spec = windowLevelSpecFor(description);
      return resolveFromSpec(spec, new ViewerWindowLevelSource(dataset), id);
   }

   public static WindowLevelSpec windowLevelSpecFor(SeriesViewDescription description)
   {
      if (description.getWindowLevelSetting() == null)
      {
         // With no setting, the level comes from the description's preset. WindowLevelSpec rejects
         // a null level by throwing.
         return new WindowLevelSpec(description.getWindowLevelPreset().getWindowLevel());
      }
      else if (description.getFallbackWindowLevelSetting() == null)
      {
         // With a primary setting and no fallback, only the primary name is kept.
         return new WindowLevelSpec(description.getWindowLevelSetting().getName());
      }
      else
      {
         return new WindowLevelSpec(
            description.getWindowLevelSetting().getName(), description.getFallbackWindowLevelSetting().getName());
      }
   }

   public static WindowLevel resolveFromSpec(WindowLevelSpec spec, WindowLevelSource source, ImageId imageId)
   {
      // An explicit level ends the search before any setting or image data is consulted.
      if (spec.getExplicitLevel().isPresent())
      {
         return spec.getExplicitLevel().get();
      }

      // Specs built by the public constructors without an explicit level always hold a setting
      // name, so get() succeeds here.
      WindowLevelSetting windowLevelSetting = WindowLevelSetting.getInstance(spec.getSettingName().get());
      WindowLevel defaultWindowLevel = resolveFromSetting(windowLevelSetting, source, imageId);
      if (defaultWindowLevel != null)
      {
         return defaultWindowLevel;
      }

      // With no fallback, orNull passes null. If getInstance then yields null, resolveFromSetting
      // returns null and the library default below is used.
      windowLevelSetting = WindowLevelSetting.getInstance(spec.getFallbackSettingName().orNull());
      defaultWindowLevel = resolveFromSetting(windowLevelSetting, source, imageId);
      if (defaultWindowLevel != null)
      {
         return defaultWindowLevel;
      }

      // The library's default logic reads this image's DICOM, histogram and full range levels
      // through the adapter.
      WindowLevelProvider provider = createProvider(source, imageId);
      return WindowLevelUtils.getDefaultWindowLevel(provider);
   }

   private static WindowLevel resolveFromSetting(
      WindowLevelSetting windowLevelSetting, WindowLevelSource source, ImageId imageId)
   {
      // A null setting means nothing to resolve; returning null sends the caller on to its next
      // step.
      if (windowLevelSetting == null)
      {
         return null;
      }
      else if (windowLevelSetting == WindowLevelSetting.DICOM)
      {
         return source.getDicomWindowLevel(imageId);
      }
      else if (windowLevelSetting == WindowLevelSetting.AUTO_LOW)
      {
         // The auto settings read the preset array by position, as buildPresets fills it: 0 low, 1
         // medium, 2 high. For palette-colour series these presets carry no level, so null is
         // returned and resolution falls through.
         return source.getPresets(imageId)[0].getWindowLevel();
      }
      else if (windowLevelSetting == WindowLevelSetting.AUTO_MEDIUM)
      {
         return source.getPresets(imageId)[1].getWindowLevel();
      }
      else if (windowLevelSetting == WindowLevelSetting.AUTO_HIGH)
      {
         return source.getPresets(imageId)[2].getWindowLevel();
      }
      else if (windowLevelSetting == WindowLevelSetting.FULL_RANGE)
      {
         return source.getFullRangeWindowLevel(imageId);
      }
      else
      {
         // An unrecognised setting is traced and then treated like no setting.
         Log.trace("Unknown default window level setting: " + windowLevelSetting);
         return null;
      }
   }

   private static WindowLevelProvider createProvider(final WindowLevelSource source, final ImageId imageId)
   {
      return new WindowLevelProviderAdapter(source, imageId);
   }

   public static WindowLevel getDefaultDicomWindowLevel(SeriesHeader series, List components, ImageId id)
   {
      // One accessor is built for each listed component. The default DICOM level is chosen from
      // the image's own accessor together with these.
      List<ImageDicomValueAccessor> accessors = SeriesHeaderUtils.createDicomValueAccessors(series, components);
      return WindowLevelUtils.getDefaultDicomWindowLevel(series.getValueAccessor(id), accessors);
   }

   public static WindowLevelPreset[] buildPresets(SeriesHeader series, List components)
   {
      // There are always three slots, in low, medium, high order, and resolveFromSetting and the
      // adapter read them by position.
      WindowLevelPreset presets[] = new WindowLevelPreset[3];

      List<ImageDicomValueAccessor> dicomAccessors = SeriesHeaderUtils.createDicomValueAccessors(series, components);

      // If any component is palette colour, all three presets carry only a name. Because the name
      // is set, the preset constructor keeps the null level and derives nothing from it.
      if (hasPaletteColor(dicomAccessors))
      {
         presets[0] = new WindowLevelPreset(WindowLevelSetting.AUTO_LOW.getUiString(), null);
         presets[1] = new WindowLevelPreset(WindowLevelSetting.AUTO_MEDIUM.getUiString(), null);
         presets[2] = new WindowLevelPreset(WindowLevelSetting.AUTO_HIGH.getUiString(), null);
      }
      else
      {
         // Otherwise each preset is the median histogram window level over the components'
         // percentile data, at the matching contrast.
         List percentileAccessors = SeriesHeaderUtils.createPercentileValueAccessors(series, components);

         presets[0] = createPreset(WindowLevelSetting.AUTO_LOW.getUiString(), ContrastPreset.LOW, percentileAccessors);
         presets[1] = createPreset(WindowLevelSetting.AUTO_MEDIUM.getUiString(), ContrastPreset.MEDIUM, percentileAccessors);
         presets[2] = createPreset(WindowLevelSetting.AUTO_HIGH.getUiString(), ContrastPreset.HIGH, percentileAccessors);
      }

      return presets;
   }

   private static boolean hasPaletteColor(List<ImageDicomValueAccessor> dicomAccessors)
   {
      // Stops at the first palette-colour accessor; an empty list gives false.
      for (ImageDicomValueAccessor dicomAccessor : dicomAccessors)
      {
         if (ImagingDicomUtils.isPaletteColor(dicomAccessor))
         {
            return true;
         }
      }

      return false;
   }

   private static WindowLevelPreset createPreset(
      String name, ContrastPreset contrastPreset, List percentileAccessors)
   {
      WindowLevel windowLevel = WindowLevelUtils.computeMedianHistogramWindowLevel(percentileAccessors, contrastPreset);
      // The two-argument preset constructor gives index -1 and stores a copy of a non-null level.
      return new WindowLevelPreset(name, windowLevel);
   }

   public static WindowLevel getFullRangeWindowLevel(SeriesHeader series, List components)
   {
      List<ImageDicomValueAccessor> accessors = SeriesHeaderUtils.createDicomValueAccessors(series, components);
      // The full range is computed over the accessors of all listed components together.
      return WindowLevelUtils.computeFullRangeWindowLevel(accessors);
   }
}
