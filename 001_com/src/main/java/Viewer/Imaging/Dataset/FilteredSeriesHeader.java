/*
 * Series header for a chosen subset of another series' images. It keeps its own list of image ids
 * and answers per-image queries by mapping each local index to that image's index in the base
 * header. Identity values are produced locally: its own uid, label, image numbers, and a creation
 * date and time. Every other tag, including series-level requests made with index -1, is forwarded
 * to the base header.
 */
package Viewer.Imaging.Dataset;

import DateUtilities.DateUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.Date;
import java.util.List;

public class FilteredSeriesHeader extends AbstractSeriesHeader {
  private final String uid;
  private final String label;
  /**
   * Captured once at construction, so the date and time tags both describe the same instant.
   */
  private final Date createdDate = new Date();
  private final SeriesHeader baseHeader;
  private String overrideValue = null;
  /**
   * Copied at construction, so later changes to the caller's list do not alter this header; entry
   * i is the base image shown as local image i.
   */
  private final List images;

  public FilteredSeriesHeader(SeriesHeader baseHeader, String uid, String label, List images) {
    this.baseHeader = baseHeader;
    this.uid = uid;
    this.label = label;
    this.images = Lists.newArrayList(images);
  }

  public void setOverrideValue(String overrideValue) {
    this.overrideValue = overrideValue;
  }

  private ImageId imageAt(int idx) {
    return (ImageId)this.images.get(idx);
  }

  // Maps an index in this header to the matching index in the base header
  private int seriesHeaderIndexAt(int idx) {
    return this.imageAt(idx).getSeriesHeaderIndex();
  }

  /**
   * Treats the given id's series-header index as a position in this header's own list and returns
   * the id stored there.
   */
  ImageId getImage(ImageId idx) {
    return this.imageAt(idx.getSeriesHeaderIndex());
  }

  @Override
  public Object getElementValue(int imageIndex, int tagCode) {
    // Local image numbers are one-based: image index 0 gets number 1, so its instance uid is the
    // uid followed by ".1".
    int dicomImageNumber = imageIndex + 1;
    switch(tagCode) {
      case 63:
        return this.uid + "." + dicomImageNumber;
      case 65:
        return createDDate(DateUtilities.getDicomDateString(this.createdDate));
      case 71:
        return DateUtilities.getDicomTimeString(this.createdDate);
      case 97:
        return this.label;
      case 426:
        return this.uid;
      case 430:
        return new Integer(dicomImageNumber);
      case 442:
        // Without an override, this case falls through to default and is answered by the base
        // header.
        if (this.overrideValue != null) {
          return this.overrideValue;
        }
      default:
        // Index -1 asks for a series-level value and is passed through unchanged; any other index
        // is mapped, e.g. local index 2 becomes the series-header index carried by the third
        // stored id.
        int baseIndex = imageIndex == -1 ? -1 : this.seriesHeaderIndexAt(imageIndex);
        return this.baseHeader.getElementValue(baseIndex, tagCode);
    }
  }

  @Override
  public double getImagePercentile(int idx, String measure) throws SeriesHeaderMissingValueException {
    return this.baseHeader.getImagePercentile(this.seriesHeaderIndexAt(idx), measure);
  }

  @Override
  public int getNumberOfImages() {
    return this.images.size();
  }

  @Override
  public boolean hasImagePercentile(int idx, String measureName) {
    return this.baseHeader.hasImagePercentile(this.seriesHeaderIndexAt(idx), measureName);
  }

  @Override
  public int getImagePixelValueShift(int idx) throws SeriesHeaderMissingValueException {
    return this.baseHeader.getImagePixelValueShift(this.seriesHeaderIndexAt(idx));
  }

  @Override
  public int getImageFrameNumber(int idx) throws SeriesHeaderMissingValueException {
    return this.baseHeader.getImageFrameNumber(this.seriesHeaderIndexAt(idx));
  }

  @Override
  public DisplayShutter getImageDisplayShutter(int idx) {
    return this.baseHeader.getImageDisplayShutter(this.seriesHeaderIndexAt(idx));
  }

  @Override
  public List getImageBitmapOverlayDescriptors(int idx) {
    return this.baseHeader.getImageBitmapOverlayDescriptors(this.seriesHeaderIndexAt(idx));
  }
}
