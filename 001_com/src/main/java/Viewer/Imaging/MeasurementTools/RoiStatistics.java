package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.PaletteColor;

/** Pixel count, mean, and standard deviation of an ROI, read straight out of
 *  the image buffer. */
public class RoiStatistics
{
    /** BT.709 luma weights, used to reduce colour to grey. */
    private static final double LUMA_RED   = 0.2126;
    private static final double LUMA_GREEN = 0.7152;
    private static final double LUMA_BLUE  = 0.0722;

    private final ImageDataset dataset;
    private double count;
    private double sum;
    private double sumOfSquares;

    /** Walk the region off the buffer and crunch the numbers. Pixels that aren't
     *  in the image simply don't count. */
    public static RoiStatistics measure(ImageDataset dataset, ImageId imageId, RoiSource region)
    {
      RoiStatistics statistics = new RoiStatistics(dataset);
      RoiIterator chunks = new RoiIterator(imageId, region);
      while (chunks.hasNext())
      {
        statistics.accumulate((RoiChunk)chunks.next());
      }
      return statistics;
    }

    /** Start with empty statistics. */
    RoiStatistics(ImageDataset dataset)
    {
      this.dataset = dataset;
      this.count = 0.0;
      this.sum = 0.0;
      this.sumOfSquares = 0.0;
    }

    /** Read one run of array locations and fold the values in. */
    void accumulate(RoiChunk chunk)
    {
      ImageId id = chunk.getImageId();
      VolumeImageBuffer buffer = this.dataset.getImageBuffer(id);
      // An image not yet loaded adds nothing, so its pixels are missing from the count rather than
      // counted as zero.
      if ((buffer == null) || (!buffer.isLoaded())) // not loaded: nothing to read
      {
        return;
      }
      ImageParameters parameters = this.dataset.getImageParameters(id);

      int y = chunk.getStartY();
      if ((y < 0) || (y >= parameters.getHeight()))
      {
        return;
      }

      int width = parameters.getWidth();
      int col = chunk.getStartX();
      int end = col + chunk.getLength();
      // The run is clipped to the image columns. Example: start -3, length 10, width 5 reads
      // columns 0 to 4.
      if (col < 0)
      {
        col = 0;
      }
      if (end > width)
      {
        end = width;
      }
      if (col >= end) // run entirely off the image
      {
        return;
      }

      Transform1D valueTransform = pixelTransform(parameters);
      // Addresses assume rows stored one after another, with no padding, at width pixels each.
      int addr = (y * width) + col; // first pixel of the run
      int last = (y * width) + end; // just past the end of the run
      PaletteColor palette = this.dataset.getPaletteColor(id);

      while (addr < last)
      {
        // The transform is applied after reduction to grey, so palette and colour images are
        // scaled from their luma.
        double value = valueTransform.transform(luminance(buffer, addr, palette));

        this.count += 1.0D;
        this.sum += value;
        // Running sums let mean and SD come out in one pass without storing pixels.
        this.sumOfSquares += value * value;
        addr++;
      }
    }

    /** Reduce the addressed pixel to one number, whatever shape the buffer takes. */
    private static double luminance(VolumeImageBuffer buffer, int addr, PaletteColor palette)
    {
      // The buffer's height is read as the number of bands per pixel.
      int bands = buffer.getHeight();
      if (bands == 1)         // greyscale, with or without a palette
      {
        int pixel = buffer.getPixel(addr);
        if (palette != null)  // look the value up in the palette, then
        {                     // colour-to-grey, BT.709 weights
          int[] rgb = palette.lookup(pixel);
          return (LUMA_RED * rgb[0]) + (LUMA_GREEN * rgb[1]) + (LUMA_BLUE * rgb[2]);
        }
        return pixel;
      }
      if (bands == 3)         // true colour, BT.709 weights
      {
        // Colour samples are interleaved, so pixel n starts at sample 3n.
        addr *= bands;
        return (LUMA_RED * buffer.getPixel(addr))
             + (LUMA_GREEN * buffer.getPixel(addr + 1))
             + (LUMA_BLUE * buffer.getPixel(addr + 2));
      }
      // NaN makes the mean and SD NaN but still counts the pixel.
      return Double.NaN;      // unsupported number of bands
    }

    /** Pixel value transform of the image, or the identity if it can't be obtained. */
    private Transform1D pixelTransform(ImageParameters parameters)
    {
      try
      {
        return parameters.getPixelValueTransform();
      }
      catch (TransformException e) // no usable transform
      {
        DebugManager.getDefault().printException("Pixel-to-real conversion not invertible: " + e.getMessage(), e);
        // Falls back to raw stored values so a measurement is still produced.
        return LinearTransform1D.createIdentityTransform();
      }
    }

    /** How many pixels were in the region. */
    public double getCount()
    {
      return this.count;
    }

    /** The mean value over the region, NaN if it was empty. */
    public double getMean()
    {
      if (this.count < 1.0)
      {
        return Double.NaN;
      }
      return this.sum / this.count;
    }

    /** The sample standard deviation of the measurement, NaN if region had
     *  fewer than two pixels in it. */
    public double getStandardDeviation()
    {
      if (this.count < 2.0)
      {
        return Double.NaN;
      }

      // Uses n-1. Example: values 2 and 4 give (20 - 36/2)/1 = 2, so SD ≈ 1.414. For large,
      // similar values the subtraction can lose precision.
      return Math.sqrt((this.sumOfSquares - ((this.sum * this.sum) / this.count)) / (this.count - 1.0));
    }
}
