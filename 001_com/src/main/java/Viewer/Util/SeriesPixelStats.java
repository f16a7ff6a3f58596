/*
 * Static helpers that read per-image pixel and colour facts from a series header. Every method
 * except getPercentiles takes the image's DICOM value accessor from the series and hands it to the
 * rendering or imaging utilities. The series' pixel value shift is added where the value range,
 * padding range or pixel transform is computed.
 */
package Viewer.Util;

import Viewer.Load.DicomSeriesReader;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;
import com.syrobex.lib.rendering.PaletteColor;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Delegate class that provides Viewer with access to the functionality defined in ImageDicomValueAccessor and related
 * classes.
 */
public class SeriesPixelStats
{
   @SuppressWarnings("unchecked")
   public static List<Double> getPercentiles(SeriesHeader series, ImageId imageId)
      throws SeriesHeaderMissingValueException
   {
      List<Double> percentiles = new ArrayList<Double>();

      // The raw percentile list from the series reader is cast to integers. Each one becomes a
      // two-digit tag; e.g. 5 gives "P05" and 95 gives "P95".
      for (Integer percentile : (List<Integer>) DicomSeriesReader.percentiles)
      {
         String tag = String.format("P%02d", percentile);
         if (series.hasImagePercentile(imageId, tag))
         {
            percentiles.add(series.getImagePercentile(imageId, tag));
         }
         else
         {
            // All or nothing: one missing percentile discards those already collected. The caller
            // then gets an empty list, which cannot be modified, and never a partial set.
            return Collections.<Double>emptyList();
         }
      }

      return percentiles;
   }

   public static ImagePixelRangeInfo getPixelValueRangeInfo(SeriesHeader series, ImageId imageId)
   {
      // This, the padding range and the pixel value transform all receive the same shift, computed
      // from this series and image.
      return RenderingDicomUtils.getPixelValueRangeInfo(
         series.getValueAccessor(imageId), SeriesHeaderUtils.getPixelValueShift(series, imageId));
   }

   public static ImagePixelRangeInfo getPixelPaddingRangeInfo(SeriesHeader series, ImageId imageId)
   {
      return RenderingDicomUtils.getPixelPaddingValueRangeInfo(
         series.getValueAccessor(imageId), SeriesHeaderUtils.getPixelValueShift(series, imageId));
   }

   public static int getNumberOfComponents(SeriesHeader series, ImageId imageId)
   {
      // The component count comes from the image's own accessor, so images within one series are
      // read separately.
      return ImagingDicomUtils.getNumberOfComponents(series.getValueAccessor(imageId));
   }

   public static Transform1D createPixelValueTransform(SeriesHeader series, ImageId imageId)
   {
      return RenderingDicomUtils.createPixelValueTransform(
         series.getValueAccessor(imageId), SeriesHeaderUtils.getPixelValueShift(series, imageId));
   }

   public static PaletteColor getPaletteColor(SeriesHeader series, ImageId imageId)
   {
      return RenderingDicomUtils.getPaletteColor(series.getValueAccessor(imageId));
   }

   public static boolean isPaletteColor(SeriesHeader series, ImageId imageId)
   {
      return RenderingDicomUtils.isPaletteColor(series.getValueAccessor(imageId));
   }
}
